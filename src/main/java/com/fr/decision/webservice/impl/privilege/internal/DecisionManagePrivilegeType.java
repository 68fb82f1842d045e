package com.fr.decision.webservice.impl.privilege.internal;

public class DecisionManagePrivilegeType implements InternalPrivilegeType {
    @Override
    public String internalType() {
        return "platformModule";
    }

    @Override
    public Integer[] acceptEntityTypes() {
        return new Integer[]{1};
    }

    @Override
    public String internalPrivilegeLocaleKey() {
        return "Dec-Authority_PlatformModule";
    }

}
