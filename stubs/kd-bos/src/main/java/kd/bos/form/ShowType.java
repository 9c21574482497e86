// A stand-in for the host platform: how a form opens.
package kd.bos.form;

public enum ShowType {
    MainNewTabPage, Modal, NonModal, InContainer, Default
}
