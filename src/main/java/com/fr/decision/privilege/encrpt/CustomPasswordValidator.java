/*
 * Wraps an optional inner validator and sends its output through the factory's default validator.
 * The stored value is therefore the default validator's result on either the inner validator's
 * output or, when there is no inner validator, on the raw password.
 */
package com.fr.decision.privilege.encrpt;

public class CustomPasswordValidator extends AbstractPasswordValidator {

    private PasswordValidator customPasswordValidator;

    public CustomPasswordValidator() {
    }

    public CustomPasswordValidator(PasswordValidator customPasswordValidator) {
        this.customPasswordValidator = customPasswordValidator;
    }

    @Override
    public String encode(String originUserName, String originPassword) {
        // When built with the no-argument constructor the field stays null, and this behaves
        // exactly like NoPasswordValidator.
        if (customPasswordValidator != null){
            return PasswordValidatorFactory.getInstance()
                    .getDefaultValidator()
                    .encode(originUserName, customPasswordValidator.encode(originUserName, originPassword));
        } else{
            return PasswordValidatorFactory.getInstance()
                    .getDefaultValidator()
                    .encode(originUserName, originPassword);
        }
    }
}
