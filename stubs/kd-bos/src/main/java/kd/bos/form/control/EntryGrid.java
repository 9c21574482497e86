// A stand-in for the host platform: the grid of an entry; a run selects its rows with selectRows().
package kd.bos.form.control;

import kd.bos.mvc.form.FormModel;

public class EntryGrid extends Control {

    public EntryGrid(String key) {
        super(key);
    }

    /** A user's selection; the last row selected becomes the entry's current row (the host's own use). */
    public void selectRows(int... rows) {
        if (rows.length > 0) {
            ((FormModel) getView().getModel()).setEntryCurrentRowIndex(getKey(), rows[rows.length - 1]);
        }
    }
}
