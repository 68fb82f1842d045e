/*
 * Holds the mobile app's settings: device binding, the QR-code image, server name and URL, the
 * entry style, banner, custom entry icons, phone and pad launch images and the active theme. Each
 * setting lives in its own framework holder (Conf or ColConf) created with a default, and every
 * accessor reads or writes that holder directly. Callers reach the shared object through
 * getInstance, which loads it once from ConfigContext and then reuses it.
 */
package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.Configuration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.impl.ColConf;
import com.fr.decision.config.mobile.BannerConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MobileConfig extends Configuration {

    /**
     * Fixed namespace string this configuration reports to the configuration framework.
     */
    @Override
    public String getNameSpace() {
        return "MobileConfig";
    }

    /**
     * 设备绑定
     */
    private Conf<Boolean> mobileDeviceBinding = Holders.simple(false);
    /*
    * App配置图片ID(For Server server)
    * **/
    private Conf<String> qrcodeImageID4FS = Holders.simple("");
    /**
     *
     * App配置服务器名(For Server server)
     */
    private Conf<String> qrcodeServerName =  Holders.simple("");
    /**
     *
     * App配置服务器Url(For Server server)
     */
    private Conf<String> qrcodeServerUrl =  Holders.simple("");


    /**
     * 入口风格
     */
    private Conf<String> selectedEntryStyleId = Holders.simple("");

    /**
     * footer
     */
    private Conf<BannerConfig> banner = Holders.obj(new BannerConfig(),BannerConfig.class);

    /**
     * 自定义入口样式的样式id
     */
    private ColConf<Collection<String>> customIcons = Holders.collection(new ArrayList(), String.class);
    /**
     * 默认使用的启动iphone图片
     */
    private Conf<String> phoneLaunchImgId = Holders.simple("");

    /**
     * 默认使用的启动pad图片
     */
    private Conf<String> padLaunchImgId = Holders.simple("");

    /**
     * 使用中的移动端主题
     */
    private Conf<String> activeTheme = Holders.simple("");

    /**
     * Cached result of ConfigContext.getConfigInstance. It is private and never reset in this
     * class, so the first loaded instance is kept for the life of the class.
     */
    private static volatile MobileConfig mobileConfig = null;

    /**
     * Lazy loader: the first call, or any call that still sees null, fetches the instance from
     * ConfigContext and caches it. Later calls return the cached object without touching
     * ConfigContext.
     */
    public static MobileConfig getInstance() {
        if (mobileConfig == null) {
            mobileConfig = ConfigContext.getConfigInstance(MobileConfig.class);
        }
        return mobileConfig;
    }

    public void setMobileDeviceBinding(boolean isMobileBinding){
        mobileDeviceBinding.set(isMobileBinding);
    }

    public boolean isMobileDeviceBinding(){
        return mobileDeviceBinding.get();
    }

    /**
     * Returns the same value that setSelectedEntryStyleId writes, despite the shorter name; the
     * default is an empty string.
     */
    public String getSelectedEntryStyle() {
        return selectedEntryStyleId.get();
    }

    public void setSelectedEntryStyleId(String id) {
        selectedEntryStyleId.set(id);
    }

    /**
     * Appends to the held icon collection in place; this method makes no duplicate check, so
     * adding the same id twice is not prevented here.
     */
    public void addCustomIcon(String icon){
        customIcons.add(icon);
    }

    /**
     * Casts the holder's collection to List; the holder's default is an ArrayList, so the cast
     * holds for that default.
     */
    public List<String> getCustomIcons(){
        return (List<String>) customIcons.get();
    }

    public void removeCustomIcon(String icon){
        customIcons.remove(icon);
    }

    /**
     * Returns the BannerConfig object from the holder, which starts as a fresh BannerConfig;
     * changes go through that object rather than through a setter here.
     */
    public BannerConfig getBannerConfig() {
        return banner.get();
    }

    public String getPhoneLaunchImgId() {
        return phoneLaunchImgId.get();
    }

    public String getPadLaunchImgId() {
        return padLaunchImgId.get();
    }

    public void setPhoneLaunchImgId(String img) {
        phoneLaunchImgId.set(img);
    }

    public void setPadLaunchImgId(String img) {
        padLaunchImgId.set(img);
    }

    public String getActiveTheme() {
        return activeTheme.get();
    }

    public void setActiveTheme(String theme) {
        activeTheme.set(theme);
    }

    public String getQrcodeImageID4FS() {
        return qrcodeImageID4FS.get();
    }

    public void setQrcodeImageID4FS(String qrcodeImageID4FS) {
        this.qrcodeImageID4FS.set(qrcodeImageID4FS);
    }

    public String getQrcodeServerName() {
        return qrcodeServerName.get();
    }

    public void setQrcodeServerName(String qrcodeServerName) {
        this.qrcodeServerName.set(qrcodeServerName);
    }

    public String getQrcodeServerUrl() {
        return qrcodeServerUrl.get();
    }

    public void setQrcodeServerUrl(String qrcodeServerUrl) {
        this.qrcodeServerUrl.set(qrcodeServerUrl);
    }
}
