/*
 * Collects field values from dynamic objects into plain lists. When a path passes through an entry
 * collection, collect walks every row, so one object can add several values. values flattens an
 * array of objects through collect, and dyoToLong and dyoToStr convert what it gathers. Null
 * values are left out, so the result can be shorter than the input array.
 */
package kd.bamp.bastax.common.util;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

/**
 * 从动态对象中取出字段值：路径经过分录时每行一个值
 */
public class DyoToDtoUtils {

    public static Long dyoToLong(DynamicObject dyo, String path) {
        if (dyo == null) {
            return null;
        }
        Object value = dyo.get(path);
        // A null object or a null field gives null rather than the 0 that getLong could return.
        return value == null ? null : dyo.getLong(path);
    }

    public static List<Long> dyoToLong(DynamicObject[] dyos, String path) {
        List<Long> result = new ArrayList<>();
        for (Object value : values(dyos, path)) {
            // Reference fields come back as DynamicObject and are turned into their primary key.
            // Numbers are narrowed to long, and any other value is parsed from its text, which
            // throws NumberFormatException for text that is not an integer.
            result.add(value instanceof DynamicObject ? Long.valueOf(String.valueOf(((DynamicObject) value).getPkValue()))
                    : value instanceof Number ? ((Number) value).longValue() : Long.valueOf(String.valueOf(value)));
        }
        return result;
    }

    public static List<String> dyoToStr(DynamicObject[] dyos, String path) {
        List<String> result = new ArrayList<>();
        for (Object value : values(dyos, path)) {
            // A reference field gives its object's text form here, not its id.
            result.add(String.valueOf(value));
        }
        return result;
    }

    private static List<Object> values(DynamicObject[] dyos, String path) {
        List<Object> values = new ArrayList<>();
        if (dyos != null) {
            for (DynamicObject dyo : dyos) {
                collect(dyo, path, values);
            }
        }
        return values;
    }

    private static void collect(DynamicObject dyo, String path, List<Object> values) {
        int dot = path.indexOf('.');
        // Only the first segment is checked for a collection. For example,
        // "entryentity.entry_taxationsys" recurses into each row with "entry_taxationsys", while a
        // path starting with a single reference is read whole on the object.
        Object head = dot > 0 ? dyo.get(path.substring(0, dot)) : null;
        if (head instanceof DynamicObjectCollection) {
            for (DynamicObject row : (DynamicObjectCollection) head) {
                collect(row, path.substring(dot + 1), values);
            }
        } else if (dyo.get(path) != null) {
            values.add(dyo.get(path));
        }
    }
}
