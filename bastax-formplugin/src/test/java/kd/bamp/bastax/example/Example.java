/*
 * Seeds a view scheme, one organization placed in that view, and a tax organization for it with
 * one active system-1 entry. It then drives the tax code list and the micro-service with that
 * data.
 */
package kd.bamp.bastax.example;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.host.FormHost;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * The start: plays the host's part once. Opens the tax code list, runs its "taxcodedetailtype"
 * operation, calls the tax org micro-service through the dispatcher, and prints what came back.
 */
public class Example {

    public static void main(String[] args) {
        // The structure record ties organization 101 to view 4000. The tax organization below
        // refers to organization 101.
        save("bos_org_viewschema", "id", 4000L, "number", "40");
        save("bos_org", "id", 101L, "number", "A101", "name", "Example org", "enable", true);
        save("bos_org_structure", "org", 101L, "view", 4000L);
        DynamicObject taxOrg = BusinessDataServiceHelper.newDynamicObject("bastax_taxorg");
        taxOrg.set("id", 101L);
        taxOrg.set("org", 101L);
        DynamicObject entry = taxOrg.getDynamicObjectCollection("entryentity").addNew();
        entry.set("entry_taxationsys", 1L);
        entry.set("entry_status", "1");
        SaveServiceHelper.save(new DynamicObject[]{taxOrg});

        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId("bastax_taxcode");
        FormView list = FormHost.open(parameter);
        list.operation("taxcodedetailtype");
        // Each form the operation opened is printed with its bill form and how it was shown.
        for (FormShowParameter shown : list.getShownForms()) {
            System.out.println("tax code list, taxcodedetailtype: opened the list of "
                    + ((ListShowParameter) shown).getBillFormId() + " as " + shown.getOpenStyle().getShowType());
        }

        // The first three arguments select the cloud, the app and the service, then the method.
        // The last two are passed to the method unchanged.
        Object answer = DispatchServiceHelper.invokeBizService("bamp", "bastax", "TaxcOrgMService",
                "isTaxcOrgExistByOrgId", 101L, 0L);
        System.out.println("TaxcOrgMService.isTaxcOrgExistByOrgId(101): " + answer);
    }

    private static void save(String entity, Object... pairs) {
        DynamicObject record = BusinessDataServiceHelper.newDynamicObject(entity);
        // Arguments alternate key and value. An odd count fails on pairs[i + 1] with
        // ArrayIndexOutOfBoundsException, and a non-String key fails the cast.
        for (int i = 0; i < pairs.length; i += 2) {
            record.set((String) pairs[i], pairs[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[]{record});
    }
}
