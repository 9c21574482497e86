// A stand-in for the host platform: a field of an entity, as its metadata describes it.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;

public class FieldProp implements IDataEntityProperty {

    private final String name;
    private final LocaleString displayName;
    private final IDataEntityType parent;

    public FieldProp(String name, String displayName, IDataEntityType parent) {
        this.name = name;
        this.displayName = new LocaleString(displayName == null ? name : displayName);
        this.parent = parent;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public LocaleString getDisplayName() {
        return displayName;
    }

    @Override
    public IDataEntityType getParent() {
        return parent;
    }
}
