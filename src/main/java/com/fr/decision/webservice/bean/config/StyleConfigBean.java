/*
 * Describes the platform's look: the title, the logo type and logo image, the header background
 * mode with its image or color, a color scheme with optional custom colors, and the folder icons.
 * The instance initializer gives every String field an empty value and every list an empty
 * ArrayList, so reads of those fields return non-null values unless a setter stores null. The int
 * fields headerType, headBgMode and colorScheme are left out of the initializer and keep Java's
 * default of 0. Each logo and background image is held as both an id and a name.
 */
package com.fr.decision.webservice.bean.config;

import com.fr.decision.webservice.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class StyleConfigBean extends BaseBean {

    private static final long serialVersionUID = 8350984899220429891L;

    /**
     * Starts as an empty string rather than null.
     */
    private String platformTitle;
    //logo类型
    private int headerType;
    //logo图片ID
    private String logoImgId;
    //logo图片名字
    private String logoImgName;
    //头部背景样式
    private int headBgMode;
    //头部背景图片ID
    private String headBgImgId;
    //头部背景图片名字
    private String headBgImgName;
    /**
     * Starts as an empty string; this sits beside headBgMode and the background image fields as
     * another way to set the header background.
     */
    private String headBgColor;
    /**
     * The initializer does not set this field, so a new bean reports scheme 0.
     */
    private int colorScheme;
    //自定义颜色
    private List<String> customColors;
    //文件夹图标
    private List<FolderIconBean> icons;

    {
        // The initializer runs on every construction, giving six strings the value "" and two
        // lists an empty ArrayList.
        platformTitle = "";
        logoImgId = "";
        logoImgName = "";
        headBgImgId = "";
        headBgImgName = "";
        headBgColor = "";
        customColors = new ArrayList<String>();
        icons = new ArrayList<FolderIconBean>();
    }

    public int getColorScheme() {
        return colorScheme;
    }

    public void setColorScheme(int colorScheme) {
        this.colorScheme = colorScheme;
    }

    public String getHeadBgColor() {
        return headBgColor;
    }

    public void setHeadBgColor(String headBgColor) {
        this.headBgColor = headBgColor;
    }

    public List<String> getCustomColors() {
        return customColors;
    }

    public void setCustomColors(List<String> customColors) {
        this.customColors = customColors;
    }

    /**
     * Returns the stored list itself, so adding or removing icons through it changes this bean.
     */
    public List<FolderIconBean> getIcons() {
        return icons;
    }

    public void setIcons(List<FolderIconBean> icons) {
        this.icons = icons;
    }

    public int getHeadBgMode() {
        return headBgMode;
    }

    public void setHeadBgMode(int headBgMode) {
        this.headBgMode = headBgMode;
    }

    public String getPlatformTitle() {
        return platformTitle;
    }

    public void setPlatformTitle(String platformTitle) {
        this.platformTitle = platformTitle;
    }

    public int getHeaderType() {
        return headerType;
    }

    public void setHeaderType(int headerType) {
        this.headerType = headerType;
    }

    public String getLogoImgId() {
        return logoImgId;
    }

    public void setLogoImgId(String logoImgId) {
        this.logoImgId = logoImgId;
    }

    public String getLogoImgName() {
        return logoImgName;
    }

    public void setLogoImgName(String logoImgName) {
        this.logoImgName = logoImgName;
    }

    public String getHeadBgImgId() {
        return headBgImgId;
    }

    public void setHeadBgImgId(String headBgImgId) {
        this.headBgImgId = headBgImgId;
    }

    public String getHeadBgImgName() {
        return headBgImgName;
    }

    public void setHeadBgImgName(String headBgImgName) {
        this.headBgImgName = headBgImgName;
    }
}
