/*
 * Singleton show type with value 1 and name "page"; it is found by ShowType.fromInteger only after
 * it has been registered.
 */
package com.fr.decision.authority.base.constant.type.show;

public class PageShowType extends ShowType {
    public static final PageShowType TYPE = new PageShowType();

    private static final long serialVersionUID = 3842655255055234925L;

    private PageShowType() {}

    @Override
    protected int getTypeValue() {
        return 1;
    }

    @Override
    public String getTypeName() {
        return "page";
    }
}
