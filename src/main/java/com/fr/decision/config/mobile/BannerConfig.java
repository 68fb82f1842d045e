/*
 * Holds the mobile home page banner settings: a display switch that is on by default, a switch
 * interval defaulting to 5, and items in an object map keyed by item id. addItem keys each item by
 * its own id, while updateItem stores it under the id passed in. A caller updating an item must
 * pass the existing id, or a second entry is added.
 */
package com.fr.decision.config.mobile;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.impl.ObjectMapConf;
import com.fr.config.utils.UniqueKey;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 移动端首页轮播图配置: 是否显示, 切换间隔(秒), 各项按添加顺序
 */
public class BannerConfig extends UniqueKey {

    private Conf<Boolean> enabled = Holders.simple(true);
    private Conf<Integer> interval = Holders.simple(5);
    private ObjectMapConf<Map<String, BannerItem>> items =
            Holders.objMap(new LinkedHashMap<String, BannerItem>(), String.class, BannerItem.class, true);

    public boolean isEnabled() {
        return enabled.get();
    }

    public void setEnabled(boolean enabled) {
        this.enabled.set(enabled);
    }

    public int getInterval() {
        return interval.get();
    }

    public void setInterval(int interval) {
        this.interval.set(interval);
    }

    public List<BannerItem> getItems() {
        // Returns a new list built from the map's values, in the map's iteration order.
        return new ArrayList<BannerItem>(items.get().values());
    }

    public BannerItem findItemById(String id) {
        return (BannerItem) items.get(id);
    }

    public void addItem(BannerItem item) {
        items.put(item.getId(), item);
    }

    public void updateItem(String id, BannerItem item) {
        items.put(id, item);
    }

    public void removeItem(String id) {
        items.remove(id);
    }
}
