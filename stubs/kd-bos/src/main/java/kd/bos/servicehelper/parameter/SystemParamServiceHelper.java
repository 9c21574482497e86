// A stand-in for the host platform: the app parameter service; a run sets the values it answers.
package kd.bos.servicehelper.parameter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SystemParamServiceHelper {

    private static final Map<String, Object> VALUES = new ConcurrentHashMap<>();

    /** The app parameter's value for that org, or null where none is set. */
    public static Object getAppParameter(String appId, String viewType, Long orgId, String paramKey) {
        return VALUES.get(appId + "/" + orgId + "/" + paramKey);
    }

    /** Sets an app parameter for an org; null unsets it (the host's own use, for a run). */
    public static void setAppParameter(String appId, Long orgId, String paramKey, Object value) {
        if (value == null) {
            VALUES.remove(appId + "/" + orgId + "/" + paramKey);
        } else {
            VALUES.put(appId + "/" + orgId + "/" + paramKey, value);
        }
    }
}
