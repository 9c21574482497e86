// A stand-in for the host platform: an operation about to run, which a listener may cancel.
package kd.bos.form.events;

public class BeforeDoOperationEventArgs extends CancelEvent {

    public BeforeDoOperationEventArgs(Object source) {
        super(source);
    }
}
