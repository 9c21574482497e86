// A stand-in for the host platform: hears a search box's enter.
package kd.bos.form.control.events;

public interface SearchEnterListener {

    void search(SearchEnterEvent evt);
}
