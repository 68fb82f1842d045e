/*
 * Carries two flags that tell an update whether it also clears child-node and child-department
 * authority. Both flags default to true and have no setters. Because the single-argument
 * constructor leaves clearChildDepAuth at true, DEFAULT, ALL and CHILD_NODE all hold true/true,
 * and only NONE disables clearing.
 */
package com.fr.decision.webservice.impl.privilege;

public class UpdatePrivilegeClearOption {

    public static final UpdatePrivilegeClearOption DEFAULT = new UpdatePrivilegeClearOption();
    public static final UpdatePrivilegeClearOption ALL = new UpdatePrivilegeClearOption(true, true);
    public static final UpdatePrivilegeClearOption CHILD_NODE = new UpdatePrivilegeClearOption(true);
    public static final UpdatePrivilegeClearOption NONE = new UpdatePrivilegeClearOption(false, false);

    private boolean clearChildNodeAuth = true;
    private boolean clearChildDepAuth = true;

    public UpdatePrivilegeClearOption(boolean clearChildNodeAuth, boolean clearChildDepAuth) {
        this.clearChildNodeAuth = clearChildNodeAuth;
        this.clearChildDepAuth = clearChildDepAuth;
    }

    /**
     * Only the node flag is set here, and the department flag keeps its default of true.
     */
    public UpdatePrivilegeClearOption(boolean clearChildNodeAuth) {
        this.clearChildNodeAuth = clearChildNodeAuth;
    }

    public UpdatePrivilegeClearOption() {

    }

    public boolean isClearChildNodeAuth() {
        return clearChildNodeAuth;
    }

    public boolean isClearChildDepAuth() {
        return clearChildDepAuth;
    }
}
