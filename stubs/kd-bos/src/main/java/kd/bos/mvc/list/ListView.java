// A stand-in for the host platform: the view of a list: columns, quick filters, rows queried with the plug-ins' filters; a run selects rows and clicks hyperlinks.
package kd.bos.mvc.list;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.filter.FilterColumn;
import kd.bos.filter.FilterContainer;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Control;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.host.Store;
import kd.bos.list.BillList;
import kd.bos.list.IListColumn;
import kd.bos.list.ListColumn;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class ListView extends FormView {

    public ListView(FormShowParameter parameter, FormView parent) {
        super(parameter, parent);
    }

    @Override
    protected String metadataId() {
        return ((ListShowParameter) getFormShowParameter()).getBillFormId();
    }

    @Override
    protected String pluginsKey() {
        return "listPlugins";
    }

    @Override
    protected Control newControl(String key) {
        if ("billlistap".equals(key)) {
            return new BillList(key);
        }
        return "filtercontainerap".equals(key) ? new FilterContainer(key) : super.newControl(key);
    }

    @Override
    protected void beforeCreate() {
        List<FilterColumn> filterColumns = new ArrayList<>();
        JSONArray names = meta.getJSONArray("filterColumns");
        for (Object name : names == null ? new JSONArray() : names) {
            filterColumns.add(new FilterColumn(name.toString()));
        }
        ((FilterContainer) getControl("filtercontainerap")).init(filterColumns);
        List<IListColumn> columns = new ArrayList<>();
        JSONArray listColumns = meta.getJSONArray("listColumns");
        for (Object column : listColumns == null ? new JSONArray() : listColumns) {
            JSONObject json = (JSONObject) column;
            columns.add(new ListColumn(json.getString("key"), json.getString("field")));
        }
        BeforeCreateListColumnsArgs args = new BeforeCreateListColumnsArgs(columns);
        listPlugins().forEach(plugin -> plugin.beforeCreateListColumns(args));
        ((BillList) getControl("billlistap")).getShowListColumns().addAll(args.getListColumns());
    }

    private List<AbstractListPlugin> listPlugins() {
        List<AbstractListPlugin> plugins = new ArrayList<>();
        plugins().forEach(plugin -> plugins.add((AbstractListPlugin) plugin));
        return plugins;
    }

    @Override
    protected void afterBind() {
        refresh();
    }

    /** Queries the rows again with the list's filters and those the plug-ins set, and packages them. */
    public void refresh() {
        List<QFilter> filters = new ArrayList<>();
        ListShowParameter parameter = (ListShowParameter) getFormShowParameter();
        if (parameter.getListFilterParameter().getFilter() != null) {
            filters.add(parameter.getListFilterParameter().getFilter());
        }
        filters.addAll(parameter.getListFilterParameter().getQFilters());
        SetFilterEvent event = new SetFilterEvent(this, filters);
        listPlugins().forEach(plugin -> plugin.setFilter(event));
        MainEntityType type = EntityMetadataCache.getDataEntityType(getEntityName());
        BillList list = getControl("billlistap");
        StringBuilder select = new StringBuilder("id");
        if (type.getField("name") != null) {
            select.append(",name");
        }
        String entry = null;
        for (IListColumn column : list.getShowListColumns()) {
            String path = ((ListColumn) column).getFieldPath();
            select.append(',').append(path);
            String head = path.split("\\.")[0];
            entry = entry == null && path.contains(".") && type.isCollection(head) ? head : entry;
        }
        if (entry != null) {
            select.append(',').append(entry).append(".id");
        }
        List<DynamicObject> rows = QueryServiceHelper.query(getEntityName(), select.toString(),
                event.getQFilters().toArray(new QFilter[0]));
        list.setRows(rows, entry);
    }

    /** A user's click on a row's hyperlink: unless a plug-in cancels it, the row's bill opens. */
    public void hyperLink(String fieldName, int row) {
        BillList list = getControl("billlistap");
        list.select(row);
        HyperLinkClickArgs args = new HyperLinkClickArgs(this, fieldName);
        listPlugins().forEach(plugin -> plugin.billListHyperLinkClick(args));
        if (args.isCancel()) {
            return;
        }
        BillShowParameter bill = new BillShowParameter();
        bill.setFormId(getEntityName());
        bill.setPkId(list.getCurrentSelectedRowInfo().getPrimaryKeyValue());
        BeforeShowBillFormEvent event = new BeforeShowBillFormEvent(this, bill);
        listPlugins().forEach(plugin -> plugin.beforeShowBill(event));
        showForm(bill);
    }

    /** The selected rows' records. */
    @Override
    protected DynamicObject[] operationData() {
        List<DynamicObject> records = new ArrayList<>();
        for (ListSelectedRow row : ((BillList) getControl("billlistap")).getSelectedRows()) {
            DynamicObject record = Store.find(getEntityName(), row.getPrimaryKeyValue());
            if (record != null) {
                records.add(record);
            }
        }
        return records.toArray(new DynamicObject[0]);
    }
}
