// A stand-in for the host platform: the quick-filter area of a list.
package kd.bos.filter;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.Control;

public class FilterContainer extends Control {

    private final List<FilterContainerInitListener> listeners = new ArrayList<>();

    public FilterContainer(String key) {
        super(key);
    }

    public void addFilterContainerInitListener(FilterContainerInitListener listener) {
        listeners.add(listener);
    }
}
