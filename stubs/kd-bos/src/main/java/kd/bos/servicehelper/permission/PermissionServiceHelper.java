// A stand-in for the host platform: the permission service.
package kd.bos.servicehelper.permission;

public class PermissionServiceHelper {

    public static boolean checkPermission(long userId, String appId, String entityNumber, String permItemId) {
        return false;
    }
}
