// A stand-in for the host platform: the status a form's data is open in (new, edit, or view: read-only).
package kd.bos.bill;

public enum OperationStatus {
    ADDNEW, EDIT, VIEW
}
