/*
 * Applies no transform of its own: the raw password goes straight to the factory's default
 * validator.
 */
package com.fr.decision.privilege.encrpt;

public class NoPasswordValidator extends AbstractPasswordValidator{

    @Override
    public String encode(String originUserName, String originPassword) {
        return PasswordValidatorFactory.getInstance()
                .getDefaultValidator()
                .encode(originUserName, originPassword);
    }

}
