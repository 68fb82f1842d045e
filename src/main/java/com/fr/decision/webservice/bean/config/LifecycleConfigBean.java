/*
 * Wraps a single integer life cycle setting, starting at 0, with a getter and setter that store it
 * unchecked.
 */
package com.fr.decision.webservice.bean.config;

import com.fr.decision.webservice.bean.BaseBean;

public class LifecycleConfigBean extends BaseBean {
    private static final long serialVersionUID = -3761583971024594960L;
    private int lifeCycle = 0;

    public int getLifeCycle() {
        return lifeCycle;
    }

    public void setLifeCycle(int lifeCycle) {
        this.lifeCycle = lifeCycle;
    }
}
