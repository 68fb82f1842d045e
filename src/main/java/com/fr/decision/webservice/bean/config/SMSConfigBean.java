/*
 * Carries a single on/off switch for SMS reminders, which the instance initializer sets to off.
 */
package com.fr.decision.webservice.bean.config;

import com.fr.decision.webservice.bean.BaseBean;

public class SMSConfigBean extends BaseBean {
    private static final long serialVersionUID = -1500627500578529534L;

    //是否开启短信提醒
    private boolean open;

    {
        open = false;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean isOpen) {
        this.open = isOpen;
    }
}
