// A stand-in for the host platform: the org service, answering from the host's org records in the store.
package kd.bos.servicehelper.org;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Store;
import kd.bos.org.model.OrgApiResult;
import kd.bos.org.model.OrgDutyView;
import kd.bos.org.model.OrgParam;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

public class OrgUnitServiceHelper {

    /** The orgs in the structure of the view schema with that number; without includeDisabled, the enabled ones. */
    public static List<Long> getAllOrgByViewNumber(String viewNumber, boolean includeDisabled) {
        List<Long> orgIds = new ArrayList<>();
        for (DynamicObject row : QueryServiceHelper.query("bos_org_structure", "org", new QFilter[]{
                new QFilter("view.number", "=", viewNumber),
                includeDisabled ? null : new QFilter("org.enable", "=", true)})) {
            orgIds.add(row.getLong("org"));
        }
        return orgIds;
    }

    /** The root org of the tenant. */
    public static long getRootOrgId() {
        return 100000L;
    }

    /** The orgs of the second view type that the org delegates to, from the bos_org_delegation records. */
    public static List<Long> getAllToOrg(String fromViewType, String toViewType, Long orgId) {
        List<Long> orgIds = new ArrayList<>();
        for (DynamicObject row : QueryServiceHelper.query("bos_org_delegation", "toorg", new QFilter[]{
                new QFilter("fromorg", "=", orgId), new QFilter("fromviewtype", "=", fromViewType),
                new QFilter("toviewtype", "=", toViewType)})) {
            orgIds.add(row.getLong("toorg"));
        }
        return orgIds;
    }

    /** Takes each org out of the structure of the view holding the param's duty. */
    public static void deleteDuty(List<OrgParam> params) {
        for (OrgParam param : params) {
            DynamicObject view = dutyView(param.getDuty());
            DynamicObject[] rows = view == null ? new DynamicObject[0] : structure(view, param.getId());
            for (DynamicObject row : rows) {
                Store.delete("bos_org_structure", row.getPkValue());
            }
            mark(param, rows.length > 0 ? null : "org " + param.getId() + " is not in the view of " + param.getDuty());
        }
    }

    /** Puts each org under its parent in the view of each duty; a parent outside that view fails. */
    public static void addOrUpdate(List<OrgParam> params) {
        List<OrgParam> left = new ArrayList<>(params);
        for (int pass = params.size(); pass > 0; pass--) {
            left.removeIf(OrgUnitServiceHelper::place);
        }
        left.forEach(param -> mark(param, "the parent of org " + param.getId() + " is outside the view"));
    }

    private static boolean place(OrgParam param) {
        for (Map.Entry<String, OrgDutyView> duty : param.getMultiViewMap().entrySet()) {
            DynamicObject view = dutyView(duty.getKey());
            long parent = duty.getValue().getParentId();
            if (view == null || parent != 0L && structure(view, parent).length == 0) {
                return false;
            }
            DynamicObject[] rows = structure(view, param.getId());
            DynamicObject row = rows.length > 0 ? rows[0] : BusinessDataServiceHelper.newDynamicObject("bos_org_structure");
            row.set("org", param.getId());
            row.set("view", view.getPkValue());
            row.set("parent", parent == 0L ? null : parent);
            Store.save("bos_org_structure", row);
        }
        mark(param, null);
        return true;
    }

    private static DynamicObject dutyView(String duty) {
        DynamicObject[] views = BusinessDataServiceHelper.load("bos_org_viewschema", "id",
                new QFilter[]{new QFilter("duty", "=", duty)});
        return views.length > 0 ? views[0] : null;
    }

    private static DynamicObject[] structure(DynamicObject view, long orgId) {
        return BusinessDataServiceHelper.load("bos_org_structure", "id", new QFilter[]{
                new QFilter("view", "=", view.getPkValue()), new QFilter("org", "=", orgId)});
    }

    private static void mark(OrgParam param, String failure) {
        param.setSuccess(failure == null);
        param.setMsg(failure);
    }

    /** Deletes the view schemas; fails, naming the id, for one it does not hold. */
    public static OrgApiResult deleteOrgViewSchema(List<Long> ids) {
        OrgApiResult missing = missing(ids);
        if (missing == null) {
            ids.forEach(id -> Store.delete("bos_org_viewschema", id));
        }
        return missing != null ? missing : new OrgApiResult(true, null);
    }

    /** Enables or disables the view schemas; fails, naming the id, for one it does not hold. */
    public static OrgApiResult enableOrgViewSchema(List<Long> ids, boolean enable) {
        OrgApiResult missing = missing(ids);
        if (missing == null) {
            for (Long id : ids) {
                DynamicObject view = Store.find("bos_org_viewschema", id);
                view.set("enable", enable ? "1" : "0");
                Store.save("bos_org_viewschema", view);
            }
        }
        return missing != null ? missing : new OrgApiResult(true, null);
    }

    private static OrgApiResult missing(List<Long> ids) {
        for (Long id : ids) {
            if (Store.find("bos_org_viewschema", id) == null) {
                return new OrgApiResult(false, "view schema " + id + " does not exist");
            }
        }
        return null;
    }
}
