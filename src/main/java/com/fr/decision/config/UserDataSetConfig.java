/*
 * Describes how user records are taken from a named dataset: whether the feature is turned on, a
 * rate value, and, for each user field, the index of the column that holds it. The shared instance
 * comes from ConfigContext and is cached. Every accessor reads or writes one holder and unboxes
 * the value to a primitive on the way out.
 */
package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.Configuration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

/**
 * 用户配置数据集
 */
public class UserDataSetConfig extends Configuration {

    public String getNameSpace() {
        return "UserDataSetConfig";
    }

    //配置信息
    private Conf<String> dataSetName = Holders.simple("");
    /**
     * The feature starts turned off, and the dataset name starts empty.
     */
    private Conf<Boolean> turnOn = Holders.simple(false);
    /**
     * 12L * 60L * 60L evaluates to 43200, and the long literals keep the multiplication in long
     * arithmetic.
     */
    private Conf<Long> rate = Holders.simple(12L * 60L * 60L);
    /**
     * Every column setting starts at -1, which is below any non-negative column index.
     */
    private Conf<Integer> usernameColumn = Holders.simple(-1);
    private Conf<Integer> userIdColumn = Holders.simple(-1);
    private Conf<Integer> realNameColumn = Holders.simple(-1);
    private Conf<Integer> passwordColumn = Holders.simple(-1);
    private Conf<Integer> emailColumn = Holders.simple(-1);
    private Conf<Integer> mobileColumn = Holders.simple(-1);
    private Conf<Integer> departmentColumn = Holders.simple(-1);
    private Conf<Integer> departmentIdColumn = Holders.simple(-1);
    private Conf<Integer> postColumn = Holders.simple(-1);
    private Conf<Integer> postIdColumn = Holders.simple(-1);
    private Conf<Integer> roleColumn = Holders.simple(-1);
    private Conf<Integer> roleIdColumn = Holders.simple(-1);

    // 私有化单例实例
    private static volatile UserDataSetConfig config = null;

    /**
     * 获取单例
     */
    public static UserDataSetConfig getInstance() {
        // The instance is fetched once from ConfigContext and then reused from the volatile field.
        if(config==null){
            config = ConfigContext.getConfigInstance(UserDataSetConfig.class);
        }
        return config;
    }

        public String getDataSetName() {
        return dataSetName.get();
    }

    public void setDataSetName(String dataSetName) {
        this.dataSetName.set(dataSetName);
    }

    public boolean isTurnOn() {
        return turnOn.get();
    }

    public void setTurnOn(boolean turnOn) {
        this.turnOn.set(turnOn);
    }

    /**
     * The stored Long is unboxed here, so callers get the default of 43200 until setRate stores
     * another value.
     */
    public long getRate() {
        return rate.get();
    }

    public void setRate(long rate) {
        this.rate.set(rate);
    }

    /**
     * Each column getter returns the stored index as an int, and it returns -1 until a setter
     * stores another value.
     */
    public int getUsernameColumn() {
        return usernameColumn.get();
    }

    /**
     * The setters accept any int, including negative values, and no check is made against the
     * dataset's actual columns.
     */
    public void setUsernameColumn(int usernameColumn) {
        this.usernameColumn.set(usernameColumn);
    }

    public int getUserIdColumn() {
        return userIdColumn.get();
    }

    public void setUserIdColumn(int userIdColumn) {
        this.userIdColumn.set(userIdColumn);
    }

    public int getRealNameColumn() {
        return realNameColumn.get();
    }

    public void setRealNameColumn(int realNameColumn) {
        this.realNameColumn.set(realNameColumn);
    }

    public int getPasswordColumn() {
        return passwordColumn.get();
    }

    public void setPasswordColumn(int passwordColumn) {
        this.passwordColumn.set(passwordColumn);
    }

    public int getDepartmentColumn() {
        return departmentColumn.get();
    }

    public void setDepartmentColumn(int departmentColumn) {
        this.departmentColumn.set(departmentColumn);
    }

    public int getDepartmentIdColumn() {
        return departmentIdColumn.get();
    }

    public void setDepartmentIdColumn(int departmentIdColumn) {
        this.departmentIdColumn.set(departmentIdColumn);
    }

    public int getPostColumn() {
        return postColumn.get();
    }

    public void setPostColumn(int postColumn) {
        this.postColumn.set(postColumn);
    }

    public int getPostIdColumn() {
        return postIdColumn.get();
    }

    public void setPostIdColumn(int postIdColumn) {
        this.postIdColumn.set(postIdColumn);
    }

    public int getRoleColumn() {
        return roleColumn.get();
    }

    public void setRoleColumn(int roleColumn) {
        this.roleColumn.set(roleColumn);
    }

    public int getRoleIdColumn() {
        return roleIdColumn.get();
    }

    public void setRoleIdColumn(int roleIdColumn) {
        this.roleIdColumn.set(roleIdColumn);
    }

    /**
     * The email and mobile accessors follow the same pattern, and each is backed by its own holder
     * with a default of -1.
     */
    public int getEmailColumn() {
        return emailColumn.get();
    }

    public void setEmailColumn(int emailColumn) {
        this.emailColumn.set(emailColumn);
    }

    public int getMobileColumn() {
        return mobileColumn.get();
    }

    public void setMobileColumn(int mobileColumn) {
        this.mobileColumn.set(mobileColumn);
    }

}
