// A stand-in for the host platform: the type a property belongs to.
package kd.bos.dataentity.metadata;

public interface IDataEntityType {

    String getExtendName();
}
