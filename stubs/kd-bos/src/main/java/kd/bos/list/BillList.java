// A stand-in for the host platform: the grid of a list, with its packaged rows; a run selects rows with select().
package kd.bos.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.control.Control;
import kd.bos.list.events.PackageDataEvent;
import kd.bos.list.events.PackageDataListener;

public class BillList extends Control {

    private final List<PackageDataListener> listeners = new ArrayList<>();
    private final List<IListColumn> showListColumns = new ArrayList<>();
    private final List<DynamicObject> rows = new ArrayList<>();
    private final ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();
    private ListSelectedRow currentSelectedRowInfo;
    private String entryKey;

    public BillList(String key) {
        super(key);
    }

    public List<IListColumn> getShowListColumns() {
        return showListColumns;
    }

    public void addPackageDataListener(PackageDataListener listener) {
        listeners.add(listener);
    }

    public ListSelectedRowCollection getSelectedRows() {
        return selectedRows;
    }

    public ListSelectedRow getCurrentSelectedRowInfo() {
        return currentSelectedRowInfo;
    }

    /** Shows these rows, each packaged by the listeners; entryKey names the entry a row is a row of (the host's own use). */
    public void setRows(List<DynamicObject> queried, String entryKey) {
        this.entryKey = entryKey;
        rows.clear();
        selectedRows.clear();
        currentSelectedRowInfo = null;
        for (DynamicObject row : queried) {
            for (PackageDataListener listener : listeners) {
                listener.packageData(new PackageDataEvent(this, row));
            }
            rows.add(row);
        }
    }

    /** The rows shown (the host's own use, for a run). */
    public List<DynamicObject> getRows() {
        return rows;
    }

    /** A user's selection of shown rows; the last becomes the current row (the host's own use, for a run). */
    public void select(int... indexes) {
        selectedRows.clear();
        for (int index : indexes) {
            DynamicObject row = rows.get(index);
            currentSelectedRowInfo = new ListSelectedRow(row.get("id"),
                    entryKey == null ? null : row.get(entryKey + ".id"), (String) row.get("name"));
            selectedRows.add(currentSelectedRowInfo);
        }
    }
}
