// A stand-in for the host platform: takes and frees edit locks on data.
package kd.bos.form.operate;

public class MutexHelper {

    public static boolean require(String entityKey, Object pkId, String operationKey, boolean isStrict,
                                  StringBuilder message) {
        return false;
    }

    public static boolean release(String entityKey, String operationKey, String pkId) {
        return false;
    }
}
