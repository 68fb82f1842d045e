/*
 * Serves the entry tree with no per-user authority limits: each query reads authorities straight
 * from the authority controller and turns each one into an EntryBean with EntryBeanBuilders.
 * Callers share the single KEY instance. The userId parameters exist to match the inherited
 * signatures, but no method here reads them. Tree results come from findAuthorityTree or
 * findChildren and flat results from find. Most queries sort by the sortIndex field.
 */
package com.fr.decision.webservice.v10.entry.controller;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.ExpandRecordType;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.webservice.bean.entry.DirectoryBean;
import com.fr.decision.webservice.bean.entry.EntryBean;
import com.fr.decision.webservice.bean.entry.builder.EntryBeanBuilders;
import com.fr.decision.webservice.impl.privilege.RoleTypePrivilegeProcessFactory;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.stable.web.Device;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class SuperEntryController extends AbstractEntryController {

    /**
     * This is the only instance, because the constructor is private.
     */
    public static final SuperEntryController KEY = new SuperEntryController();

    private SuperEntryController() {
    }

    /**
     * Always grants access, whatever user, entity or authority type is passed.
     */
    public boolean doesUserHasEntityAuth(String userId, String entityId, AuthorityType authorityType) throws Exception {
        return true;
    }

    /**
     * Returns exactly two fixed roots, the homepage root first and the directory root second. Each
     * is flagged with setIsParent(true) as having children.
     */
    public List<EntryBean> getRoots(String userId) throws Exception {
        List<EntryBean> rootList = new ArrayList<EntryBean>();
        Authority rootHomepage = AuthorityContext.getInstance().getAuthorityController()
                .getById("decision-homepage-root");
        DirectoryBean homepageRoot = new DirectoryBean(rootHomepage);
        homepageRoot.setIsParent(true);
        rootList.add(homepageRoot);
        Authority rootEntry = AuthorityContext.getInstance().getAuthorityController()
                .getById("decision-directory-root");
        DirectoryBean entryRoot = new DirectoryBean(rootEntry);
        entryRoot.setIsParent(true);
        rootList.add(entryRoot);
        return rootList;
    }

    /**
     * Lists only the direct children of directoryId, filtered by the device condition from the
     * base class and sorted by sortIndex.
     */
    public List<EntryBean> getEntries(String userId, Device device, String directoryId) throws Exception {
        QueryCondition deviceQueryCondition = getDeviceQueryCondition(device);
        return getEntryTreeNodes(AuthorityContext.getInstance().getAuthorityController().findChildren(directoryId, deviceQueryCondition.addSort("sortIndex")));
    }

    /**
     * Ignores authorityType and delegates with a null device.
     */
    public List<EntryBean> getEntries(String userId, String directoryId, AuthorityType authorityType) throws Exception {
        return this.getEntries(userId, null, directoryId);
    }

    /**
     * Searches the whole tree by display name. It leaves out the homepage root and keeps only
     * authorities whose expandType is one of the entry entity types.
     */
    public List<EntryBean> searchEntryTree(String userId, String keyword) throws Exception {
        QueryCondition queryCondition = QueryFactory.create()
                .addSort("sortIndex")
                .addRestriction(RestrictionFactory.neq("id", "decision-homepage-root"))
                .addRestriction(RestrictionFactory.like("displayName", keyword))
                .addRestriction(RestrictionFactory.in("expandType", new HashSet<Integer>(Arrays.asList(RoleTypePrivilegeProcessFactory.getAllEntryEntityTypes()))));
        List<Authority> authorities = AuthorityContext.getInstance().getAuthorityController().findAuthorityTree(queryCondition);
        // 超级管理员没有权限限制，不用判断用户是否有权限，直接生成EntryBean
        List<EntryBean> entryBeanList = new ArrayList<EntryBean>();
        for (Authority authority : authorities) {
            EntryBean bean = EntryBeanBuilders.build(authority);
            // Marks every match open, unlike getEntryTreeNodes, which builds beans without setting
            // this flag.
            bean.setOpen(true);
            entryBeanList.add(bean);
        }
        return entryBeanList;
    }

    /**
     * Returns the tree of authorities whose expandType equals entryType exactly, with no keyword
     * or device filter.
     */
    public List<EntryBean> getEntryTreeByEntryType(String userId, int entryType) throws Exception {
        List<Authority> authorities = AuthorityContext.getInstance().getAuthorityController().findAuthorityTree(QueryFactory.create()
                .addSort("sortIndex")
                .addRestriction(RestrictionFactory.eq("expandType", entryType)));
        return getEntryTreeNodes(authorities);
    }

    /**
     * Flat search capped at topCount results, with the same exclusions as searchEntryTree plus the
     * device condition. It uses find rather than findAuthorityTree, and its results are not marked
     * open.
     */
    public List<EntryBean> searchEntryList(String userId, Device device, String keyword, int topCount) throws Exception {
        QueryCondition deviceQueryCondition = getDeviceQueryCondition(device);
        QueryCondition queryCondition = deviceQueryCondition
                .count(topCount)
                .addRestriction(RestrictionFactory.neq("id", "decision-homepage-root"))
                .addRestriction(RestrictionFactory.like("displayName", keyword))
                .addRestriction(RestrictionFactory.in("expandType", new HashSet<Integer>(Arrays.asList(RoleTypePrivilegeProcessFactory.getAllEntryEntityTypes()))));
        return getEntryTreeNodes(AuthorityContext.getInstance().getAuthorityController().find(queryCondition));
    }

    /**
     * Like searchEntryTree but limited to directory-type authorities, with both conditions joined
     * in one and-restriction.
     */
    public List<EntryBean> searchDirectoryEntryTree(String userId, String keyword) throws Exception {
        List<Authority> authorities = AuthorityContext.getInstance().getAuthorityController().findAuthorityTree(
                QueryFactory.create()
                        .addSort("sortIndex")
                        .addRestriction(RestrictionFactory.and(
                                RestrictionFactory.eq("expandType", ExpandRecordType.DIRECTORY_TYPE),
                                RestrictionFactory.like("displayName", keyword))));
        List<EntryBean> entryBeanList = new ArrayList<EntryBean>();
        for (Authority authority : authorities) {
            EntryBean bean = EntryBeanBuilders.build(authority);
            bean.setOpen(true);
            entryBeanList.add(bean);
        }
        return entryBeanList;
    }

    /**
     * Only mobile devices are served; any other device raises UnsupportedOperationException naming
     * that device.
     */
    public List<EntryBean> getAllEntries(String userId, Device device) throws Exception {
        if (device.isMobile()) {
            return getAllEntries(userId);
        }
        throw new UnsupportedOperationException("get-all-entries operation is unsupported by device " + device.getName());
    }

    /**
     * Flat list of every authority whose expandType is an entry entity type, sorted by sortIndex,
     * with no device filter.
     */
    public List<EntryBean> getAllEntries(String userId) throws Exception {
        QueryCondition queryCondition = QueryFactory.create()
                .addSort("sortIndex")
                .addRestriction(RestrictionFactory.in("expandType", new HashSet<Integer>(Arrays.asList(RoleTypePrivilegeProcessFactory.getAllEntryEntityTypes()))));
        return getEntryTreeNodes(AuthorityContext.getInstance().getAuthorityController().find(queryCondition));
    }

    /**
     * Lists homepage-type children of the homepage root. The display-name filter is added only
     * when StringUtils.isNotEmpty accepts the keyword; otherwise every homepage child is returned.
     */
    public List<EntryBean> getHomePages(String userId, String keyword) throws Exception {
        Restriction restriction = RestrictionFactory.eq("expandType", ExpandRecordType.HOMEPAGE_TYPE);
        if (StringUtils.isNotEmpty(keyword)) {
            restriction = RestrictionFactory.and(restriction, RestrictionFactory.like("displayName", keyword));
        }
        return getEntryTreeNodes(AuthorityContext.getInstance().getAuthorityController().findChildren("decision-homepage-root", QueryFactory.create().addSort("sortIndex").addRestriction(restriction)));
    }

    /**
     * authorityType is ignored.
     */
    public List<EntryBean> getHomePages(String userId, String keyword, AuthorityType authorityType) throws Exception {
        return this.getHomePages(userId, keyword);
    }

    /**
     * Stores the given homepage directly, with no permission check and no change to the object.
     */
    public void addHomePage(String userId, Authority homepage) throws Exception {
        AuthorityContext.getInstance().getAuthorityController().add(homepage);
    }

    /**
     * 将权限实体转换成文件树节点对象
     *
     * @param authorityList 权利实体list
     * @return 文件实体Bean的列表
     * @throws Exception 异常
     */
    @Override
    public List<EntryBean> getEntryTreeNodes(List<Authority> authorityList) throws Exception {
        List<EntryBean> entryBeanList = new ArrayList<EntryBean>();
        for (Authority authority : authorityList) {
            entryBeanList.add(EntryBeanBuilders.build(authority));
        }
        return entryBeanList;
    }

    @Override
    public List<EntryBean> getEntryTreeNodes(Map<String, Authority> treeMap) throws Exception {
        List<EntryBean> entryBeanList = new ArrayList<EntryBean>();
        for (Map.Entry<String, Authority> entry : treeMap.entrySet()) {
            entryBeanList.add(EntryBeanBuilders.build(entry.getValue()));
        }
        return entryBeanList;
    }
}
