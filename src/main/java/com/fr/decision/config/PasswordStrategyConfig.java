/*
 * Stores the password policy: forgotten-password recovery, periodic forced change with an early
 * warning, strength rules (length and character classes), and SMS or email verification after a
 * change. Each rule is a Conf holder with a default, and the getters and setters only read or
 * write that holder, with no cross-field checks. The shared instance comes from getInstance, which
 * loads it from ConfigContext once and caches it.
 */
package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.Configuration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.decision.webservice.annotation.DecisionConfigRecord;
import com.fr.decision.webservice.annotation.OperateType;

public class PasswordStrategyConfig extends Configuration {
    @Override
    public String getNameSpace() {
        return "PasswordStrategyConfig";
    }

    /**
     * Cached instance; it is private and never cleared in this class, so the object loaded first
     * is reused for the life of the class.
     */
    private static volatile PasswordStrategyConfig passwordStrategyConfig = null;

    /**
     * The first call, or any call that still sees null, loads the instance through ConfigContext;
     * later calls return the cached one.
     */
    public static PasswordStrategyConfig getInstance() {
        if (passwordStrategyConfig == null) {
            passwordStrategyConfig = ConfigContext.getConfigInstance(PasswordStrategyConfig.class);
        }
        return passwordStrategyConfig;
    }

    /**
     * Most fields carry DecisionConfigRecord with a resource key; fields that share the
     * "Dec-System_Password_Update_Set" or "Dec-System_Password_Strength_Set" key with
     * OperateType.UPDATE are tagged under that same key.
     */
    @DecisionConfigRecord(resource = "Dec-Basic_Forget_Password")
    private Conf<Boolean> forgetPassword = Holders.simple(false);

    @DecisionConfigRecord(resource = "Dec-System_Password_Update")
    private Conf<Boolean> passwordUpdateRegularly = Holders.simple(false);

    /**
     * Defaults to 90; setUpdateCycle stores any int, including zero or negatives.
     */
    @DecisionConfigRecord(resource = "Dec-System_Password_Update_Set", operateType = OperateType.UPDATE)
    private Conf<Integer> updateCycle = Holders.simple(90);

    /**
     * This field has no DecisionConfigRecord, unlike the fields around it; it defaults to true.
     */
    private Conf<Boolean> updateEarlyWarning = Holders.simple(true);

    /**
     * Defaults to 3, so with the defaults the warning lead is 3 against a cycle of 90.
     */
    @DecisionConfigRecord(resource = "Dec-System_Password_Update_Set", operateType = OperateType.UPDATE)
    private Conf<Integer> daysOfUpdateEarlyWarning = Holders.simple(3);

    @DecisionConfigRecord(resource = "Dec-System_Password_Strength")
    private Conf<Boolean> passwordStrengthLimit = Holders.simple(false);

    /**
     * Also has no DecisionConfigRecord; defaults to true, while the overall strength limit above
     * defaults to false.
     */
    private Conf<Boolean> passwordLengthLimit = Holders.simple(true);

    /**
     * Defaults to 8; the setter performs no range check.
     */
    @DecisionConfigRecord(resource = "Dec-System_Password_Strength_Set", operateType = OperateType.UPDATE)
    private Conf<Integer> passwordLength = Holders.simple(8);

    /**
     * Character-class defaults: numbers and lowercase letters on, capitals and symbols off.
     */
    @DecisionConfigRecord(resource = "Dec-System_Password_Strength_Set", operateType = OperateType.UPDATE)
    private Conf<Boolean> includeNumbers = Holders.simple(true);

    @DecisionConfigRecord(resource = "Dec-System_Password_Strength_Set", operateType = OperateType.UPDATE)
    private Conf<Boolean> includeLowercaseLetters = Holders.simple(true);

    @DecisionConfigRecord(resource = "Dec-System_Password_Strength_Set", operateType = OperateType.UPDATE)
    private Conf<Boolean> includeCapitalLetters = Holders.simple(false);

    @DecisionConfigRecord(resource = "Dec-System_Password_Strength_Set", operateType = OperateType.UPDATE)
    private Conf<Boolean> includeSymbol = Holders.simple(false);

    /**
     * The SMS and email verification flags are independent booleans, both off by default; nothing
     * here stops both from being enabled.
     */
    @DecisionConfigRecord(resource = "Dec-System_Modify_Password_Authentication_SMS")
    private Conf<Boolean> smsVerificationAfterChangePassword = Holders.simple(false);

    @DecisionConfigRecord(resource = "Dec-System_Modify_Password_Authentication_Email")
    private Conf<Boolean> emailVerificationAfterChangePassword = Holders.simple(false);

    public boolean isForgetPassword() {
        return forgetPassword.get();
    }

    public void setForgetPassword(boolean forgetPassword) {
        this.forgetPassword.set(forgetPassword);
    }

    public boolean isPasswordUpdateRegularly() {
        return passwordUpdateRegularly.get();
    }

    public void setPasswordUpdateRegularly(boolean passwordUpdateRegularly) {
        this.passwordUpdateRegularly.set(passwordUpdateRegularly);
    }

    /**
     * Unboxes the held Integer to int.
     */
    public int getUpdateCycle() {
        return updateCycle.get();
    }

    public void setUpdateCycle(int updateCycle) {
        this.updateCycle.set(updateCycle);
    }

    public boolean isUpdateEarlyWarning() {
        return updateEarlyWarning.get();
    }

    public void setUpdateEarlyWarning(boolean updateEarlyWarning) {
        this.updateEarlyWarning.set(updateEarlyWarning);
    }

    public int getDaysOfUpdateEarlyWarning() {
        return daysOfUpdateEarlyWarning.get();
    }

    public void setDaysOfUpdateEarlyWarning(int daysOfUpdateEarlyWarning) {
        this.daysOfUpdateEarlyWarning.set(daysOfUpdateEarlyWarning);
    }

    public boolean isPasswordStrengthLimit() {
        return passwordStrengthLimit.get();
    }

    public void setPasswordStrengthLimit(boolean passwordStrengthLimit) {
        this.passwordStrengthLimit.set(passwordStrengthLimit);
    }

    public boolean isPasswordLengthLimit() {
        return passwordLengthLimit.get();
    }

    public void setPasswordLengthLimit(boolean passwordLengthLimit) {
        this.passwordLengthLimit.set(passwordLengthLimit);
    }

    public int getPasswordLength() {
        return passwordLength.get();
    }

    public void setPasswordLength(int passwordLength) {
        this.passwordLength.set(passwordLength);
    }

    public boolean isIncludeNumbers() {
        return includeNumbers.get();
    }

    public void setIncludeNumbers(boolean includeNumbers) {
        this.includeNumbers.set(includeNumbers);
    }

    public boolean isIncludeLowercaseLetters() {
        return includeLowercaseLetters.get();
    }

    public void setIncludeLowercaseLetters(boolean includeLowercaseLetters) {
        this.includeLowercaseLetters.set(includeLowercaseLetters);
    }

    public boolean isIncludeCapitalLetters() {
        return includeCapitalLetters.get();
    }

    public void setIncludeCapitalLetters(boolean includeCapitalLetters) {
        this.includeCapitalLetters.set(includeCapitalLetters);
    }

    public boolean isIncludeSymbol() {
        return includeSymbol.get();
    }

    public void setIncludeSymbol(boolean includeSymbol) {
        this.includeSymbol.set(includeSymbol);
    }

    public boolean isSmsVerificationAfterChangePassword() {
        return smsVerificationAfterChangePassword.get();
    }

    public void setSmsVerificationAfterChangePassword(boolean smsVerificationAfterChangePassword) {
        this.smsVerificationAfterChangePassword.set(smsVerificationAfterChangePassword);
    }

    public boolean isEmailVerificationAfterChangePassword() {
        return emailVerificationAfterChangePassword.get();
    }

    public void setEmailVerificationAfterChangePassword(boolean emailVerificationAfterChangePassword) {
        this.emailVerificationAfterChangePassword.set(emailVerificationAfterChangePassword);
    }
}
