/*
 * Controller contract for stored blocked-IP records, using the operations declared by
 * BaseController.
 */
package com.fr.decision.security.controller;

import com.fr.decision.authority.controller.BaseController;
import com.fr.decision.security.entity.BlockIpEntity;

public interface BlockIpController extends BaseController<BlockIpEntity> {
}
