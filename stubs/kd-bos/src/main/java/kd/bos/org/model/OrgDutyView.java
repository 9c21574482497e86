// A stand-in for the host platform: an org's place (its parent) in one view.
package kd.bos.org.model;

public class OrgDutyView {

    private long parentId;

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }
}
