/*
 * Before the enable or disable transaction, writes a status to tax organizations or to their entry
 * rows. The targets and the status come from the JSON in the operation's extendParam variable, for
 * example {"status":"1","pkId":[...],"entryId":[...]}. When no such variable is set, nothing is
 * written and the operation goes on as usual.
 */
package kd.bamp.bastax.formplugin.taxorg;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * 税务组织启用、禁用操作插件：按列表插件传入的extendParam写入状态，
 * 选中了分录行时写分录状态，否则写税务组织状态
 */
public class TaxOrgStatusOp extends AbstractOperationServicePlugIn {

    private static final String ENTITY_NAME = "bastax_taxorg";

    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
        String extendParam = this.getOption().getVariableValue("extendParam");
        if (extendParam == null) {
            return;
        }
        JSONObject param = JSON.parseObject(extendParam);
        String status = param.getString("status");
        // Both arrays are read on every call, whichever branch then runs.
        List<Long> pkIds = param.getJSONArray("pkId").toJavaList(Long.class);
        List<Long> entryIds = param.getJSONArray("entryId").toJavaList(Long.class);
        // Header ids take precedence. When pkId is non-empty, the entry ids are ignored even if
        // some are given.
        if (!pkIds.isEmpty()) {
            DynamicObject[] taxOrgs = BusinessDataServiceHelper.load(ENTITY_NAME, "id,status",
                    new QFilter[]{new QFilter("id", "in", pkIds)});
            for (DynamicObject taxOrg : taxOrgs) {
                taxOrg.set("status", status);
            }
            // Only the loaded fields are updated, so each organization's other data stays as it
            // is.
            SaveServiceHelper.update(taxOrgs);
        } else if (!entryIds.isEmpty()) {
            DynamicObject[] taxOrgs = BusinessDataServiceHelper.load(ENTITY_NAME, "id,entryentity.entry_status",
                    new QFilter[]{new QFilter("entryentity.id", "in", entryIds)});
            for (DynamicObject taxOrg : taxOrgs) {
                for (DynamicObject entry : taxOrg.getDynamicObjectCollection("entryentity")) {
                    // Only the requested rows change. For example, entryIds [5] on an organization
                    // with entries 5 and 6 sets the status of entry 5 alone.
                    if (entryIds.contains(entry.getLong("id"))) {
                        entry.set("entry_status", status);
                    }
                }
            }
            SaveServiceHelper.update(taxOrgs);
        }
    }
}
