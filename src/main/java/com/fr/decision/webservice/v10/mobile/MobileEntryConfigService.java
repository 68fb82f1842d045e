/*
 * Manages the mobile desktop-style entry settings kept in MobileConfig: the selected entry style,
 * the banner carousel, custom icons, and a fixed table of built-in folder icons. Reads go straight
 * to MobileConfig. Each write to MobileConfig is wrapped in Configurations.update with a Worker
 * whose targets() names MobileConfig. setEntryConfig and deleteCustomIcon also make edits outside
 * that wrapper, through EntryService and the authority controller. The singleton is built lazily
 * by a holder class, and its constructor fills the built-in icon table once.
 */
package com.fr.decision.webservice.v10.mobile;

import com.fr.cache.AttachmentSource;
import com.fr.config.Configuration;
import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.config.MobileConfig;
import com.fr.decision.config.mobile.BannerConfig;
import com.fr.decision.config.mobile.BannerItem;
import com.fr.decision.fun.mobile.MobileDirectoryProvider;
import com.fr.decision.mobile.ExtraMobileClassManager;
import com.fr.decision.webservice.bean.config.FolderIconBean;
import com.fr.decision.webservice.bean.mobile.BannerBean;
import com.fr.decision.webservice.bean.mobile.BannerConfigBean;
import com.fr.decision.webservice.bean.mobile.EntryConfigBean;
import com.fr.decision.webservice.bean.mobile.EntryStyleBean;
import com.fr.decision.webservice.v10.entry.EntryService;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.transaction.Configurations;
import com.fr.transaction.Worker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 移动端连接桌面化配置
 */
public class MobileEntryConfigService {

    /**
     * Maps built-in icon ids such as "dir-icon-1-1" to classpath resource paths. Only initIconMap
     * writes to it, during construction. After that, getEmbedIconPath only reads it.
     */
    private Map<String, String> embedIconMap = new HashMap<>();

    /**
     * The JVM initializes this holder once, on the first getInstance call. So the single instance
     * is created lazily and exactly once.
     */
    private static class EntryServiceHolder {
        private static MobileEntryConfigService INSTANCE = new MobileEntryConfigService();
    }

    public static MobileEntryConfigService getInstance() {
        return EntryServiceHolder.INSTANCE;
    }

    private MobileEntryConfigService() {
        initIconMap();
    }

    /**
     * Builds 28 numbered directory icons plus 6 fixed icons, 34 names in all. Each name is
     * registered under 3 style folders, giving 102 entries. Ids are 1-based by style and icon
     * position. For example, style i=1 ("colorful") with icon j=28 ("folder.png") gives
     * "dir-icon-2-29", which maps to ".../icon/colorful/folder.png".
     */
    private void initIconMap() {
        String[] folders = new String[]{"flat", "colorful", "gradient"};
        int maxDirIconNum = 28;
        List<String> icons = new ArrayList<String>();
        for (int i = 0; i < maxDirIconNum; i ++) {
            icons.add("directory" + (i + 1) + ".png");
        }
        Collections.addAll(icons,
                "folder.png",
                "cpt.png",
                "frm.png",
                "bi.png",
                "link.png",
                "unknown.png"
        );
        for (int i = 0; i < folders.length; i ++) {
            String folder = folders[i];
            // The icon list does not change inside the outer loop, so n is 34 on every pass.
            int n = icons.size();
            for (int j = 0; j < n; j ++) {
                String icon = icons.get(j);
                String iconId = String.format("dir-icon-%d-%d", i + 1, j + 1);
                String iconPath = String.format("/com/fr/web/resources/dist/resources/icon/%s/%s", folder, icon);
                embedIconMap.put(iconId, iconPath);
            }
        }
    }
    /**
     * Only the style and banner settings are filled in. Icons are not returned here, even though
     * setEntryConfig accepts them.
     */
    public EntryConfigBean getEntryConfig() {
        EntryConfigBean bean = new EntryConfigBean();
        bean.setStyle(MobileConfig.getInstance().getSelectedEntryStyle());
        BannerConfig bannerConfig = MobileConfig.getInstance().getBannerConfig();
        bean.setBannerEnabled(bannerConfig.isEnabled());
        bean.setBannerInterval(bannerConfig.getInterval());

        return bean;
    }

    /**
     * Icon edits go through EntryService one by one, before and outside the configuration
     * transaction. If one fails, the earlier icon edits stay and the style and banner are not
     * updated.
     */
    public void setEntryConfig(final EntryConfigBean bean) throws Exception {
        List<FolderIconBean> icons = bean.getIcons();
        if (!com.fr.common.util.Collections.isEmpty(icons)) {
            for (FolderIconBean icon : icons) {
                EntryService.getInstance().editMobileEntryIcon(icon.getId(), icon.getValue());
            }
        }
        Configurations.update(new Worker() {
            @Override
            public void run() {
                // Null fields in the bean mean leave unchanged, so clients can send a partial
                // update.
                if (bean.getStyle() != null) {
                    MobileConfig.getInstance().setSelectedEntryStyleId(bean.getStyle());
                }
                BannerConfig bannerConfig = MobileConfig.getInstance().getBannerConfig();
                if (bean.getBannerEnabled() != null) {
                    bannerConfig.setEnabled(bean.getBannerEnabled());
                }
                if (bean.getBannerInterval() != null) {
                    bannerConfig.setInterval(bean.getBannerInterval());
                }
            }

            @Override
            public Class<? extends com.fr.config.Configuration>[] targets() {
                // Tells the configuration transaction which configuration class this worker
                // changes.
                return new Class[] {MobileConfig.class};
            }
        });
    }

    /**
     * Creates one style bean per registered MobileDirectoryProvider, in the order the provider set
     * iterates.
     */
    public List<EntryStyleBean> getEntryStyleList() {
        List<EntryStyleBean> beans = new ArrayList<EntryStyleBean>();
        Set<MobileDirectoryProvider> directorySet = ExtraMobileClassManager.getInstance().getArray(
                "MobileDirectoryProvider");
        for (MobileDirectoryProvider provider : directorySet) {
            EntryStyleBean bean = new EntryStyleBean();
            bean.setId(provider.name());
            bean.setName(provider.text());
            bean.setCover(provider.coverPath());
            beans.add(bean);
        }
        return beans;
    }

    public BannerConfigBean getBannerConfig() {
        BannerConfigBean bean = new BannerConfigBean();
        BannerConfig bannerConfig = MobileConfig.getInstance().getBannerConfig();
        bean.setShow(bannerConfig.isEnabled());
        bean.setSlideTime(bannerConfig.getInterval());
        // The banner list comes from the same BannerConfig through getBannerList.
        bean.setBanners(getBannerList());

        return bean;
    }

    public List<BannerBean> getBannerList() {
        BannerConfig bannerConfig = MobileConfig.getInstance().getBannerConfig();
        List<BannerItem> items = bannerConfig.getItems();
        List<BannerBean> list = new ArrayList<BannerBean>();
        for (BannerItem item : items) {
            list.add(bannerItemToBean(item));
        }

        return list;
    }

    /**
     * All fields except the id are copied onto a new item. Any id in the bean is ignored.
     */
    public void addBanner(final BannerBean bean) {
        Configurations.update(new Worker() {
            @Override
            public void run() {
                BannerItem item = bannerBeanToItem(new BannerItem(), bean);
                BannerConfig bannerConfig = MobileConfig.getInstance().getBannerConfig();
                bannerConfig.addItem(item);
            }

            @Override
            public Class<? extends com.fr.config.Configuration>[] targets() {
                return new Class[] {MobileConfig.class};
            }
        });
    }

    /**
     * An unknown id does nothing. Otherwise every copied field is overwritten, including with
     * nulls from the bean, and the id is kept.
     */
    public void updateBanner(final String id, final BannerBean bean) {
        Configurations.update(new Worker() {
            @Override
            public void run() {
                BannerConfig bannerConfig = MobileConfig.getInstance().getBannerConfig();
                BannerItem item = bannerConfig.findItemById(id);
                if (item == null) {
                    return;
                }
                bannerBeanToItem(item, bean);
                bannerConfig.updateItem(id, item);
            }

            @Override
            public Class<? extends com.fr.config.Configuration>[] targets() {
                return new Class[] {MobileConfig.class};
            }
        });
    }

    public void deleteBanner(final String id) {
        Configurations.update(new Worker() {
            @Override
            public void run() {
                BannerConfig bannerConfig = MobileConfig.getInstance().getBannerConfig();
                bannerConfig.removeItem(id);
            }

            @Override
            public Class<? extends com.fr.config.Configuration>[] targets() {
                return new Class[] {MobileConfig.class};
            }
        });
    }

    public List<String> getCustomIconList() {
        return MobileConfig.getInstance().getCustomIcons();
    }

    /**
     * Ids already in the custom icon list are skipped before addCustomIcon is called.
     */
    public void addCustomIcons(final String[] ids) {
        Configurations.update(new Worker() {
            @Override
            public void run() {
                List<String> customIcons = MobileConfig.getInstance().getCustomIcons();
                for (String id : ids) {
                    if (!customIcons.contains(id)) {
                        MobileConfig.getInstance().addCustomIcon(id);
                    }
                }
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{MobileConfig.class};
            }
        });
    }

    /**
     * Returns the ids of authority entries whose mobile icon was cleared. The list is empty when
     * iconId is empty or is not a custom icon. Entries are updated one at a time, before and
     * outside the configuration transaction. After that, the icon is dropped from MobileConfig and
     * its attachment is removed.
     */
    public List<String> deleteCustomIcon(final String iconId) throws Exception{
        List<String> result = new ArrayList<String>();
        List<String> customIcons = MobileConfig.getInstance().getCustomIcons();
        if (StringUtils.isEmpty(iconId) || !customIcons.contains(iconId)) {
            return result;
        }
        QueryCondition condition = QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("mobileIcon", iconId));
        List<Authority> updateEntryList = AuthorityContext.getInstance().getAuthorityController().find(condition);
        for (Authority entry : updateEntryList) {
            // This clears the reference on each entry still using the icon before the icon itself
            // is deleted.
            entry.setMobileIcon(null);
            AuthorityContext.getInstance().getAuthorityController().update(entry);
            result.add(entry.getId());
        }
        Configurations.update(new Worker() {
            @Override
            public void run() {
                MobileConfig.getInstance().removeCustomIcon(iconId);
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{MobileConfig.class};
            }
        });
        // Removes the stored attachment that has the same id as the deleted icon.
        AttachmentSource.removeAttachment(iconId);

        return result;
    }

    /**
     * Copies every field except the id onto the given item, changes it in place, and returns the
     * same object.
     */
    private BannerItem bannerBeanToItem(BannerItem item, BannerBean bean) {
        item.setTitle(bean.getTitle());
        item.setMobileImgName(bean.getMobileImgName());
        item.setMobileImgId(bean.getMobileImgId());
        item.setPadImgName(bean.getPadImgName());
        item.setPadImgId(bean.getPadImgId());
        item.setLink(bean.getLink());

        return item;
    }

    private BannerBean bannerItemToBean(BannerItem item) {
        BannerBean bean = new BannerBean();
        bean.setId(item.getId());
        bean.setTitle(item.getTitle());
        bean.setMobileImgName(item.getMobileImgName());
        bean.setMobileImgId(item.getMobileImgId());
        bean.setPadImgName(item.getPadImgName());
        bean.setPadImgId(item.getPadImgId());
        bean.setLink(item.getLink());

        return bean;
    }

    /**
     * Returns null for an id that is not in the built-in table, including custom icon ids.
     */
    public String getEmbedIconPath(String icon) {
        return embedIconMap.get(icon);
    }

}
