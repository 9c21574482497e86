/*
 * Runs operations on the tax code list to check that only the detail-type operation opens a form,
 * the detail types list in a new main tab.
 */
package kd.bamp.bastax.formplugin.taxcode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import kd.bamp.bastax.formplugin.Records;
import kd.bos.form.ShowType;
import kd.bos.host.FormHost;
import kd.bos.host.Store;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;

/** The tax code list opens the detail types list in a new tab. */
class TaxcodeListPluginTest {

    @Test
    void detailTypeOperationOpensTheDetailTypesList() {
        Store.clear();
        FormView list = FormHost.open(Records.list("bastax_taxcode"));

        // An unrelated operation must open nothing.
        list.operation("othernothing");
        assertTrue(list.getShownForms().isEmpty());

        list.operation("taxcodedetailtype");
        ListShowParameter shown = (ListShowParameter) list.getShownForms().get(0);
        assertEquals("bastax_code_detailstype", shown.getBillFormId());
        assertEquals(ShowType.MainNewTabPage, shown.getOpenStyle().getShowType());
        // The page id of the shown parameter resolves to a list view, which shows the list was
        // actually opened, not just requested.
        assertTrue(list.getView(shown.getPageId()) instanceof kd.bos.mvc.list.ListView);
    }
}
