/*
 * Singleton home-page type whose integer value is 1; the private constructor leaves TYPE as its
 * only instance.
 */
package com.fr.decision.authority.base.constant.type.homepage;

public class HomePageEntryType extends HomePageType {
    public static final HomePageEntryType TYPE = new HomePageEntryType();

    private static final long serialVersionUID = 8255397976139773507L;

    private HomePageEntryType() {}

    @Override
    protected int getTypeValue() {
        return 1;
    }
}
