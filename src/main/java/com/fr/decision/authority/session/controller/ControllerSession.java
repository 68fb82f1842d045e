/*
 * Groups nine DAO getters with a parent-authority lookup and a SessionCache into one object, which
 * data operators receive at registration and use for all their data access.
 */
package com.fr.decision.authority.session.controller;

import com.fr.decision.authority.dao.AuthorityDAO;
import com.fr.decision.authority.dao.AuthorityObjectDAO;
import com.fr.decision.authority.dao.CustomRoleDAO;
import com.fr.decision.authority.dao.DepRoleDAO;
import com.fr.decision.authority.dao.DepartmentDAO;
import com.fr.decision.authority.dao.ExtraPropertyDAO;
import com.fr.decision.authority.dao.PostDAO;
import com.fr.decision.authority.dao.UserDAO;
import com.fr.decision.authority.dao.UserRoleMiddleDAO;
import com.fr.stable.db.cache.SessionCache;

public interface ControllerSession {

    AuthorityDAO getAuthorityDAO();

    AuthorityObjectDAO getAuthorityObjectDAO();

    CustomRoleDAO getCustomRoleDAO();

    DepartmentDAO getDepartmentDAO();

    DepRoleDAO getDepRoleDAO();

    PostDAO getPostDAO();

    UserDAO getUserDAO();

    UserRoleMiddleDAO getUserRoleMiddleDAO();

    ExtraPropertyDAO getExtraPropertyDAO();

    /**
     * Returns the parent-id lookup rather than a DAO.
     */
    AuthorityControllerAccess getAuthorityController();

    SessionCache getSessionCache();

}
