// A stand-in for the host platform: a plug-in of a form.
package kd.bos.form.plugin;

import kd.bos.form.IFormView;

public interface IFormPlugin {

    void setView(IFormView view);
}
