/*
 * Picks a password validator from a numeric encryption code by scanning registered builders in
 * registration order. It also supplies the SHA-256 validator that the custom, MD5 and no-transform
 * validators shown here chain into as their last step. The static block registers four builders,
 * and register can add more. The singleton holds no state of its own; the builder list is static
 * and shared.
 */
package com.fr.decision.privilege.encrpt;

import com.fr.decision.privilege.encrpt.builder.CustomPasswordValidatorBuilder;
import com.fr.decision.privilege.encrpt.builder.MD5PasswordValidatorBuilder;
import com.fr.decision.privilege.encrpt.builder.NoPasswordValidatorBuilder;
import com.fr.decision.privilege.encrpt.builder.PasswordValidatorBuilder;
import com.fr.decision.privilege.encrpt.builder.SHA256PasswordValidatorBuilder;

import java.util.ArrayList;
import java.util.List;

public class PasswordValidatorFactory {

    /**
     * On duplicate type codes, the earliest registered builder wins, because the lookup returns on
     * the first match.
     */
    private final static List<PasswordValidatorBuilder> builders = new ArrayList<>();
    private volatile static PasswordValidatorFactory instance;

    static {
        register(new SHA256PasswordValidatorBuilder());
        register(new NoPasswordValidatorBuilder());
        register(new MD5PasswordValidatorBuilder());
        register(new CustomPasswordValidatorBuilder());
    }

    public static PasswordValidatorFactory getInstance(){
        // Double-checked locking: the volatile field ensures other threads see a fully constructed
        // instance once it is assigned.
        if(instance == null){
            synchronized (PasswordValidatorFactory.class){
                if (instance == null){
                    instance = new PasswordValidatorFactory();
                }
            }
        }
        return instance;
    }

    public static void register(PasswordValidatorBuilder builder) {
        // Null builders are skipped, so the lookup loop never has to check for null.
        if (builder == null) {
            return;
        }
        builders.add(builder);
    }

    public PasswordValidator getPasswordValidator(int encryption, String customEncryptClass) {
        for (PasswordValidatorBuilder builder : builders) {
            if (builder.acceptType() == encryption) {
                return builder.build(customEncryptClass);
            }
        }
        // Codes that no registered builder reports, for example 7, get a NoPasswordValidator, so
        // the password still passes through the default validator.
        return new NoPasswordValidator();
    }

    public PasswordValidator getDefaultValidator(){
        // Returns a new instance on every call. SHA256PasswordValidator does not call back into
        // the factory, which keeps the chain from recursing.
        return new SHA256PasswordValidator();
    }
}
