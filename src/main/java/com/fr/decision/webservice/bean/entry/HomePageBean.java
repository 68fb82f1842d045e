/*
 * Extends the common entry view with home page values for pc, mobile and pad, plus a home page
 * type read from the authority's expand data record. The Authority constructor fills the three
 * pages and the type through the getX(Authority) helpers; each casts the record and, when it is
 * absent, falls back to an empty string or -1. The three text fields are never filled here and
 * stay null until set.
 */
package com.fr.decision.webservice.bean.entry;

import com.fr.decision.authority.data.Authority;
import com.fr.decision.authority.data.HomePageExpandRecord;

public class HomePageBean extends EntryBean {

    private static final long serialVersionUID = 6045625205125344059L;

    private int homePageType;

    private String pcHomePage;

    private String mobileHomePage;

    private String padHomePage;

    private String pcHomePageText;

    private String mobileHomePageText;

    private String padHomePageText;

    public HomePageBean() {

    }

    /**
     * Runs super first so the common fields are set, then reads the expand record four times, once
     * per helper.
     */
    public HomePageBean(Authority authority) {
        super(authority);

        this.setPcHomePage(getPcHomePage(authority));
        this.setMobileHomePage(getMobileHomePage(authority));
        this.setPadHomePage(getPadHomePage(authority));
        this.setHomePageType(getHomePageType(authority));
    }

    public String getMobileHomePage() {
        return mobileHomePage;
    }

    public void setMobileHomePage(String mobileHomePage) {
        this.mobileHomePage = mobileHomePage;
    }

    public String getPadHomePage() {
        return padHomePage;
    }

    public void setPadHomePage(String padHomePage) {
        this.padHomePage = padHomePage;
    }

    public String getPcHomePage() {
        return pcHomePage;
    }

    public void setPcHomePage(String pcHomePage) {
        this.pcHomePage = pcHomePage;
    }

    public int getHomePageType() {
        return homePageType;
    }

    public void setHomePageType(int homePageType) {
        this.homePageType = homePageType;
    }

    /**
     * Throws ClassCastException if the expand record is present but is not a HomePageExpandRecord;
     * HomePageBuilder builds this bean only for the home page expand type.
     */
    public String getPcHomePage(Authority authority) {
        HomePageExpandRecord dataRecord = (HomePageExpandRecord) authority.getExpandDataRecord();

        return dataRecord != null ? dataRecord.getPcHomePage() : "";
    }

    public String getMobileHomePage(Authority authority) {
        HomePageExpandRecord dataRecord = (HomePageExpandRecord) authority.getExpandDataRecord();

        return dataRecord != null ? dataRecord.getMobileHomePage() : "";
    }

    public String getPadHomePage(Authority authority) {
        HomePageExpandRecord dataRecord = (HomePageExpandRecord) authority.getExpandDataRecord();

        return dataRecord != null ? dataRecord.getPadHomePage() : "";
    }

    /**
     * Returns -1 when there is no expand record; otherwise the record's type as an integer, which
     * fails if that type is null.
     */
    public int getHomePageType(Authority authority) {
        HomePageExpandRecord dataRecord = (HomePageExpandRecord) authority.getExpandDataRecord();

        return dataRecord != null ? dataRecord.getType().toInteger() : -1;
    }

    public String getPcHomePageText() {
        return pcHomePageText;
    }

    public void setPcHomePageText(String pcHomePageText) {
        this.pcHomePageText = pcHomePageText;
    }

    public String getMobileHomePageText() {
        return mobileHomePageText;
    }

    public void setMobileHomePageText(String mobileHomePageText) {
        this.mobileHomePageText = mobileHomePageText;
    }

    public String getPadHomePageText() {
        return padHomePageText;
    }

    public void setPadHomePageText(String padHomePageText) {
        this.padHomePageText = padHomePageText;
    }

}
