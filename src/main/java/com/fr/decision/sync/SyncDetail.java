/*
 * Holds the column positions in the synced data model for each user, department, post and role
 * field, with -1, the default, meaning the column is not selected. SyncData reads these through
 * the getters and touches a column only when its index is above -1, except the username column,
 * which it always reads.
 */
package com.fr.decision.sync;

public class SyncDetail {

    /**
     * SyncData reads unIndex with no -1 check, so it must name a real column before init.
     */
    private int unIndex = -1;
    private int passIndex = -1;
    private int dpIndex = -1;
    private int postIndex = -1;
    private int roleIndex = -1;
    private int nameIndex = -1;
    private int emailIndex = -1;
    private int mobileIndex = -1;
    /**
     * The four id-column indexes switch on id checks: once one is selected, an empty id cell or a
     * conflicting id stops the sync.
     */
    private int userIdIndex = -1;
    private int depIdIndex = -1;
    private int postIdIndex = -1;
    private int roleIdIndex = -1;

    public int getUnIndex() {
        return unIndex;
    }

    public void setUnIndex(int unIndex) {
        this.unIndex = unIndex;
    }

    public int getPassIndex() {
        return passIndex;
    }

    public void setPassIndex(int passIndex) {
        this.passIndex = passIndex;
    }

    public int getDpIndex() {
        return dpIndex;
    }

    public void setDpIndex(int dpIndex) {
        this.dpIndex = dpIndex;
    }

    public int getPostIndex() {
        return postIndex;
    }

    public void setPostIndex(int postIndex) {
        this.postIndex = postIndex;
    }

    public int getRoleIndex() {
        return roleIndex;
    }

    public void setRoleIndex(int roleIndex) {
        this.roleIndex = roleIndex;
    }

    public int getNameIndex() {
        return nameIndex;
    }

    public void setNameIndex(int nameIndex) {
        this.nameIndex = nameIndex;
    }

    public int getEmailIndex() {
        return emailIndex;
    }

    public void setEmailIndex(int emailIndex) {
        this.emailIndex = emailIndex;
    }

    public int getMobileIndex() {
        return mobileIndex;
    }

    public void setMobileIndex(int mobileIndex) {
        this.mobileIndex = mobileIndex;
    }

    public int getUserIdIndex() {
        return userIdIndex;
    }

    public void setUserIdIndex(int userIdIndex) {
        this.userIdIndex = userIdIndex;
    }

    public int getDepIdIndex() {
        return depIdIndex;
    }

    public void setDepIdIndex(int depIdIndex) {
        this.depIdIndex = depIdIndex;
    }

    public int getPostIdIndex() {
        return postIdIndex;
    }

    public void setPostIdIndex(int postIdIndex) {
        this.postIdIndex = postIdIndex;
    }

    public int getRoleIdIndex() {
        return roleIdIndex;
    }

    public void setRoleIdIndex(int roleIdIndex) {
        this.roleIdIndex = roleIdIndex;
    }
}
