/*
 * Holds the process-wide authority context: one instance that, once init gets database options,
 * builds a single DAO session, wires the built-in DAOs into a shared controller session, and hands
 * out proxied user, department, post, custom-role and authority controllers. A static extensible
 * manager collects operator and expander providers. Providers registered before init are turned
 * into controllers and expanders when init runs, and those registered afterwards are built at
 * once. Init then registers the built-in type constants, seeds root records in one transaction,
 * and runs queued after-init events. reset swaps in a fresh, uninitialized instance and manager
 * and clears the type registries, so init must be called again.
 */
package com.fr.decision.authority;

import com.fr.decision.authority.base.constant.DeviceType;
import com.fr.decision.authority.base.constant.ExpandRecordType;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.base.constant.type.authority.AuthorizeAuthorityType;
import com.fr.decision.authority.base.constant.type.authority.ConnectionManagementAuthorityType;
import com.fr.decision.authority.base.constant.type.authority.EditAuthorityType;
import com.fr.decision.authority.base.constant.type.authority.NoneAuthorityType;
import com.fr.decision.authority.base.constant.type.authority.ViewAuthorityType;
import com.fr.decision.authority.base.constant.type.homepage.HomePageEntryType;
import com.fr.decision.authority.base.constant.type.homepage.HomePageType;
import com.fr.decision.authority.base.constant.type.homepage.HomePageUrlType;
import com.fr.decision.authority.base.constant.type.operation.ManualOperationType;
import com.fr.decision.authority.base.constant.type.operation.NoneOperationType;
import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.decision.authority.base.constant.type.operation.SyncOperationType;
import com.fr.decision.authority.base.constant.type.show.FormShowType;
import com.fr.decision.authority.base.constant.type.show.NoneShowType;
import com.fr.decision.authority.base.constant.type.show.PageShowType;
import com.fr.decision.authority.base.constant.type.show.ShowType;
import com.fr.decision.authority.base.constant.type.show.ViewShowType;
import com.fr.decision.authority.base.constant.type.show.WritePlusShowType;
import com.fr.decision.authority.base.constant.type.show.WriteShowType;
import com.fr.decision.authority.base.extra.type.ExtraPropertyType;
import com.fr.decision.authority.base.extra.type.NonePropertyType;
import com.fr.decision.authority.base.extra.type.UserPropertyType;
import com.fr.decision.authority.checker.AuthorityInitialDataChecker;
import com.fr.decision.authority.controller.AuthorityController;
import com.fr.decision.authority.controller.AuthorityControllerImpl;
import com.fr.decision.authority.controller.CustomRoleController;
import com.fr.decision.authority.controller.CustomRoleControllerImpl;
import com.fr.decision.authority.controller.DefaultAuthorityController;
import com.fr.decision.authority.controller.DepartmentController;
import com.fr.decision.authority.controller.DepartmentControllerImpl;
import com.fr.decision.authority.controller.PostController;
import com.fr.decision.authority.controller.PostControllerImpl;
import com.fr.decision.authority.controller.UserController;
import com.fr.decision.authority.controller.UserControllerImpl;
import com.fr.decision.authority.controller.personnel.PersonnelActionManager;
import com.fr.decision.authority.controller.personnel.PersonnelController;
import com.fr.decision.authority.controller.personnel.PersonnelWork;
import com.fr.decision.authority.controller.provider.expander.AuthorityExpander;
import com.fr.decision.authority.controller.provider.expander.AuthorityExpanderProvider;
import com.fr.decision.authority.controller.provider.expander.impl.HomePageExpander;
import com.fr.decision.authority.controller.provider.operator.AuthorityOperatorProvider;
import com.fr.decision.authority.controller.provider.operator.impl.ConnectionAuthorityOperator;
import com.fr.decision.authority.controller.provider.operator.impl.GradeAuthorityOperator;
import com.fr.decision.authority.dao.AuthorityDAO;
import com.fr.decision.authority.dao.AuthorityObjectDAO;
import com.fr.decision.authority.dao.CustomRoleDAO;
import com.fr.decision.authority.dao.DepRoleDAO;
import com.fr.decision.authority.dao.DepartmentDAO;
import com.fr.decision.authority.dao.ExtraPropertyDAO;
import com.fr.decision.authority.dao.PostDAO;
import com.fr.decision.authority.dao.UserDAO;
import com.fr.decision.authority.dao.UserRoleMiddleDAO;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.authority.data.BaseAuthority;
import com.fr.decision.authority.data.extra.ExtraPropertyKey;
import com.fr.decision.authority.data.extra.NonePropertyKey;
import com.fr.decision.authority.data.extra.user.type.BIEditKey;
import com.fr.decision.authority.data.extra.user.type.BIViewKey;
import com.fr.decision.authority.data.extra.user.type.MobileUserKey;
import com.fr.decision.authority.data.extra.user.type.PasswordChangeTimeKey;
import com.fr.decision.authority.data.extra.user.type.PlatformUserKey;
import com.fr.decision.authority.data.extra.user.type.UserProductTypeKey;
import com.fr.decision.authority.entity.AuthorityObjectEntity;
import com.fr.decision.authority.entity.DepRoleEntity;
import com.fr.decision.authority.event.AfterInitEvent;
import com.fr.decision.authority.operator.AuthorityInnerDataOperator;
import com.fr.decision.authority.session.controller.AuthorityControllerAccess;
import com.fr.decision.authority.session.controller.impl.ControllerSessionImpl;
import com.fr.decision.base.db.transaction.DataOperatorMethodHooks;
import com.fr.decision.base.util.ProxyUtil;
import com.fr.log.FineLoggerFactory;
import com.fr.module.tool.ActivatorToolBox;
import com.fr.stable.db.context.ContextOption;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.dao.DAOContext;
import com.fr.stable.db.data.BaseDataRecord;
import com.fr.stable.db.entity.BaseEntity;
import com.fr.stable.db.session.DAOSession;
import com.fr.stable.db.session.DAOSessionStore;
import com.fr.stable.db.transaction.TransactionProvider;
import com.fr.stable.query.condition.QueryCondition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 权限上下文
 *
 */
public class AuthorityContext {
    /**
     * Created eagerly when the class loads; the private constructor does no work, so this instance
     * has null controllers until init is called on it.
     */
    private static AuthorityContext self = new AuthorityContext();
    /**
     * Shared through static access by whichever instance is current; the static block below
     * replaces this object with a new manager that already holds the default expander and
     * operators.
     */
    private static AuthorityExtensibleManager extensibleManager = new AuthorityExtensibleManager();

    static {
        initAuthorityExtensibleManager();
    }

    /**
     * Builds a fresh manager holding the home page expander and the grade and
     * connection-management operators. They go through addExpander and addOperator directly, so
     * the reserved-type check in registerExpandRecordController does not apply to them. Any
     * failure is rethrown unchecked with only its message kept; during class loading that fails
     * the class initializer.
     */
    private static void initAuthorityExtensibleManager() {
        try {
            extensibleManager = new AuthorityExtensibleManager();
            // 默认自带的主页扩展
            extensibleManager.addExpander(new HomePageExpander());
            // 默认的operator
            extensibleManager.addOperator(new GradeAuthorityOperator());
            // 默认连接管理权限operator
            extensibleManager.addOperator(new ConnectionAuthorityOperator());
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * @return AuthorityContext实例
     */
    public static AuthorityContext getInstance() {
        // Returns whichever instance is current; after reset this is a new, uninitialized object,
        // and callers that cached the old one keep its controllers.
        return self;
    }

    /**
     * 重置上下文及已注册的各类类型
     */
    public static void reset() {
        // The new context starts with initialized false and null controllers, and the new manager
        // holds only the defaults, so every provider registered earlier must be registered again.
        self = new AuthorityContext();
        initAuthorityExtensibleManager();
        // Clears the static type registries so they hold only what is registered afterwards,
        // starting with the built-in types that the next init adds.
        AuthorityType.reset();
        ExtraPropertyType.reset();
        ExtraPropertyKey.reset();
        ShowType.reset();
        HomePageType.reset();
        OperationType.reset();
    }

    /**
     * 注册记录层控制器,记录类型需要自行指定,不能使用内部保留的类型
     *
     * @param provider provider
     * @throws Exception 异常
     */
    public static void registerExpandRecordController(AuthorityExpanderProvider provider) throws Exception {
        // The provider's type number is also its key in the expander map; ExpandRecordType decides
        // which numbers are reserved, and the message asks for a value above 100.
        int expandType = provider.getExpandType();
        if (ExpandRecordType.isInternalType(expandType)) {
            throw new IllegalArgumentException("expandType of " + expandType + " is internal reserved, choose the " +
                    "value above 100");
        }

        // Before init this only records the provider; after init the expander and its DAO are
        // built right away. A type number already in use throws IllegalArgumentException.
        extensibleManager.addExpander(provider);
    }

    /**
     * unregisterExpandRecordController,卸载扩展
     *
     * @param provider provider
     * @throws Exception 异常
     */
    public static void unregisterExpandRecordController(AuthorityExpanderProvider provider) throws Exception {
        // Drops the provider and, after init, its built expander and DAO entry; a type number
        // never registered changes nothing.
        extensibleManager.removeExpander(provider);
    }

    /**
     * 注册外部权限管理控制器
     *
     * @param provider provider
     * @throws Exception 异常
     */
    public static void registerExternalAuthorityController(AuthorityOperatorProvider provider) throws Exception {
        // Rejects an entity type number already taken, or a controller interface class that is not
        // an interface; no reserved-range check applies here.
        extensibleManager.addOperator(provider);
    }

    /**
     * 注册权限类型,管理内部所有的权限类型
     *
     * @param authorityType 权限类型
     * @throws Exception 异常
     */
    public static void registerAuthorityType(AuthorityType authorityType) throws Exception {
        // Goes straight to the static registry in AuthorityType, whether or not init has run.
        AuthorityType.registerAuthorityType(authorityType);
    }

    /**
     * Set inside init before the default data check, so a failure in that check or later still
     * leaves the context marked initialized and a second init call throws.
     */
    private boolean initialized = false;
    /**
     * Controller fields hold the proxies handed to callers; they stay null until init, so the
     * getters return null before then.
     */
    private UserController userController = null;
    private DepartmentController departmentController = null;
    private PostController postController = null;
    private CustomRoleController customRoleController = null;
    private DefaultAuthorityController authorityController = null;
    private PersonnelActionManager personnelActionManager = null;
    /**
     * Maps a requested class to the unproxied object behind it; filled during init and read by
     * unWrap.
     */
    private Map<Class, Object> unWrapMap = new HashMap<Class, Object>();

    /**
     * Events queued by dispatchAfterInitEvent before init; fireAfterInitEvent runs and then clears
     * them.
     */
    private List<AfterInitEvent> afterInitEvents = new ArrayList<AfterInitEvent>();

    /**
     * Same as the full init with no data checker and no inner data operator.
     */
    public AuthorityContext init(ContextOption option) throws Exception {
        return init(option, null);
    }

    /**
     * 初始化
     *
     * @param option  初始化参数
     * @param checker 数据校验器
     * @return AuthorityContext
     * @throws Exception 异常
     */
    public AuthorityContext init(ContextOption option, AuthorityInitialDataChecker checker) throws Exception {
        return init(option, checker, null);
    }

    /**
     * 初始化
     *
     * @param option       初始化参数
     * @param checker      数据校验器
     * @param dataOperator 内部权限操作器
     * @return AuthorityContext
     * @throws Exception 异常
     */
    public AuthorityContext init(ContextOption option, AuthorityInitialDataChecker checker, AuthorityInnerDataOperator
            dataOperator) throws Exception {
        // Locks on this instance, the same monitor dispatchAfterInitEvent uses, so an event
        // dispatched from another thread during init waits and then runs immediately instead of
        // being queued.
        synchronized (AuthorityContext.this) {
            // Only one init is allowed per instance; reset is the way to get a fresh one.
            if (initialized) {
                throw new IllegalAccessException("AuthorityContext has already initialized");
            }

            // Every DAO below shares this one DAO session, and the store also serves as the
            // transaction provider for default data and as the base of the controller proxies'
            // hooks.
            DAOSessionStore sessionStore = new DAOSessionStore(option.getDBProvider());
            DAOSession daoSession = sessionStore.getDAOSession();
            ControllerSessionImpl controllerSession = new ControllerSessionImpl(daoSession, option.getDBProvider());

            // unWrap(TransactionProvider.class) returns the store itself, since it passes the
            // isInstance check in unWrap.
            unWrapMap.put(TransactionProvider.class, sessionStore);
            controllerSession.setAuthorityDAO(new AuthorityDAO(daoSession));
            controllerSession.setAuthorityObjectDAO(new AuthorityObjectDAO(daoSession));
            controllerSession.setCustomRoleDAO(new CustomRoleDAO(daoSession));
            controllerSession.setDepartmentDAO(new DepartmentDAO(daoSession));
            controllerSession.setDepRoleDAO(new DepRoleDAO(daoSession));
            controllerSession.setPostDAO(new PostDAO(daoSession));
            controllerSession.setUserDAO(new UserDAO(daoSession));
            controllerSession.setUserRoleMiddleDAO(new UserRoleMiddleDAO(daoSession));
            controllerSession.setExtraPropertyDAO(new ExtraPropertyDAO(daoSession));

            // One hooks object built on the session store is shared by every controller proxy,
            // including those the manager later creates for external operators.
            ProxyUtil.MethodHooks controllerMethodHooks = new DataOperatorMethodHooks(sessionStore);
            // Each raw controller is stored in unWrapMap under its interface before being wrapped,
            // so unWrap gives the unproxied object while the getter gives the proxy.
            UserController uc = new UserControllerImpl(controllerSession);
            unWrapMap.put(UserController.class, uc);
            userController = ProxyUtil.createProxy(uc, UserController.class, controllerMethodHooks);

            DepartmentController dc = new DepartmentControllerImpl(controllerSession);
            unWrapMap.put(DepartmentController.class, dc);
            departmentController = ProxyUtil.createProxy(dc, DepartmentController.class, controllerMethodHooks);

            PostController pc = new PostControllerImpl(controllerSession);
            unWrapMap.put(PostController.class, pc);
            postController = ProxyUtil.createProxy(pc, PostController.class, controllerMethodHooks);

            CustomRoleController cc = new CustomRoleControllerImpl(controllerSession);
            unWrapMap.put(CustomRoleController.class, cc);
            customRoleController = ProxyUtil.createProxy(cc, CustomRoleController.class, controllerMethodHooks);

            // Receives the manager's expander map object itself, which is still empty here;
            // extensibleManager.init below fills that same map.
            DefaultAuthorityController ac = new AuthorityControllerImpl(controllerSession, extensibleManager
                    .getAuthorityExpanderMap());
            // Registered under both interfaces so unWrap works with either one.
            unWrapMap.put(AuthorityController.class, ac);
            unWrapMap.put(DefaultAuthorityController.class, ac);
            authorityController = ProxyUtil.createProxy(ac, DefaultAuthorityController.class, controllerMethodHooks);
            // Lets code holding the controller session look up parent authority ids; the access
            // object calls the raw controller, not the proxy.
            controllerSession.setAuthorityController(createAuthorityControllerAccess(ac));

            // The personnel manager gets the raw, unproxied controllers and the session store, and
            // must exist before the extensible manager is initialized because its personnel
            // controller is passed there.
            personnelActionManager = new PersonnelActionManager(controllerSession, sessionStore, uc, dc, pc, cc);
            unWrapMap.put(PersonnelController.class, personnelActionManager.getPersonnelController());

            // Builds controllers and expanders for every provider registered so far; from now on
            // new registrations are built immediately.
            extensibleManager.init(controllerSession, personnelActionManager.getPersonnelController(),
                    controllerMethodHooks);
            // unWrap(DAOContext.class) returns the manager, whose getDAO serves expander DAOs by
            // their exact class.
            unWrapMap.put(DAOContext.class, extensibleManager);
            initialized = true;

            // Fills the static registries with the built-in authority, operation, extra property,
            // show and home page types; after reset those registries start empty, which is why
            // this runs on every init.
            registerInternalObjects();
            // Seeds root records in their own transaction and runs the optional checker in that
            // same transaction.
            checkDefaultData(controllerSession, sessionStore, checker);

            // The inner data operator, when given, gets the session store and controller session
            // only after the default data has been committed.
            if (dataOperator != null) {
                dataOperator.onRegisterDataOperator(sessionStore, controllerSession);
            }

            FineLoggerFactory.getLogger().info("Authority refer initialize OK");
            // Queued events run last and still inside the lock, so they see fully built
            // controllers.
            fireAfterInitEvent();
        }
        return this;
    }

    /**
     * @return UserController
     */
    public UserController getUserController() {
        // Proxied controller; null before init.
        return userController;
    }

    /**
     * @return DepartmentController
     */
    public DepartmentController getDepartmentController() {
        return departmentController;
    }

    /**
     * @return PostController
     */
    public PostController getPostController() {
        return postController;
    }

    /**
     * @return CustomRoleController
     */
    public CustomRoleController getCustomRoleController() {
        return customRoleController;
    }

    /**
     * @return DefaultAuthorityController
     */
    public DefaultAuthorityController getAuthorityController() {
        return authorityController;
    }

    /**
     * getAuthorityController
     *
     * @param controllerInterface 接口类型
     * @param <T>                 控制器接口类型
     * @return T
     * @throws Exception 异常
     */
    public <T> T getAuthorityController(Class<T> controllerInterface) throws Exception {
        // Finds the proxy for an external operator by its controller interface class; throws
        // IllegalAccessException when no operator registered that interface, which includes every
        // call before init because operators are only built then.
        return extensibleManager.getAuthorityController(controllerInterface);
    }

    /**
     * 已废弃,调用时总是抛出异常,请使用getAuthorityController(Class)
     *
     * @param cls 权限数据类型
     * @param <T> 权限数据类型
     * @return T
     * @throws Exception 异常
     */
    public <T extends BaseAuthority> AuthorityController<T> getExternalAuthorityController(Class<T> cls) throws
            Exception {
        // Always throws; callers must use the interface-based lookup instead.
        throw new Exception("getExternalAuthorityController is deprecated, use getAuthorityController(Class) " +
                "instead");
    }

    /**
     * 执行人员操作
     *
     * @param work 人员操作
     * @throws Exception 异常
     */
    public void doPersonnelWork(PersonnelWork work) throws Exception {
        // personnelActionManager is set only in init, so a null value here means init has not run.
        if (personnelActionManager == null) {
            throw new IllegalAccessException("AuthorityContext is not initialized");
        } else {
            personnelActionManager.doWork(work);
        }
    }

    /**
     * 解开代理,返回底层未代理的对象
     *
     * @param cls 要获取的类型
     * @param <T> 要获取的类型
     * @return T
     */
    @SuppressWarnings("unchecked")
    public <T> T unWrap(Class<T> cls) {
        // A null class yields null rather than an exception.
        if (cls == null) {
            return null;
        }
        Object unwrapped = unWrapMap.get(cls);
        // The map lookup is by exact key, and the isInstance check guards the cast; for example
        // TransactionProvider.class finds the session store.
        if (cls.isInstance(unwrapped)) {
            return (T) unwrapped;
        }

        // Falls back to raw external controllers, matched by their concrete class rather than by
        // interface or data class, so an interface or supertype argument does not match here.
        for (AuthorityController ac : extensibleManager.rawAuthorityControllerMap.values()) {
            if (cls.equals(ac.getClass())) {
                return (T) ac;
            }
        }

        // Nothing is registered for the class, or init has not run yet.
        return null;
    }

    /**
     * 已初始化则立即执行事件,否则在初始化完成后执行
     *
     * @param event 事件
     */
    public synchronized void dispatchAfterInitEvent(AfterInitEvent event) {
        // Null events are ignored.
        if (event == null) {
            return;
        }
        if (initialized) {
            // Runs on the calling thread while this instance's lock is held.
            event.run();
        } else {
            afterInitEvents.add(event);
        }
    }

    private AuthorityContext() {

    }

    /**
     * Bridges the controller session to parent lookups for authority data of any registered class.
     */
    private AuthorityControllerAccess createAuthorityControllerAccess(final AuthorityController<Authority> ac) {
        return new AuthorityControllerAccess() {
            @Override
            public String findParentAuthorityId(String authorityId) throws Exception {
                // An authority with no parent gives null instead of an id.
                Authority parent = ac.findParent(authorityId);
                return parent != null ? parent.getId() : null;
            }

            // A null class or exactly Authority.class uses the built-in controller; any other
            // class, subclasses of Authority included, goes to the manager lookup.
            @Override
            public String findParentAuthorityId(String authorityId, Class authorityClass) throws Exception {
                // 非Authority类型交给对应的外部权限控制器查找
                if (authorityClass == null || Authority.class.equals(authorityClass)) {
                    return findParentAuthorityId(authorityId);
                } else {
                    // Looks up the raw controller registered for that data class; an unregistered
                    // class throws IllegalAccessException.
                    AuthorityController controller = extensibleManager.getRawAuthorityControllerByEntityClass
                            (authorityClass);
                    BaseAuthority parent = controller.findParent(authorityId);
                    return parent != null ? parent.getId() : null;
                }
            }
        };
    }

    /**
     * Static because it only touches the static type registries, not any instance state.
     */
    private static void registerInternalObjects() throws Exception {
        AuthorityType.registerAuthorityType(NoneAuthorityType.TYPE);
        AuthorityType.registerAuthorityType(ViewAuthorityType.TYPE);
        AuthorityType.registerAuthorityType(EditAuthorityType.TYPE);
        AuthorityType.registerAuthorityType(AuthorizeAuthorityType.TYPE);
        AuthorityType.registerAuthorityType(ConnectionManagementAuthorityType.TYPE);

        OperationType.registerOperationType(NoneOperationType.KEY);
        OperationType.registerOperationType(ManualOperationType.KEY);
        OperationType.registerOperationType(SyncOperationType.KEY);

        ExtraPropertyType.registerExtraPropertyType(NonePropertyType.TYPE);
        ExtraPropertyType.registerExtraPropertyType(UserPropertyType.TYPE);

        ExtraPropertyKey.registerExtraPropertyKey(NonePropertyKey.KEY);
        ExtraPropertyKey.registerExtraPropertyKey(UserProductTypeKey.KEY);
        ExtraPropertyKey.registerExtraPropertyKey(PlatformUserKey.KEY);
        ExtraPropertyKey.registerExtraPropertyKey(MobileUserKey.KEY);
        ExtraPropertyKey.registerExtraPropertyKey(BIEditKey.KEY);
        ExtraPropertyKey.registerExtraPropertyKey(BIViewKey.KEY);
        ExtraPropertyKey.registerExtraPropertyKey(PasswordChangeTimeKey.KEY);

        ShowType.registerShowType(NoneShowType.TYPE);
        ShowType.registerShowType(PageShowType.TYPE);
        ShowType.registerShowType(WriteShowType.TYPE);
        ShowType.registerShowType(ViewShowType.TYPE);
        ShowType.registerShowType(FormShowType.TYPE);
        ShowType.registerShowType(WritePlusShowType.TYPE);

        HomePageType.registerHomePageType(HomePageUrlType.TYPE);
        HomePageType.registerHomePageType(HomePageEntryType.TYPE);
    }

    /**
     * Opens its own session on the transaction provider so the seed writes and the checker's work
     * commit or roll back together.
     */
    private void checkDefaultData(ControllerSessionImpl controllerSession, TransactionProvider transactionProvider,
                                  AuthorityInitialDataChecker checker) throws
            Exception {
        try {
            transactionProvider.openSession();
            transactionProvider.beginTransaction();

            // The dep-role root is added only when missing, so an existing row is kept unchanged.
            DepRoleEntity depRoleEntity = controllerSession.getDepRoleDAO().getById("decision-dep-role-root");
            if (depRoleEntity == null) {
                controllerSession.getDepRoleDAO().add(new DepRoleEntity().id("decision-dep-role-root")
                        .departmentId("").postId(""));
            }

            // The two root authority objects, by contrast, go through addOrUpdate on every init,
            // so their display name, device support and expand type are set to these values each
            // time.
            controllerSession.getAuthorityObjectDAO().addOrUpdate(new AuthorityObjectEntity().id
                    ("decision-directory-root").displayName("Dec-Entry_Management").deviceType(new DeviceType()
                    .supportAll()).expandType(ExpandRecordType.DIRECTORY_TYPE));
            controllerSession.getAuthorityObjectDAO().addOrUpdate(new AuthorityObjectEntity().id
                    ("decision-reportlet-root").displayName("").deviceType(new DeviceType()
                    .supportAll()).expandType(ExpandRecordType.REPORTLET_TYPE));

            // The checker runs inside the same open transaction and sees the seeded roots.
            if (checker != null) {
                checker.run(controllerSession);
            }
            transactionProvider.commitTransaction();
        } catch (Exception e) {
            // Any failure, from seeding or from the checker, undoes all of it and is rethrown,
            // which aborts init.
            transactionProvider.rollbackTransaction();
            throw e;
        } finally {
            // Closed in every case, after commit or after rollback.
            transactionProvider.closeSession();
        }
    }

    private void fireAfterInitEvent() {
        // Runs in queue order; an exception from one event stops the rest and leaves the list
        // uncleared.
        for (AfterInitEvent event : afterInitEvents) {
            event.run();
        }
        afterInitEvents.clear();
    }

    /**
     * Keeps provider registrations keyed by type number and, once inited, the controllers,
     * proxies, expanders and expander DAOs built from them; as a DAOContext it hands out expander
     * DAOs by class.
     */
    private static class AuthorityExtensibleManager implements DAOContext {
        /**
         * Set once by init; adds after that build their objects immediately.
         */
        private boolean inited = false;
        private ControllerSessionImpl controllerSession = null;
        private ProxyUtil.MethodHooks controllerMethodHooks = null;
        private PersonnelController personnelController = null;

        /**
         * Providers keyed by entity type or expand type; they stay here after init, while lookups
         * use the built maps below.
         */
        private Map<Integer, AuthorityOperatorProvider> authorityOperatorProviderMap = ActivatorToolBox.sandbox
                (new HashMap<Integer, AuthorityOperatorProvider>());
        private Map<Integer, AuthorityExpanderProvider> authorityExpanderProviderMap = ActivatorToolBox.sandbox
                (new HashMap<Integer, AuthorityExpanderProvider>());

        /**
         * Proxied controllers keyed by controller interface class, read by getAuthorityController.
         */
        private Map<Class, AuthorityController> authorityInterfaceClassMap = ActivatorToolBox.sandbox(new
                HashMap<Class, AuthorityController>());
        /**
         * Raw controllers keyed by authority data class, read by parent lookups and by unWrap's
         * fallback.
         */
        private Map<Class, AuthorityController> rawAuthorityControllerMap = ActivatorToolBox.sandbox(new
                HashMap<Class, AuthorityController>());

        /**
         * Built expanders keyed by expand type; this same map object is handed to the authority
         * controller.
         */
        private Map<Integer, AuthorityExpander> authorityExpanderMap = ActivatorToolBox.sandbox(new HashMap<Integer,
                AuthorityExpander>());
        /**
         * Expander DAOs keyed by their concrete class; two expanders whose DAOs share a class
         * leave only the later one.
         */
        private Map<Class, BaseDAO> expandDAOMap = ActivatorToolBox.sandbox(new HashMap<Class, BaseDAO>());

        @SuppressWarnings("unchecked")
        private void init(ControllerSessionImpl controllerSession, PersonnelController personnelController,
                          ProxyUtil.MethodHooks controllerMethodHooks) throws Exception {
            // Repeated calls do nothing, so the session, hooks and personnel controller come from
            // the first call.
            if (inited) {
                return;
            }

            this.controllerSession = controllerSession;
            this.controllerMethodHooks = controllerMethodHooks;
            this.personnelController = personnelController;

            // Builds one controller and proxy for each provider registered before init.
            for (Map.Entry<Integer, AuthorityOperatorProvider> entry : authorityOperatorProviderMap.entrySet()) {
                createOperator(entry.getValue());
            }

            for (Map.Entry<Integer, AuthorityExpanderProvider> entry : authorityExpanderProviderMap.entrySet()) {
                // Each expander creates its DAO once on the shared DAO session.
                AuthorityExpander expander = createExpander(entry.getValue(), controllerSession.getDAOSession());
                expandDAOMap.put(expander.getExpandDataDAO().getClass(), expander.getExpandDataDAO());
                authorityExpanderMap.put(entry.getKey(), expander);
            }

            inited = true;
        }

        private void addOperator(AuthorityOperatorProvider provider) throws Exception {
            int entityType = provider.getAuthorityEntityType();
            // Entity type numbers must be unique across all operators, the defaults included.
            if (authorityOperatorProviderMap.containsKey(entityType)) {
                throw new IllegalArgumentException("entityType of " + entityType + " is already exist");
            } else if (!provider.getControllerInterfaceClass().isInterface()) {
                throw new IllegalArgumentException("getAuthorityDataClass method must return interface type");
            } else {
                authorityOperatorProviderMap.put(entityType, provider);
                // Before init the controller session is null, so building waits for init.
                if (inited) {
                    createOperator(provider);
                }
            }
        }

        @SuppressWarnings("unchecked")
        private void createOperator(AuthorityOperatorProvider provider) {
            // Built with the shared controller session and personnel controller; the raw
            // controller and its proxy are then stored under different keys.
            AuthorityController controller = provider.createAuthorityController(controllerSession,
                    personnelController);
            rawAuthorityControllerMap.put(provider.getAuthorityDataClass(), controller);
            // The proxy implements only the provider's controller interface and uses the shared
            // method hooks.
            authorityInterfaceClassMap.put(provider.getControllerInterfaceClass(), (AuthorityController) ProxyUtil
                    .createProxy(controller, provider.getControllerInterfaceClass(), controllerMethodHooks));
            FineLoggerFactory.getLogger().debug("Registered authority operator %s with authority type {}",
                    controller.getClass().getName(), provider.getAuthorityDataClass().getName());
        }

        @SuppressWarnings("unchecked")
        private void addExpander(AuthorityExpanderProvider provider) throws Exception {
            int expandType = provider.getExpandType();
            // The duplicate check runs before the map is touched, so a rejected provider leaves
            // existing registrations intact.
            if (authorityExpanderProviderMap.containsKey(expandType)) {
                throw new IllegalArgumentException("expandType of " + expandType + " is already exist");
            }

            authorityExpanderProviderMap.put(expandType, provider);
            if (inited) {
                // The same steps init performs, here for a provider added afterwards.
                AuthorityExpander expander = createExpander(provider, controllerSession.getDAOSession());
                expandDAOMap.put(expander.getExpandDataDAO().getClass(), expander.getExpandDataDAO());
                authorityExpanderMap.put(expandType, expander);
            }
        }

        private void removeExpander(AuthorityExpanderProvider provider) throws Exception {
            int expandType = provider.getExpandType();
            // Removes whichever provider holds this type number, even if it is a different object
            // from the one passed in.
            authorityExpanderProviderMap.remove(expandType);
            if (inited) {
                AuthorityExpander expander = authorityExpanderMap.get(expandType);
                if (expander != null) {
                    expandDAOMap.remove(expander.getExpandDataDAO().getClass());
                    authorityExpanderMap.remove(expandType);
                }
            }
        }

        @SuppressWarnings("unchecked")
        private <T> T getAuthorityController(Class<T> controllerInterfaceClass) throws Exception {
            // Keyed by controller interface; the result is the proxy, not the raw controller.
            AuthorityController controller = authorityInterfaceClassMap.get(controllerInterfaceClass);
            if (controller == null) {
                throw new IllegalAccessException("AuthorityController of " + controllerInterfaceClass.getName() +
                        " is not found");
            } else {
                return (T) controller;
            }
        }

        @SuppressWarnings("unchecked")
        private <T extends BaseAuthority> AuthorityController<T> getRawAuthorityControllerByEntityClass(Class<T>
                                                                                                                authorityDataClass)
                throws Exception {
            // Needs an exact data class match; subclasses of a registered class are not found.
            AuthorityController controller = rawAuthorityControllerMap.get(authorityDataClass);
            if (controller == null) {
                throw new IllegalAccessException("AuthorityController of " + "AuthorityClass" + " is not found");
            } else {
                return controller;
            }
        }

        /**
         * Returns the field's map object itself, not a copy.
         */
        private Map<Integer, AuthorityExpander> getAuthorityExpanderMap() {
            return authorityExpanderMap;
        }

        @SuppressWarnings("unchecked")
        private <T extends BaseDataRecord, P extends BaseEntity> AuthorityExpander<T, P> createExpander(final
                                                                                                       AuthorityExpanderProvider<T,
                                                                                                                       P> provider,
                                                                                                       DAOSession
                                                                                                               session)
                throws Exception {
            // The DAO is created once here and returned by every getExpandDataDAO call on the
            // resulting expander.
            final BaseDAO<P> instance = provider.createExpandDataDAO(session);
            FineLoggerFactory.getLogger().debug("Registered authority expander {}", instance.getClass().getName());

            // Every other method forwards to the provider on each call rather than caching its
            // answers.
            return new AuthorityExpander<T, P>() {
                @Override
                public Class<P> getEntityClass() {
                    return provider.getEntityClass();
                }

                @Override
                public Class<T> getDataRecordClass() {
                    return provider.getDataRecordClass();
                }

                @Override
                public int getExpandType() {
                    return provider.getExpandType();
                }

                @Override
                public BaseDAO<P> getExpandDataDAO() {
                    return instance;
                }

                @Override
                public T convertToDataRecord(P entity) {
                    return provider.convertToDataRecord(entity);
                }

                @Override
                public P convertToDataEntity(T dataRecord) {
                    return provider.convertToDataEntity(dataRecord);
                }

                @Override
                public QueryCondition convertToEntityQueryCondition(QueryCondition dataRecordQueryCondition) {
                    return provider.convertToEntityQueryCondition(dataRecordQueryCondition);
                }
            };
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T> T getDAO(Class<T> daoClass) {
            // Lookup by exact DAO class; a class with no registered expander DAO finds nothing.
            return (T) expandDAOMap.get(daoClass);
        }
    }
}
