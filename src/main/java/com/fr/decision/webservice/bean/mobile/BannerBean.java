/*
 * Holds one carousel banner entry as a plain mutable bean: a title, a link, and separate image
 * name and id pairs for phone and tablet layouts. It has only a no-argument constructor plus
 * getters and setters, so every field starts null until set and no field is checked or derived.
 */
package com.fr.decision.webservice.bean.mobile;

/**
 * 轮播图的相关属性
 */
public class BannerBean {
    private String id;
    private String title;
    /**
     * The mobile name and id pair is kept apart from the pad pair, so a banner can carry different
     * images for the two screen kinds; nothing here requires either pair to be set.
     */
    private String mobileImgName;
    private String mobileImgId;
    private String padImgName;
    private String padImgId;
    private String link;

    public BannerBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMobileImgName() {
        return mobileImgName;
    }

    public void setMobileImgName(String mobileImgName) {
        this.mobileImgName = mobileImgName;
    }

    public String getMobileImgId() {
        return mobileImgId;
    }

    public void setMobileImgId(String mobileImgId) {
        this.mobileImgId = mobileImgId;
    }

    public String getPadImgName() {
        return padImgName;
    }

    public void setPadImgName(String padImgName) {
        this.padImgName = padImgName;
    }

    public String getPadImgId() {
        return padImgId;
    }

    public void setPadImgId(String padImgId) {
        this.padImgId = padImgId;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

}
