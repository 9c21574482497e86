// A stand-in for the host platform: the view of an open form: its model, controls and plug-ins, called in the platform's order; a run drives it with click, itemClick, operation, f7, answer and close.
package kd.bos.mvc.form;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.operate.Donothing;
import kd.bos.entity.operate.Save;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.exception.KDBizException;
import kd.bos.filter.FilterContainer;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Search;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.field.AdminDivisionEdit;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.form.plugin.FormViewPluginProxy;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.host.Store;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.list.ListView;

public class FormView implements IFormView {

    private final FormShowParameter parameter;
    private final FormView parent;
    protected JSONObject meta = new JSONObject();
    private FormModel model;
    private final PageCache pageCache = new PageCache();
    private final Map<String, Control> controls = new LinkedHashMap<>();
    private final FormViewPluginProxy proxy = new FormViewPluginProxy();
    private final Map<String, FormView> children = new LinkedHashMap<>();
    private final List<FormShowParameter> shownForms = new ArrayList<>();
    private final List<String[]> notifications = new ArrayList<>();
    private final List<Object[]> confirms = new ArrayList<>();
    private final List<OperationResult> operationResults = new ArrayList<>();
    private final Map<String, Boolean> visible = new HashMap<>();
    private Object returnData;
    private OperationStatus status;
    private boolean bound;
    private boolean closed;
    private Object[] f7Target;

    protected FormView(FormShowParameter parameter, FormView parent) {
        this.parameter = parameter;
        this.parent = parent;
    }

    /** Opens a form (a list for a ListShowParameter) as a child of parent, or on its own. */
    public static FormView open(FormShowParameter parameter, FormView parent) {
        FormView view = parameter instanceof ListShowParameter ? new ListView(parameter, parent)
                : new FormView(parameter, parent);
        if (parent != null) {
            parent.shownForms.add(parameter);
            parent.children.put(parameter.getPageId(), view);
        }
        view.start();
        return view;
    }

    protected String metadataId() {
        return parameter.getFormId();
    }

    protected String pluginsKey() {
        return "plugins";
    }

    public String getEntityName() {
        return meta.getString("entity") != null ? meta.getString("entity") : metadataId();
    }

    private void start() {
        JSONObject read = metadataId() == null ? null : EntityMetadataCache.read(metadataId());
        meta = read == null ? new JSONObject() : read;
        MainEntityType type = EntityMetadataCache.getDataEntityType(String.valueOf(getEntityName()));
        Object pk = parameter instanceof BillShowParameter ? ((BillShowParameter) parameter).getPkId() : null;
        DynamicObject data = pk == null ? null : Store.find(getEntityName(), pk);
        model = new FormModel(this, data != null ? data : new DynamicObject(type));
        // The status here depends only on whether a record was found for the pk, so it is EDIT or
        // ADDNEW; on the platform it comes from the show parameter, where VIEW is also possible.
        status = data != null ? OperationStatus.EDIT : OperationStatus.ADDNEW;
        JSONObject fields = type.getDefinition().getJSONObject("fields");
        for (String key : data != null || fields == null ? new ArrayList<String>() : fields.keySet()) {
            if (fields.getJSONObject(key).getBooleanValue("mainOrg")) {
                model.getDataEntity().set(key, Store.find("bos_org", RequestContext.get().getOrgId()));
            }
        }
        for (String key : fields == null ? new ArrayList<String>() : fields.keySet()) {
            if (fields.getJSONObject(key).getBooleanValue("mustInput")) {
                this.<FieldEdit>getControl(key).setMustInput(true);
            }
        }
        JSONArray classes = meta.getJSONArray(pluginsKey());
        for (Object name : classes == null ? new JSONArray() : classes) {
            IFormPlugin plugin = (IFormPlugin) instantiate(name.toString());
            plugin.setView(this);
            proxy.getPlugIns().add(plugin);
        }
        EventObject event = new EventObject(this);
        // Only these opening events are raised here, in this order; the platform raises others as
        // well, such as preOpenForm and createNewData, which plug-ins never hear in this stub.
        plugins().forEach(AbstractFormPlugin::initialize);
        plugins().forEach(plugin -> plugin.registerListener(event));
        beforeCreate();
        plugins().forEach(plugin -> {
            if (data != null) {
                plugin.afterLoadData(event);
            } else {
                plugin.afterCreateNewData(event);
            }
        });
        plugins().forEach(plugin -> plugin.beforeBindData(event));
        plugins().forEach(plugin -> plugin.afterBindData(event));
        bound = true;
        afterBind();
    }

    /** A list's columns are set up here. */
    protected void beforeCreate() {
    }

    /** A list queries its rows here. */
    protected void afterBind() {
    }

    static Object instantiate(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("plug-in " + className, e);
        }
    }

    public List<AbstractFormPlugin> plugins() {
        List<AbstractFormPlugin> plugins = new ArrayList<>();
        for (IFormPlugin plugin : proxy.getPlugIns()) {
            plugins.add((AbstractFormPlugin) plugin);
        }
        return plugins;
    }

    public boolean isBound() {
        return bound;
    }

    @Override
    public String getPageId() {
        return parameter.getPageId();
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return parameter;
    }

    @Override
    public FormModel getModel() {
        return model;
    }

    @Override
    public IPageCache getPageCache() {
        return pageCache;
    }

    @Override
    public OperationStatus getStatus() {
        return status;
    }

    @Override
    public void setStatus(OperationStatus status) {
        this.status = status;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        // Any key gets a control here, made on first request from the form's control kinds or the
        // field's kind and then cached; the platform gives null for a key its form lacks, so a
        // null check never fires in this stub.
        return (T) controls.computeIfAbsent(key, k -> {
            Control control = newControl(k);
            control.setView(this);
            return control;
        });
    }

    protected Control newControl(String key) {
        JSONObject kinds = meta.getJSONObject("controls");
        String kind = kinds != null && kinds.containsKey(key) ? kinds.getString(key) : null;
        if (kind == null) {
            MainEntityType type = model.getDataEntity().getDataEntityType();
            String entry = model.entryOf(key);
            kind = entry == null ? type.getFieldKind(key) : type.getEntryType(entry).getFieldKind(key);
        }
        switch (kind == null ? "" : kind) {
            case "": case "toolbar": case "item": case "button": case "container": return new Control(key);
            case "treeview": return new TreeView(key);
            case "search": return new Search(key);
            case "billlist": return new BillList(key);
            case "filtercontainer": return new FilterContainer(key);
            case "entry": return new EntryGrid(key);
            case "basedata": case "mulbasedata": return new BasedataEdit(key);
            case "combo": return new ComboEdit(key);
            case "admindivision": return new AdminDivisionEdit(key);
            default: return new FieldEdit(key);
        }
    }

    @Override
    public IFormView getView(String pageId) {
        return pageId == null ? null : children.get(pageId);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> type) {
        // Only the plug-in proxy is served here, and any other type gives null; the platform also
        // serves other services, such as IClientViewProxy.
        return type == FormViewPluginProxy.class ? (T) proxy : null;
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        // The child form opens at once, and its plug-ins run through all their opening events
        // before this returns; on the platform, showForm only asks the client to open the form,
        // and the child's events come in later requests.
        open(parameter, this);
    }

    @Override
    public void showTipNotification(String message) {
        notifications.add(new String[]{"tip", message});
    }

    @Override
    public void showTipNotification(String message, int duration) {
        // The duration is dropped here; on the platform it sets how long the tip stays on screen.
        showTipNotification(message);
    }

    @Override
    public void showErrorNotification(String message) {
        notifications.add(new String[]{"error", message});
    }

    @Override
    public void showSuccessNotification(String message) {
        notifications.add(new String[]{"success", message});
    }

    @Override
    public void showSuccessNotification(String message, int duration) {
        // The duration is dropped here; on the platform it sets how long the message stays on
        // screen.
        showSuccessNotification(message);
    }

    @Override
    public void showOperationResult(OperationResult result) {
        operationResults.add(result);
    }

    @Override
    public void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener) {
        showConfirm(message, "", options, ConfirmTypes.Default, listener, null, null);
    }

    @Override
    public void showConfirm(String message, String detail, MessageBoxOptions options, ConfirmTypes types,
                            ConfirmCallBackListener listener, Map<Integer, String> buttonNames) {
        showConfirm(message, detail, options, types, listener, buttonNames, null);
    }

    @Override
    public void showConfirm(String message, String detail, MessageBoxOptions options, ConfirmTypes types,
                            ConfirmCallBackListener listener, Map<Integer, String> buttonNames, String customValue) {
        // Only the message, listener and custom value are kept; the detail, options, confirm type
        // and button names, which shape the platform's message box, are ignored, and no answer
        // comes until a run calls answer.
        confirms.add(new Object[]{message, listener, customValue});
    }

    @Override
    public void setVisible(Boolean isVisible, String... keys) {
        for (String key : keys) {
            // Visibility is only recorded for getVisible to read; unlike the platform, this hides
            // or shows no control.
            visible.put(key, isVisible);
        }
    }

    @Override
    public void invokeOperation(String operateKey) {
        operation(operateKey);
    }

    @Override
    public void returnDataToParent(Object data) {
        returnData = data;
    }

    /** Closes the form unless a plug-in cancels it; the parent's callback then hears what it returned. */
    @Override
    public void close() {
        BeforeClosedEvent event = new BeforeClosedEvent(this);
        plugins().forEach(plugin -> plugin.beforeClosed(event));
        if (event.isCancel()) {
            return;
        }
        plugins().forEach(plugin -> plugin.pageRelease(new EventObject(this)));
        closed = true;
        if (parent == null) {
            return;
        }
        parent.children.remove(getPageId());
        if (f7Target != null && returnData instanceof List && !((List<?>) returnData).isEmpty()) {
            Object pk = ((ListSelectedRow) ((List<?>) returnData).get(0)).getPrimaryKeyValue();
            parent.model.setValue((String) f7Target[0], pk, (Integer) f7Target[1]);
        }
        if (parameter.getCloseCallBack() != null) {
            ((AbstractFormPlugin) parameter.getCloseCallBack().getPlugin()).closedCallBack(
                    new ClosedCallBackEvent(parent, parameter.getCloseCallBack().getActionId(), returnData));
        }
    }

    // ---- what a run does and reads (the host's own use) ----

    /** A user's click on a control. */
    public void click(String key) {
        getControl(key).click();
    }

    /** A user's click on a toolbar item: beforeItemClick (cancellable), itemClick, then its operation if any. */
    public void itemClick(String itemKey) {
        BeforeItemClickEvent before = new BeforeItemClickEvent(this, itemKey);
        plugins().forEach(plugin -> plugin.beforeItemClick(before));
        if (before.isCancel()) {
            return;
        }
        plugins().forEach(plugin -> plugin.itemClick(new ItemClickEvent(this, itemKey)));
        if (operationMeta(itemKey) != null) {
            operation(itemKey);
        }
    }

    private JSONObject operationMeta(String key) {
        JSONObject operations = meta.getJSONObject("operations");
        return operations == null ? null : operations.getJSONObject(key);
    }

    /** Runs an operation: beforeDoOperation (cancellable: then null), the operation, afterDoOperation. */
    public OperationResult operation(String key) {
        JSONObject op = operationMeta(key);
        String kind = op == null ? "donothing" : op.getString("type");
        FormOperate operate = "save".equals(kind) ? new Save(key)
                : "donothing".equals(kind) ? new Donothing(key) : new FormOperate(key);
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(operate);
        plugins().forEach(plugin -> plugin.beforeDoOperation(before));
        if (before.isCancel()) {
            return null;
        }
        OperationResult result = new OperationResult();
        try {
            execute(kind, op, operate, result);
        } catch (KDBizException e) {
            fail(result, e.getMessage());
        }
        plugins().forEach(plugin -> plugin.afterDoOperation(new AfterDoOperationEventArgs(operate, key, result)));
        return result;
    }

    private void fail(OperationResult result, String message) {
        OperateErrorInfo error = new OperateErrorInfo();
        error.setErrorLevel("Error");
        error.setMessage(message);
        result.getAllErrorInfo().add(error);
        result.setSuccess(false);
        showErrorNotification(message);
    }

    private void execute(String kind, JSONObject op, FormOperate operate, OperationResult result) {
        if ("save".equals(kind)) {
            for (Control control : controls.values()) {
                if (control instanceof FieldEdit && ((FieldEdit) control).isMustInput()
                        && Objects.toString(model.getValue(control.getKey()), "").trim().isEmpty()) {
                    fail(result, "请填写“" + model.getProperty(control.getKey()).getDisplayName() + "”。");
                }
            }
            if (!result.isSuccess()) {
                return;
            }
        }
        DynamicObject[] data = operationData();
        List<AbstractOperationServicePlugIn> opPlugins = new ArrayList<>();
        JSONArray classes = op == null ? null : op.getJSONArray("plugins");
        for (Object name : classes == null ? new JSONArray() : classes) {
            AbstractOperationServicePlugIn plugin = (AbstractOperationServicePlugIn) instantiate(name.toString());
            plugin.setOption(operate.getOption());
            opPlugins.add(plugin);
        }
        AddValidatorsEventArgs validators = new AddValidatorsEventArgs();
        for (AbstractOperationServicePlugIn plugin : opPlugins) {
            plugin.onPreparePropertys(new PreparePropertysEventArgs());
            plugin.onAddValidators(validators);
        }
        List<ExtendedDataEntity> entities = new ArrayList<>();
        for (DynamicObject entity : data) {
            entities.add(new ExtendedDataEntity(entity));
        }
        for (AbstractValidator validator : validators.getValidators()) {
            validator.setDataEntities(entities.toArray(new ExtendedDataEntity[0]));
            validator.validate();
            validator.getErrors().forEach(message -> fail(result, message));
        }
        if (!result.isSuccess()) {
            return;
        }
        // beforeExecuteOperationTransaction is the only transaction event raised for operation
        // plug-ins; the platform also raises beginOperationTransaction, endOperationTransaction
        // and afterExecuteOperationTransaction, which plug-ins never hear in this stub.
        opPlugins.forEach(plugin -> plugin.beforeExecuteOperationTransaction(new BeforeOperationArgs(data)));
        // Only save, newentry and refresh (on a list) change records or rows here; an operation of
        // any other type, such as a platform delete or audit, runs its plug-ins and validators and
        // then does nothing more.
        if ("save".equals(kind)) {
            for (DynamicObject entity : data) {
                Store.save(getEntityName(), entity);
                result.getSuccessPkIds().add(entity.getPkValue());
            }
            model.setDataChanged(false);
        } else if ("newentry".equals(kind)) {
            model.createNewEntryRow(op.getString("entry"));
        } else if ("refresh".equals(kind) && this instanceof ListView) {
            ((ListView) this).refresh();
        }
    }

    /** The records an operation works on: the form's own. */
    protected DynamicObject[] operationData() {
        return new DynamicObject[]{model.getDataEntity()};
    }

    /** A user's F7 on a basedata field: the list it opens, or null when a plug-in cancelled it. */
    public ListView f7(String fieldKey, int row) {
        BasedataEdit edit = getControl(fieldKey);
        IDataEntityProperty property = model.getProperty(fieldKey);
        ListShowParameter list = new ListShowParameter();
        list.setBillFormId(((BasedataProp) property).getBaseEntityId());
        list.setLookUp(true);
        BeforeF7SelectEvent event = new BeforeF7SelectEvent(edit, property, list);
        if (!edit.beforeF7Select(event)) {
            return null;
        }
        ListView view = (ListView) open(list, this);
        ((FormView) view).f7Target = new Object[]{fieldKey, row};
        return view;
    }

    /** Answers the oldest open confirm: its listener's plug-in hears the result. */
    public void answer(MessageBoxResult result) {
        Object[] confirm = confirms.remove(0);
        ConfirmCallBackListener listener = (ConfirmCallBackListener) confirm[1];
        ((AbstractFormPlugin) listener.getPlugin()).confirmCallBack(
                new MessageBoxClosedEvent(this, listener.getCallBackId(), result, (String) confirm[2]));
    }

    /** Each notification shown, as {kind (tip, error, success), message}. */
    public List<String[]> getNotifications() {
        return notifications;
    }

    /** The message of each confirm still open. */
    public List<String> getConfirms() {
        List<String> messages = new ArrayList<>();
        confirms.forEach(confirm -> messages.add((String) confirm[0]));
        return messages;
    }

    public List<FormShowParameter> getShownForms() {
        return shownForms;
    }

    public List<OperationResult> getOperationResults() {
        return operationResults;
    }

    /** What the plug-ins set, or null where they set nothing. */
    public Boolean getVisible(String key) {
        return visible.get(key);
    }

    public Object getReturnData() {
        return returnData;
    }

    public boolean isClosed() {
        return closed;
    }
}
