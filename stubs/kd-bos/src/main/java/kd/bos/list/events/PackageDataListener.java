// A stand-in for the host platform: hears each list row being packaged.
package kd.bos.list.events;

public interface PackageDataListener {

    void packageData(PackageDataEvent event);
}
