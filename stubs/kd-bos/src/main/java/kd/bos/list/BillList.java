// A stand-in for the host platform: the grid of a list.
package kd.bos.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.control.Control;
import kd.bos.list.events.PackageDataListener;

public class BillList extends Control {

    private final List<PackageDataListener> listeners = new ArrayList<>();
    private final List<IListColumn> showListColumns = new ArrayList<>();
    private final ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();
    private ListSelectedRow currentSelectedRowInfo;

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
}
