// A stand-in for the host platform: takes and frees edit locks on data for the current user.
package kd.bos.form.operate;

import kd.bos.context.RequestContext;
import kd.bos.mutex.impl.DataMutexImpl;

public class MutexHelper {

    public static boolean require(String entityKey, Object pkId, String operationKey, boolean isStrict,
                                  StringBuilder message) {
        return DataMutexImpl.lock(entityKey, pkId, RequestContext.get().getCurrUserId());
    }

    public static boolean release(String entityKey, String operationKey, String pkId) {
        DataMutexImpl.unlock(entityKey, pkId);
        return true;
    }
}
