/*
 * Serves the decision platform's entry tree. Directories, links, files and home pages are stored
 * as Authority records, each with a parent id, a sort index, a device-type bit mask and an expand
 * type that selects the delete and preview behaviour. Reads are mostly passed to the per-user
 * entry controller from ControllerFactory. Writes go straight to the authority controller from
 * AuthorityContext, and directory and link writes are also logged through MetricRegistry. Adding
 * an entry takes the next sort index under the parent and rejects a sibling with the same display
 * name. Moving an entry validates the target, renumbers the old and new siblings from 1 to n, and
 * narrows device types down the moved subtree. Favourites are kept in a separate store keyed by
 * user id and entry id.
 */
package com.fr.decision.webservice.v10.entry;

import com.fr.data.NetworkHelper;
import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.DeviceType;
import com.fr.decision.authority.base.constant.ExpandRecordType;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.base.constant.type.authority.ViewAuthorityType;
import com.fr.decision.authority.base.constant.type.homepage.HomePageEntryType;
import com.fr.decision.authority.base.constant.type.homepage.HomePageType;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.authority.data.HomePageExpandRecord;
import com.fr.decision.record.OperateMessage;
import com.fr.decision.system.SystemContext;
import com.fr.decision.system.bean.FavoriteEntryBean;
import com.fr.decision.webservice.bean.entry.DirectoryBean;
import com.fr.decision.webservice.bean.entry.EntryBean;
import com.fr.decision.webservice.bean.entry.EntryMoveBean;
import com.fr.decision.webservice.bean.entry.EntryUpdateBean;
import com.fr.decision.webservice.bean.entry.FileBean;
import com.fr.decision.webservice.bean.entry.HomePageBean;
import com.fr.decision.webservice.bean.entry.LinkBean;
import com.fr.decision.webservice.bean.entry.builder.EntryBeanBuilders;
import com.fr.decision.webservice.exception.ExceptionDetailInfo;
import com.fr.decision.webservice.exception.ExceptionHtmlType;
import com.fr.decision.webservice.exception.ExceptionResultHandler;
import com.fr.decision.webservice.exception.entry.EntryNotExistException;
import com.fr.decision.webservice.exception.entry.EntryNotRemovableException;
import com.fr.decision.webservice.exception.general.DuplicatedNameException;
import com.fr.decision.webservice.exception.general.NoPrivilegeException;
import com.fr.decision.webservice.exception.general.SpecialCharProhibitException;
import com.fr.decision.webservice.exception.general.UnsupportedDeviceException;
import com.fr.decision.webservice.impl.device.DeviceProcessor;
import com.fr.decision.webservice.impl.device.DeviceProcessorFactory;
import com.fr.decision.webservice.utils.CharLimitType;
import com.fr.decision.webservice.utils.ControllerFactory;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.decision.webservice.v10.entry.delete.BaseEntryDelete;
import com.fr.decision.webservice.v10.entry.preview.BaseEntryPreview;
import com.fr.decision.webservice.v10.entry.search.BaseEntrySearchType;
import com.fr.decision.webservice.v10.login.LoginService;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.general.ComparatorUtils;
import com.fr.intelli.record.MetricRegistry;
import com.fr.locale.InterProviderFactory;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 服务端对外提供的Entry相关接口实现
 */
public class EntryService {
    /**
     * Lazily created singleton, declared volatile so that the double-checked locking in
     * getInstance publishes a fully constructed instance to other threads.
     */
    private static volatile EntryService instance = null;
    /**
     * Keys of the map that getHomePageUrl returns. ENTRY_TYPE is appended to a URL key, so a PC
     * link home page also adds the key pcURLentryType.
     */
    private static final String HOME_PAGE_TYPE = "homePageType";
    private static final String ENTRY_TYPE = "entryType";
    private static final String PC_URL = "pcURL";
    private static final String MOBILE_URL = "mobileURL";
    private static final String PAD_URL = "padURL";

    /**
     * The first check skips the lock once the instance exists. The second check, inside the lock,
     * stops two threads that both saw null from each creating an instance.
     */
    public static EntryService getInstance() {
        if (instance == null) {
            synchronized (EntryService.class) {
                if (instance == null) {
                    instance = new EntryService();
                }
            }
        }
        return instance;
    }

    /**
     * 给定一个 authority 获取它的全路径名称
     *
     * @param entry 需要被获取的 authority 实例
     * @return 返回该 authority 以全路径名称显示的字符串
     * @exception Exception 在查询时发生的异常
     */
    public String getEntryFullPath(Authority entry) throws Exception {
        // Collects display names from the entry upwards, then reverses them so the name nearest
        // the root comes first. For Sales under Reports under the directory root, the list is
        // built as Sales, Reports and joined as Reports then Sales.
        String pid = entry.getParentId();
        List<String> paths = new ArrayList<String>();
        paths.add(entry.getDisplayName());
        Authority parentEntry = null;
        // The loop stops as soon as a parent id is one of the two root ids, so root names are
        // never part of the path. It also stops when a parent id resolves to no record, which
        // yields a partial path instead of an error.
        while (!ComparatorUtils.equals(pid, "decision-directory-root") && !ComparatorUtils.equals(pid, "decision-homepage-root")) {
            parentEntry = AuthorityContext.getInstance().getAuthorityController().getById(pid);
            if (parentEntry == null) {
                break;
            }
            paths.add(parentEntry.getDisplayName());
            pid = parentEntry.getParentId();
        }
        Collections.reverse(paths);
        return StableUtils.pathJoin(paths.toArray(new String[paths.size()]));
    }

    /**
     * 给定一个 authority 的 id 删除它
     *
     * @param id 需要被删除的 authority 的 id
     * @return 删除操作返回的结果
     * @exception Exception 在删除时发生的异常
     */
    public int deleteEntry(String id) throws Exception {
        // The record's expand type picks the BaseEntryDelete strategy, so each kind of entry is
        // removed by the handler registered for that type, and the returned count comes from that
        // handler.
        Authority entry = AuthorityContext.getInstance().getAuthorityController().getById(id);
        return BaseEntryDelete.fromInteger(entry.getExpandType()).deleteEntry(entry);
    }

    /**
     * 编辑 entry 的图标
     *
     * @param id 需要被编辑的 authority 的 id
     * @param icon 需要被更新的图标
     * @exception Exception 在编辑时发生的异常
     */
    public void editEntryIcon(String id, String icon) throws Exception {
        Authority entry = AuthorityContext.getInstance().getAuthorityController().getById(id);
        // An empty icon leaves the stored icon as it is, and no update is written.
        if(StringUtils.isNotEmpty(icon)) {
            entry.setIcon(icon);
            AuthorityContext.getInstance().getAuthorityController().update(entry);
        }
    }

    /**
     * 编辑 entry 的移动端图标
     *
     * @param id 需要被编辑的 authority 的 id
     * @param icon 需要被更新的图标
     * @exception Exception 在编辑时发生的异常
     */
    public void editMobileEntryIcon(String id, String icon) throws Exception {
        Authority entry = AuthorityContext.getInstance().getAuthorityController().getById(id);
        // Same rule as editEntryIcon, applied to the mobile icon field only.
        if(StringUtils.isNotEmpty(icon)) {
            entry.setMobileIcon(icon);
            AuthorityContext.getInstance().getAuthorityController().update(entry);
        }
    }

    /**
     * 获取当前用户的 entry 顶层 entry
     *
     * @param currentUserId 当前用户的 id
     * @return 返回的一系列直接与顶层 entry 相连的 entry
     * @exception Exception 在查询时发生的异常
     */
    public List<EntryBean> getRoots(String currentUserId) throws Exception {
        // The controller is chosen per user by ControllerFactory, so what counts as a root depends
        // on that user's controller.
        return ControllerFactory.getInstance().getEntryController(currentUserId).getRoots(currentUserId);
    }

    /**
     * 根据 id 获取 EntryBean 实例
     *
     * @param currentUserId 当前用户的 id
     * @param id  需要被获取的 EntryBean 的 id
     * @return 返回被搜索到的那个 EntryBean 实例
     * @exception Exception 在查询时发生的异常
     */
    public EntryBean getEntryById(String currentUserId, String id) throws Exception {
        return ControllerFactory.getInstance().getEntryController(currentUserId).getEntryById(currentUserId, id);
    }

    /**
     * 根据 directoryId 获取 EntryBean 实例
     *
     * @param req 当前请求的服务
     * @param directoryId  被查询目录的 id
     * @return  返回该目录节点直接相链的 EntryBean 实例
     * @exception Exception */
    public List<EntryBean> getEntries(HttpServletRequest req, String directoryId) throws Exception {
        // Resolves the user id from the login name in the request, and passes the request's device
        // so the controller can limit the entries to that device.
        String username = LoginService.getInstance().getUserNameFromRequest(req);
        String currentUserId = UserService.getInstance().getCurrentUserId(username);
        return ControllerFactory.getInstance().getEntryController(currentUserId).getEntries(currentUserId, NetworkHelper.getDevice(req), directoryId);
    }

    /**
     * 根据 directoryId 和类型获取 EntryBean 实例
     *
     * @param currentUserId 当前用户的 id
     * @param directoryId  被查询目录的 id
     * @return 返回该目录节点直接相链的 EntryBean 实例
     * @exception Exception */
    public List<EntryBean> getEntries(String currentUserId, String directoryId, int authorityType) throws Exception {
        // The integer is converted with AuthorityType.fromInteger before the call, so the
        // controller receives a typed authority kind.
        return ControllerFactory.getInstance().getEntryController(currentUserId).getEntries(currentUserId, directoryId, AuthorityType.fromInteger(authorityType));
    }

    /**
     * 获取所有获取到的 EntryBean 实例
     *
     * @param req 当前请求的 servlet
     * @return 返回类型为 EntryBean 实例的 List
     * @exception Exception*/
    public List<EntryBean> getAllEntries(HttpServletRequest req) throws Exception {
        // Uses the same user and device resolution as getEntries with a request, but across the
        // whole tree instead of one directory.
        String username = LoginService.getInstance().getUserNameFromRequest(req);
        String currentUserId = UserService.getInstance().getCurrentUserId(username);
        return ControllerFactory.getInstance().getEntryController(currentUserId).getAllEntries(currentUserId, NetworkHelper.getDevice(req));
    }

    /**
     * 获取所有获取到的 EntryBean 实例
     *
     * @param currentUserId 当前登录用户的 id
     * @return 返回类型为 EntryBean 实例的 List
     * @exception Exception */
    public List<EntryBean> getAllEntries(String currentUserId) throws Exception {
        // There is no request here, so the controller's overload without a device argument is
        // used.
        return ControllerFactory.getInstance().getEntryController(currentUserId).getAllEntries(currentUserId);
    }

    /**
     * 给定搜索条件搜索 EntryBean
     *
     * @param currentUserId 当前用户的 id
     * @param keyword 被查询实例的关键词
     * @return 返回被搜索到的 EntryBean 实例
     * @exception Exception */
    public List<EntryBean> searchEntryTree(String currentUserId, String keyword) throws Exception {
        return ControllerFactory.getInstance().getEntryController(currentUserId).searchEntryTree(currentUserId, keyword);
    }

    /**
     * 获取搜索出的目录树
     *
     * @param currentUserId  当前用户的 id
     * @param keyword  被搜索的关键词
     * @return 返回搜索出的目录树
     * @exception Exception */
    public List<EntryBean> searchDirectoryEntryTree(String currentUserId, String keyword) throws Exception {
        return ControllerFactory.getInstance().getEntryController(currentUserId).searchDirectoryEntryTree(currentUserId, keyword);
    }

    /**
     * 在设备上搜索 EntryBean
     *
     * @param req 当前请求的 servlet
     * @param keyword  被搜索的关键词
     * @return 返回被搜索到的 EntryBean 实例
     * @exception Exception */
    public Set<EntryBean> searchEntryList(HttpServletRequest req, String keyword) throws Exception {
        // Each registered search type runs in turn, and the results are merged by entry id. The
        // first search type that returns an id wins, and later beans with the same id are dropped.
        // The returned HashSet has no defined order.
        String currentUserId = UserService.getInstance().getCurrentUserId(req);
        Set<EntryBean> resultEntryBeanSet = new HashSet<EntryBean>();
        Set<String> entryIds = new HashSet<String>();
        for (BaseEntrySearchType baseEntrySearchType : BaseEntrySearchType.getAllSearchTypes()) {
            List<EntryBean> entryBeans = baseEntrySearchType.searchEntryList(currentUserId, NetworkHelper.getDevice(req), keyword);
            // Search types that return null or an empty list add nothing to the result.
            if (entryBeans != null && !entryBeans.isEmpty()) {
                for (EntryBean bean : entryBeans) {
                    if (!entryIds.contains(bean.getId())) {
                        entryIds.add(bean.getId());
                        resultEntryBeanSet.add(bean);
                    }
                }
            }
        }
        return resultEntryBeanSet;
    }

    /**
     * 根据 entry 的类型获取 EntryBean 实例
     *
     * @param currentUserId  当前用户的 id
     * @param entryType  查询的 entry 类型
     * @return 返回被查询到的 entry 实例
     * @exception Exception */
    public List<EntryBean> getEntryTreeByEntryType(String currentUserId, int entryType) throws Exception {
        return ControllerFactory.getInstance().getEntryController(currentUserId).getEntryTreeByEntryType(currentUserId, entryType);
    }

    /**
     * 获取首页实例
     *
     * @param currentUserId 当前用户的 id
     * @param keyword  首页关键词
     * @return 返回被搜索到的首页实例
     * @exception Exception */
    public List<EntryBean> getHomePages(String currentUserId, String keyword) throws Exception {
        // The controller's list is decorated in place by createHomePageList before it is returned,
        // so callers get the display names of the entries that entry-type home pages point to.
        List<EntryBean> homePageBeanList = ControllerFactory.getInstance().getEntryController(currentUserId).getHomePages(currentUserId, keyword);
        createHomePageList(homePageBeanList);
        return homePageBeanList;
    }

    /**
     * @param currentUserId 当前用户 id
     * @param keyword 搜索关键词
     * @param authorityType 权限类型
     * @return 返回搜索到的首页 Home Page Bean
     * @exception Exception */
    public List<EntryBean> getHomePages(String currentUserId, String keyword, int authorityType) throws Exception {
        // Same decoration as the keyword-only overload. The authority type only narrows which home
        // pages the controller returns.
        List<EntryBean> homePageBeanList = ControllerFactory.getInstance().getEntryController(currentUserId).getHomePages(currentUserId, keyword, AuthorityType.fromInteger(authorityType));
        createHomePageList(homePageBeanList);
        return homePageBeanList;
    }

    /**
     * 删除 entry 实例
     *
     * @param entryUpdateBean 接受更新的 EntryUpdateBean 实例
     * @return 返回 count 
     * @exception Exception */
    public int deleteEntries(EntryUpdateBean entryUpdateBean) throws Exception {
        // A null id array deletes nothing and returns 0. Otherwise the counts reported by each
        // delete strategy are added up in array order.
        int count = 0;
        String[] removeEntryIds = entryUpdateBean.getRemoveEntryIds();
        if (removeEntryIds != null) {
            for (String entryId : removeEntryIds) {
                Authority entry = AuthorityContext.getInstance().getAuthorityController().getById(entryId);
                count += BaseEntryDelete.fromInteger(entry.getExpandType()).deleteEntry(entry);
            }
        }
        return count;
    }

    /**
     * 移动 entry 实例
     *
     * @param entryMoveBean 接受需要被移动的 EntryMoveBean 实例
     * @return 返回更新 EntryMoveBean 后的 count
     * @exception Exception */
    public int moveEntry(EntryMoveBean entryMoveBean) throws Exception {
        String targetId = entryMoveBean.getTargetId();
        String prevId = entryMoveBean.getPrevId();
        String[] movingEntryIds = entryMoveBean.getMoveEntryIds();
        // Only the first id is moved and any further ids are not used. An empty array returns 0
        // without reading or writing anything.
        if (movingEntryIds.length > 0) {
            Authority movingEntry = AuthorityContext.getInstance().getAuthorityController().getById(movingEntryIds[0]);
            // getNewBrotherEntries is evaluated as an argument before the move starts, so the
            // removability and duplicate-name checks throw before any parent id or sort index
            // changes.
            return moveEntry(targetId, prevId, movingEntry, getNewBrotherEntries(targetId, movingEntry));
        }
        return 0;
    }

    /**
     * 移动所有 entry 实例
     *
     * @param entryMoveBean 接受需要被移动的 EntryMoveBean 实例
     * @return 更新后 EntryMoveBean 的 count
     * @exception Exception */
    public int moveEntries(EntryMoveBean entryMoveBean) throws Exception {
        int count = 0;
        String[] moveEntryIds = entryMoveBean.getMoveEntryIds();
        String targetId = entryMoveBean.getTargetId();
        String prevId = entryMoveBean.getPrevId();
        // Each id is moved separately with the same prevId, and the target's children are re-read
        // for each one. Each later entry therefore lands directly after prevId, ahead of the
        // entries moved before it: moving A then B after P gives P, B, A.
        if (moveEntryIds != null) {
            for (String moveEntryId : moveEntryIds) {
                Authority movingEntry = AuthorityContext.getInstance().getAuthorityController().getById(moveEntryId);
                count += moveEntry(targetId, prevId, movingEntry, getNewBrotherEntries(targetId, movingEntry));
            }
        }
        return count;
    }

    /**
     * 返回相应的 entry 请求的 Service
     *
     * @param req 接受请求的 servlet 的 req
     * @param res 接受请求的 servlet 的 res
     * @param currentUserId 当前用户的 id
     * @param entryId 所请求的 entry 实例的 id
     * @param preview 设置是否预览的 boolean 值
     * @exception Exception */
    public void accessEntry(HttpServletRequest req, HttpServletResponse res, String currentUserId, String entryId, boolean preview) throws Exception {
        // The checks run in this order: the entry exists, the user has view authority, then the
        // device is supported. The first failure throws, and the catch below turns it into a
        // response.
        try {
            Authority entry = AuthorityContext.getInstance().getAuthorityController().getById(entryId);
            if (entry == null) {
                throw new EntryNotExistException();
            }
            boolean hasPrivilege = ControllerFactory.getInstance().getEntryController(currentUserId).doesUserHasEntityAuth(currentUserId, entryId, ViewAuthorityType.TYPE);
            if (!hasPrivilege) {
                throw new NoPrivilegeException(InterProviderFactory.getProvider().getLocText("Fine-Dec_No_Privilege_Access_Page"));
            }
            DeviceProcessor deviceProcessor = DeviceProcessorFactory.getInstance().getDeviceProcessor(NetworkHelper.getDevice(req));
            // A preview skips the device check. Otherwise the request is refused when no processor
            // exists for its device, or when the processor does not support the entry's device
            // types.
            if (!preview && (deviceProcessor == null || !deviceProcessor.supportDeviceType(entry.getDeviceType()))) {
                throw new UnsupportedDeviceException();
            }
            // The expand type selects the BaseEntryPreview that writes the entry's content into
            // the response.
            BaseEntryPreview.fromInteger(entry.getExpandType()).entryPreview(entry, req, res);
        } catch (Exception e) {
            // Any exception from the steps above, including those thrown while previewing, is
            // rendered as a brief HTML error page with the exception message as detail, instead of
            // propagating to the caller.
            ExceptionResultHandler.exceptionResult(req, res, e,
                    new ExceptionDetailInfo(
                            InterProviderFactory.getProvider().getLocText("Fine-Dec_Default_Error_Tip"),
                            e.getMessage(),
                            InterProviderFactory.getProvider().getLocText("Fine-Dec_Default_Solution"),
                            ExceptionHtmlType.BRIEF_HTML));
        }
    }

    /**
     * 获取首页的 url
     *
     * @param currentUserId 当前用户 id
     * @return 获取对应用户首页的 url
     * @exception Exception */
    public Map<String, Object> getHomePageUrl(String currentUserId) throws Exception {
        // When the user has no home pages, the map stays empty.
        Map<String, Object> result = new HashMap<String, Object>();
        List<EntryBean> homePages = ControllerFactory.getInstance().getEntryController(currentUserId).getHomePages(currentUserId, StringUtils.EMPTY);
        // The value -1 means no home page has been chosen yet, so the first bean is always taken.
        // After that, a bean replaces it only with a strictly smaller sort index. For example, the
        // indexes 3, 1, 1 pick the first of the two 1s.
        long sortIndex = -1;
        HomePageBean bean = null;
        if (homePages != null && !homePages.isEmpty()) {
            for (EntryBean authority : homePages) {
                if (authority.getSortIndex() < sortIndex || sortIndex < 0) {
                    sortIndex = authority.getSortIndex();
                    // Every home page from the controller is cast to HomePageBean, so the
                    // controller must return that subclass.
                    bean = (HomePageBean)authority;
                }
            }
            result.put(HOME_PAGE_TYPE, bean.getHomePageType());
            result.put(PC_URL, bean.getPcHomePage());
            result.put(MOBILE_URL, bean.getMobileHomePage());
            result.put(PAD_URL, bean.getPadHomePage());
            // For entry-type home pages, each device URL holds an entry id. When that id is a
            // link, dealWithHomePageEntry replaces the id with the link path. Any other entry
            // keeps its id as the URL value.
            if (bean.getHomePageType() == HomePageEntryType.TYPE.toInteger()) {
                dealWithHomePageEntry(bean.getPcHomePage(), PC_URL, result);
                dealWithHomePageEntry(bean.getMobileHomePage(), MOBILE_URL, result);
                dealWithHomePageEntry(bean.getPadHomePage(), PAD_URL, result);
            }
        }
        return result;
    }

    /**
     * 将 entry 实例添加到收藏夹中
     *
     * @param currentUserId 当前用户的 id
     * @param entryId 被添加的 entry 的 id
     * @exception Exception */
    public void addFavoriteEntry(String currentUserId, String entryId) throws Exception {
        // Looks for a record matching both the user id and the entry id, so favouriting the same
        // entry twice keeps a single record.
        FavoriteEntryBean record = SystemContext.getInstance().getFavoriteEntryController().findOne(
                QueryFactory.create().addRestriction(RestrictionFactory.and(new Restriction[]{
                        RestrictionFactory.eq("userId", currentUserId), RestrictionFactory.eq("entryId", entryId)})));

        if (record == null) {
            FavoriteEntryBean bean = new FavoriteEntryBean();
            bean.setEntryId(entryId);
            bean.setUserId(currentUserId);
            SystemContext.getInstance().getFavoriteEntryController().add(bean);
        }
    }

    /**
     * 将 entry 实例从收藏夹中删除
     *
     * @param currentUserId 当前用户的 id
     * @param entryId 被删除的 entry 的 id
     * @exception Exception */
    public void removeFavoriteEntry(String currentUserId, String entryId) throws Exception {
        // Removes the records that match both the user id and the entry id. The entry record
        // itself is not touched.
        SystemContext.getInstance().getFavoriteEntryController().remove(
                QueryFactory.create().addRestriction(RestrictionFactory.and(new Restriction[]{
                        RestrictionFactory.eq("userId", currentUserId), RestrictionFactory.eq("entryId", entryId)})));
    }

    /**
     * 获取所有收藏夹中 entry 的实例
     *
     * @param request 接收操作的 servlet 实例
     * @return 返回收藏夹中所有 entry 实例
     * @exception Exception */
    public List<EntryBean> getAllFavoriteEntries(HttpServletRequest request) throws Exception {
        String currentUserId = UserService.getInstance().getCurrentUserId(request);
        List<EntryBean> entryBeans = new ArrayList<EntryBean>();
        // This user's favourites are read sorted by the time column, and that order carries over
        // to the returned list.
        List<FavoriteEntryBean> favoriteEntryBeans = SystemContext.getInstance().getFavoriteEntryController().find(
                QueryFactory.create().addRestriction(RestrictionFactory.eq("userId", currentUserId)).addSort("time", true));
        if (favoriteEntryBeans != null) {
            for (FavoriteEntryBean bean : favoriteEntryBeans) {
                Authority entry = AuthorityContext.getInstance().getAuthorityController().getById(bean.getEntryId());
                // Favourites whose entry no longer exists are skipped. Entries whose device types
                // the requesting device cannot show are also skipped, so the same user can get
                // different lists on different devices.
                if (entry != null) {
                    DeviceType deviceType = entry.getDeviceType();
                    // The processor is looked up again for every favourite. A null processor
                    // filters out every entry.
                    DeviceProcessor deviceProcessor = DeviceProcessorFactory.getInstance().getDeviceProcessor(NetworkHelper.getDevice(request));
                    if (deviceProcessor != null && deviceProcessor.supportDeviceType(deviceType)) {
                        entryBeans.add(EntryBeanBuilders.build(entry));
                    }
                }
            }
        }
        return entryBeans;
    }

    public HomePageBean addHomePage(String currentUserId, HomePageBean homePageBean) throws Exception {
        // New home pages go after the last one. With sibling sort indexes 1, 4 and 2 the new page
        // gets 5, and under an empty root it gets 1.
        long sortIndex = getMaxSortIndex(AuthorityContext.getInstance().getAuthorityController().
                findChildren("decision-homepage-root", QueryFactory.create()));
        Authority homepage = new Authority()
                .sortIndex(sortIndex + 1)
                .parentId("decision-homepage-root")
                .displayName(homePageBean.getText())
                .description(homePageBean.getDescription())
                .deviceType(new DeviceType())
                .expandType(ExpandRecordType.HOMEPAGE_TYPE)
                .expandDataRecord(new HomePageExpandRecord()
                        .type(HomePageType.fromInteger(homePageBean.getHomePageType()))
                        .pcHomePage(homePageBean.getPcHomePage())
                        .mobileHomePage(homePageBean.getMobileHomePage())
                        .padHomePage(homePageBean.getPadHomePage()));
        // The name check runs after the record is built but before anything is stored, so a
        // duplicate throws DuplicatedNameException without writing.
        duplicatedNameCheck(homePageBean, "decision-homepage-root");
        // 使用 controller 统一处理
        ControllerFactory.getInstance().getEntryController(currentUserId).addHomePage(currentUserId, homepage);
        // The id is read back from the record after the controller call and copied into the bean,
        // together with the sort index and the home-page expand type, so the caller gets the
        // assigned values.
        homePageBean.setId(homepage.getId());
        homePageBean.setSortIndex(homepage.getSortIndex());
        homePageBean.setEntryType(ExpandRecordType.HOMEPAGE_TYPE);
        return homePageBean;
    }

    public void editHomePage(String id, HomePageBean homePageBean) throws Exception {
        // The name is checked only when it changed. The record is itself a child of the same
        // parent, so an unchanged name would otherwise match the record itself.
        Authority homepage = AuthorityContext.getInstance().getAuthorityController().getById(id);
        if (!ComparatorUtils.equals(homepage.getDisplayName(), homePageBean.getText())) {
            duplicatedNameCheck(homePageBean, homepage.getParentId());
        }
        homepage.displayName(homePageBean.getText())
                .description(homePageBean.getDescription());
        // The expand data must be a HomePageExpandRecord. It is written by the separate
        // updateExpandData call, while update saves only the name and description of the main
        // record.
        HomePageExpandRecord homePageExpandRecord = (HomePageExpandRecord) homepage.getExpandDataRecord();
        homePageExpandRecord.setType(HomePageType.fromInteger(homePageBean.getHomePageType()));
        homePageExpandRecord.setPcHomePage(homePageBean.getPcHomePage());
        homePageExpandRecord.setMobileHomePage(homePageBean.getMobileHomePage());
        homePageExpandRecord.setPadHomePage(homePageBean.getPadHomePage());
        AuthorityContext.getInstance().getAuthorityController().update(homepage);
        AuthorityContext.getInstance().getAuthorityController().updateExpandData(
                homePageExpandRecord, homepage.getExpandType());
    }

    public DirectoryBean addDirectory(String pId, DirectoryBean directoryBean) throws Exception {
        // Same sort-index rule as addHomePage, applied under the given parent. The bean's device
        // type is stored as given and is not narrowed to the parent's.
        long sortIndex = getMaxSortIndex(AuthorityContext.getInstance().getAuthorityController().
                findChildren(pId, QueryFactory.create()));
        Authority directory = new Authority()
                .sortIndex(sortIndex + 1)
                .parentId(pId)
                .displayName(directoryBean.getText())
                .description(directoryBean.getDescription())
                .deviceType(DeviceType.fromInteger(directoryBean.getDeviceType()))
                .expandType(ExpandRecordType.DIRECTORY_TYPE);
        duplicatedNameCheck(directoryBean, pId);
        // Stored directly through the authority controller, whereas home pages are added through
        // the per-user entry controller.
        AuthorityContext.getInstance().getAuthorityController().add(directory);
        // The bean is filled with the values assigned on add. The log entry that follows uses the
        // full path built from the new record's parent chain.
        directoryBean.setSortIndex(directory.getSortIndex());
        directoryBean.setId(directory.getId());
        directoryBean.setEntryType(ExpandRecordType.DIRECTORY_TYPE);
        directoryBean.setpId(pId);
        // 记录日志
        MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Platform_Directory_Manage", "Dec-Directory", getEntryFullPath(directory), "Dec-Log_Add"));
        return directoryBean;
    }

    public void editDirectory(String id, DirectoryBean directoryBean) throws Exception {
        Authority directory = AuthorityContext.getInstance().getAuthorityController().getById(id);
        // The name is checked only when it changed, for the same reason as in editHomePage.
        if (!ComparatorUtils.equals(directory.getDisplayName(), directoryBean.getText())) {
            duplicatedNameCheck(directoryBean, directory.getParentId());
        }
        // The old device type is read before the record is changed, so the comparison below
        // compares against the stored value.
        int newDeviceType = directoryBean.getDeviceType(), oldDeviceType = directory.getDeviceType().toInteger();
        directory.displayName(directoryBean.getText())
                 .description(directoryBean.getDescription())
                 .deviceType(DeviceType.fromInteger(newDeviceType));
        // Only a real change cascades. Descendants are adjusted and saved before the directory
        // record itself is updated.
        if (newDeviceType != oldDeviceType) {
            editRecursiveEntryDeviceType(id, newDeviceType, oldDeviceType);
        }
        AuthorityContext.getInstance().getAuthorityController().update(directory);
        // 记录日志
        MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Platform_Directory_Manage", "Dec-Directory", getEntryFullPath(directory), "Dec-Log_Update"));
    }

    public LinkBean addLink(String directoryId, LinkBean linkBean) throws Exception {
        long sortIndex = getMaxSortIndex(AuthorityContext.getInstance().getAuthorityController().
                findChildren(directoryId, QueryFactory.create()));
        Authority link = new Authority()
                .sortIndex(sortIndex + 1)
                .parentId(directoryId)
                .displayName(linkBean.getText())
                .description(linkBean.getDescription())
                .deviceType(DeviceType.fromInteger(linkBean.getDeviceType()))
                .path(linkBean.getPath())
                .expandType(ExpandRecordType.LINK_TYPE);
        // The name check comes before the path character check, so a link that fails both reports
        // the duplicate name. Neither failure writes anything.
        duplicatedNameCheck(linkBean, directoryId);
        if (WebServiceUtils.containLimitChars(CharLimitType.LINK_LIMIT, linkBean.getPath())) {
            throw new SpecialCharProhibitException();
        }
        AuthorityContext.getInstance().getAuthorityController().add(link);
        linkBean.setId(link.getId());
        linkBean.setSortIndex(link.getSortIndex());
        linkBean.setEntryType(ExpandRecordType.LINK_TYPE);
        linkBean.setpId(directoryId);
        // 记录日志
        MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Platform_Directory_Manage", "Dec-Basic_Link", getEntryFullPath(link), "Dec-Log_Add"));
        return linkBean;
    }

    public void editLink(String id, LinkBean linkBean) throws Exception {
        Authority link = AuthorityContext.getInstance().getAuthorityController().getById(id);
        if (!ComparatorUtils.equals(link.getDisplayName(), linkBean.getText())) {
            duplicatedNameCheck(linkBean, link.getParentId());
        }
        // The path is checked for forbidden characters on every edit, even when it did not change.
        if (WebServiceUtils.containLimitChars(CharLimitType.LINK_LIMIT, linkBean.getPath())) {
            throw new SpecialCharProhibitException();
        }
        link.displayName(linkBean.getText())
                .description(linkBean.getDescription())
                .deviceType(DeviceType.fromInteger(linkBean.getDeviceType()))
                .path(linkBean.getPath());
        AuthorityContext.getInstance().getAuthorityController().update(link);
        // 记录日志
        MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Platform_Directory_Manage", "Dec-Basic_Link", getEntryFullPath(link), "Dec-Log_Update"));
    }

    public void editFileEntry(String id, FileBean fileBean) throws Exception {
        // Only the name and description of a file are edited here. The device type and path stay
        // as stored.
        Authority file = AuthorityContext.getInstance().getAuthorityController().getById(id);
        if (!ComparatorUtils.equals(file.getDisplayName(), fileBean.getText())) {
            duplicatedNameCheck(fileBean, file.getParentId());
        }
        file.displayName(fileBean.getText())
                .description(fileBean.getDescription());
        AuthorityContext.getInstance().getAuthorityController().update(file);
    }

    public long getMaxSortIndex(List<Authority> authorities) throws Exception {
        // Starts at 0, so a null list, an empty list or a list of only non-positive indexes gives
        // 0, and the caller's +1 then yields 1.
        long sortIndex = 0;
        if (authorities != null && !authorities.isEmpty()) {
            for (Authority authority : authorities) {
                if (authority.getSortIndex() > sortIndex) {
                    sortIndex = authority.getSortIndex();
                }
            }
        }
        return sortIndex;
    }

    private void duplicatedNameCheck(EntryBean entryBeanBean, String directoryId) throws Exception {
        // Any child of the given parent whose display name exactly equals the bean's text fails
        // the check, whatever kind of entry it is.
        List<Authority> sameNameEntries = AuthorityContext.getInstance().getAuthorityController().findChildren(directoryId,
                QueryFactory.create().addRestriction(RestrictionFactory.eq("displayName", entryBeanBean.getText())));
        if (!sameNameEntries.isEmpty()) {
            throw new DuplicatedNameException();
        }
    }

    private void dealWithHomePageEntry(String entryId, String device, Map<String, Object> result) throws Exception {
        // Unknown ids and non-link entries leave the map unchanged. For a link, the URL key is
        // overwritten with the link path, and a key with the ENTRY_TYPE suffix records LINK_TYPE.
        Authority entry = AuthorityContext.getInstance().getAuthorityController().getById(entryId);
        if (entry != null && entry.getExpandType() == ExpandRecordType.LINK_TYPE) {
            result.put(device + ENTRY_TYPE, ExpandRecordType.LINK_TYPE);
            result.put(device, entry.getPath());
        }
    }

    private String getHomePageDisplayName(String entryId) throws Exception {
        // A missing entry gives an empty text instead of an error.
        Authority entry = AuthorityContext.getInstance().getAuthorityController().getById(entryId);
        if (entry != null) {
            return entry.getDisplayName();
        }
        return StringUtils.EMPTY;
    }

    private void createHomePageList(List<EntryBean> homePageBeanList) throws Exception {
        // Each element is cast to HomePageBean. Only entry-type home pages, whose device URLs hold
        // entry ids, get their three text fields filled.
        for (EntryBean entryBean : homePageBeanList) {
            HomePageBean homePageBean = (HomePageBean) entryBean;
            if (homePageBean.getHomePageType() == HomePageEntryType.TYPE.toInteger()) {
                homePageBean.setPcHomePageText(getHomePageDisplayName(homePageBean.getPcHomePage()));
                homePageBean.setMobileHomePageText(getHomePageDisplayName(homePageBean.getMobileHomePage()));
                homePageBean.setPadHomePageText(getHomePageDisplayName(homePageBean.getPadHomePage()));
            }
        }
    }

    private void editRecursiveEntryDeviceType(String directoryId, int newDirDeviceType, int oldDirDeviceType) throws Exception {
        // Applies a directory's device mask change to its children. Take the device bits 1, 2 and
        // 4, an old directory mask of 3 and a new one of 6. A child with 2 keeps 2 and gains 4,
        // giving 6. A child with 1 loses it and gets only 4.
        List<Authority> childAuthorities = AuthorityContext.getInstance().getAuthorityController().findChildren(directoryId, QueryFactory.create());
        if (!childAuthorities.isEmpty()) {
            for (Authority childAuthority : childAuthorities) {
                int oldChildDeviceType = childAuthority.getDeviceType().toInteger();
                // Bits the child had outside the old directory mask are dropped before the new
                // mask is worked out.
                int oldChildTheoreticalDeviceType = oldChildDeviceType & oldDirDeviceType;
                // 目录新增的设备类型，子节点直接获得
                int changingDeviceType = (newDirDeviceType ^ oldDirDeviceType) & newDirDeviceType;
                // 目录未变化的设备类型，保留子节点原有的设置
                int unchangingDeviceType = (newDirDeviceType ^ oldDirDeviceType ^ (new DeviceType().supportAll().toInteger())) & oldChildTheoreticalDeviceType;
                // changingDeviceType holds only bits added to the directory, and
                // unchangingDeviceType only bits present in both masks. The two never overlap, so
                // adding them equals OR-ing them, and bits removed from the directory appear in
                // neither.
                int resultChildDeviceType = changingDeviceType + unchangingDeviceType;
                // Children whose mask stays the same are not saved, and their subtrees are not
                // visited. Changed subdirectories recurse with their own old and new masks.
                if (resultChildDeviceType != oldChildDeviceType) {
                    DeviceType newChildDeviceType = DeviceType.fromInteger(resultChildDeviceType);
                    childAuthority.deviceType(newChildDeviceType);
                    AuthorityContext.getInstance().getAuthorityController().update(childAuthority);
                    if (childAuthority.getExpandType() == ExpandRecordType.DIRECTORY_TYPE) {
                        editRecursiveEntryDeviceType(childAuthority.getId(),
                                resultChildDeviceType, oldChildDeviceType);
                    }
                }
            }
        }
    }

    private int moveEntry(String targetId, String prevId, Authority movingEntry, List<Authority> newBrotherEntries) throws Exception {
        // 修改parentId
        int updateCount = 0;
        // A move to a new parent first closes the gap left among the old siblings by renumbering
        // them without the mover. The mover's sort index is then set to -1, which never equals a
        // position, so reorderEntries below always writes it.
        if (!ComparatorUtils.equals(movingEntry.getParentId(), targetId)) {
            // 获取原来parentId下面的子节点
            List<Authority> oldBrotherEntries = AuthorityContext.getInstance().getAuthorityController().findChildren(movingEntry.getParentId(),
                    QueryFactory.create().addSort("sortIndex").addRestriction(RestrictionFactory.neq("id", movingEntry.getId())));
            // 顺序的更新原来parentId下面的子节点的sortIndex
            updateCount += reorderEntries(oldBrotherEntries);
            movingEntry.setParentId(targetId);
            movingEntry.setSortIndex(-1);
        }
        // 获取prevId在newBrotherEntries中的位置
        int prevIndex = -1;
        // newBrotherEntries excludes the mover, so a move within the same parent does not list it
        // twice. If prevId is not found, prevIndex stays -1 and the mover is inserted first.
        for (int i = 0; i < newBrotherEntries.size(); i++) {
            Authority brotherEntry = newBrotherEntries.get(i);
            if (ComparatorUtils.equals(prevId, brotherEntry.getId())) {
                prevIndex = i;
                break;
            }
        }
        newBrotherEntries.add(prevIndex + 1, movingEntry);
        // 修改movingEntry的设备类型
        Authority targetEntry = AuthorityContext.getInstance().getAuthorityController().getById(targetId);
        // The mover keeps only the device bits its new parent supports. For example, a mask of 6
        // under a parent with 3 becomes 2, and a moved directory passes that change down its
        // subtree.
        int oldDeviceType = movingEntry.getDeviceType().toInteger();
        int newDeviceType = oldDeviceType & targetEntry.getDeviceType().toInteger();
        movingEntry.setDeviceType(DeviceType.fromInteger(newDeviceType));
        if (movingEntry.getExpandType() == ExpandRecordType.DIRECTORY_TYPE) {
            editRecursiveEntryDeviceType(movingEntry.getId(), newDeviceType, oldDeviceType);
        }
        // Renumbering the new sibling list writes the mover and every shifted sibling. The
        // returned count adds these writes to the renumbering of the old siblings.
        updateCount += reorderEntries(newBrotherEntries);
        return updateCount;
    }

    private List<Authority> getNewBrotherEntries(String targetId, Authority movingEntry) throws Exception {
        // 检查是否能移动该节点 checkRemovable
        if (!checkRemovable(targetId, movingEntry)) {
            throw new EntryNotRemovableException();
        }
        // 校验目标节点下是否已有同名节点
        List<Authority> newBrotherEntries = AuthorityContext.getInstance().getAuthorityController().findChildren(targetId,
                QueryFactory.create().addSort("sortIndex").addRestriction(RestrictionFactory.neq("id", movingEntry.getId())));
        for (Authority brotherEntry: newBrotherEntries) {
            // Any other child of the target with exactly the mover's display name blocks the move.
            if (ComparatorUtils.equals(movingEntry.getDisplayName(), brotherEntry.getDisplayName())) {
                throw new DuplicatedNameException();
            }
        }
        return newBrotherEntries;
    }

    /**
     * 检查该节点是否能被移动-需要满足三种条件
     * 1) 目标节点不能是当前节点或当前节点的子节点
     * 2) 需要移动的节点不是首页时目标节点不能是首页
     * 3) 需要移动的节点是首页时目标节点只能是首页
     * @param targetId 目标节点id
     * @param movingEntry 需要移动的节点
     * @return 能否移动
     * @throws Exception
     */
    private boolean checkRemovable(String targetId, Authority movingEntry) throws Exception {
        // A target id with no record is never a valid destination.
        Authority targetEntry = AuthorityContext.getInstance().getAuthorityController().getById(targetId);
        if (targetEntry == null) {
            return false;
        }
        // Home pages may only move under the home page root, and other entries may never move
        // there.
        if (movingEntry.getExpandType() != ExpandRecordType.HOMEPAGE_TYPE && ComparatorUtils.equals(targetEntry.getId(), "decision-homepage-root")) {
            return false;
        }
        if (movingEntry.getExpandType() == ExpandRecordType.HOMEPAGE_TYPE && !ComparatorUtils.equals(targetEntry.getId(), "decision-homepage-root")) {
            return false;
        }
        // Walks up from the target through its ancestors. Meeting the mover means the target is
        // the mover or lies inside its subtree, which would create a cycle. The walk ends when a
        // parent id resolves to no record.
        while (targetEntry != null) {
            if (ComparatorUtils.equals(targetEntry.getId(), movingEntry.getId())) {
                return false;
            }
            targetEntry = AuthorityContext.getInstance().getAuthorityController().getById(targetEntry.getParentId());
        }
        return true;
    }

    private int reorderEntries(List<Authority> reorderingEntries) throws Exception {
        // Uses the list positions 1 to n as sort indexes and writes only the entries whose index
        // differs. For example, indexes 1, 3, 4 become 1, 2, 3 with two updates.
        int updateCount = 0;
        for (int i = 0; i < reorderingEntries.size(); i++) {
            Authority brotherEntry = reorderingEntries.get(i);
            if (!ComparatorUtils.equals(i + 1, brotherEntry.getSortIndex())) {
                brotherEntry.setSortIndex(i + 1);
                AuthorityContext.getInstance().getAuthorityController().update(brotherEntry);
                updateCount++;
            }
        }
        return updateCount;
    }
}
