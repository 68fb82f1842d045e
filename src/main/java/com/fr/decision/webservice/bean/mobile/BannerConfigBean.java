/*
 * Holds the banner carousel settings: a show flag, a slide time and a list of BannerBean entries.
 */
package com.fr.decision.webservice.bean.mobile;

import java.util.ArrayList;
import java.util.List;

/**
 * 移动端首页轮播图的配置：是否显示、切换间隔（秒）和各轮播图
 */
public class BannerConfigBean {

    private boolean show;
    private int slideTime;
    /**
     * Starts as an empty list, so getBanners returns no null on a new bean, but setBanners can
     * still replace it with null.
     */
    private List<BannerBean> banners = new ArrayList<BannerBean>();

    public BannerConfigBean() {
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public int getSlideTime() {
        return slideTime;
    }

    public void setSlideTime(int slideTime) {
        this.slideTime = slideTime;
    }

    public List<BannerBean> getBanners() {
        return banners;
    }

    public void setBanners(List<BannerBean> banners) {
        this.banners = banners;
    }
}
