/*
 * Carries per-device home page paths as the extra properties of an exported entity. It extends
 * TransferExportEntityDataExtraPropsBean, so it can fill that bean's extra-properties slot. It
 * stores a type code plus five page strings. The four-argument constructor fills the Android and
 * iOS fields from shared phone and pad values, while the six-argument one sets each device
 * separately. The no-argument constructor and the getter/setter pairs let Jackson rebuild it from
 * the class name that the parent's type info writes.
 */
package com.fr.decision.webservice.bean.data.transfer.entry;

import com.fr.decision.webservice.bean.data.transfer.exportation.TransferExportEntityDataExtraPropsBean;
import com.fr.third.fasterxml.jackson.annotation.JsonSubTypes;

@JsonSubTypes.Type(value = TransferExportEntityHomeExtraPropsBean.class, name = "TransferExportEntityHomeExtraPropsBean")
public class TransferExportEntityHomeExtraPropsBean extends TransferExportEntityDataExtraPropsBean {
    private static final long serialVersionUID = 834505184210903143L;

    /**
     * 首页路径类型
     */
    private int type;

    /**
     * 安卓手机首页
     */
    private String androidPhoneHomePage;

    /**
     * 安卓平板首页
     */
    private String androidPadHomePage;

    /**
     * iOS平板首页
     */
    private String iPadHomePage;

    /**
     * iOS手机首页
     */
    private String iPhoneHomePage;

    /**
     * PC首页
     */
    private String pcHomePage;

    public TransferExportEntityHomeExtraPropsBean() {}

    public TransferExportEntityHomeExtraPropsBean(int type, String androidPhoneHomePage, String androidPadHomePage, String iPadHomePage, String iPhoneHomePage, String pcHomePage) {
        this.type = type;
        this.androidPhoneHomePage = androidPhoneHomePage;
        this.androidPadHomePage = androidPadHomePage;
        this.iPadHomePage = iPadHomePage;
        this.iPhoneHomePage = iPhoneHomePage;
        this.pcHomePage = pcHomePage;
    }

    /**
     * Example: (1, "p", "t", "pc") gives both phone fields "p" and both pad fields "t". The two
     * platforms start equal and differ only after their setters run.
     */
    public TransferExportEntityHomeExtraPropsBean(int type, String phoneHomePage, String padHomePage, String pcHomePage) {
        this.type = type;
        this.androidPhoneHomePage = phoneHomePage;
        this.androidPadHomePage = padHomePage;
        this.iPhoneHomePage = phoneHomePage;
        this.iPadHomePage = padHomePage;
        this.pcHomePage = pcHomePage;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAndroidPhoneHomePage() {
        return androidPhoneHomePage;
    }

    public void setAndroidPhoneHomePage(String androidPhoneHomePage) {
        this.androidPhoneHomePage = androidPhoneHomePage;
    }

    public String getAndroidPadHomePage() {
        return androidPadHomePage;
    }

    public void setAndroidPadHomePage(String androidPadHomePage) {
        this.androidPadHomePage = androidPadHomePage;
    }

    public String getiPadHomePage() {
        return iPadHomePage;
    }

    public void setiPadHomePage(String iPadHomePage) {
        this.iPadHomePage = iPadHomePage;
    }

    public String getiPhoneHomePage() {
        return iPhoneHomePage;
    }

    public void setiPhoneHomePage(String iPhoneHomePage) {
        this.iPhoneHomePage = iPhoneHomePage;
    }

    public String getPcHomePage() {
        return pcHomePage;
    }

    public void setPcHomePage(String pcHomePage) {
        this.pcHomePage = pcHomePage;
    }
}
