/*
 * Holds one DAOSessionStore built from the given DBProvider and a set of DAO references that
 * callers inject after construction. The constructor sets only the store; every DAO field starts
 * null and stays null until its setter runs, so a getter called before wiring returns null.
 * Session requests go straight to the store, and this class does not connect the DAOs to the
 * store.
 */
package com.fr.decision.system.session;

import com.fr.decision.security.dao.BlockIpDAO;
import com.fr.decision.system.dao.AuthPreferenceCfgDAO;
import com.fr.decision.system.dao.BackupNodeDAO;
import com.fr.decision.system.dao.FavoriteEntryDAO;
import com.fr.decision.system.dao.LoginDetailInfoDAO;
import com.fr.decision.system.dao.LoginLockDAO;
import com.fr.decision.system.dao.MessageDAO;
import com.fr.stable.db.DBProvider;
import com.fr.stable.db.session.DAOSession;
import com.fr.stable.db.session.DAOSessionStore;

public class SystemSessionController {
	/**
	 * Each DAO field is independent and can be set again at any time; the last setter call wins.
	 */
	private MessageDAO messageDAO = null;
	private BackupNodeDAO backupNodeDAO = null;
	private LoginDetailInfoDAO loginDetailInfoDAO = null;
	private AuthPreferenceCfgDAO authPreferenceCfgDAO = null;
	private FavoriteEntryDAO favoriteEntryDAO = null;
	/**
	 * Created once in the constructor and never replaced; getSessionStore returns this same
	 * instance.
	 */
	private DAOSessionStore sessionStore = null;
	private BlockIpDAO blockIpDAO = null;
	private LoginLockDAO loginLockDAO = null;

	public SystemSessionController(DBProvider dbProvider) {
		this.sessionStore = new DAOSessionStore(dbProvider);
	}

	/**
	 * Delegates to the store on every call and keeps no copy of the returned session here.
	 */
	public DAOSession getDAOSession() {
		return this.sessionStore.getDAOSession();
	}

	public BackupNodeDAO getBackupNodeDAO() {
		return backupNodeDAO;
	}

	public void setBackupNodeDAO(BackupNodeDAO backupNodeDAO) {
		this.backupNodeDAO = backupNodeDAO;
	}

	public DAOSessionStore getSessionStore() {
		return sessionStore;
	}

	public MessageDAO getMessageDAO() {
		return messageDAO;
	}

	public void setMessageDAO(MessageDAO messageDAO) {
		this.messageDAO = messageDAO;
	}

	public LoginDetailInfoDAO getLoginDetailInfoDAO() {
		return loginDetailInfoDAO;
	}

	public void setLoginDetailInfoDAO(LoginDetailInfoDAO loginDetailInfoDAO) {
		this.loginDetailInfoDAO = loginDetailInfoDAO;
	}

	public AuthPreferenceCfgDAO getAuthPreferenceCfgDAO() {
		return authPreferenceCfgDAO;
	}

	public void setAuthPreferenceCfgDAO(AuthPreferenceCfgDAO authPreferenceCfgDAO) {
		this.authPreferenceCfgDAO = authPreferenceCfgDAO;
	}

	public FavoriteEntryDAO getFavoriteEntryDAO() {
		return favoriteEntryDAO;
	}

	public void setFavoriteEntryDAO(FavoriteEntryDAO favoriteEntryDAO) {
		this.favoriteEntryDAO = favoriteEntryDAO;
	}

	public BlockIpDAO getBlockIpDAO() {
		return blockIpDAO;
	}

	public void setBlockIpDAO(BlockIpDAO blockIpDAO) {
		this.blockIpDAO = blockIpDAO;
	}

	public LoginLockDAO getLoginLockDAO() {
		return loginLockDAO;
	}

	public void setLoginLockDAO(LoginLockDAO loginLockDAO) {
		this.loginLockDAO = loginLockDAO;
	}
}
