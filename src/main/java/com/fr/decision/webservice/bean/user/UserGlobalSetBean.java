/*
 * Groups the global user settings into one object: a PassportBean for login authentication, the
 * data-set import settings, and two flags for e-mail after adding a user and after resetting a
 * password.
 */
package com.fr.decision.webservice.bean.user;

import com.fr.decision.webservice.bean.authentication.PassportBean;

/**
 * Unlike the other beans here, it does not extend BaseBean and declares no serialVersionUID.
 */
public class UserGlobalSetBean {

    /**
     * Both nested beans start null until set, and both flags start false.
     */
    private PassportBean loginAuthenticBean;
    private UserDataSetBean userDataSetBean;
    private boolean emailRemindAfterAddUser;
    private boolean emailRemindAfterResetPassword;

    public PassportBean getLoginAuthenticBean() {
        return loginAuthenticBean;
    }

    public void setLoginAuthenticBean(PassportBean loginAuthenticBean) {
        this.loginAuthenticBean = loginAuthenticBean;
    }

    public UserDataSetBean getUserDataSetBean() {
        return userDataSetBean;
    }

    public void setUserDataSetBean(UserDataSetBean userDataSetBean) {
        this.userDataSetBean = userDataSetBean;
    }

    public boolean isEmailRemindAfterAddUser() {
        return emailRemindAfterAddUser;
    }

    public void setEmailRemindAfterAddUser(boolean emailRemindAfterAddUser) {
        this.emailRemindAfterAddUser = emailRemindAfterAddUser;
    }

    public boolean isEmailRemindAfterResetPassword() {
        return emailRemindAfterResetPassword;
    }

    public void setEmailRemindAfterResetPassword(boolean emailRemindAfterResetPassword) {
        this.emailRemindAfterResetPassword = emailRemindAfterResetPassword;
    }
}
