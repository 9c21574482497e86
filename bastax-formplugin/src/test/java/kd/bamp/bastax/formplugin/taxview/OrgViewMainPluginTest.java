/*
 * Tests the tax control view main form. Its left tree lists the non-default view schemas under
 * root -1, and the focused view opens as tctb_org_view_custom inside viewpanel. The fixture clears
 * the store and the lock table, makes user 1 current, saves default view 10 plus views 21 and 22,
 * and sets new and update grants per user. Tests move focus and click toolbar items, then check
 * the tree, the shown child form, the edit lock held per view id through holder, and notices.
 * Permission changes through grant take effect on the next save or node click.
 */
package kd.bamp.bastax.formplugin.taxview;

import static kd.bamp.bastax.formplugin.Records.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.control.TreeView;
import kd.bos.host.FormHost;
import kd.bos.host.Store;
import kd.bos.mutex.impl.DataMutexImpl;
import kd.bos.mvc.form.FormView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

/** The tax control views. */
class OrgViewMainPluginTest {

    /**
     * Permission item ids passed to grant; its boolean sets whether the user holds the item.
     */
    private static final String NEW = "47156aff000000ac";
    private static final String UPDATE = "4715a0df000000ac";

    @BeforeEach
    void views() {
        Store.clear();
        // Drops locks from earlier tests, since holder reads the same lock table.
        DataMutexImpl.clear();
        RequestContext.get().setCurrUserId(1L);
        save("bos_user", "id", 1L, "name", "张三");
        save("bos_user", "id", 2L, "name", "李四");
        save("bos_org_viewschema", "id", 10L, "number", "01", "name", "默认", "isdefault", true, "enable", "1");
        save("bos_org_viewschema", "id", 21L, "number", "V1", "name", "视图一", "isdefault", false, "enable", "1");
        save("bos_org_viewschema", "id", 22L, "number", "V2", "name", "视图二", "isdefault", false, "enable", "1");
        grant(1L, NEW, false);
        grant(1L, UPDATE, true);
        grant(2L, UPDATE, true);
    }

    private static void grant(long user, String item, boolean granted) {
        PermissionServiceHelper.grant(user, "tctb_org_view_main", item, granted);
    }

    private static FormView open() {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("tctb_org_view_main");
        return FormHost.open(parameter);
    }

    private static List<String> tree(FormView main) {
        return ((TreeView) main.getControl("left_treeviewap")).getNodes().stream()
                .map(node -> node.getId() + ":" + node.getText()).collect(Collectors.toList());
    }

    /**
     * The last shown form, i.e. the child opened by the latest action; child resolves its view
     * through that pageId.
     */
    private static BillShowParameter shown(FormView main) {
        List<FormShowParameter> shown = main.getShownForms();
        return (BillShowParameter) shown.get(shown.size() - 1);
    }

    private static FormView child(FormView main) {
        return (FormView) main.getView(shown(main).getPageId());
    }

    /**
     * Id of the user holding the edit lock on the view's custom record, or null when the view is
     * unlocked.
     */
    private static String holder(String viewId) {
        java.util.Map<String, String> info = new DataMutexImpl().getLockInfo(viewId, "default_netctrl",
                "tctb_org_view_custom");
        return info == null ? null : info.get("userid");
    }

    private static String lastNotice(FormView view) {
        return view.getNotifications().get(view.getNotifications().size() - 1)[1];
    }

    private static TreeView treeView(FormView main) {
        return main.getControl("left_treeviewap");
    }

    @Test
    void openingListsTheCustomViewsAndOpensTheFirst() {
        // Default view 10 is left out of the tree; the first custom view, 21, is focused, opened
        // in viewpanel and locked by user 1.
        FormView main = open();
        assertEquals(List.of("-1:视图方案", "21:视图一", "22:视图二"), tree(main));
        assertEquals("21", treeView(main).getTreeState().getFocusNodeId());
        assertEquals("tctb_org_view_custom", shown(main).getFormId());
        assertEquals("21", shown(main).getPkId());
        assertEquals(ShowType.InContainer, shown(main).getOpenStyle().getShowType());
        assertEquals("viewpanel", shown(main).getOpenStyle().getTargetKey());
        assertEquals("视图一", child(main).getModel().getValue("name"));
        assertEquals("1", holder("21"));
    }

    @Test
    void clickingAViewMovesTheLockAndAsksFirstWhenChanged() {
        FormView main = open();
        // Clicking 22 releases 21's lock, takes 22's lock and opens the child in edit mode.
        treeView(main).clickNode("22");
        assertNull(holder("21"));
        assertEquals("1", holder("22"));
        assertEquals(OperationStatus.EDIT, child(main).getStatus());

        // With an unsaved rename, clicking 21 keeps view 22 shown and asks first; only Yes
        // switches to 21 and locks it.
        child(main).getModel().setValue("name", "改名");
        treeView(main).clickNode("21");
        assertEquals("22", shown(main).getPkId());
        assertEquals(1, main.getConfirms().size());
        main.answer(MessageBoxResult.Yes);
        assertEquals("21", shown(main).getPkId());
        assertEquals("1", holder("21"));

        // User 2 finds 21 locked by user 1, gets a notice naming 张三, opens it read-only with
        // lockflag "1", and leaves the lock untouched; without the update grant, view 22 also
        // opens read-only.
        RequestContext.get().setCurrUserId(2L);
        FormView other = open();
        assertEquals("张三正在编辑该记录，请稍后再试或联系系统管理员。", lastNotice(other));
        assertEquals("1", shown(other).getCustomParam("lockflag"));
        assertEquals(OperationStatus.VIEW, child(other).getStatus());
        assertEquals("1", holder("21"));
        grant(2L, UPDATE, false);
        treeView(other).clickNode("22");
        assertEquals(OperationStatus.VIEW, child(other).getStatus());
        RequestContext.get().setCurrUserId(1L);
    }

    @Test
    void newAndSaveNeedTheirPermissions() {
        FormView main = open();
        // User 1 lacks the new grant, so the save is refused and only schemas 10, 21 and 22 exist;
        // once it is granted, the save succeeds and the tree grows to the root plus three views.
        main.itemClick("button_new");
        FormView created = child(main);
        created.getModel().setValue("number", "V3");
        created.getModel().setValue("name", "视图三");
        main.itemClick("button_save");
        assertEquals("无“税务管控视图”的“新增”权限，请联系管理员。", lastNotice(main));
        assertEquals(3, BusinessDataServiceHelper.load("tctb_org_view_custom", "id", null).length);

        grant(1L, NEW, true);
        main.itemClick("button_save");
        assertEquals("保存成功。", lastNotice(main));
        assertEquals(4, tree(main).size());
        assertTrue(tree(main).get(3).endsWith(":视图三"));

        // Without the update grant the save is refused, and view 21 keeps its name.
        grant(1L, UPDATE, false);
        child(main).getModel().setValue("name", "视图一改");
        main.itemClick("button_save");
        assertEquals("无“税务管控视图”的“修改”权限，请联系管理员。", lastNotice(main));
        assertEquals("视图一", BusinessDataServiceHelper.loadSingle(21L, "bos_org_viewschema").getString("name"));
    }

    @Test
    void deleteAsksThenDeletesTheViewSchema() {
        // Deleting the focused view 21 asks with a count of 1; Yes removes the schema and its tree
        // node.
        FormView main = open();
        main.itemClick("button_delete");
        assertEquals("删除选中的1条记录后将无法恢复，确认要删除该记录吗？", main.getConfirms().get(0));
        main.answer(MessageBoxResult.Yes);
        assertEquals("删除成功。", lastNotice(main));
        assertNull(BusinessDataServiceHelper.loadSingle(21L, "bos_org_viewschema"));
        assertEquals(List.of("-1:视图方案", "22:视图二"), tree(main));

        // The root node -1 has no schema, so the delete fails with that message and schemas 10 and
        // 22 remain.
        treeView(main).clickNode("-1");
        main.itemClick("button_delete");
        main.answer(MessageBoxResult.Yes);
        assertEquals("view schema -1 does not exist", lastNotice(main));
        assertEquals(2, BusinessDataServiceHelper.load("bos_org_viewschema", "id", null).length);
    }

    @Test
    void enableDisableRefreshAndClose() {
        FormView main = open();
        // Disable and enable write "0" and "1" to the focused view's enable field.
        main.itemClick("disable");
        assertEquals("禁用成功。", lastNotice(main));
        assertEquals("0", BusinessDataServiceHelper.loadSingle(21L, "bos_org_viewschema").getString("enable"));
        main.itemClick("enable");
        assertEquals("启用成功。", lastNotice(main));
        assertEquals("1", BusinessDataServiceHelper.loadSingle(21L, "bos_org_viewschema").getString("enable"));

        // Refresh picks up view 23, saved directly, giving the root plus 21, 22 and 23.
        save("bos_org_viewschema", "id", 23L, "number", "V3", "name", "视图三", "isdefault", false);
        main.itemClick("button_refresh");
        assertEquals(4, tree(main).size());

        // Closing with an unsaved change asks first; Yes closes the form and releases view 21's
        // lock.
        child(main).getModel().setValue("name", "改名");
        main.close();
        assertEquals(1, main.getConfirms().size());
        assertEquals(false, main.isClosed());
        main.answer(MessageBoxResult.Yes);
        assertTrue(main.isClosed());
        assertNull(holder("21"));
    }
}
