/*
 * Declares the storage contract for FavoriteEntryBean records with only the operations inherited
 * from BaseController.
 */
package com.fr.decision.system.controller;

import com.fr.decision.authority.controller.BaseController;
import com.fr.decision.system.bean.FavoriteEntryBean;

public interface FavoriteEntryController extends BaseController<FavoriteEntryBean> {}
