// A stand-in for the host platform: a click on a list hyperlink, which a listener may cancel.
package kd.bos.form.events;

public class HyperLinkClickArgs extends CancelEvent {

    private final String fieldName;

    public HyperLinkClickArgs(Object source, String fieldName) {
        super(source);
        this.fieldName = fieldName;
    }

    public String getFieldName() {
        return fieldName;
    }
}
