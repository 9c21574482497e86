// A stand-in for the host platform: the current request's user, which a run can set.
package kd.bos.context;

public class RequestContext {

    private static final RequestContext CURRENT = new RequestContext();
    private volatile long userId = 1L;
    private volatile long orgId;

    public static RequestContext get() {
        return CURRENT;
    }

    public long getCurrUserId() {
        return userId;
    }

    public String getUserId() {
        return String.valueOf(userId);
    }

    /** Makes another user current (the host's own use, for a run). */
    public void setCurrUserId(long userId) {
        this.userId = userId;
    }

    /** The user's current org, which a new bill takes as its main org. */
    public long getOrgId() {
        return orgId;
    }

    /** Makes another org current (the host's own use, for a run). */
    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }
}
