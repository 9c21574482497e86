// A stand-in for the host platform: the permission service, answering from the grants a run sets.
package kd.bos.servicehelper.permission;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PermissionServiceHelper {

    private static final Set<String> GRANTS = ConcurrentHashMap.newKeySet();

    public static boolean checkPermission(long userId, String appId, String entityNumber, String permItemId) {
        return GRANTS.contains(userId + "/" + entityNumber + "/" + permItemId);
    }

    /** Grants a permission item on an entity to a user, or takes it back (the host's own use, for a run). */
    public static void grant(long userId, String entityNumber, String permItemId, boolean granted) {
        if (granted) {
            GRANTS.add(userId + "/" + entityNumber + "/" + permItemId);
        } else {
            GRANTS.remove(userId + "/" + entityNumber + "/" + permItemId);
        }
    }
}
