// A stand-in for the host platform: a form about to close, which a listener may cancel.
package kd.bos.form.events;

public class BeforeClosedEvent extends CancelEvent {

    public BeforeClosedEvent(Object source) {
        super(source);
    }
}
