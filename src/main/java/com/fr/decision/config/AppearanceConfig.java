/*
 * Keeps the platform's appearance settings in three groups: login page, theme and platform style.
 * Each value sits in a Conf holder whose default is an empty string, false or 0; the login type
 * instead starts at LoginAppearanceType.LOGIN_PLUGIN in integer form. getInstance fetches the
 * configuration object from ConfigContext on first use and caches it. Every getter and setter then
 * reads or writes its matching holder, so callers go through getInstance rather than constructing
 * the class.
 */
package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.Configuration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.impl.ColConf;
import com.fr.decision.webservice.bean.config.LoginAppearanceType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 外观配置: 登录页, 主题, 平台样式
 */
public class AppearanceConfig extends Configuration {

    // 登录页
    private Conf<Integer> loginType = Holders.simple(LoginAppearanceType.LOGIN_PLUGIN.toInteger());
    /**
     * The login page group holds a title, a switch for a custom image and that image's id, a URL,
     * and the id and file name of the login logo. Ids and names are separate strings, so setting
     * one never changes the other.
     */
    private Conf<String> loginTitle = Holders.simple("");
    private Conf<Boolean> loginImg = Holders.simple(false);
    private Conf<String> loginImgId = Holders.simple("");
    private Conf<String> loginUrl = Holders.simple("");
    private Conf<String> loginLogoImgId = Holders.simple("");
    private Conf<String> loginLogoImgName = Holders.simple("");

    // 主题
    private Conf<String> themeId = Holders.simple("");
    /**
     * The theme group holds the chosen theme's id with its name, cover and display text, each
     * stored exactly as given.
     */
    private Conf<String> name = Holders.simple("");
    private Conf<String> cover = Holders.simple("");
    private Conf<String> text = Holders.simple("");

    // 平台样式
    private Conf<Integer> headBgMode = Holders.simple(0);
    /**
     * The colour scheme and header background mode are plain integers whose meaning is left to
     * callers; both start at 0.
     */
    private Conf<Integer> colorScheme = Holders.simple(0);
    private Conf<String> headBgColor = Holders.simple("");
    /**
     * Custom colours are held in a collection holder of strings that starts as an empty ArrayList.
     */
    private ColConf<Collection<String>> customColors = Holders.collection(new ArrayList<String>(), String.class);
    private Conf<String> platformTitle = Holders.simple("");
    private Conf<Integer> headerType = Holders.simple(0);
    private Conf<String> logoImgId = Holders.simple("");
    private Conf<String> logoImgName = Holders.simple("");
    private Conf<String> headBgImgId = Holders.simple("");
    private Conf<String> headBgImgName = Holders.simple("");

    /**
     * Cached instance, null until the first getInstance call.
     */
    private static volatile AppearanceConfig config = null;

    /**
     * Looks up the instance from ConfigContext only when nothing is cached yet, and returns the
     * cached one on later calls.
     */
    public static AppearanceConfig getInstance() {
        if (config == null) {
            config = ConfigContext.getConfigInstance(AppearanceConfig.class);
        }
        return config;
    }

    @Override
    public String getNameSpace() {
        return "AppearanceConfig";
    }

    /**
     * Login type in the integer form of a LoginAppearanceType value.
     */
    public int getLoginType() {
        return loginType.get();
    }

    public void setLoginType(int loginType) {
        this.loginType.set(loginType);
    }

    public String getLoginTitle() {
        return loginTitle.get();
    }

    public void setLoginTitle(String loginTitle) {
        this.loginTitle.set(loginTitle);
    }

    public boolean isLoginImg() {
        return loginImg.get();
    }

    public void setLoginImg(boolean loginImg) {
        this.loginImg.set(loginImg);
    }

    public String getLoginImgId() {
        return loginImgId.get();
    }

    public void setLoginImgId(String loginImgId) {
        this.loginImgId.set(loginImgId);
    }

    public String getLoginUrl() {
        return loginUrl.get();
    }

    public void setLoginUrl(String loginUrl) {
        this.loginUrl.set(loginUrl);
    }

    public String getLoginLogoImgId() {
        return loginLogoImgId.get();
    }

    public void setLoginLogoImgId(String loginLogoImgId) {
        this.loginLogoImgId.set(loginLogoImgId);
    }

    public String getLoginLogoImgName() {
        return loginLogoImgName.get();
    }

    public void setLoginLogoImgName(String loginLogoImgName) {
        this.loginLogoImgName.set(loginLogoImgName);
    }

    public String getThemeId() {
        return themeId.get();
    }

    public void setThemeId(String themeId) {
        this.themeId.set(themeId);
    }

    public String getName() {
        return name.get();
    }

    public void setName(String name) {
        this.name.set(name);
    }

    public String getCover() {
        return cover.get();
    }

    public void setCover(String cover) {
        this.cover.set(cover);
    }

    public String getText() {
        return text.get();
    }

    public void setText(String text) {
        this.text.set(text);
    }

    public int getHeadBgMode() {
        return headBgMode.get();
    }

    public void setHeadBgMode(int headBgMode) {
        this.headBgMode.set(headBgMode);
    }

    public int getColorScheme() {
        return colorScheme.get();
    }

    public void setColorScheme(int colorScheme) {
        this.colorScheme.set(colorScheme);
    }

    public String getHeadBgColor() {
        return headBgColor.get();
    }

    public void setHeadBgColor(String headBgColor) {
        this.headBgColor.set(headBgColor);
    }

    /**
     * Casts the holder's collection to List; the holder was created with an ArrayList, so the cast
     * matches that default.
     */
    public List<String> getCustomColors() {
        return (List<String>) customColors.get();
    }

    /**
     * Replaces the whole colour list through the holder instead of editing entries one by one.
     */
    public void setCustomColors(List<String> customColors) {
        this.customColors.set(customColors);
    }

    /**
     * Platform title and header type belong to the platform style group, along with the logo and
     * header background image id and name pairs below.
     */
    public String getPlatformTitle() {
        return platformTitle.get();
    }

    public void setPlatformTitle(String platformTitle) {
        this.platformTitle.set(platformTitle);
    }

    public int getHeaderType() {
        return headerType.get();
    }

    public void setHeaderType(int headerType) {
        this.headerType.set(headerType);
    }

    public String getLogoImgId() {
        return logoImgId.get();
    }

    public void setLogoImgId(String logoImgId) {
        this.logoImgId.set(logoImgId);
    }

    public String getLogoImgName() {
        return logoImgName.get();
    }

    public void setLogoImgName(String logoImgName) {
        this.logoImgName.set(logoImgName);
    }

    public String getHeadBgImgId() {
        return headBgImgId.get();
    }

    public void setHeadBgImgId(String headBgImgId) {
        this.headBgImgId.set(headBgImgId);
    }

    public String getHeadBgImgName() {
        return headBgImgName.get();
    }

    public void setHeadBgImgName(String headBgImgName) {
        this.headBgImgName.set(headBgImgName);
    }
}
