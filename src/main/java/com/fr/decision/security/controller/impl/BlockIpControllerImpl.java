/*
 * Implements the blocked-IP controller by forwarding every call unchanged to the blocked-IP DAO
 * obtained from the session controller. The DAO is fetched anew on each call, so a session
 * controller replaced through the setter takes effect for the following calls. A null session
 * controller makes every operation throw NullPointerException. The security context uses add,
 * find, update and findWithTotalCount on these records. Failures from the DAO propagate to the
 * caller as declared exceptions.
 */
package com.fr.decision.security.controller.impl;

import com.fr.decision.security.controller.BlockIpController;
import com.fr.decision.security.entity.BlockIpEntity;
import com.fr.decision.system.session.SystemSessionController;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;

import java.util.List;

public class BlockIpControllerImpl implements BlockIpController {
    private SystemSessionController sessionController = null;

    public BlockIpControllerImpl(SystemSessionController sessionController) {
        this.sessionController = sessionController;
    }

    public SystemSessionController getSessionController() {
        return sessionController;
    }

    public void setSessionController(SystemSessionController sessionController) {
        this.sessionController = sessionController;
    }

    @Override
    public void add(BlockIpEntity record) throws Exception {
        sessionController.getBlockIpDAO().add(record);
    }

    @Override
    public BlockIpEntity getById(String id) throws Exception {
        return sessionController.getBlockIpDAO().getById(id);
    }


    /**
     * Used when flushing rejection counts; it writes the whole entity as passed.
     */
    public void update(BlockIpEntity record) throws Exception {
        sessionController.getBlockIpDAO().update(record);
    }

    public void remove(String id) throws Exception {
        sessionController.getBlockIpDAO().remove(id);
    }

    public void remove(QueryCondition queryCondition) throws Exception {
        sessionController.getBlockIpDAO().remove(queryCondition);
    }

    /**
     * The condition is passed on as given, including the null the security context uses when
     * loading every row.
     */
    public List<BlockIpEntity> find(QueryCondition queryCondition) throws Exception {
        return sessionController.getBlockIpDAO().find(queryCondition);
    }

    public BlockIpEntity findOne(QueryCondition queryCondition) throws Exception {
        return sessionController.getBlockIpDAO().findOne(queryCondition);
    }

    /**
     * Returns one page together with the overall row count, which the security context uses for
     * paging the blocked list.
     */
    public DataList<BlockIpEntity> findWithTotalCount(QueryCondition queryCondition) throws Exception {
        return sessionController.getBlockIpDAO().findWithTotalCount(queryCondition);
    }
}
