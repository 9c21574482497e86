// A stand-in for the host platform: the edit locks on data, held in memory per entity, record and user.
package kd.bos.mutex.impl;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DataMutexImpl {

    private static final Map<String, Long> LOCKS = new ConcurrentHashMap<>();

    /** The holder of the lock on that record ("userid"), or null when nobody holds it. */
    public Map<String, String> getLockInfo(String dataObjId, String groupId, String entityKey) {
        Long holder = LOCKS.get(entityKey + "/" + dataObjId);
        if (holder == null) {
            return null;
        }
        Map<String, String> info = new HashMap<>(2);
        info.put("userid", String.valueOf(holder));
        return info;
    }

    /** Takes the lock for the user unless another holds it (the host's own use). */
    public static boolean lock(String entityKey, Object dataObjId, long userId) {
        return LOCKS.computeIfAbsent(entityKey + "/" + dataObjId, key -> userId) == userId;
    }

    /** Frees the lock (the host's own use). */
    public static void unlock(String entityKey, Object dataObjId) {
        LOCKS.remove(entityKey + "/" + dataObjId);
    }

    /** Frees every lock (the host's own use, for a run). */
    public static void clear() {
        LOCKS.clear();
    }
}
