/*
 * Holds two project values: a war flag read through isWar, which defaults to false, and a shop
 * option string that starts null.
 */
package com.fr.decision.webservice.bean.plugin.store;

public class ProjectInfoBean {
    private boolean isWar;
    private String shopOption;

    public String getShopOption() {
        return shopOption;
    }

    public void setShopOption(String shopOption) {
        this.shopOption = shopOption;
    }

    public boolean isWar() {
        return isWar;
    }

    public void setWar(boolean war) {
        isWar = war;
    }
}
