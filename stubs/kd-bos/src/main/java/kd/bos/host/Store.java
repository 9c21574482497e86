// A stand-in for the host platform: the in-memory store of records, keyed by table or entity name.
package kd.bos.host;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;

public final class Store {

    private static final AtomicLong IDS = new AtomicLong(1_000_000L);
    private static Map<String, Map<Object, DynamicObject>> tables = new LinkedHashMap<>();

    private Store() {
    }

    /** Empties the store: a run starts from nothing. */
    public static synchronized void clear() {
        tables = new LinkedHashMap<>();
    }

    /** A primary key as the store holds it: a number as a Long, anything else as text. */
    public static Object key(Object id) {
        if (id instanceof Number) {
            return ((Number) id).longValue();
        }
        String text = id == null ? "" : id.toString().trim();
        return text.matches("-?\\d+") ? (Object) Long.valueOf(text) : text;
    }

    private static Map<Object, DynamicObject> table(String entity) {
        MainEntityType type = EntityMetadataCache.getDataEntityType(entity);
        String name = type.getAlias() != null ? type.getAlias() : entity;
        return tables.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    public static synchronized DynamicObject find(String entity, Object id) {
        if (entity == null || id == null) {
            return null;
        }
        DynamicObject record = table(entity).get(key(id));
        return record == null ? null : record.copy(EntityMetadataCache.getDataEntityType(entity));
    }

    public static synchronized List<DynamicObject> all(String entity) {
        MainEntityType type = EntityMetadataCache.getDataEntityType(entity);
        List<DynamicObject> copies = new ArrayList<>();
        for (DynamicObject record : table(entity).values()) {
            copies.add(record.copy(type));
        }
        return copies;
    }

    /** Saves a copy, first giving ids to the record and its rows where they have none. */
    public static synchronized void save(String entity, DynamicObject record) {
        giveIds(record);
        table(entity).put(key(record.getPkValue()), record.copy(record.getDataEntityType()));
    }

    private static void giveIds(DynamicObject record) {
        Object id = record.getPkValue();
        if (id == null || "".equals(id) || (id instanceof Number && ((Number) id).longValue() == 0L)) {
            record.set("id", IDS.incrementAndGet());
        }
        for (Object value : record.values().values()) {
            if (value instanceof DynamicObjectCollection) {
                for (DynamicObject row : (DynamicObjectCollection) value) {
                    giveIds(row);
                }
            }
        }
    }

    public static synchronized boolean delete(String entity, Object id) {
        return table(entity).remove(key(id)) != null;
    }

    /** A copy of everything held, for a transaction to restore. */
    public static synchronized Map<String, Map<Object, DynamicObject>> snapshot() {
        Map<String, Map<Object, DynamicObject>> copy = new LinkedHashMap<>();
        tables.forEach((name, records) -> copy.put(name, new LinkedHashMap<>(records)));
        return copy;
    }

    public static synchronized void restore(Map<String, Map<Object, DynamicObject>> snapshot) {
        tables = snapshot;
    }
}
