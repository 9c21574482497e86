// A stand-in for the host platform: hears a filter container being set up.
package kd.bos.filter;

import kd.bos.form.control.events.FilterContainerInitEvent;

public interface FilterContainerInitListener {

    void filterContainerInit(FilterContainerInitEvent event);
}
