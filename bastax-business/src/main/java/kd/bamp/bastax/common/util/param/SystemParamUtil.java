/*
 * Reads on/off application parameters of this app.
 */
package kd.bamp.bastax.common.util.param;

import kd.bos.servicehelper.parameter.SystemParamServiceHelper;

/**
 * 应用参数工具
 */
public class SystemParamUtil {

    public static final String APP_ID = "bastax";

    /**
     * 是否启用海外税：应用参数isoverseastaxorg，未设置时不启用
     */
    public static boolean isOverseasTaxOrg(long orgId) {
        // Unlike isSyncOldTaxView, this reads the parameter at the given organization, not at the
        // root.
        return isOn(SystemParamServiceHelper.getAppParameter(APP_ID, "10", orgId, "isoverseastaxorg"));
    }

    /**
     * 开关参数：true或"1"或"true"为开
     */
    public static boolean isOn(Object value) {
        // The text comparisons are case-sensitive: "TRUE" and "0" are off, null becomes "null" and
        // is off, and an Integer 1 turns into "1" and is on.
        return Boolean.TRUE.equals(value) || "1".equals(String.valueOf(value)) || "true".equals(String.valueOf(value));
    }
}
