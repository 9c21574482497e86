// A stand-in for the host platform: a map-backed record of an entity, read and written by dotted paths.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.MainEntityType;
import kd.bos.host.Store;

public class DynamicObject extends DataEntityBase {

    private final MainEntityType type;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(MainEntityType type) {
        this.type = type;
    }

    public MainEntityType getDataEntityType() {
        return type;
    }

    /** The values as held, keyed by property (the host's own use). */
    public Map<String, Object> values() {
        return values;
    }

    @Override
    public Object getPkValue() {
        return values.get("id");
    }

    public boolean containsProperty(String name) {
        return values.containsKey(name) || (type != null && type.getField(name) != null);
    }

    public Object get(String path) {
        List<Object> found = values(path);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Every value a path reaches: one a row where it goes through a collection. */
    public List<Object> values(String path) {
        if (values.containsKey(path) || !path.contains(".")) {
            return Collections.singletonList(own(path));
        }
        int dot = path.indexOf('.');
        String head = path.substring(0, dot);
        String rest = path.substring(dot + 1);
        Object value = own(head);
        if (value instanceof DynamicObjectCollection) {
            List<Object> found = new ArrayList<>();
            for (DynamicObject row : (DynamicObjectCollection) value) {
                found.addAll(row.values(rest));
            }
            return found;
        }
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).values(rest);
        }
        if ("id".equals(rest)) {
            return Collections.singletonList(value != null ? value : values.get(head + "_id"));
        }
        return Collections.singletonList(null);
    }

    private Object own(String key) {
        Object value = values.get(key);
        if (type == null) {
            return value;
        }
        String kind = type.getFieldKind(key);
        Object id = value == null && "basedata".equals(kind) ? values.get(key + "_id") : value;
        if (value == null && type.isCollection(key)) {
            value = new DynamicObjectCollection(type.getEntryType(key));
            values.put(key, value);
        } else if (id != null && !(id instanceof DynamicObject) && "basedata".equals(kind)) {
            DynamicObject record = Store.find(type.getBaseEntity(key), id);
            if (record != null) {
                value = record;
                values.put(key, value);
            }
        }
        return value;
    }

    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot > 0 && values.get(path.substring(0, dot)) instanceof DynamicObject) {
            ((DynamicObject) values.get(path.substring(0, dot))).set(path.substring(dot + 1), value);
            return;
        }
        values.put(path, value);
    }

    public String getString(String path) {
        Object value = get(path);
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).getPkValue();
        }
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).toPlainString();
        }
        return value == null ? null : String.valueOf(value);
    }

    public long getLong(String path) {
        Object value = get(path);
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).getPkValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1L : 0L;
        }
        if (value == null || String.valueOf(value).trim().isEmpty()) {
            return 0L;
        }
        return new BigDecimal(String.valueOf(value).trim()).longValue();
    }

    public boolean getBoolean(String path) {
        Object value = get(path);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        return value != null && ("1".equals(value.toString()) || "true".equalsIgnoreCase(value.toString()));
    }

    public Date getDate(String path) {
        return (Date) get(path);
    }

    public DynamicObject getDynamicObject(String path) {
        Object value = get(path);
        return value instanceof DynamicObject ? (DynamicObject) value : null;
    }

    public DynamicObjectCollection getDynamicObjectCollection(String path) {
        Object value = get(path);
        if (value == null) {
            value = new DynamicObjectCollection(type == null ? null : type.getEntryType(path));
            values.put(path, value);
        }
        return (DynamicObjectCollection) value;
    }

    /** A deep copy of this record (the host's own use: the store hands out copies). */
    public DynamicObject copy(MainEntityType asType) {
        DynamicObject copy = new DynamicObject(asType);
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof DynamicObjectCollection) {
                DynamicObjectCollection rows = (DynamicObjectCollection) value;
                DynamicObjectCollection copied = new DynamicObjectCollection(rows.getRowType());
                for (DynamicObject row : rows) {
                    copied.add(row.copy(row.getDataEntityType()));
                }
                value = copied;
            } else if (value instanceof DynamicObject) {
                value = ((DynamicObject) value).copy(((DynamicObject) value).getDataEntityType());
            }
            copy.values.put(entry.getKey(), value);
        }
        return copy;
    }

    @Override
    public String toString() {
        return (type == null ? "" : type.getName()) + values;
    }
}
