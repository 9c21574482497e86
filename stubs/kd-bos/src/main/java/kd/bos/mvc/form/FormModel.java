// A stand-in for the host platform: the data model of a view: its record, converted by field kind, with change events to the plug-ins.
package kd.bos.mvc.form;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.host.Store;
import kd.bos.orm.query.QFilter;

public class FormModel implements IDataModel {

    private final FormView view;
    private final DynamicObject dataEntity;
    private final Map<String, Integer> currentRows = new HashMap<>();
    private boolean dataChanged;

    public FormModel(FormView view, DynamicObject dataEntity) {
        this.view = view;
        this.dataEntity = dataEntity;
    }

    private MainEntityType type() {
        return dataEntity.getDataEntityType();
    }

    /** The entry holding this field, or null for a header field. */
    public String entryOf(String key) {
        JSONObject entries = type().getDefinition().getJSONObject("entries");
        if (entries != null && type().getField(key) == null) {
            for (String entry : entries.keySet()) {
                if (type().getEntryType(entry).getField(key) != null) {
                    return entry;
                }
            }
        }
        return null;
    }

    private DynamicObject holder(String key, int row) {
        String entry = entryOf(key);
        if (entry == null) {
            return dataEntity;
        }
        DynamicObjectCollection rows = getEntryEntity(entry);
        return row >= 0 && row < rows.size() ? rows.get(row) : null;
    }

    @Override
    public Object getValue(String key) {
        String entry = entryOf(key);
        return getValue(key, entry == null ? 0 : getEntryCurrentRowIndex(entry));
    }

    @Override
    public Object getValue(String key, int row) {
        DynamicObject holder = holder(key, row);
        return holder == null ? null : holder.get(key);
    }

    @Override
    public void setValue(String key, Object value) {
        String entry = entryOf(key);
        setValue(key, value, entry == null ? 0 : getEntryCurrentRowIndex(entry));
    }

    @Override
    public void setValue(String key, Object value, int row) {
        DynamicObject holder = holder(key, row);
        if (holder == null) {
            return;
        }
        MainEntityType holderType = holder.getDataEntityType();
        Object newValue = convert(holderType == null ? null : holderType.getField(key), value);
        Object oldValue = holder.get(key);
        if (Objects.equals(QFilter.normalize(oldValue), QFilter.normalize(newValue))) {
            return;
        }
        IDataEntityProperty property = holderType == null ? null : holderType.getProperty(key);
        PropertyChangedArgs args = new PropertyChangedArgs(this, property,
                new ChangeData[]{new ChangeData(row, oldValue, newValue)});
        view.plugins().forEach(plugin -> plugin.beforePropertyChanged(args));
        holder.values().put(key, newValue);
        dataChanged = view.isBound() || dataChanged;
        view.plugins().forEach(plugin -> plugin.propertyChanged(args));
    }

    private static Object convert(JSONObject field, Object value) {
        String kind = field == null ? "text" : String.valueOf(field.getString("type"));
        if (value == null || "".equals(value)) {
            return "text".equals(kind) || "combo".equals(kind) ? value : null;
        }
        switch (kind) {
            case "basedata":
            case "admindivision":
                return value instanceof DynamicObject ? value : Store.find(field.getString("entity"), value);
            case "boolean":
                return "1".equals(String.valueOf(QFilter.normalize(value)));
            case "decimal":
                return new BigDecimal(value.toString());
            case "date":
                return value;
            default:
                return value instanceof DynamicObject ? ((DynamicObject) value).getPkValue().toString()
                        : value.toString();
        }
    }

    @Override
    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    @Override
    public DynamicObjectCollection getEntryEntity(String entryKey) {
        return dataEntity.getDynamicObjectCollection(entryKey);
    }

    @Override
    public int getEntryCurrentRowIndex(String entryKey) {
        return currentRows.getOrDefault(entryKey, getEntryEntity(entryKey).isEmpty() ? -1 : 0);
    }

    public void setEntryCurrentRowIndex(String entryKey, int row) {
        currentRows.put(entryKey, row);
    }

    /** Adds a row to the entry and makes it current; gives its index. */
    public int createNewEntryRow(String entryKey) {
        // Plug-ins hear no add-row event here, unlike the platform, where a row added through the
        // model raises afterAddRow.
        getEntryEntity(entryKey).addNew();
        int row = getEntryEntity(entryKey).size() - 1;
        currentRows.put(entryKey, row);
        dataChanged = view.isBound() || dataChanged;
        return row;
    }

    @Override
    public void deleteEntryData(String entryKey) {
        getEntryEntity(entryKey).clear();
        currentRows.remove(entryKey);
    }

    @Override
    public IDataEntityProperty getProperty(String key) {
        String entry = entryOf(key);
        return entry == null ? type().getProperty(key) : type().getEntryType(entry).getProperty(key);
    }

    @Override
    public boolean getDataChanged() {
        return dataChanged;
    }

    @Override
    public void setDataChanged(boolean changed) {
        dataChanged = changed;
    }
}
