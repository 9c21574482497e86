// A stand-in for the host platform: flat query rows over the in-memory store.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.host.Store;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {

    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
        return query(entityName, selectFields, filters, null);
    }

    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters,
                                                String orderBys) {
        List<String[]> fields = new ArrayList<>();
        List<String> paths = new ArrayList<>();
        for (String field : selectFields.split(",")) {
            String[] parts = field.trim().split("(?i)\\s+as\\s+");
            fields.add(new String[]{parts[0].trim(), parts.length > 1 ? parts[1].trim() : parts[0].trim()});
            paths.add(parts[0].trim());
        }
        if (filters != null) {
            for (QFilter filter : filters) {
                if (filter != null) {
                    paths.addAll(filter.getProperties());
                }
            }
        }
        DynamicObjectCollection rows = new DynamicObjectCollection(null);
        for (DynamicObject record : Store.all(entityName)) {
            for (DynamicObject scope : scopes(record, paths)) {
                if (meets(scope, filters)) {
                    DynamicObject row = new DynamicObject(null);
                    for (String[] field : fields) {
                        Object value = scope.get(field[0]);
                        row.values().put(field[1], value instanceof DynamicObject
                                ? ((DynamicObject) value).getPkValue() : value);
                    }
                    rows.add(row);
                }
            }
        }
        // Only the first order field and its direction count in this stub, and values compare as
        // text, so 10 sorts before 9, while the platform sorts by every listed field in the
        // database.
        if (orderBys != null && !orderBys.trim().isEmpty()) {
            String[] order = orderBys.trim().split("\\s+");
            Comparator<DynamicObject> comparator = Comparator.comparing(
                    row -> String.valueOf(QFilter.normalize(row.get(order[0]))));
            rows.sort(order.length > 1 && "desc".equalsIgnoreCase(order[1]) ? comparator.reversed() : comparator);
        }
        return rows;
    }

    /** The record once a row of the first collection that a path goes through (once, with the collection
     *  empty, when it has no rows), or the record itself. */
    private static List<DynamicObject> scopes(DynamicObject record, List<String> paths) {
        List<DynamicObject> scopes = new ArrayList<>();
        for (String path : paths) {
            String head = path.split("\\.")[0];
            if (path.contains(".") && record.get(head) instanceof DynamicObjectCollection) {
                for (DynamicObject row : record.getDynamicObjectCollection(head)) {
                    DynamicObject scope = record.copy(record.getDataEntityType());
                    DynamicObjectCollection one = new DynamicObjectCollection(row.getDataEntityType());
                    one.add(row);
                    scope.values().put(head, one);
                    scopes.add(scope);
                }
                if (scopes.isEmpty()) {
                    scopes.add(record);
                }
                return scopes;
            }
        }
        scopes.add(record);
        return scopes;
    }

    static boolean meets(DynamicObject record, QFilter[] filters) {
        if (filters != null) {
            for (QFilter filter : filters) {
                if (filter != null && !filter.test(record)) {
                    return false;
                }
            }
        }
        return true;
    }

    public static DynamicObject queryOne(String entityName, String selectFields, QFilter[] filters) {
        DynamicObjectCollection rows = query(entityName, selectFields, filters);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static boolean exists(String entityName, QFilter[] filters) {
        return BusinessDataServiceHelper.load(entityName, "id", filters).length > 0;
    }

    public static boolean exists(String entityName, Object pk) {
        return Store.find(entityName, pk) != null;
    }
}
