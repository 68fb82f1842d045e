/*
 * Holds the process-wide singleton that builds the system module's data layer once and hands out
 * its controllers. init creates one session controller from the option's database provider and
 * gives it one DAO per table, all sharing its DAO session. It then wraps each controller
 * implementation in a proxy that runs the same data-operator hooks, built over the session store.
 * The getters return those proxies, while unWrap returns the unproxied implementations and the
 * session store from a class-keyed map. The getters return null until init has run on the current
 * instance.
 */
package com.fr.decision.system;

import com.fr.decision.base.db.transaction.DataOperatorMethodHooks;
import com.fr.decision.base.util.ProxyUtil;
import com.fr.decision.security.WebSecurityContext;
import com.fr.decision.security.controller.BlockIpController;
import com.fr.decision.security.controller.impl.BlockIpControllerImpl;
import com.fr.decision.security.dao.BlockIpDAO;
import com.fr.decision.system.controller.AuthPreferenceCfgController;
import com.fr.decision.system.controller.BackupNodeController;
import com.fr.decision.system.controller.FavoriteEntryController;
import com.fr.decision.system.controller.LoginDetailInfoController;
import com.fr.decision.system.controller.LoginLockController;
import com.fr.decision.system.controller.MessageController;
import com.fr.decision.system.controller.impl.AuthPreferenceCfgControllerImpl;
import com.fr.decision.system.controller.impl.BackupNodeControllerImpl;
import com.fr.decision.system.controller.impl.FavoriteEntryControllerImpl;
import com.fr.decision.system.controller.impl.LoginDetailInfoControllerImpl;
import com.fr.decision.system.controller.impl.LoginLockControllerImpl;
import com.fr.decision.system.controller.impl.MessageControllerImpl;
import com.fr.decision.system.dao.AuthPreferenceCfgDAO;
import com.fr.decision.system.dao.BackupNodeDAO;
import com.fr.decision.system.dao.FavoriteEntryDAO;
import com.fr.decision.system.dao.LoginDetailInfoDAO;
import com.fr.decision.system.dao.LoginLockDAO;
import com.fr.decision.system.dao.MessageDAO;
import com.fr.decision.system.session.SystemSessionController;
import com.fr.stable.db.context.ContextOption;
import com.fr.stable.db.transaction.TransactionProvider;

import java.util.HashMap;
import java.util.Map;

public class SystemContext {

    /**
     * Replaced by reset(), so code that kept an earlier reference still holds the old instance.
     */
    private static SystemContext self = new SystemContext();
    /**
     * Set only as the last step of init, so it stays false if any earlier step throws, even though
     * fields and map entries set before the failure remain.
     */
    private boolean initialized = false;
    private MessageController messageController = null;
    private BackupNodeController backupNodeController = null;
    private AuthPreferenceCfgController authPreferenceCfgController = null;
    private LoginDetailInfoController loginDetailInfoController = null;
    private FavoriteEntryController favoriteEntryController = null;
    private BlockIpController blockIpController = null;
    private LoginLockController loginLockController = null;

    /**
     * Maps a lookup class to the raw object behind a proxy, or to the session store; only init
     * fills it.
     */
    private Map<Class, Object> unWrapMap = new HashMap<>();

    private SystemContext() {

    }

    /**
     * After reset() this is a fresh instance whose getters return null until init is called on it.
     */
    public static SystemContext getInstance() {
        return self;
    }

    /**
     * The whole build holds this instance's monitor, so of two concurrent calls only one passes
     * the initialized check and the other gets IllegalAccessException.
     */
    public SystemContext init(ContextOption option) throws Exception {
        synchronized (this) {
            if (initialized) {
                throw new IllegalAccessException("SystemContext has already initialized");
            }
            SystemSessionController controller = new SystemSessionController(option.getDBProvider());
            controller.setBackupNodeDAO(new BackupNodeDAO(controller.getDAOSession()));
            controller.setMessageDAO(new MessageDAO(controller.getDAOSession()));
            controller.setAuthPreferenceCfgDAO(new AuthPreferenceCfgDAO(controller.getDAOSession()));
            controller.setLoginDetailInfoDAO(new LoginDetailInfoDAO(controller.getDAOSession()));
            controller.setFavoriteEntryDAO(new FavoriteEntryDAO(controller.getDAOSession()));
            controller.setBlockIpDAO(new BlockIpDAO(controller.getDAOSession()));
            controller.setLoginLockDAO(new LoginLockDAO(controller.getDAOSession()));
            ProxyUtil.MethodHooks controllerMethodHooks = new DataOperatorMethodHooks(controller.getSessionStore());

            // Each controller follows the same steps: build the implementation on the shared
            // session controller, record it for unWrap, then expose a proxy of its interface so
            // getter calls pass through the hooks.
            MessageController mc = new MessageControllerImpl(controller);
            unWrapMap.put(MessageController.class, mc);
            messageController = ProxyUtil.createProxy(mc, MessageController.class, controllerMethodHooks);

            BackupNodeController bc = new BackupNodeControllerImpl(controller);
            unWrapMap.put(BackupNodeController.class, bc);
            backupNodeController = ProxyUtil.createProxy(bc, BackupNodeController.class, controllerMethodHooks);

            AuthPreferenceCfgController ac = new AuthPreferenceCfgControllerImpl(controller);
            unWrapMap.put(AuthPreferenceCfgController.class, ac);
            authPreferenceCfgController = ProxyUtil.createProxy(ac, AuthPreferenceCfgController.class, controllerMethodHooks);

            LoginDetailInfoController lc = new LoginDetailInfoControllerImpl(controller);
            unWrapMap.put(LoginDetailInfoController.class, lc);
            loginDetailInfoController = ProxyUtil.createProxy(lc, LoginDetailInfoController.class, controllerMethodHooks);

            FavoriteEntryController fc = new FavoriteEntryControllerImpl(controller);
            unWrapMap.put(FavoriteEntryController.class, fc);
            favoriteEntryController = ProxyUtil.createProxy(fc, FavoriteEntryController.class, controllerMethodHooks);

            // Unlike the five controllers above, this one and the login-lock one are keyed by
            // their implementation classes, so unWrap finds them only when given
            // BlockIpControllerImpl.class or LoginLockControllerImpl.class.
            BlockIpController bic = new BlockIpControllerImpl(controller);
            unWrapMap.put(BlockIpControllerImpl.class, bic);
            blockIpController = ProxyUtil.createProxy(bic, BlockIpController.class, controllerMethodHooks);

            LoginLockController llc = new LoginLockControllerImpl(controller);
            unWrapMap.put(LoginLockControllerImpl.class, llc);
            loginLockController = ProxyUtil.createProxy(llc, LoginLockController.class, controllerMethodHooks);

            // Lets unWrap(TransactionProvider.class) return the session store, provided it is an
            // instance of that interface.
            unWrapMap.put(TransactionProvider.class, controller.getSessionStore());
            //初始化的时候加载一把黑名单
            WebSecurityContext.getInstance().loadBlockIpList();

            initialized = true;
        }

        return this;
    }

    /**
     * Looks the class up as an exact key and checks the value with isInstance, so the unchecked
     * cast cannot fail. A null class, a missing key or a value of another type all give null. For
     * example, unWrap(MessageController.class) after init gives the MessageControllerImpl, not its
     * proxy.
     */
    public <T> T unWrap(Class<T> cls) {
        if (cls == null) {
            return null;
        }
        Object o = unWrapMap.get(cls);
        if (cls.isInstance(o)) {
            return (T) o;
        }
        return null;
    }

    /**
     * Leaves the old instance's controllers and map untouched.
     */
    public static void reset() {
        self = new SystemContext();
    }

    public MessageController getMessageController() {
        return messageController;
    }

    public BackupNodeController getBackupNodeController() {
        return backupNodeController;
    }

    /**
     * The setters change what the getters return but do not touch unWrapMap, so unWrap keeps
     * returning the objects built by init.
     */
    public void setBackupNodeController(BackupNodeController backupNodeController) {
        this.backupNodeController = backupNodeController;
    }

    public void setMessageController(MessageController messageController) {
        this.messageController = messageController;
    }

    public AuthPreferenceCfgController getAuthPreferenceCfgController() {
        return authPreferenceCfgController;
    }

    public void setAuthPreferenceCfgController(AuthPreferenceCfgController authPreferenceCfgController) {
        this.authPreferenceCfgController = authPreferenceCfgController;
    }

    public LoginDetailInfoController getLoginDetailInfoController() {
        return loginDetailInfoController;
    }

    public void setLoginDetailInfoController(LoginDetailInfoController loginDetailInfoController) {
        this.loginDetailInfoController = loginDetailInfoController;
    }

    public FavoriteEntryController getFavoriteEntryController() {
        return favoriteEntryController;
    }

    public void setFavoriteEntryController(FavoriteEntryController favoriteEntryController) {
        this.favoriteEntryController = favoriteEntryController;
    }

    public BlockIpController getBlockIpController() {
        return blockIpController;
    }

    public void setBlockIpController(BlockIpController blockIpController) {
        this.blockIpController = blockIpController;
    }

    public LoginLockController getLoginLockController() {
        return loginLockController;
    }

    public void setLoginLockController(LoginLockController loginLockController) {
        this.loginLockController = loginLockController;
    }
}
