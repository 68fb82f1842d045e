/*
 * Singleton home-page type with value 2; HomePageType.fromInteger and HomePageTypeConverter both
 * fall back to it for unknown or null values.
 */
package com.fr.decision.authority.base.constant.type.homepage;

public class HomePageUrlType extends HomePageType {
    private static final long serialVersionUID = -5619218722465383298L;

    public static final HomePageUrlType TYPE = new HomePageUrlType();

    private HomePageUrlType() {}

    @Override
    protected int getTypeValue() {
        return 2;
    }
}
