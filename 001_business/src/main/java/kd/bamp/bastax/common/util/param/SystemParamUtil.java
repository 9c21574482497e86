package kd.bamp.bastax.common.util.param;

/**
 * 应用参数工具
 */
public class SystemParamUtil {

    public static boolean isOverseasTaxOrg(long orgId) {
        return false;
    }
}
