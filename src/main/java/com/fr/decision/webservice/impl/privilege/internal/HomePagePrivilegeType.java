package com.fr.decision.webservice.impl.privilege.internal;

public class HomePagePrivilegeType implements InternalPrivilegeType {
    @Override
    public String internalType() {
        return "homepage";
    }

    @Override
    public Integer[] acceptEntityTypes() {
        return new Integer[]{2, 3};
    }

    @Override
    public String internalPrivilegeLocaleKey() {
        return "Dec-Manage_Homepages";
    }

}
