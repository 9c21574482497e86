/*
 * Drives a two-pane page for maintaining custom organisation views: a left tree lists the
 * non-default views and the right container shows the form of the selected one. Toolbar operations
 * arrive in afterDoOperation and are routed to create, save, delete, enable/disable and refresh
 * handlers. The handlers share state through the page cache: the child form's page id, the last
 * clicked node id, a default flag, a pending-refresh view id and the node this page last locked.
 * Editing a view is guarded by a per-user network lock, taken on node click, save and delete and
 * released when focus moves or the page is released. Unsaved changes in the child form trigger a
 * confirm dialog before a node switch or a close goes ahead.
 */
package kd.bamp.bastax.formplugin.taxview;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bamp.bastax.common.util.StringUtil;
import kd.bamp.bastax.formplugin.common.AbstractTreePlugin;
import kd.bos.bill.BillShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.control.events.TreeNodeEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.operate.MutexHelper;
import kd.bos.form.plugin.FormViewPluginProxy;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mutex.impl.DataMutexImpl;
import kd.bos.org.model.OrgApiResult;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;

public class OrgViewMainPlugin extends AbstractTreePlugin {

    public static final String SYSCDATA = "syscdata";
    private static Log logger = LogFactory.getLog(OrgViewMainPlugin.class);
    private static final String TREE_NAME = "left_treeviewap";
    private static final String BUTTON_NEW = "button_new";
    /**
     * Besides naming the save operation, this is the page-cache key holding the page id of the
     * child form opened in the container; isNewView, saveData, isDataChange and the confirm
     * callbacks find the child through it.
     */
    private static final String BUTTON_SAVE = "button_save";
    /**
     * Also the page-cache key for the id of the last clicked tree node ("-1" for the root), which
     * delClick and updateStatus act on.
     */
    private static final String BUTTON_DELETE = "button_delete";
    /**
     * Key of the container control; newClick and treeNodeClick both open their forms inside it.
     */
    private static final String TARGETKEY = "viewpanel";
    private static final String BUTTON_REFRESH = "button_refresh";
    /**
     * Sent to the child form as the view id; as a page-cache key, a non-empty value tells saveData
     * to show success and reload the tree.
     */
    public static final String PARAM_VIEWID = "viewid";
    private static final String CALLBACK_CLOSE4DATACHANGE = "close4datachange";
    private static final String CALLBACK_TREENODECLICK4DATACHANGE = "treenodeclick4datachange";
    public static final String TCTB_ORG_DEFAULT_VIEW = "tctb_org_default_view";
    public static final String TCTB_ORG_VIEW_CUSTOM = "tctb_org_view_custom";
    /**
     * Also a page-cache key; in this class only treeNodeClick writes it, and always as "false".
     */
    public static final String ISDEFAULT = "isdefault";
    public static final String DISABLE = "disable";
    public static final String ENABLE = "enable";

    private static final String OP_MUTEX = "manual_mutex";
    /**
     * Custom parameter set to "1" on the child form when the user lacks update permission or could
     * not get the lock.
     */
    public static final String PARAM_LOCK = "lockflag";
    /**
     * Page-cache key for the node id this page last locked in treeNodeClick, so the lock can be
     * released when another node is clicked.
     */
    private static final String CACHE_MUTEXID = "mutex_id";


    /**
     * itemClick is empty; toolbar buttons are handled after their operations run, in
     * afterDoOperation.
     */
    @Override
    public void registerListener(EventObject e) {
        // 工具栏事件
        this.addItemClickListeners(new String[]{"toolbarap"});
    }

    @Override
    public void initialize() {
        TreeView treeView = this.getView().getControl(TREE_NAME);
        // Routes clicks on the left tree to this plugin's treeNodeClick.
        treeView.addTreeNodeClickListener(this);
    }


    @Override
    public void afterCreateNewData(EventObject e) {
        // With no node requested, loadTree selects the first view, or the root when there are
        // none; the lock below is then taken on whichever node is focused.
        this.loadTree();

        // 申请锁定
        requireNetLock(this.getCurrentNodeId());
    }


    @Override
    public void itemClick(ItemClickEvent evt) {
    }

    /**
     * 配置新视图，新增按钮逻辑
     */
    private void newClick() {
        BillShowParameter billShowParameter = new BillShowParameter();
        Map<String, Object> customParams = new HashMap<>(8);
        // isNewView reads this flag back from the child to tell a new view from an existing one.
        customParams.put("isAdd", Boolean.TRUE);
        billShowParameter.setCustomParams(customParams);
        billShowParameter.setFormId(TCTB_ORG_VIEW_CUSTOM);
        billShowParameter.getOpenStyle().setShowType(ShowType.InContainer);
        billShowParameter.getOpenStyle().setTargetKey(TARGETKEY);
        // The page id is cached before the form is shown so that save and change checks can find
        // this child later.
        getPageCache().put(BUTTON_SAVE, billShowParameter.getPageId());
        this.getView().showForm(billShowParameter);
    }

    /**
     * 新增按钮的操作权限
     */
    private boolean hasNewPerm() {
        // Checks the current user against a fixed permission item of the tctb_org_view_main form
        // in the basedata app; hasUpdatePerm does the same with a different item.
        return PermissionServiceHelper.checkPermission(RequestContext.get().getCurrUserId(), "basedata",
                "tctb_org_view_main", "47156aff000000ac");
    }

    private boolean hasUpdatePerm() {
        return PermissionServiceHelper.checkPermission(RequestContext.get().getCurrUserId(), "basedata",
                "tctb_org_view_main", "4715a0df000000ac");
    }


    /**
     * True only for a child opened by newClick; returns false when no child exists or when the
     * isAdd parameter is absent, as with forms opened from a tree click.
     */
    private boolean isNewView() {
        String pageId = getPageCache().get(BUTTON_SAVE);
        IFormView childView = this.getView().getView(pageId);
        if (childView == null) {
            return false;
        }
        Object isAddValue = childView.getFormShowParameter()
                .getCustomParam("isAdd");
        if (isAddValue == null) {
            return false;
        }
        return (Boolean) isAddValue;
    }

    /**
     * 保存按钮的事件处理
     */
    private void saveClick() {
        if (this.isNewView()) {
            newSave();
        } else {
            updateSave();
        }

    }

    /**
     * A new view needs only the create permission; no lock is taken because no existing record is
     * being edited.
     */
    private void newSave() {
        if (!this.hasNewPerm()) {
            this.getView().showErrorNotification(ResManager.loadKDString("无“税务管控视图”的“新增”权限，请联系管理员。"
                    , "OrgViewMainPlugin_15", "bamp-bastax-formplugin", new Object[0]));
            return;
        }
        saveData();
    }

    private void updateSave() {
        if (!hasUpdatePerm()) {
            this.getView().showErrorNotification(ResManager.loadKDString("无“税务管控视图”的“修改”权限，请联系管理员。"
                    , "OrgViewMainPlugin_16", "bamp-bastax-formplugin", new Object[0]));
            return;
        }

        // Editing an existing view needs the lock on the focused node; requireNetLock has already
        // shown an error when another user holds it.
        if (!requireNetLock(getCurrentNodeId())) {
            return;
        }
        saveData();
    }

    /**
     * Hands the actual save to the child's OrgViewCustomPlugin, passing this view; returns
     * silently when no child form is open.
     */
    private void saveData() {
        String pageId = this.getPageCache().get(BUTTON_SAVE);
        IFormView childView = this.getView().getView(pageId);
        if (childView == null) {
            return;
        }
        FormViewPluginProxy pluginProxy = childView.getService(FormViewPluginProxy.class);
        List<IFormPlugin> pluginList = pluginProxy.getPlugIns();
        OrgViewCustomPlugin orgViewCustomPlugin = null;
        // Only the first matching plugin is used; if none is found, nothing is saved but the
        // refresh check below still runs.
        for (IFormPlugin plugin : pluginList) {
            if (plugin instanceof OrgViewCustomPlugin) {
                orgViewCustomPlugin = (OrgViewCustomPlugin) plugin;
                break;
            }
        }
        if (orgViewCustomPlugin != null) {
            orgViewCustomPlugin.save(this.getView());
        }
        // Reports success and reloads only when a viewid entry is cached, then removes it so a
        // later save does not repeat the reload.
        String viewId = this.getPageCache().get(PARAM_VIEWID);
        if (!StringUtils.isEmpty(viewId)) {
            this.getView().showSuccessNotification(ResManager.loadKDString("保存成功。"
                    , "OrgViewMainPlugin_0", "bamp-bastax-formplugin", new Object[0]), 3000);
            // Reloading with the focused node id keeps the same view selected when it still
            // exists.
            loadTree(getCurrentNodeId());
            getPageCache().remove(PARAM_VIEWID);
        }
    }

    /**
     * 删除按钮的事件处理
     */
    private void delClick() {
        // Deleting needs the lock on the focused node, as editing does.
        if (!requireNetLock(this.getCurrentNodeId())) {
            return;
        }
        logger.info("【OrgViewMainPlugin】开始执行删除。。。");
        long start = System.currentTimeMillis();
        // The id to delete is the last clicked node, cached by treeNodeClick.
        String viewId = getPageCache().get(BUTTON_DELETE);
        boolean isDefault = Boolean.parseBoolean(getPageCache().get(ISDEFAULT));
        if (isDefault) {
            this.getView().showErrorNotification(ResManager.loadKDString("税务管控视图默认方案不能删除。"
                    , "OrgViewMainPlugin_1", "bamp-bastax-formplugin", new Object[0]));
            return;
        }
        // The actual delete runs later in confirmCallBack, so the elapsed time logged next covers
        // only showing the dialog.
        confirmDeleteTips(BUTTON_DELETE, viewId);
        logger.info("【OrgViewMainPlugin】结束执行删除，总耗时:" + (System.currentTimeMillis() - start));
    }

    /**
     * Passes viewId as the dialog's custom value so confirmCallBack can read it back; the Cancel
     * and Yes buttons get localized labels.
     */
    private void confirmDeleteTips(String buttonDelete, String viewId) {
        ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener(buttonDelete, this);
        Map<Integer, String> btnNameMaps = new HashMap<>();
        btnNameMaps.put(MessageBoxResult.Cancel.getValue() , ResManager.loadKDString("取消"
                , "OrgViewMainPlugin_2", "bamp-bastax-formplugin", new Object[0]));
        btnNameMaps.put(MessageBoxResult.Yes.getValue() , ResManager.loadKDString("确定"
                , "OrgViewMainPlugin_3", "bamp-bastax-formplugin", new Object[0]));
        MessageBoxOptions options = MessageBoxOptions.OKCancel;

        String msg = ResManager.loadKDString("删除选中的1条记录后将无法恢复，确认要删除该记录吗？"
                , "OrgViewMainPlugin_4", "bamp-bastax-formplugin", new Object[0]);
        this.getView().showConfirm(msg,""
                ,options, ConfirmTypes.Delete, confirmCallBacks, btnNameMaps, viewId);
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        // Each dialog in this class uses its own callback id; only a Yes result acts, any other
        // answer leaves everything unchanged.
        if (BUTTON_DELETE.equals(messageBoxClosedEvent.getCallBackId())) {
            if (MessageBoxResult.Yes == messageBoxClosedEvent.getResult()) {
                List<Long> ids = new ArrayList<>();
                // The view id travelled as the confirm dialog's custom value, set in
                // confirmDeleteTips. It must parse as a long.
                String viewId = messageBoxClosedEvent.getCustomVaule();
                ids.add(Long.parseLong(viewId));
                // The organisation service schema is deleted first; on failure the error is shown
                // and the local record is left in place.
                OrgApiResult result = OrgUnitServiceHelper.deleteOrgViewSchema(ids);
                if (!result.isSuccess()) {
                    this.getView().showErrorNotification(ResManager.loadKDString(result.getErrorMsg()
                            , "OrgViewMainPlugin_12", "OrgViewMainPlugin_5", new Object[0]));
                    return;
                }
                this.getView().showSuccessNotification(ResManager.loadKDString("删除成功。"
                        , "OrgViewMainPlugin_17", "bamp-bastax-formplugin", new Object[0]));
                MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType(TCTB_ORG_VIEW_CUSTOM);
                // Only after the service succeeds is the tctb_org_view_custom record removed, and
                // the tree reloaded with its first view selected.
                DeleteServiceHelper.delete(mainEntityType, new String[]{viewId});
                loadTree();
            }
        } else if (CALLBACK_TREENODECLICK4DATACHANGE.equalsIgnoreCase(messageBoxClosedEvent.getCallBackId())) {
            if (MessageBoxResult.Yes.equals(messageBoxClosedEvent.getResult())) {
                String pageId = getPageCache().get(BUTTON_SAVE);
                IFormView childView = this.getView().getView(pageId);
                if (childView == null) {
                    return;
                }
                // Clearing both change markers makes isDataChange false, so the replayed click
                // here and the close below are not stopped again.
                childView.getModel().setDataChanged(false);
                childView.getPageCache().remove("dataChange");
                TreeView treeView = this.getControl(TREE_NAME);
                // Replays a click on the tree's focused node, with the root id as the parent
                // argument.
                treeView.treeNodeClick("-1", treeView.getTreeState().getFocusNodeId());
            }
        } else if (CALLBACK_CLOSE4DATACHANGE.equalsIgnoreCase(messageBoxClosedEvent.getCallBackId())) {
            if (MessageBoxResult.Yes.equals(messageBoxClosedEvent.getResult())) {
                String pageId = getPageCache().get(BUTTON_SAVE);
                IFormView childView = this.getView().getView(pageId);
                if (childView == null) {
                    return;
                }
                childView.getModel().setDataChanged(false);
                childView.getPageCache().remove("dataChange");
                getView().close();
            }
        }
    }

    /**
     * 加载左树
     */
    private void loadTree() {
        loadTree(null);
    }

    /**
     * 加载左树
     */
    private void loadTree(String selectNodeId) {
        logger.info("【OrgViewMainPlugin】开始加载树。。。");
        long start = System.currentTimeMillis();
        TreeView treeView = this.getControl(TREE_NAME);
        treeView.deleteAllNodes();
        DynamicObjectCollection dynamicObjectCollection;
        String fields = "id,number,name,isdefault";
        // Only views with isdefault "0" are listed, so the default scheme never appears in this
        // tree.
        QFilter filter = new QFilter("isdefault", "=", "0");
        QFilter[] filters = {filter};

        dynamicObjectCollection = QueryServiceHelper.query(
                TCTB_ORG_VIEW_CUSTOM, fields, filters, "isdefault desc");

        List<TreeNode> nodeList = new ArrayList<>();
        //建立左树根节点
        TreeNode rootNode = new TreeNode();
        rootNode.setParentid("");
        rootNode.setId("-1");
        rootNode.setText(ResManager.loadKDString("视图方案"
                , "OrgViewMainPlugin_6", "bamp-bastax-formplugin", new Object[0]));
        rootNode.setType("");
        rootNode.setIsOpened(true);
        nodeList.add(rootNode);

        TreeNode selectNode = null;
        if (!CollectionUtils.isEmpty(dynamicObjectCollection)) {
            for (DynamicObject obj : dynamicObjectCollection) {
                TreeNode viewNode = new TreeNode();
                String id = obj.getString("id");
                String name = obj.getString("name");
                String number = obj.getString("number");
                viewNode.setParentid(rootNode.getId());
                viewNode.setId(id);
                viewNode.setText(name);
                viewNode.setType(number);
                nodeList.add(viewNode);
                if (id.equals(selectNodeId)) {
                    selectNode = viewNode;
                }
            }
        }
        if (selectNode == null && nodeList.size() > 1) {
            // Index 0 is always the root, so index 1 is the first view.
            selectNode = nodeList.get(1);
        }
        if (selectNode == null) {
            selectNode = rootNode;
        }

        treeView.addNodes(nodeList);
        treeView.checkNode(selectNode);
        treeView.focusNode(selectNode);
        // Selects and focuses the chosen node, then issues a click on it with the root as parent.
        treeView.treeNodeClick("-1", selectNode.getId());
        logger.info("【OrgViewMainPlugin】结束加载树，总耗时:" + (System.currentTimeMillis() - start));
    }


    @Override
    public void beforeClosed(BeforeClosedEvent e) {
        super.beforeClosed(e);
        if (this.isDataChange()) {
            this.confirmDataChange(CALLBACK_CLOSE4DATACHANGE);
            e.setCancel(true);
        }
    }

    /**
     * A child counts as changed when its model flag is set or its "dataChange" cache entry is
     * non-empty; false when no child page id is cached or that view is gone.
     */
    private boolean isDataChange() {
        String pageId = this.getPageCache().get(BUTTON_SAVE);
        if (pageId == null) {
            return false;
        }
        IFormView childView = this.getView().getView(pageId);
        if (null == childView) {
            return false;
        }
        boolean change = childView.getModel().getDataChanged();
        String dataChange = childView.getPageCache().get("dataChange");
        return change || !StringUtils.isEmpty(dataChange);
    }

    /**
     * Yes is labelled as leaving without saving and Cancel as returning to edit; confirmCallBack
     * acts only on Yes.
     */
    private void confirmDataChange(String callBackId) {
        ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener(callBackId, this);
        Map<Integer, String> btnNameMaps = new HashMap<>();
        btnNameMaps.put(MessageBoxResult.Cancel.getValue() , ResManager.loadKDString("返回编辑"
                , "OrgViewMainPlugin_10", "bamp-bastax-formplugin", new Object[0]));
        btnNameMaps.put(MessageBoxResult.Yes.getValue() , ResManager.loadKDString("直接退出"
                , "OrgViewMainPlugin_11", "bamp-bastax-formplugin", new Object[0]));
        MessageBoxOptions options = MessageBoxOptions.OKCancel;

        String msg = ResManager.loadKDString("检测到您有更改内容，是否不保存直接退出？\r\n若不保存，将丢失这些更改。"
                , "OrgViewMainPlugin_13", "bamp-bastax-formplugin", new Object[0]);
        this.getView().showConfirm(msg,""
                ,options, ConfirmTypes.Save, confirmCallBacks, btnNameMaps);
    }

    /**
     * 左树发生节点点击事件
     */
    @Override
    public void treeNodeClick(TreeNodeEvent event) {
        super.treeNodeClick(event);
        // With unsaved changes the click is cancelled and the user is asked first; a Yes answer
        // clears the markers and replays the click.
        if (this.isDataChange()) {
            confirmDataChange(CALLBACK_TREENODECLICK4DATACHANGE);
            event.setCancel(true);
            return;
        }
        Map<String, Object> customParams = new HashMap<>(8);
        String formId = null;
        // Cached even for the root node, so delete and status changes act on whatever node was
        // clicked last.
        this.getPageCache().put(BUTTON_DELETE, event.getNodeId().toString());
        // The root opens no form, but it still goes through the lock handling below.
        if (!"-1".equalsIgnoreCase(event.getNodeId().toString())) {
            formId = TCTB_ORG_VIEW_CUSTOM;
            customParams.put(PARAM_VIEWID, event.getNodeId());
            customParams.put(ISDEFAULT, Boolean.FALSE);
            getPageCache().put(ISDEFAULT, String.valueOf(Boolean.FALSE));
        }

        String currentNodeId = getCurrentNodeId();
        String lastLockNodeId = getPageCache().get(CACHE_MUTEXID);
        // Uses the tree's focused node rather than the event's node id; when focus moved, the lock
        // from the previous node is released.
        if (!currentNodeId.equals(lastLockNodeId)) {
            //释放上一个节点的锁
            releaseNetLock(lastLockNodeId);
        }

        // Without update permission no lock is tried; either way the child gets lockflag "1". Only
        // a lock that was actually acquired is recorded in CACHE_MUTEXID.
        if (!hasUpdatePerm() || !requireNetLock(currentNodeId)) {
            customParams.put(PARAM_LOCK, "1");
        } else {
            getPageCache().put(CACHE_MUTEXID, currentNodeId);
        }

        if (formId != null) {
            BillShowParameter billShowParameter = new BillShowParameter();
            billShowParameter.setCustomParams(customParams);
            billShowParameter.setFormId(formId);
            billShowParameter.getOpenStyle().setShowType(ShowType.InContainer);
            billShowParameter.getOpenStyle().setTargetKey(TARGETKEY);
            // Setting the primary key to the node id makes the child load that existing view.
            billShowParameter.setPkId(event.getNodeId());
            getPageCache().put(BUTTON_SAVE, billShowParameter.getPageId());
            this.getView().showForm(billShowParameter);
        }
    }

    /**
     * Enables or disables the last clicked view; the status value is "1" for enable and "0" for
     * disable, and only disabling checks the default flag.
     */
    private void updateStatus(boolean enable) {
        List<Long> viewIds = new ArrayList<>();
        String viewId = getPageCache().get(BUTTON_DELETE);
        if (!enable) {
            boolean isDefault = Boolean.parseBoolean(getPageCache().get(ISDEFAULT));
            if (isDefault) {
                this.getView().showErrorNotification(ResManager.loadKDString("税务管控视图默认方案不能禁用。"
                        , "OrgViewMainPlugin_7", "bamp-bastax-formplugin", new Object[0]));
                return;
            }
        }
        viewIds.add(Long.parseLong(viewId));
        String status = enable ? "1" : "0";
        // The organisation service is updated first; the local enable field is written only after
        // it succeeds.
        OrgApiResult result = OrgUnitServiceHelper.enableOrgViewSchema(viewIds, enable);
        if (!result.isSuccess()) {
            this.getView().showTipNotification(result.getErrorMsg());
            return;
        }
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(viewId, TCTB_ORG_VIEW_CUSTOM);
        dynamicObject.set(ENABLE, status);
        SaveServiceHelper.update(new DynamicObject[]{dynamicObject});
        String msg = ResManager.loadKDString("启用成功。"
                , "OrgViewMainPlugin_8", "bamp-bastax-formplugin", new Object[0]);
        if (!enable) {
            msg = ResManager.loadKDString("禁用成功。"
                    , "OrgViewMainPlugin_9", "bamp-bastax-formplugin", new Object[0]);
        }
        this.getView().showSuccessNotification(msg, 2000);
        // Setting viewid before reloading lets a later saveData treat it as a pending refresh, and
        // the reload keeps the focused view selected.
        getPageCache().put(PARAM_VIEWID, viewId);
        loadTree(getCurrentNodeId());
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        // new, save and delete keys are matched exactly; enable, disable and refresh ignore case.
        String key = afterDoOperationEventArgs.getOperateKey();
        if (BUTTON_NEW.equals(key)) {
            newClick();
        } else if (BUTTON_SAVE.equals(key)) {
            saveClick();
        } else if (BUTTON_DELETE.equals(key)) {
            delClick();
        } else if (ENABLE.equalsIgnoreCase(key)) {
            updateStatus(true);
        } else if (DISABLE.equalsIgnoreCase(key)) {
            updateStatus(false);
        } else if (BUTTON_REFRESH.equalsIgnoreCase(key)) {
            loadTree();
        }
    }

    @Override
    public void pageRelease(EventObject e) {
        // Releases the lock on the focused node when the page is released.
        releaseNetLock(this.getCurrentNodeId());
    }


    /**
     * May be empty before the tree has a focused node. requireNetLock and releaseNetLock treat an
     * empty id as a no-op.
     */
    private String getCurrentNodeId() {
        TreeView treeView = this.getControl(TREE_NAME);
        return treeView.getTreeState().getFocusNodeId();
    }

    /**
     * Returns true when the current user already holds the lock, false for an empty id or a lock
     * held by someone else (with that user's name shown), and otherwise whatever
     * MutexHelper.require returns.
     */
    protected boolean requireNetLock(String objectId) {
        if (StringUtil.isEmpty(objectId)) {
            return false;
        }

        DataMutexImpl dataMutex = new DataMutexImpl();
        Map<String, String> lockInfo = dataMutex.getLockInfo(objectId, "default_netctrl"
                , TCTB_ORG_VIEW_CUSTOM);
        if (lockInfo != null) {
            // Lock owners are compared as user id strings, the form in which getLockInfo returns
            // them.
            if (!lockInfo.get("userid").equals(String.valueOf(RequestContext.get().getCurrUserId()))) {
                String username = getUserName(Long.valueOf(lockInfo.get("userid")));
                getView().showErrorNotification(String.format(ResManager.loadKDString("%s正在编辑该记录，请稍后再试或联系系统管理员。"
                        , "OrgViewMainPlugin_14", "bamp-bastax-formplugin", new Object[0]), username));
                return false;
            } else {
                return true;
            }
        }
        return MutexHelper.require(TCTB_ORG_VIEW_CUSTOM, objectId, "netlock", Boolean.FALSE, null);
    }

    protected void releaseNetLock(String lockId) {
        // Skips empty ids and the literal text "null", and releases only a lock held by the
        // current user, so another user's lock is never freed here.
        if (StringUtil.isNotEmpty(lockId) && !"null".equalsIgnoreCase(lockId)) {
            DataMutexImpl dataMutex = new DataMutexImpl();
            Map<String, String> lockInfo = dataMutex.getLockInfo(lockId, "default_netctrl"
                    , TCTB_ORG_VIEW_CUSTOM);
            if (lockInfo != null && lockInfo.get("userid").equals(String.valueOf(RequestContext.
                    get().getCurrUserId()))) {
                MutexHelper.release(TCTB_ORG_VIEW_CUSTOM, "netlock", lockId);
            }
        }
    }

    /**
     * Returns the name from the first user record found, or null when the lookup returns no rows.
     */
    private String getUserName(Long userId) {
        List<Long> ids = new ArrayList<>(2);
        ids.add(userId);
        List<Map<String, Object>> list = UserServiceHelper.getUserInfoByID(ids);
        if (list.size() > 0) {
            return (String) list.get(0).get("name");
        }
        return null;
    }

}
