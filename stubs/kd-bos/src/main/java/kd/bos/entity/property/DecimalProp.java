// A stand-in for the host platform: a decimal field.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.IDataEntityType;

public class DecimalProp extends FieldProp {

    public DecimalProp(String name, String displayName, IDataEntityType parent) {
        super(name, displayName, parent);
    }
}
