/*
 * Singleton show type with value 4 and name "write_plus"; ShowType.fromInteger resolves 4 to it
 * only after it is registered.
 */
package com.fr.decision.authority.base.constant.type.show;

public class WritePlusShowType extends ShowType {
    private static final long serialVersionUID = -2881443170617173708L;

    public static final WritePlusShowType TYPE = new WritePlusShowType();

    private WritePlusShowType() {}

    @Override
    protected int getTypeValue() {
        return 4;
    }

    @Override
    public String getTypeName() {
        return "write_plus";
    }
}
