/*
 * Holds the settings for importing users from a data set: a sync switch, a rate, the data set's
 * name, the column index each user attribute is read from, and the password encryption settings.
 * Every column index defaults to -1 until set. The long constructor fills the name, the name-based
 * columns and the encryption settings, and leaves the id columns, turnOn and rate at their
 * defaults.
 */
package com.fr.decision.webservice.bean.user;

import com.fr.decision.webservice.bean.BaseBean;

public class UserDataSetBean extends BaseBean{

    /**
     * 从数据集导入用户
     */
    private static final long serialVersionUID = 5580852838908542921L;

    private boolean turnOn;//是否开启同步

    /**
     * rate defaults to 0 and is stored as given, with no range check in this class.
     */
    private long rate;//同步频率

    private String dataSetName;//数据集名称

    /**
     * 列索引
     */
    private int usernameColumn = -1;//登陆用户名

    /**
     * -1 is the default for every column index, so a bean built with the no-argument constructor
     * maps no column at all.
     */
    private int userIdColumn = -1;// 用户ID

    private int realNameColumn = -1;//用户真实名称

    private int passwordColumn = -1;//用户密码

    /**
     * encryption defaults to 0 and customEncrypt to the empty string. The meaning of each
     * encryption code is not defined in this class.
     */
    private int encryption;//密码加密方式
    
    private String customEncrypt = "";//自定义加密实现类

    private int departmentColumn = -1;//所属部门

    /**
     * departmentIdColumn, postIdColumn and roleIdColumn pair with the name columns beside them,
     * but they can be set only through their own setters, not the long constructor.
     */
    private int departmentIdColumn = -1;//所属部门id

    private int postColumn = -1;//所属岗位
    private int postIdColumn = -1;//所属岗位id

    private int roleColumn = -1;//所属角色
    private int roleIdColumn = -1;//所属角色id
    private int emailColumn = -1;//邮箱地址

    private int mobileColumn = -1;//手机号码

    /**
     * All fields keep their declared defaults: turnOn false, rate 0, dataSetName null, every
     * column -1, encryption 0 and customEncrypt empty.
     */
    public UserDataSetBean(){
        super();
    }

    /**
     * The eleven parameters include runs of adjacent ints, so swapping two column indexes still
     * compiles. Check each argument against the parameter names when calling it.
     */
    public UserDataSetBean(String dataSetName, int usernameColumn, int realNameColumn, int passwordColumn, int encryption, String customEncrypt, int departmentColumn, int postColumn, int roleColumn, int emailColumn, int mobileColumn){
        // userIdColumn, departmentIdColumn, postIdColumn and roleIdColumn are not parameters here,
        // so they stay -1 after this constructor.
        this.dataSetName = dataSetName;
        this.usernameColumn = usernameColumn;
        this.realNameColumn = realNameColumn;
        this.passwordColumn = passwordColumn;
        this.encryption = encryption;
        this.customEncrypt = customEncrypt;
        this.departmentColumn = departmentColumn;
        this.postColumn = postColumn;
        this.roleColumn = roleColumn;
        this.emailColumn = emailColumn;
        this.mobileColumn = mobileColumn;
    }

    public boolean isTurnOn() {
        return turnOn;
    }

    public void setTurnOn(boolean turnOn) {
        this.turnOn = turnOn;
    }

    public long getRate() {
        return rate;
    }

    public void setRate(long rate) {
        this.rate = rate;
    }

    public String getDataSetName() {
        return dataSetName;
    }

    public void setDataSetName(String dataSetName) {
        this.dataSetName = dataSetName;
    }

    public int getUsernameColumn() {
        return usernameColumn;
    }

    /**
     * Every column setter stores any int, including values below -1, without checking it against
     * the data set's columns.
     */
    public void setUsernameColumn(int usernameColumn) {
        this.usernameColumn = usernameColumn;
    }

    public int getRealNameColumn() {
        return realNameColumn;
    }

    public void setRealNameColumn(int realNameColumn) {
        this.realNameColumn = realNameColumn;
    }

    public int getPasswordColumn() {
        return passwordColumn;
    }

    public void setPasswordColumn(int passwordColumn) {
        this.passwordColumn = passwordColumn;
    }

    public int getEncryption() {
        return encryption;
    }

    public void setEncryption(int encryption) {
        this.encryption = encryption;
    }

    public String getCustomEncrypt() {
        return customEncrypt;
    }

    public void setCustomEncrypt(String customEncrypt) {
        // customEncrypt is stored as given. A null passed here replaces the empty-string default.
        this.customEncrypt = customEncrypt;
    }

    public int getDepartmentColumn() {
        return departmentColumn;
    }

    public void setDepartmentColumn(int departmentColumn) {
        this.departmentColumn = departmentColumn;
    }

    public int getPostColumn() {
        return postColumn;
    }

    public void setPostColumn(int postColumn) {
        this.postColumn = postColumn;
    }

    public int getRoleColumn() {
        return roleColumn;
    }

    public void setRoleColumn(int roleColumn) {
        this.roleColumn = roleColumn;
    }

    public int getEmailColumn() {
        return emailColumn;
    }

    public void setEmailColumn(int emailColumn) {
        this.emailColumn = emailColumn;
    }

    public int getMobileColumn() {
        return mobileColumn;
    }

    public void setMobileColumn(int mobileColumn) {
        this.mobileColumn = mobileColumn;
    }

    public int getDepartmentIdColumn() {
        return departmentIdColumn;
    }

    public void setDepartmentIdColumn(int departmentIdColumn) {
        this.departmentIdColumn = departmentIdColumn;
    }

    public int getPostIdColumn() {
        return postIdColumn;
    }

    public void setPostIdColumn(int postIdColumn) {
        this.postIdColumn = postIdColumn;
    }

    public int getRoleIdColumn() {
        return roleIdColumn;
    }

    public void setRoleIdColumn(int roleIdColumn) {
        this.roleIdColumn = roleIdColumn;
    }

    public int getUserIdColumn() {
        return userIdColumn;
    }

    public void setUserIdColumn(int userIdColumn) {
        this.userIdColumn = userIdColumn;
    }
}
