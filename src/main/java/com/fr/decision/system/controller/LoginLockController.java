/*
 * Declares the storage contract for LoginLockBean records, relying solely on the operations
 * inherited from BaseController.
 */
package com.fr.decision.system.controller;

import com.fr.decision.authority.controller.BaseController;
import com.fr.decision.system.bean.LoginLockBean;

public interface LoginLockController extends BaseController<LoginLockBean> {}
