// A stand-in for the host platform: the view of a list.
package kd.bos.mvc.list;

import kd.bos.form.IFormView;

public interface ListView extends IFormView {

    void refresh();
}
