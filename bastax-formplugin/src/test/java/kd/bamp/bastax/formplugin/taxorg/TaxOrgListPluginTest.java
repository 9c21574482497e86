/*
 * Exercises the tax organisation list against the saved records. The fixture rebuilds orgs 101–104
 * in views 10, 4000 and OLD_VIEW, then saves tax orgs through taxOrg, which collects entry row pks
 * into entryIds in save order. Each test opens the list with open, which pairs its varargs into
 * custom params. It then drives grid selection, operations, item clicks and hyperlinks, and reads
 * the outcome back from the store, the notifications and the shown forms. The isoverseastaxorg
 * parameter is set before open whenever a test wants a different row shape and column set.
 */
package kd.bamp.bastax.formplugin.taxorg;

import static kd.bamp.bastax.formplugin.Records.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bamp.bastax.common.util.OrgUtils;
import kd.bamp.bastax.formplugin.Records;
import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.filter.FilterColumn;
import kd.bos.filter.FilterContainer;
import kd.bos.form.FormShowParameter;
import kd.bos.host.FormHost;
import kd.bos.host.Store;
import kd.bos.list.BillList;
import kd.bos.list.IListColumn;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;

/** The tax org list. */
class TaxOrgListPluginTest {

    /**
     * Id of the view schema saved with number "old" and duty "10_taxc"; the sync test compares its
     * parent links with those of view 10.
     */
    private static final long OLD_VIEW = 947076820862300160L;
    /**
     * Entry pks in call order, then row order: with the fixture, indices 0–1 are org 101's rows
     * (statuses "1", "0"), 2 is org 102's and 3 is org 103's.
     */
    private final List<Object> entryIds = new ArrayList<>();

    @BeforeEach
    void fixture() {
        // Empties the record store before the fixture is rebuilt, so one test's saves never leak
        // into the next.
        Store.clear();
        overseas(false);
        // Reset to null for every test; only the sync test turns it on with "1".
        SystemParamServiceHelper.setAppParameter("bastax", 100000L, "syncoldview", null);
        save("bos_org_viewschema", "id", 4000L, "number", "40");
        save("bd_admindivision", "id", 1L, "name", "中国");
        save("bos_org_viewschema", "id", 10L, "number", "01", "isdefault", true);
        save("bos_org_viewschema", "id", OLD_VIEW, "number", "old", "duty", "10_taxc");
        // All four orgs go into view 10 with 101 as root and 102–104 under it; this is the tree
        // the old view must match after sync.
        for (long org = 101; org <= 104; org++) {
            save("bos_org", "id", org, "masterid", org, "number", "A" + org, "name", "org" + org, "enable", true);
            save("bos_org_structure", "org", org, "view", 10L, "parent", org == 101 ? null : 101L);
        }
        // Only 101 and 102 sit in view 4000, which is why a plain open shows two rows.
        save("bos_org_structure", "org", 101L, "view", 4000L);
        save("bos_org_structure", "org", 102L, "view", 4000L);
        // In the old view 102 hangs under 103, unlike view 10, and 101 and 104 are absent, so the
        // sync has links to realign.
        save("bos_org_structure", "org", 103L, "view", OLD_VIEW);
        save("bos_org_structure", "org", 102L, "view", OLD_VIEW, "parent", 103L);
        // Org 101 is enabled with one enabled and one disabled entry; 102 is disabled with detail
        // "1" and one enabled entry; 103 is enabled but outside view 4000.
        taxOrg(101, "1", null, "1", "0");
        taxOrg(102, "0", "1", "1");
        taxOrg(103, "1", null, "1");
    }

    /**
     * The tax org id equals the org id; one entry row is added per entryStatus value, each with
     * taxation system 1, detail "1" and tax area 1, the division saved as 中国.
     */
    private void taxOrg(long id, String status, String detail, String... entryStatus) {
        DynamicObject taxOrg = BusinessDataServiceHelper.newDynamicObject("bastax_taxorg");
        taxOrg.set("id", id);
        taxOrg.set("org", id);
        taxOrg.set("status", status);
        taxOrg.set("taxpayerdetail", detail);
        for (String entry : entryStatus) {
            DynamicObject row = taxOrg.getDynamicObjectCollection("entryentity").addNew();
            row.set("entry_taxationsys", 1L);
            row.set("entry_status", entry);
            row.set("entry_taxpayerdetail", "1");
            row.getDynamicObjectCollection("entry_taxarea").addNew().set("fbasedataid_id", 1L);
        }
        SaveServiceHelper.save(new DynamicObject[]{taxOrg});
        // The pks are read after the save, so entryIds holds the row pks as they stand once saved.
        taxOrg.getDynamicObjectCollection("entryentity").forEach(row -> entryIds.add(row.getPkValue()));
    }

    private static void overseas(boolean on) {
        // Turning the switch off writes null rather than false, leaving the parameter unset.
        SystemParamServiceHelper.setAppParameter("bastax", 100000L, "isoverseastaxorg", on ? true : null);
    }

    /**
     * params is a flat key/value list: an odd length throws on params[i + 1], and a key that is
     * not a String fails the cast.
     */
    private static ListView open(Object... params) {
        ListShowParameter parameter = Records.list("bastax_taxorg");
        for (int i = 0; i < params.length; i += 2) {
            parameter.setCustomParam((String) params[i], params[i + 1]);
        }
        return (ListView) FormHost.open(parameter);
    }

    private static BillList grid(ListView list) {
        return list.getControl("billlistap");
    }

    /**
     * Grid field keys come first, followed by the filter field names, so a single contains check
     * covers both controls.
     */
    private static List<String> columns(ListView list) {
        List<String> keys = new ArrayList<>();
        grid(list).getShowListColumns().stream().map(IListColumn::getListFieldKey).forEach(keys::add);
        ((FilterContainer) list.getControl("filtercontainerap")).getFilterColumns().stream()
                .map(FilterColumn::getFieldName).forEach(keys::add);
        return keys;
    }

    private static String lastNotice(FormView view) {
        List<String[]> notices = view.getNotifications();
        // Returns null when there is no notification; element 1 of each notice array is its
        // message text.
        return notices.isEmpty() ? null : notices.get(notices.size() - 1)[1];
    }

    @Test
    void openingShowsTheView40RowsAndShapesColumns() {
        // A default open gives rows 101 and 102, shows org 102's detail as the text 详情, keeps
        // taxpayer, hides every entry_ column and raises no notice.
        ListView list = open();
        List<DynamicObject> rows = grid(list).getRows();
        assertEquals(2, rows.size());
        assertEquals("详情", rows.get(1).getString("taxpayerdetail"));
        assertTrue(columns(list).contains("taxpayer"));
        assertFalse(columns(list).stream().anyMatch(key -> key.startsWith("entry_")));
        assertNull(lastNotice(list));

        // With appid bastax and nonematch false, taxpayerdetail leaves the first six columns, the
        // maintain button is hidden and the list asks for a sync first.
        list = open("appid", "bastax", "nonematch", false);
        assertFalse(columns(list).subList(0, 6).contains("taxpayerdetail"));
        assertEquals(Boolean.FALSE, list.getVisible("tblmaintaintaxinfo"));
        assertEquals("请先“同步税务组织”。", lastNotice(list));

        // In overseas mode there is one row per entry: org 101 has 2, org 102 has 1, and org 104
        // has none and still gets 1 row with a null entry id, so 2 + 1 + 1 = 4; org 103 is outside
        // view 4000.
        save("bos_org_structure", "org", 104L, "view", 4000L);
        taxOrg(104, "0", null);
        overseas(true);
        rows = grid(open()).getRows();
        assertEquals(4, rows.size());
        assertNull(rows.get(3).get("entryentity.id"));
        ListShowParameter filtered = Records.list("bastax_taxorg");
        // The status filter matches entry rows here: the single row left is org 101's second entry
        // (entryIds index 1, entry_status "0"), not org 102, whose header status is "0".
        filtered.getListFilterParameter().getQFilters().add(new QFilter("status", "=", "0"));
        list = (ListView) FormHost.open(filtered);
        // Overseas mode swaps taxpayer for entry_taxpayerdetail and leaves the maintain button's
        // visibility unset (null).
        assertFalse(columns(list).contains("taxpayer"));
        assertTrue(columns(list).contains("entry_taxpayerdetail"));
        rows = grid(list).getRows();
        assertEquals(1, rows.size());
        assertEquals(entryIds.get(1), rows.get(0).get("entryentity.id"));
        assertEquals("详情", rows.get(0).getString("entryentity.entry_taxpayerdetail"));
        assertEquals("中国", rows.get(0).getString("entryentity.entry_taxarea.fbasedataid.name"));
        assertNull(list.getVisible("tblmaintaintaxinfo"));
    }

    @Test
    void enableAndDisableCountRowsAlreadyInThatState() {
        // With overseas on, rows 0 and 1 are org 101's entries with statuses "1" and "0"; enabling
        // both reports one error for the already enabled row and turns the other to "1".
        overseas(true);
        ListView list = open();
        grid(list).select(0, 1);
        list.operation("entry_enable");
        OperationResult result = list.getOperationResults().get(0);
        assertEquals(1, result.getAllErrorInfo().size());
        assertEquals("数据已可用。", result.getAllErrorInfo().get(0).getMessage());
        assertEquals("1", BusinessDataServiceHelper.loadSingle(101L, "bastax_taxorg")
                .getDynamicObjectCollection("entryentity").get(1).getString("entry_status"));

        // When only the already enabled row is selected, the message arrives as a notice and no
        // further operation result is recorded.
        grid(list).select(0);
        list.operation("entry_enable");
        assertEquals("数据已可用。", lastNotice(list));
        assertEquals(1, list.getOperationResults().size());

        // Without overseas, rows are org 101 (status "1") and org 102 (status "0"): disabling both
        // reports only 102, sets 101 to "0", and enabling both then succeeds and turns 102 to "1".
        overseas(false);
        list = open();
        grid(list).select(0, 1);
        list.operation("entry_disable");
        assertEquals(1, list.getOperationResults().get(0).getAllErrorInfo().size());
        assertEquals("0", BusinessDataServiceHelper.loadSingle(101L, "bastax_taxorg").getString("status"));
        grid(list).select(0, 1);
        list.operation("entry_enable");
        assertEquals("启用成功。", lastNotice(list));
        assertEquals("1", BusinessDataServiceHelper.loadSingle(102L, "bastax_taxorg").getString("status"));
    }

    @Test
    void syncCreatesTaxOrgsAndAlignsTheOldView() throws InterruptedException {
        // Turns on alignment of the old view; the sync also creates the missing tax org for 104,
        // bringing the count to 4.
        SystemParamServiceHelper.setAppParameter("bastax", 100000L, "syncoldview", "1");
        ListView list = open();
        list.operation("synctaxcorg");
        assertEquals(4, BusinessDataServiceHelper.load("bastax_taxorg", "id", null).length);
        Map<String, String> expected = new TreeMap<>();
        OrgUtils.getAllOrgByViewId(10L).forEach((org, map) -> expected.put(org, map.get("parentid")));
        Map<String, String> old = new TreeMap<>();
        // Polls up to 100 times at 50 ms, about five seconds, because the old view may be updated
        // after the operation returns; TreeMap keeps the keys ordered so the string compare is
        // stable.
        for (int wait = 0; wait < 100 && !old.equals(expected); wait++) {
            Thread.sleep(50);
            old.clear();
            OrgUtils.getAllOrgByViewId(OLD_VIEW).forEach((org, map) -> old.put(org, map.get("parentid")));
        }
        // The root 101 carries parent "0", and 102–104 all point to 101 as in view 10.
        assertEquals("{101=0, 102=101, 103=101, 104=101}", old.toString());
        assertEquals(expected, old);
    }

    @Test
    void maintainTaxInfoNeedsOneEnabledRow() {
        // With no selection, then two rows, the button asks for exactly one row; row 1 is org 102,
        // which is disabled, so the notice names A102 and no form opens.
        ListView list = open();
        list.itemClick("tblmaintaintaxinfo");
        assertEquals("请选择要执行的数据。", lastNotice(list));
        grid(list).select(0, 1);
        list.itemClick("tblmaintaintaxinfo");
        assertEquals("请选择一条数据执行。", lastNotice(list));
        grid(list).select(1);
        list.itemClick("tblmaintaintaxinfo");
        assertEquals("A102：税务组织信息未启用，请先启用。", lastNotice(list));
        assertTrue(list.getShownForms().isEmpty());

        // Row 0 is org 101, which opens the tax info home with its org id and taxation system 1;
        // returning 101 and closing writes taxpayerdetail "1" back to org 101, whose detail was
        // null.
        grid(list).select(0);
        list.itemClick("tblmaintaintaxinfo");
        FormShowParameter info = list.getShownForms().get(0);
        assertEquals("tctb_tax_info_home", info.getFormId());
        assertEquals("101", info.getCustomParam("listOrgId"));
        assertEquals("1", info.getCustomParam("taxationsys"));
        FormView home = (FormView) list.getView(info.getPageId());
        home.returnDataToParent(101L);
        home.close();
        assertEquals("1", BusinessDataServiceHelper.loadSingle(101L, "bastax_taxorg").getString("taxpayerdetail"));
    }

    @Test
    void newLinksAndExport() {
        ListView list = open();
        list.itemClick("tblnew");
        assertEquals("tctb_org_view_main", list.getShownForms().get(0).getFormId());

        // Row 0's number link opens the existing bill for 101, with isOverseasTaxOrg false because
        // the switch is off.
        list.hyperLink("org_number", 0);
        BillShowParameter bill = (BillShowParameter) list.getShownForms().get(1);
        assertEquals("bastax_taxorg", bill.getFormId());
        assertEquals(101L, bill.getPkId());
        assertEquals(false, bill.getCustomParam("isOverseasTaxOrg"));

        // Once tax org 102 is deleted, its link opens a form keyed by listOrgId "102" instead of a
        // pk; after that form closes, the grid holds only org 101.
        DeleteServiceHelper.delete(MetadataServiceHelper.getDataEntityType("bastax_taxorg"), new Object[]{102L});
        list.hyperLink("org_number", 1);
        FormShowParameter created = list.getShownForms().get(2);
        assertEquals("bastax_taxorg", created.getFormId());
        assertEquals("102", created.getCustomParam("listOrgId"));
        ((FormView) list.getView(created.getPageId())).close();
        assertEquals(1, grid(list).getRows().size());

        // Export does not run directly; it points the user to the named import template.
        list.operation("exportlist");
        assertEquals("请选择导出模板“税务组织列表导入模板”导出。", lastNotice(list));
    }
}
