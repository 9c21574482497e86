// A stand-in for the host platform: a toolbar item about to be clicked, which a listener may cancel.
package kd.bos.form.control.events;

import kd.bos.form.events.CancelEvent;

public class BeforeItemClickEvent extends CancelEvent {

    private final String itemKey;

    public BeforeItemClickEvent(Object source, String itemKey) {
        super(source);
        this.itemKey = itemKey;
    }

    public String getItemKey() {
        return itemKey;
    }
}
