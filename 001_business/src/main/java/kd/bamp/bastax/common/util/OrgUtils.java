package kd.bamp.bastax.common.util;

import java.util.HashMap;
import java.util.Map;

import kd.bos.orm.query.QFilter;

/**
 * 组织视图工具
 */
public class OrgUtils {

    public static Long getDefaultViewSchemaInfoId() {
        return null;
    }

    public static Map<String, Map<String, Object>> getAllOrgMapByView(Long viewId, QFilter filter) {
        return new HashMap<>();
    }

    public static Map<String, Map<String, String>> getAllOrgByViewId(Long viewId) {
        return new HashMap<>();
    }

    public static boolean isSyncOldTaxView(String key) {
        return false;
    }
}
