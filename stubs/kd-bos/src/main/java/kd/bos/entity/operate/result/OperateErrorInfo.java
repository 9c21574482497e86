// A stand-in for the host platform: one error of an operation.
package kd.bos.entity.operate.result;

public class OperateErrorInfo {

    private String errorLevel;
    private String message;

    public void setErrorLevel(String errorLevel) {
        this.errorLevel = errorLevel;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
