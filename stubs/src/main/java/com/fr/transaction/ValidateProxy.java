/*
 * Stand-in for the maker's com.fr.transaction.ValidateProxy: gives the ValidateManager that the
 * configuration callbacks and listeners register with.
 */
package com.fr.transaction;

public class ValidateProxy {

    private static final ValidateProxy INSTANCE = new ValidateProxy();

    private final ValidateManager validateManager = new ValidateManager();

    public static ValidateProxy getInstance() {
        return INSTANCE;
    }

    public ValidateManager getValidateManager() {
        return validateManager;
    }
}
