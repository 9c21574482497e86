// A stand-in for the host platform: opens a form or list for a run, as the platform would.
package kd.bos.host;

import kd.bos.form.FormShowParameter;
import kd.bos.mvc.form.FormView;

public final class FormHost {

    private FormHost() {
    }

    public static FormView open(FormShowParameter parameter) {
        return FormView.open(parameter, null);
    }
}
