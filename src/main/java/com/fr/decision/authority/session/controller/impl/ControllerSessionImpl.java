/*
 * Mutable holder behind ControllerSession: the constructor fixes the DAO session and the cache,
 * while each DAO and the parent-lookup controller is injected afterwards through its own setter.
 * Getters return whatever was last set, so a caller sees null for any part not yet set. Besides
 * the interface methods it also exposes the underlying DAOSession.
 */
package com.fr.decision.authority.session.controller.impl;

import com.fr.decision.authority.dao.AuthorityDAO;
import com.fr.decision.authority.dao.AuthorityObjectDAO;
import com.fr.decision.authority.dao.CustomRoleDAO;
import com.fr.decision.authority.dao.DepRoleDAO;
import com.fr.decision.authority.dao.DepartmentDAO;
import com.fr.decision.authority.dao.ExtraPropertyDAO;
import com.fr.decision.authority.dao.PostDAO;
import com.fr.decision.authority.dao.UserDAO;
import com.fr.decision.authority.dao.UserRoleMiddleDAO;
import com.fr.decision.authority.session.controller.AuthorityControllerAccess;
import com.fr.decision.authority.session.controller.ControllerSession;
import com.fr.stable.db.DBProvider;
import com.fr.stable.db.cache.SessionCache;
import com.fr.stable.db.session.DAOSession;

public class ControllerSessionImpl implements ControllerSession {

    /**
     * All nine DAO fields and the controller start null and are filled only through the setters;
     * nothing here checks that they were set before use.
     */
    private AuthorityDAO authorityDAO = null;
    private AuthorityObjectDAO authorityObjectDAO = null;
    private CustomRoleDAO customRoleDAO = null;
    private DepartmentDAO departmentDAO = null;
    private DepRoleDAO depRoleDAO = null;
    private PostDAO postDAO = null;
    private UserDAO userDAO = null;
    private UserRoleMiddleDAO userRoleMiddleDAO = null;
    private ExtraPropertyDAO extraPropertyDAO = null;
    private AuthorityControllerAccess authorityController = null;
    /**
     * Fixed in the constructor and reachable only through getDAOSession, which ControllerSession
     * does not declare.
     */
    private DAOSession daoSession;
    /**
     * Also fixed at construction, with no setter, so it cannot be swapped later.
     */
    private SessionCache sessionCache;

    public ControllerSessionImpl(DAOSession daoSession, DBProvider dbProvider) {
        this.daoSession = daoSession;
        // The cache is obtained from the provider through getSharedCache rather than created here;
        // the DBProvider itself is not kept.
        this.sessionCache = SessionCache.getSharedCache(dbProvider);
    }

    @Override
    public AuthorityDAO getAuthorityDAO() {
        return authorityDAO;
    }

    /**
     * Each setter simply overwrites its field with no checks, so a second call keeps the last
     * value and null is accepted.
     */
    public void setAuthorityDAO(AuthorityDAO authorityDAO) {
        this.authorityDAO = authorityDAO;
    }

    @Override
    public AuthorityObjectDAO getAuthorityObjectDAO() {
        return authorityObjectDAO;
    }

    public void setAuthorityObjectDAO(AuthorityObjectDAO authorityObjectDAO) {
        this.authorityObjectDAO = authorityObjectDAO;
    }

    @Override
    public CustomRoleDAO getCustomRoleDAO() {
        return customRoleDAO;
    }

    public void setCustomRoleDAO(CustomRoleDAO customRoleDAO) {
        this.customRoleDAO = customRoleDAO;
    }

    @Override
    public DepartmentDAO getDepartmentDAO() {
        return departmentDAO;
    }

    public void setDepartmentDAO(DepartmentDAO departmentDAO) {
        this.departmentDAO = departmentDAO;
    }

    @Override
    public DepRoleDAO getDepRoleDAO() {
        return depRoleDAO;
    }

    public void setDepRoleDAO(DepRoleDAO depRoleDAO) {
        this.depRoleDAO = depRoleDAO;
    }

    @Override
    public PostDAO getPostDAO() {
        return postDAO;
    }

    public void setPostDAO(PostDAO postDAO) {
        this.postDAO = postDAO;
    }

    @Override
    public UserDAO getUserDAO() {
        return userDAO;
    }

    public void setUserDAO(UserDAO userDAO) {
        this.userDAO = userDAO;
    }

    @Override
    public UserRoleMiddleDAO getUserRoleMiddleDAO() {
        return userRoleMiddleDAO;
    }

    public void setUserRoleMiddleDAO(UserRoleMiddleDAO userRoleMiddleDAO) {
        this.userRoleMiddleDAO = userRoleMiddleDAO;
    }

    @Override
    public ExtraPropertyDAO getExtraPropertyDAO() { return extraPropertyDAO; }

    public void setExtraPropertyDAO(ExtraPropertyDAO extraPropertyDAO) {
        this.extraPropertyDAO = extraPropertyDAO;
    }

    @Override
    public AuthorityControllerAccess getAuthorityController() {
        return authorityController;
    }

    public void setAuthorityController(AuthorityControllerAccess authorityController) {
        this.authorityController = authorityController;
    }

    /**
     * Callers need a ControllerSessionImpl reference to reach this, since the interface only
     * offers the DAO getters and cache.
     */
    public DAOSession getDAOSession() {
        return daoSession;
    }

    /**
     * Always the same instance obtained in the constructor.
     */
    @Override
    public SessionCache getSessionCache() {
        return sessionCache;
    }

}
