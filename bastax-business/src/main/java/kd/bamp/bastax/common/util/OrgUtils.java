/*
 * Reads organization view data: the default view scheme, and the organizations that the view
 * structure places in a view.
 */
package kd.bamp.bastax.common.util;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bamp.bastax.common.util.param.SystemParamUtil;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;

/**
 * 组织视图工具
 */
public class OrgUtils {

    /**
     * 默认组织视图方案的id
     */
    public static Long getDefaultViewSchemaInfoId() {
        // Matches the default flag as the string "1". Null comes back when no scheme is flagged.
        DynamicObject view = QueryServiceHelper.queryOne("bos_org_viewschema", "id",
                new QFilter[]{new QFilter("isdefault", "=", "1")});
        return view == null ? null : view.getLong("id");
    }

    /**
     * 视图中满足条件的组织：key为组织id，value中org为组织，cmborgtype为组织的业务类型id
     */
    public static Map<String, Map<String, Object>> getAllOrgMapByView(Long viewId, QFilter filter) {
        // The LinkedHashMap keeps the order in which structure rows were loaded. If an
        // organization appears in two rows, the later row replaces the earlier one under the same
        // id key.
        Map<String, Map<String, Object>> orgs = new LinkedHashMap<>();
        DynamicObject[] structures = BusinessDataServiceHelper.load("bos_org_structure", "org,parent",
                new QFilter[]{new QFilter("view", "=", viewId), filter});
        for (DynamicObject structure : structures) {
            DynamicObject org = structure.getDynamicObject("org");
            if (org != null) {
                Map<String, Object> map = new HashMap<>(2);
                map.put("org", org);
                // Each organization's business type is stored as its id, read through the
                // reference path, and not as the type object.
                map.put("cmborgtype", org.getLong("orgtype.id"));
                orgs.put(org.getString("id"), map);
            }
        }
        return orgs;
    }

    /**
     * 视图中的组织：key为组织id，value中parentid为上级组织id（根组织为"0"）
     */
    public static Map<String, Map<String, String>> getAllOrgByViewId(Long viewId) {
        Map<String, Map<String, String>> orgs = new LinkedHashMap<>();
        // query returns flat rows, so org and parent are read as ids here and not as objects.
        DynamicObjectCollection structures = QueryServiceHelper.query("bos_org_structure", "org,parent",
                new QFilter[]{new QFilter("view", "=", viewId)});
        for (DynamicObject structure : structures) {
            Map<String, String> map = new HashMap<>(2);
            // The parent id is turned into text from a long. A parent that reads as 0 therefore
            // becomes "0", which marks a root.
            map.put("parentid", String.valueOf(structure.getLong("parent")));
            orgs.put(structure.getString("org"), map);
        }
        return orgs;
    }

    /**
     * 是否同步旧版税务视图：以key命名的应用参数，未设置时不同步
     */
    public static boolean isSyncOldTaxView(String key) {
        // The parameter is read at the root organization, so one setting covers every
        // organization. Its value goes through isOn, and an unset value counts as off.
        return SystemParamUtil.isOn(SystemParamServiceHelper.getAppParameter(SystemParamUtil.APP_ID, "10",
                OrgUnitServiceHelper.getRootOrgId(), key));
    }
}
