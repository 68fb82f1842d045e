/*
 * Declares the storage contract for BackupNodeBean records, adding nothing to the operations
 * inherited from BaseController.
 */
package com.fr.decision.system.controller;

import com.fr.decision.authority.controller.BaseController;
import com.fr.decision.system.bean.BackupNodeBean;

public interface BackupNodeController extends BaseController<BackupNodeBean> {}
