// A stand-in for the host platform: the quick-filter area of a list, with the columns its listeners left.
package kd.bos.filter;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.Control;
import kd.bos.form.control.events.FilterContainerInitEvent;

public class FilterContainer extends Control {

    private final List<FilterContainerInitListener> listeners = new ArrayList<>();
    private List<FilterColumn> filterColumns = new ArrayList<>();

    public FilterContainer(String key) {
        super(key);
    }

    public void addFilterContainerInitListener(FilterContainerInitListener listener) {
        listeners.add(listener);
    }

    /** Sets the columns up through the listeners (the host's own use, when a list opens). */
    public void init(List<FilterColumn> columns) {
        FilterContainerInitEvent event = new FilterContainerInitEvent(this, new ArrayList<>(columns));
        for (FilterContainerInitListener listener : listeners) {
            listener.filterContainerInit(event);
        }
        filterColumns = event.getSchemeFilterColumns();
    }

    /** The columns shown (the host's own use, for a run). */
    public List<FilterColumn> getFilterColumns() {
        return filterColumns;
    }
}
