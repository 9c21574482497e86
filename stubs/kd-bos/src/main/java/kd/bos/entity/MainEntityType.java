// A stand-in for the host platform: an entity's type, read from its metadata/<id>.json file.
package kd.bos.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.FieldProp;

public class MainEntityType implements IDataEntityType {

    private final String name;
    private final JSONObject def;
    private final Map<String, MainEntityType> entryTypes = new HashMap<>();

    public MainEntityType(String name, JSONObject def) {
        this.name = name;
        this.def = def == null ? new JSONObject() : def;
    }

    public String getName() {
        return name;
    }

    /** The entity's number, or an entry's key. */
    @Override
    public String getExtendName() {
        return name.substring(name.lastIndexOf('.') + 1);
    }

    /** Every field of the entity and of its entries, keyed by field key. */
    public Map<String, IDataEntityProperty> getAllFields() {
        Map<String, IDataEntityProperty> all = new LinkedHashMap<>();
        JSONObject fields = def.getJSONObject("fields");
        if (fields != null) {
            for (String key : fields.keySet()) {
                all.put(key, getProperty(key));
            }
        }
        JSONObject entries = def.getJSONObject("entries");
        if (entries != null) {
            for (String key : entries.keySet()) {
                all.putAll(getEntryType(key).getAllFields());
            }
        }
        return all;
    }

    /** The property of a field, of the class its kind gives, or null. */
    public IDataEntityProperty getProperty(String key) {
        JSONObject field = getField(key);
        if (field == null) {
            return null;
        }
        String caption = field.getString("name");
        switch (String.valueOf(field.getString("type"))) {
            case "decimal":
                return new DecimalProp(key, caption, this);
            case "basedata":
                return new BasedataProp(key, caption, this, field.getString("entity"));
            case "combo":
                List<ValueMapItem> items = new ArrayList<>();
                for (Object item : field.getJSONArray("items")) {
                    JSONObject json = (JSONObject) item;
                    items.add(new ValueMapItem(json.getString("value"), json.getString("name")));
                }
                return new ComboProp(key, caption, this, items);
            default:
                return new FieldProp(key, caption, this);
        }
    }

    /** The table the entity names, or null. */
    public String getAlias() {
        return def.getString("table");
    }

    /** The metadata as read (the host's own use). */
    public JSONObject getDefinition() {
        return def;
    }

    /** The field's metadata; an entry is a field of kind "entry". */
    public JSONObject getField(String key) {
        JSONObject fields = def.getJSONObject("fields");
        if (fields != null && fields.containsKey(key)) {
            return fields.getJSONObject(key);
        }
        JSONObject entries = def.getJSONObject("entries");
        if (entries != null && entries.containsKey(key)) {
            JSONObject entry = new JSONObject();
            entry.put("type", "entry");
            return entry;
        }
        return null;
    }

    public String getFieldKind(String key) {
        JSONObject field = getField(key);
        return field == null ? null : field.getString("type");
    }

    public String getBaseEntity(String key) {
        JSONObject field = getField(key);
        return field == null ? null : field.getString("entity");
    }

    public boolean isCollection(String key) {
        String kind = getFieldKind(key);
        return "entry".equals(kind) || "mulbasedata".equals(kind);
    }

    public synchronized MainEntityType getEntryType(String key) {
        return entryTypes.computeIfAbsent(key, k -> {
            JSONObject entryDef = null;
            if ("mulbasedata".equals(getFieldKind(k))) {
                entryDef = JSONObject.parseObject("{\"fields\":{\"fbasedataid\":{\"type\":\"basedata\"}}}");
                entryDef.getJSONObject("fields").getJSONObject("fbasedataid").put("entity", getBaseEntity(k));
            } else if (def.getJSONObject("entries") != null) {
                entryDef = def.getJSONObject("entries").getJSONObject(k);
            }
            return new MainEntityType(name + "." + k, entryDef);
        });
    }
}
