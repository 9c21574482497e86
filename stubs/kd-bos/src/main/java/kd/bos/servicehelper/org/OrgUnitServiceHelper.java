// A stand-in for the host platform: the org service, answering from the host's org records in the store.
package kd.bos.servicehelper.org;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.org.model.OrgApiResult;
import kd.bos.org.model.OrgParam;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class OrgUnitServiceHelper {

    /** The orgs in the structure of the view schema with that number. */
    public static List<Long> getAllOrgByViewNumber(String viewNumber, boolean includeDisabled) {
        List<Long> orgIds = new ArrayList<>();
        for (DynamicObject row : QueryServiceHelper.query("bos_org_structure", "org",
                new QFilter[]{new QFilter("view.number", "=", viewNumber)})) {
            orgIds.add(row.getLong("org"));
        }
        return orgIds;
    }

    public static long getRootOrgId() {
        return 0L;
    }

    public static List<Long> getAllToOrg(String fromViewType, String toViewType, Long orgId) {
        return new ArrayList<>();
    }

    public static void deleteDuty(List<OrgParam> params) {
    }

    public static void addOrUpdate(List<OrgParam> params) {
    }

    public static OrgApiResult deleteOrgViewSchema(List<Long> ids) {
        return new OrgApiResult(false, null);
    }

    public static OrgApiResult enableOrgViewSchema(List<Long> ids, boolean enable) {
        return new OrgApiResult(false, null);
    }
}
