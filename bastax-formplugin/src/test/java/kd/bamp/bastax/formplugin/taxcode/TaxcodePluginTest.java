/*
 * Drives the tax code bill over seeded master data. The F7 lists follow the chain taxation system,
 * then tax type, then tax area group, and changing a parent clears what was chosen below it. A
 * detail row's result sets its value type and value source, and clicking the value cell opens a
 * picker or a value dialog for the current row. Missing prerequisites stop the click with a notice
 * and open nothing.
 */
package kd.bamp.bastax.formplugin.taxcode;

import static kd.bamp.bastax.formplugin.Records.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.EntryGrid;
import kd.bos.host.FormHost;
import kd.bos.host.Store;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormModel;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/** The tax code bill. */
class TaxcodePluginTest {

    /**
     * Id of the detail result named "税率". Choosing it on a row fills the row's value type and
     * value source.
     */
    private static final long TAX_RATE = 1652818108961927168L;
    /**
     * Id of the detail result named "最低税额". Like TAX_RATE, its value can only be picked once both
     * system and tax type are set.
     */
    private static final long MINIMUM_TAX = 1652818532024594432L;
    /**
     * Check boxes that the test expects to be reset to false when the taxation system changes.
     */
    private static final String[] FLAGS = {"offsetlogo", "deductible", "impactcost", "deferredtax", "withholdingtax"};
    private FormView bill;
    private FormModel model;

    @BeforeEach
    void openBill() {
        Store.clear();
        save("bd_taxationsys", "id", 1L, "name", "中国");
        save("bd_taxationsys", "id", 2L, "name", "其他");
        save("bd_taxareagroup", "id", 501L, "name", "全国");
        save("bd_taxareagroup", "id", 502L, "name", "上海");
        // Tax type 12 belongs to system 1 and has areas 501 and 502. Type 13 belongs to system 1
        // with no areas, and type 14 belongs to system 2.
        taxType(12L, 1L, 501L, 502L);
        taxType(13L, 1L);
        taxType(14L, 2L);
        save("bastax_code_detailsresult", "id", TAX_RATE, "name", "税率");
        save("bastax_code_detailsresult", "id", 777L, "name", "其他");
        save("bastax_code_detailsresult", "id", MINIMUM_TAX, "name", "最低税额");
        // Each value source is registered as an entity. The two sources whose names mention a
        // missing list and a missing table lead to the two different notices in
        // clickingTheValueRefusesWhatIsMissing.
        for (String entity : new String[]{"bd_taxrate", "bd_minimumtax", "bd_nolist", "bd_notable"}) {
            save("bos_entityobject", "id", entity, "number", entity);
        }
        // Rates 601 and 602 are enabled rates of type 12. Rate 603 belongs to type 13, and rate
        // 604 is a disabled rate of type 12.
        rate(601L, "13%", 12L, "1");
        rate(602L, "9%", 12L, "1");
        rate(603L, "5%", 13L, "1");
        rate(604L, "3%", 12L, "0");
        BillShowParameter parameter = new BillShowParameter();
        parameter.setFormId("bastax_taxcode");
        bill = FormHost.open(parameter);
        model = bill.getModel();
    }

    /**
     * Areas are added as rows of the multi-valued "taxarea" field, each holding the area id in
     * fbasedataid.
     */
    private static void taxType(long id, long system, Long... areas) {
        DynamicObject type = BusinessDataServiceHelper.newDynamicObject("bd_taxcategory");
        type.set("id", id);
        type.set("taxationsysid", system);
        for (Long area : areas) {
            type.getDynamicObjectCollection("taxarea").addNew().set("fbasedataid", area);
        }
        SaveServiceHelper.save(new DynamicObject[]{type});
    }

    private static void rate(long id, String name, long type, String enable) {
        // Every rate is in system 1 and area 501, so in the detail test only the tax type and the
        // enable flag decide which rates the picker shows.
        save("bd_taxrate", "id", id, "name", name, "taxationsys", 1L, "taxcategoryid", type, "taxarea", 501L,
                "enable", enable);
    }

    private static List<Object> ids(ListView list) {
        List<Object> ids = new ArrayList<>();
        ((BillList) list.getControl("billlistap")).getRows().forEach(row -> ids.add(row.get("id")));
        return ids;
    }

    private String lastNotice() {
        // Index 1 of a notification holds its message text.
        return bill.getNotifications().get(bill.getNotifications().size() - 1)[1];
    }

    private long id(String key) {
        DynamicObject value = (DynamicObject) model.getValue(key);
        // Returns 0 for an empty field, so assertions can compare plain numbers.
        return value == null ? 0L : value.getLong("id");
    }

    private int newRow() {
        // The row is also selected, because the value cell acts on rows of the grid.
        int row = model.createNewEntryRow("entryentity1");
        ((EntryGrid) bill.getControl("entryentity1")).selectRows(row);
        return row;
    }

    @Test
    void f7ListsAreLimitedToTheChosenParents() {
        // Without a taxation system the tax type F7 does not open and a notice asks for the system
        // first.
        assertNull(bill.f7("taxtype", 0));
        assertEquals("请先填写税收制度。", lastNotice());
        model.setValue("taxationsys", 1L);
        // Only tax types of system 1 are listed, so type 14 of system 2 is missing.
        assertEquals(List.of(12L, 13L), ids(bill.f7("taxtype", 0)));

        assertNull(bill.f7("taxareagroup", 0));
        assertEquals("请先填写税种。", lastNotice());
        model.setValue("taxtype", 12L);
        // The area group F7 lists only the areas of the chosen tax type.
        assertEquals(List.of(501L, 502L), ids(bill.f7("taxareagroup", 0)));
        model.setValue("taxtype", 13L);
        ListView none = bill.f7("taxareagroup", 0);
        // A tax type with no areas filters on id "-1", which matches no record, so the list opens
        // empty.
        assertEquals("-1", String.valueOf(((ListShowParameter) none.getFormShowParameter()).getListFilterParameter()
                .getFilter().getValue()));
        assertTrue(ids(none).isEmpty());
    }

    @Test
    void changingAParentClearsWhatIsBelowIt() {
        model.setValue("taxationsys", 1L);
        model.setValue("taxtype", 12L);
        // Choosing tax type 12 fills the area group with its first area, 501.
        assertEquals(501L, id("taxareagroup"));
        for (String flag : FLAGS) {
            model.setValue(flag, true);
        }
        // Changing the system clears the tax type, the area group and every flag in FLAGS.
        model.setValue("taxationsys", 2L);
        assertNull(model.getValue("taxtype"));
        assertNull(model.getValue("taxareagroup"));
        for (String flag : FLAGS) {
            assertEquals(false, model.getValue(flag));
        }

        model.setValue("taxtype", 12L);
        newRow();
        // With entry rows present, changing the tax type asks for confirmation before anything is
        // cleared.
        model.setValue("taxtype", 13L);
        assertEquals(1, bill.getConfirms().size());
        bill.answer(MessageBoxResult.Yes);
        // Yes clears the entry rows. The area group is cleared too, because type 13 has no areas
        // to fill it with.
        assertTrue(model.getEntryEntity("entryentity1").isEmpty());
        assertNull(model.getValue("taxareagroup"));

        newRow();
        model.setValue("taxtype", 12L);
        bill.answer(MessageBoxResult.No);
        // No puts the previous tax type back, answers the only open confirmation, and keeps the
        // row.
        assertEquals(13L, id("taxtype"));
        assertTrue(bill.getConfirms().isEmpty());
        assertEquals(1, model.getEntryEntity("entryentity1").size());
    }

    @Test
    void detailValuesComeFromTheirSource() {
        model.setValue("taxationsys", 1L);
        model.setValue("taxtype", 12L);
        int other = newRow();
        int row = newRow();
        model.setValue("valuenumber", "old", row);
        model.setValue("result", TAX_RATE, row);
        // Choosing the tax rate result sets value type "0" and source bd_taxrate, and it clears
        // the value that was typed before.
        assertEquals("0", model.getValue("valuetype", row));
        assertEquals("bd_taxrate", ((DynamicObject) model.getValue("valuesource", row)).getString("id"));
        assertEquals("", model.getValue("valuenumber", row));

        // The value cell of one row is clicked while another row is selected.
        EntryGrid grid = bill.getControl("entryentity1");
        // The value picker must follow the current row, not the selected row, so the returned
        // value goes into row and leaves other untouched.
        grid.selectRows(other);
        model.setEntryCurrentRowIndex("entryentity1", row);
        bill.click("valuenumber");
        ListShowParameter shown = (ListShowParameter) bill.getShownForms().get(0);
        assertEquals("bos_listf7", shown.getFormId());
        ListView rates = (ListView) bill.getView(shown.getPageId());
        // Only enabled rates of type 12 are offered. Rate 604 is disabled and rate 603 belongs to
        // type 13.
        assertEquals(List.of(601L, 602L), ids(rates));
        ((BillList) rates.getControl("billlistap")).select(1);
        rates.returnDataToParent(((BillList) rates.getControl("billlistap")).getSelectedRows());
        rates.close();
        assertEquals("9%", model.getValue("valuenumber", row));
        // The picked rate's name goes to valuenumber and its id, as text, goes to valueId.
        assertEquals("602", model.getValue("valueId", row));
        assertNull(model.getValue("valueId", other));

        model.setValue("result", 777L, row);
        // A result without a preset source clears the value type and value source.
        assertNull(model.getValue("valuetype", row));
        assertNull(model.getValue("valuesource", row));
        // Value type "1" means the value is entered in a dialog rather than picked from a list.
        model.setValue("valuetype", "1", row);
        bill.click("valuenumber");
        FormShowParameter dialog = bill.getShownForms().get(1);
        assertEquals("bastax_value_dialog", dialog.getFormId());
        FormView value = (FormView) bill.getView(dialog.getPageId());
        value.returnDataToParent(Collections.singletonMap("valuenumber", "8.5"));
        value.close();
        // The dialog returns a map, and its "valuenumber" entry is stored in valueId.
        assertEquals("8.5", model.getValue("valueId", row));

        model.setValue("deductible", true);
        // Checking deductible sets the deduction rate to 1, and unchecking it sets the rate to 0.
        assertEquals(BigDecimal.ONE, model.getValue("deductionrate"));
        model.setValue("deductible", false);
        assertEquals(BigDecimal.ZERO, model.getValue("deductionrate"));
    }

    @Test
    void clickingTheValueRefusesWhatIsMissing() {
        int row = newRow();
        bill.click("valuenumber");
        // The checks run in order, and each click stops at the first one that fails: first result
        // and value type, then value source, then whether the source list can be opened, then
        // whether its table exists.
        assertEquals("请先维护结果和值类型。", lastNotice());
        model.setValue("result", 777L, row);
        model.setValue("valuetype", "0", row);
        bill.click("valuenumber");
        assertEquals("请先维护值来源。", lastNotice());
        model.setValue("valuesource", "bd_nolist", row);
        bill.click("valuenumber");
        assertEquals("基础资料打开异常。", lastNotice());
        model.setValue("valuesource", "bd_notable", row);
        bill.click("valuenumber");
        assertEquals("已选择基础资料类型的表不存在，请检查。", lastNotice());
        model.setValue("result", TAX_RATE, row);
        bill.click("valuenumber");
        // Results tied to tax rates or minimum tax need both the system and the tax type, and this
        // bill has neither.
        assertEquals("需同时选择税收制度和税种。", lastNotice());
        model.setValue("result", MINIMUM_TAX, row);
        bill.click("valuenumber");
        assertEquals("需同时选择税收制度和税种。", lastNotice());
        // None of the refused clicks opened a form.
        assertTrue(bill.getShownForms().isEmpty());
    }
}
