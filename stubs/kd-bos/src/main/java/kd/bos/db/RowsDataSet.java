// A stand-in for the host platform: the rows of a query, read once from memory.
package kd.bos.db;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;

public class RowsDataSet implements DataSet {

    private final Iterator<Map<String, Object>> rows;

    public RowsDataSet(List<Map<String, Object>> rows) {
        this.rows = rows.iterator();
    }

    @Override
    public boolean hasNext() {
        return rows.hasNext();
    }

    @Override
    public Row next() {
        Map<String, Object> row = rows.next();
        return new Row() {
            @Override
            public Long getLong(String field) {
                Object value = row.get(field.toLowerCase());
                return value == null ? null : ((Number) value).longValue();
            }

            @Override
            public Boolean getBoolean(String field) {
                Object value = row.get(field.toLowerCase());
                return value == null ? null : "1".equals(value.toString().trim())
                        || "true".equalsIgnoreCase(value.toString().trim());
            }
        };
    }

    /**
     * Closing does nothing in this stub, because the query's rows are already held whole in
     * memory; the platform's DataSet keeps its query resources until it is closed.
     */
    @Override
    public void close() {
    }
}
