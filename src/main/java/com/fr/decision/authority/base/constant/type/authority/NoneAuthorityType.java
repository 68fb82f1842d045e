/*
 * Singleton with code 0 and key Dec-Basic_None. AuthorityType.fromInteger returns it for any code
 * missing from the registry, whether or not this type is registered itself.
 */
package com.fr.decision.authority.base.constant.type.authority;

public class NoneAuthorityType extends AuthorityType {

    public static final NoneAuthorityType TYPE = new NoneAuthorityType();

    private static final long serialVersionUID = 5473994540559308144L;

    private NoneAuthorityType() {
        super();
    }

    @Override
    protected int getTypeValue() {
        return 0;
    }

    @Override
    public String authorityTypeLocaleKey() {
        return "Dec-Basic_None";
    }

}
