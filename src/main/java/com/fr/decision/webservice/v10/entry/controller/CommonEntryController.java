/*
 * Answers entry and homepage tree queries for one user on top of the authority controller in
 * AuthorityContext. Most methods follow the same path: build a QueryCondition, fetch the user's
 * authorities with findByUser, narrow them to one authority type with ControllerFactory,
 * optionally complete the tree by adding every ancestor the user holds no rights on, and convert
 * each authority into an EntryBean with its privilege details. The management variants first
 * require grade authority in FSConfig, and when edit-report authority is off they treat an edit
 * request as a view request and mark edit details REJECT on the returned entries.
 */
package com.fr.decision.webservice.v10.entry.controller;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.AuthorityQueryType;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.ExpandRecordType;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.base.constant.type.authority.AuthorizeAuthorityType;
import com.fr.decision.authority.base.constant.type.authority.EditAuthorityType;
import com.fr.decision.authority.base.constant.type.authority.ViewAuthorityType;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.authorize.AuthorizeAttr;
import com.fr.decision.config.FSConfig;
import com.fr.decision.webservice.bean.authority.PrivilegeDetailBean;
import com.fr.decision.webservice.bean.entry.EntryBean;
import com.fr.decision.webservice.bean.entry.builder.EntryBeanBuilders;
import com.fr.decision.webservice.exception.general.NoPrivilegeException;
import com.fr.decision.webservice.impl.privilege.RoleTypePrivilegeProcessFactory;
import com.fr.decision.webservice.utils.ControllerFactory;
import com.fr.general.ComparatorUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.stable.web.Device;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class CommonEntryController extends AbstractEntryController {
    /**
     * The only instance, since the constructor is private.
     */
    public static final CommonEntryController KEY  = new CommonEntryController();

    /**
     * Caps how many matches the two keyword tree searches fetch; ancestors are added afterwards,
     * so the returned tree can hold more than ten nodes.
     */
    private static final int ENTRY_NODE_NUM = 10;

    private CommonEntryController(){}



    @Override
    public boolean doesUserHasEntityAuth(String userId, String entityId , AuthorityType authorityType) throws Exception {
        return AuthorityContext.getInstance().getAuthorityController().doesUserHaveAuthority(userId, entityId , authorityType);
    }

    @Override
    public List<EntryBean> getRoots(String userId) throws Exception {

        List<Authority> authorities = new ArrayList<>();

        // Taken as a fallback only; if the user-scoped lookup below finds the same root, that
        // object replaces it.
        Authority homepageRoot =  AuthorityContext.getInstance().getAuthorityController().getById("decision-homepage-root");
        List<Authority> homepageRoots = AuthorityContext.getInstance().getAuthorityController()
                .findByUser(userId, AuthorityQueryType.HAS_ANY, QueryFactory.create().addRestriction(RestrictionFactory.eq("id", "decision-homepage-root")));
        if (!homepageRoots.isEmpty()){
            homepageRoot = homepageRoots.get(0);
        }

        Authority directoryRoot = AuthorityContext.getInstance().getAuthorityController().getById("decision-directory-root");
        List<Authority> directoryRoots = AuthorityContext.getInstance().getAuthorityController()
                .findByUser(userId, AuthorityQueryType.HAS_ANY, QueryFactory.create().addRestriction(RestrictionFactory.eq("id", "decision-directory-root")));
        if (!directoryRoots.isEmpty()){
            directoryRoot = directoryRoots.get(0);
        }

        // The result always has exactly two entries, the homepage root first and the directory
        // root second.
        authorities.add(homepageRoot);
        authorities.add(directoryRoot);

        return getEntryTreeNodes(authorities);

    }

    @Override
    public List<EntryBean> getEntries(String userId, Device device, String directoryId) throws Exception {

        QueryCondition deviceQueryCondition = getDeviceQueryCondition(device);

        List<Authority> authorities = AuthorityContext.getInstance().getAuthorityController()
                .findByUser(userId, AuthorityQueryType.HAS_ANY, ViewAuthorityType.TYPE, false, true, deviceQueryCondition);
        List<EntryBean> entryBeanList = new ArrayList<EntryBean>();
        for (Authority authority : authorities) {
            // filter decision-directory-root
            if (!ComparatorUtils.equals(authority.getId(), "decision-directory-root")) {
                entryBeanList.add(EntryBeanBuilders.build(authority));
            }
        }
        return entryBeanList;

    }

    @Override
    public List<EntryBean> getEntries(String userId, String directoryId, AuthorityType authorityType) throws Exception {

        AuthorizeAttr authorizeAttr = FSConfig.getInstance().getAuthorizeAttr();

        // Without grade authority enabled the whole management listing is refused.
        if(!authorizeAttr.isGradeAuthority()){
            throw new NoPrivilegeException();
        }

        // For example, with edit-report authority off and an edit type requested, filtering below
        // uses view instead and every edit detail on the returned nodes becomes REJECT; any other
        // combination leaves the requested type unchanged.
        boolean closeEditReport = !authorizeAttr.isEditReportAuthority() && authorityType.toInteger() == EditAuthorityType.TYPE.toInteger();

        if (closeEditReport) {
            authorityType = ViewAuthorityType.TYPE;
        }

        // Fetches all of the user's authorities sorted by sortIndex, then keeps those that match
        // the requested type.
        List<Authority> originAuthorities = AuthorityContext.getInstance().getAuthorityController().findByUser(userId, AuthorityQueryType.HAS_ANY, QueryFactory.create().addSort("sortIndex"));
        List<Authority> filteredAuthorities = ControllerFactory.filterAuthoritiesWithAuthorityType(authorityType, originAuthorities);

        // Ancestors are added before picking children, so a folder the user holds no rights on
        // still appears when it leads to something they do. For example, if the user only has
        // rights on report R under folder F, and F sits under directoryId D, the walk adds F and F
        // is returned as a child of D.
        Map<String,Authority> treeMap = findAuthEntryTree(filteredAuthorities);

        List<EntryBean> entryBeanList = new ArrayList<>();

        for(Map.Entry<String,Authority> entry : treeMap.entrySet()){
            if (ComparatorUtils.equals(entry.getValue().getParentId(), directoryId)){
                if (closeEditReport) {
                    // Edit details are changed before conversion, so the privilege beans built
                    // next show edit as refused.
                    for (AuthorityDetail authorityDetail : entry.getValue().getAuthorityDetailList()) {
                        if (authorityDetail.getAuthorityType().toInteger() == EditAuthorityType.TYPE.toInteger()) {
                            authorityDetail.setAuthorityValue(AuthorityValue.REJECT);
                        }
                    }
                }
                List<PrivilegeDetailBean> privilegeDetailBeans = ControllerFactory.transferAuthorityDetails2PrivilegeDetails(entry.getValue().getAuthorityDetailList());
                entryBeanList.add(EntryBeanBuilders.build(entry.getValue(), privilegeDetailBeans));
            }
        }
        // The tree map is a HashMap with no fixed order, so the children are sorted by sort index
        // here.
        sortByIndex(entryBeanList);
        return entryBeanList;

    }

    @Override
    public List<EntryBean> searchEntryTree(String userId, String keyword) throws Exception {

        // Matches at most ten entries by display name across all entry entity types, leaving out
        // the homepage root.
        QueryCondition queryCondition = QueryFactory.create().count(ENTRY_NODE_NUM)
                .addRestriction(RestrictionFactory.neq("id","decision-homepage-root"))
                .addRestriction(RestrictionFactory.like("displayName", keyword))
                .addRestriction(RestrictionFactory.in("expandType", new HashSet<Integer>(Arrays.asList(RoleTypePrivilegeProcessFactory.getAllEntryEntityTypes()))));

        List<Authority> originAuthorities = AuthorityContext.getInstance().getAuthorityController().findByUser(userId, AuthorityQueryType.HAS_ANY,queryCondition);

        // This search keeps only entries the user may authorize, unlike the other tree methods,
        // which filter on view.
        List<Authority> filteredAuthorities = ControllerFactory.filterAuthoritiesWithAuthorityType(AuthorizeAuthorityType.TYPE, originAuthorities);

        Map<String,Authority> treeMap = findAuthEntryTree(filteredAuthorities);

        // Each node in the completed tree, ancestors included, is marked open.
        return treeMap2EntryBeans(treeMap);
    }

    @Override
    public List<EntryBean> getEntryTreeByEntryType(String userId, int entryType) throws Exception {

        // Returns every viewable authority of exactly this expand type together with its
        // ancestors.
        List<Authority> originAuthorities = AuthorityContext.getInstance().getAuthorityController().findByUser(userId, AuthorityQueryType.HAS_ANY,
                QueryFactory.create().addRestriction(RestrictionFactory.eq("expandType", entryType)));

        List<Authority> filteredAuthorities = ControllerFactory.filterAuthoritiesWithAuthorityType(ViewAuthorityType.TYPE,originAuthorities);

        Map<String,Authority> treeMap = findAuthEntryTree(filteredAuthorities);

        return treeMap2EntryBeans(treeMap);
    }

    @Override
    public List<EntryBean> searchEntryList (String userId , Device device , String keyword , int topCount ) throws Exception {

        QueryCondition deviceQueryCondition = getDeviceQueryCondition(device);

        // Extends the device condition with a topCount limit, the homepage-root exclusion, the
        // name match and the entry-type set.
        deviceQueryCondition = deviceQueryCondition.count(topCount)
                .addRestriction(RestrictionFactory.neq("id","decision-homepage-root"))
                .addRestriction(RestrictionFactory.like("displayName", keyword))
                .addRestriction(RestrictionFactory.in("expandType", new HashSet<Integer>(Arrays.asList(RoleTypePrivilegeProcessFactory.getAllEntryEntityTypes()))));

        List<Authority> originAuthorities = AuthorityContext.getInstance().getAuthorityController().findByUser(userId, AuthorityQueryType.HAS_ANY, deviceQueryCondition);

        List<Authority> filteredAuthorities = ControllerFactory.filterAuthoritiesWithAuthorityType(ViewAuthorityType.TYPE,originAuthorities);

        // Returns only the matched entries as a flat list, without adding their ancestors as
        // searchEntryTree does.
        return getEntryTreeNodes(filteredAuthorities);
    }

    @Override
    public List<EntryBean> searchDirectoryEntryTree(String userId, String keyword) throws Exception {

        // Both restrictions are joined with AND, so only directory-type records whose display name
        // matches are fetched, at most ten of them.
        List<Authority> originAuthorities = AuthorityContext.getInstance().getAuthorityController()
                .findByUser(userId, AuthorityQueryType.HAS_ANY, QueryFactory.create().count(ENTRY_NODE_NUM).addSort("sortIndex").addRestriction(RestrictionFactory.and(new Restriction[]{RestrictionFactory.eq("expandType", ExpandRecordType.DIRECTORY_TYPE), RestrictionFactory.like("displayName", keyword)})));

        List<Authority> filteredAuthorities = ControllerFactory.filterAuthoritiesWithAuthorityType(ViewAuthorityType.TYPE,originAuthorities);

        Map<String,Authority> treeMap = findAuthEntryTree(filteredAuthorities);

        return treeMap2EntryBeans(treeMap);
    }

    @Override
    public List<EntryBean> getAllEntries(String userId, Device device) throws Exception {

        // Only mobile devices are served; any other device gets an UnsupportedOperationException
        // naming it.
        if (!device.isMobile()) {
            throw new UnsupportedOperationException("get-all-entries operation is unsupported by device " + device.getName());
        }
        return getAllEntries(userId);
    }

    @Override
    public List<EntryBean> getAllEntries(String userId) throws Exception {

        // Covers all entry entity types sorted by sortIndex; beans are built from the authority
        // alone, without privilege details.
        QueryCondition authorityCondition = QueryFactory.create().addSort("sortIndex").addRestriction(RestrictionFactory.in("expandType", new HashSet<Integer>(Arrays.asList(RoleTypePrivilegeProcessFactory.getAllEntryEntityTypes()))));

        List<Authority> authorities = AuthorityContext.getInstance().getAuthorityController()
                .findByUser(userId, AuthorityQueryType.HAS_ANY, ViewAuthorityType.TYPE, false, true, authorityCondition);

        List<EntryBean> entryBeanList = new ArrayList<EntryBean>();

        for (Authority authority : authorities) {
            entryBeanList.add(EntryBeanBuilders.build(authority));
        }
        return entryBeanList;

    }

    @Override
    public List<EntryBean> getHomePages(String userId, String keyword) throws Exception {
        QueryCondition condition = QueryFactory.create().addSort("sortIndex").addRestriction(RestrictionFactory.eq("expandType", ExpandRecordType.HOMEPAGE_TYPE));
        // With a null or empty keyword no name filter is added, so every viewable homepage is
        // returned.
        if (StringUtils.isNotEmpty(keyword)) {
            condition.addRestriction(RestrictionFactory.like("displayName", keyword));
        }
        return getEntryTreeNodes(AuthorityContext.getInstance().getAuthorityController()
                .findByUser(userId, AuthorityQueryType.HAS_ANY, ViewAuthorityType.TYPE, false, condition));
    }

    @Override
    public List<EntryBean> getHomePages(String userId, String keyword, AuthorityType authorityType) throws Exception {

        AuthorizeAttr authorizeAttr = FSConfig.getInstance().getAuthorizeAttr();

        if(!authorizeAttr.isGradeAuthority()){
            throw new NoPrivilegeException();
        }

        // Same grade-authority gate and edit-to-view downgrade as the directory listing above.
        boolean closeEditReport = !authorizeAttr.isEditReportAuthority() && authorityType.toInteger() == EditAuthorityType.TYPE.toInteger();

        if (closeEditReport) {
            authorityType = ViewAuthorityType.TYPE;
        }

        QueryCondition condition = QueryFactory.create().addSort("sortIndex").addRestriction(RestrictionFactory.eq("expandType", ExpandRecordType.HOMEPAGE_TYPE));
        if (StringUtils.isNotEmpty(keyword)) {
            condition.addRestriction(RestrictionFactory.like("displayName", keyword));
        }
        List<Authority> originAuthorities = AuthorityContext.getInstance().getAuthorityController().findByUser(userId, AuthorityQueryType.HAS_ANY, condition);
        List<Authority> filteredAuthorities = ControllerFactory.filterAuthoritiesWithAuthorityType(authorityType, originAuthorities);

        List<EntryBean> entryBeanList = new ArrayList<EntryBean>();
        // Homepages are listed flat with no ancestor walk, so the list keeps the query's sortIndex
        // order.
        for (Authority authority : filteredAuthorities) {
            if (closeEditReport) {
                for (AuthorityDetail authorityDetail : authority.getAuthorityDetailList()) {
                    if (authorityDetail.getAuthorityType().toInteger() == EditAuthorityType.TYPE.toInteger()) {
                        authorityDetail.setAuthorityValue(AuthorityValue.REJECT);
                    }
                }
            }
            List<PrivilegeDetailBean> privilegeDetailBeans = ControllerFactory.transferAuthorityDetails2PrivilegeDetails(authority.getAuthorityDetailList());
            entryBeanList.add(EntryBeanBuilders.build(authority, privilegeDetailBeans));
        }
        return entryBeanList;

    }

    @Override
    public void addHomePage(String userId, Authority homepage) throws Exception {

        // 设置可见和可编辑权限
        AuthorityContext.getInstance().getAuthorityController().add(homepage);

        // The creator always gets view rights; authorize rights need grade authority, and edit
        // rights need both grade and edit-report authority.
        AuthorityContext.getInstance().getAuthorityController().setUserAuthorityValue(userId, AuthorityValue.ACCEPT, homepage.getId(), ViewAuthorityType.TYPE);

        AuthorizeAttr authorizeAttr = FSConfig.getInstance().getAuthorizeAttr();

        if (authorizeAttr.isGradeAuthority()) {
            AuthorityContext.getInstance().getAuthorityController().setUserAuthorityValue(userId, AuthorityValue.ACCEPT, homepage.getId(), AuthorizeAuthorityType.TYPE);
            if (authorizeAttr.isEditReportAuthority()) {
                AuthorityContext.getInstance().getAuthorityController().setUserAuthorityValue(userId, AuthorityValue.ACCEPT, homepage.getId(), EditAuthorityType.TYPE);
            }
        }
    }

    @Override
    public List<EntryBean> getEntryTreeNodes(List<Authority> authorityList) throws Exception {
        List<EntryBean> entryBeanList = new ArrayList<EntryBean>();
        for (Authority authority : authorityList) {
            // Each authority's detail list becomes privilege beans that travel with its entry
            // bean, in list order.
            List<PrivilegeDetailBean> privilegeDetailBeans = ControllerFactory.transferAuthorityDetails2PrivilegeDetails(authority.getAuthorityDetailList());
            entryBeanList.add(EntryBeanBuilders.build(authority, privilegeDetailBeans));
        }
        return entryBeanList;
    }

    @Override
    public List<EntryBean> getEntryTreeNodes(Map<String,Authority> treeMap) throws Exception {
        List<EntryBean> entryBeanList = new ArrayList<EntryBean>();
        // Output order follows the map's iteration order, not any sort index.
        for (Map.Entry<String, Authority> entry : treeMap.entrySet()){
            List<PrivilegeDetailBean> privilegeDetailBeans = ControllerFactory.transferAuthorityDetails2PrivilegeDetails(entry.getValue().getAuthorityDetailList());
            entryBeanList.add(EntryBeanBuilders.build(entry.getValue(), privilegeDetailBeans));
        }
        return entryBeanList;
    }

    private Map<String,Authority> findAuthEntryTree(List<Authority> authorities) throws Exception{
        // Keyed by authority id, so duplicate ids in the input collapse into one node.
        Map<String, Authority> topTreeMap = new HashMap<String, Authority>();
        //已经有权限的节点放入哈希表中
        for (Authority authority : authorities) {
            // Every matched node is stored before any ancestor walk, so a walk stops as soon as it
            // reaches a node that was already matched.
            topTreeMap.put(authority.getId(),authority);
        }
        //遍历已有权限的节点，逐级向上添加到哈希表中
        for (Authority authority : authorities) {
            // Each matched node walks upward on its own, so a branch is still completed when its
            // ancestors were not matched themselves.
            findTopTree(authority, topTreeMap);
        }
        return topTreeMap;
    }

    private void findTopTree (Authority authority,Map<String,Authority> treeMap) throws Exception{
        Authority parent = AuthorityContext.getInstance().getAuthorityController().findParent(authority.getId());
        // A null parent means the top of the tree has been reached.
        if(parent == null) {
            return;
        }
        // Recursion continues only through parents not yet in the map, so each ancestor is added
        // once and shared branches are not walked again. For example, for R under F under D,
        // starting from R adds F, then D, and stops when D has no parent or is already present.
        if(!treeMap.containsKey(parent.getId())){
            treeMap.put(parent.getId(), parent);
            findTopTree(parent,treeMap);
        }
    }

    private List<EntryBean> treeMap2EntryBeans(Map<String,Authority> treeMap) throws Exception {
        List<EntryBean> entryBeanList = new ArrayList<>();
        for (Map.Entry<String, Authority> entry : treeMap.entrySet()){
            List<PrivilegeDetailBean> privilegeDetailBeans = ControllerFactory.transferAuthorityDetails2PrivilegeDetails(entry.getValue().getAuthorityDetailList());
            EntryBean bean = EntryBeanBuilders.build(entry.getValue(), privilegeDetailBeans);
            // Unlike the getEntryTreeNodes variants, every bean built here is marked open; output
            // order follows the map's iteration order.
            bean.setOpen(true);
            entryBeanList.add(bean);
        }
        return entryBeanList;
    }

}
