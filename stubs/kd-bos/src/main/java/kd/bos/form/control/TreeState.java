// A stand-in for the host platform: the state of a tree view: its focused node.
package kd.bos.form.control;

public class TreeState {

    private String focusNodeId;

    public String getFocusNodeId() {
        return focusNodeId;
    }

    public void setFocusNodeId(String focusNodeId) {
        this.focusNodeId = focusNodeId;
    }
}
