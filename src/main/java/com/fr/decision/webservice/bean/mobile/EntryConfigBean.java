/*
 * Carries an entry page's display settings: a style string, a banner on/off flag, a banner
 * interval and a list of folder icons. The boxed Boolean and Integer fields can stay null, which
 * is distinct from false or zero.
 */
package com.fr.decision.webservice.bean.mobile;

import com.fr.decision.webservice.bean.BaseBean;
import com.fr.decision.webservice.bean.config.FolderIconBean;

import java.util.ArrayList;
import java.util.List;

public class EntryConfigBean extends BaseBean {

    private static final long serialVersionUID = -5765590965709636796L;

    private String style;
    private Boolean bannerEnabled;
    private Integer bannerInterval;
    /**
     * Starts as an empty ArrayList so a fresh bean returns a list rather than null; setIcons
     * replaces it with the caller's list, which may be null, and getIcons hands out the stored
     * list itself.
     */
    private List<FolderIconBean> icons = new ArrayList<FolderIconBean>();

    public EntryConfigBean() {
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public Boolean getBannerEnabled() {
        return bannerEnabled;
    }

    public void setBannerEnabled(Boolean bannerEnabled) {
        this.bannerEnabled = bannerEnabled;
    }

    public Integer getBannerInterval() {
        return bannerInterval;
    }

    public void setBannerInterval(Integer bannerInterval) {
        this.bannerInterval = bannerInterval;
    }

    public List<FolderIconBean> getIcons() {
        return icons;
    }

    public void setIcons(List<FolderIconBean> icons) {
        this.icons = icons;
    }
}
