/*
 * Singleton show type with value 0 and name "write"; ShowType.fromInteger resolves 0 to it only
 * after registration.
 */
package com.fr.decision.authority.base.constant.type.show;

public class WriteShowType extends ShowType {
    private static final long serialVersionUID = 8586435592581737915L;

    public static final WriteShowType TYPE = new WriteShowType();

    private WriteShowType() {}

    @Override
    protected int getTypeValue() {
        return 0;
    }

    @Override
    public String getTypeName() {
        return "write";
    }
}
