/*
 * One mobile banner entry: a title, a link, and separate image id and file name pairs for phone
 * and tablet, all strings defaulting to empty. The id is a random UUID set when the object is
 * created and has no setter, so it stays fixed; BannerConfig.addItem uses it as the map key.
 */
package com.fr.decision.config.mobile;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.utils.UniqueKey;

import java.util.UUID;

/**
 * 移动端首页轮播图的一项
 */
public class BannerItem extends UniqueKey {

    /**
     * A fresh UUID for each instance means two items built separately do not share a key in
     * BannerConfig.
     */
    private Conf<String> id = Holders.simple(UUID.randomUUID().toString());
    private Conf<String> title = Holders.simple("");
    private Conf<String> mobileImgName = Holders.simple("");
    private Conf<String> mobileImgId = Holders.simple("");
    private Conf<String> padImgName = Holders.simple("");
    private Conf<String> padImgId = Holders.simple("");
    private Conf<String> link = Holders.simple("");

    public String getId() {
        return id.get();
    }

    public String getTitle() {
        return title.get();
    }

    public void setTitle(String title) {
        this.title.set(title);
    }

    public String getMobileImgName() {
        return mobileImgName.get();
    }

    public void setMobileImgName(String mobileImgName) {
        this.mobileImgName.set(mobileImgName);
    }

    public String getMobileImgId() {
        return mobileImgId.get();
    }

    public void setMobileImgId(String mobileImgId) {
        this.mobileImgId.set(mobileImgId);
    }

    public String getPadImgName() {
        return padImgName.get();
    }

    public void setPadImgName(String padImgName) {
        this.padImgName.set(padImgName);
    }

    public String getPadImgId() {
        return padImgId.get();
    }

    public void setPadImgId(String padImgId) {
        this.padImgId.set(padImgId);
    }

    public String getLink() {
        return link.get();
    }

    public void setLink(String link) {
        this.link.set(link);
    }
}
