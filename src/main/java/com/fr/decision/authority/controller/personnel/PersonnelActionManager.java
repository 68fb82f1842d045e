/*
 * Runs a PersonnelWork callback inside one batched transaction and hands it a
 * PersonnelControllerImpl that the constructor builds once from the session and four controllers.
 * doWork opens a batch session, begins a transaction, executes the work and commits. Any exception
 * rolls back, is logged and rethrown, and the session is closed in every case.
 */
package com.fr.decision.authority.controller.personnel;

import com.fr.decision.authority.controller.CustomRoleController;
import com.fr.decision.authority.controller.DepartmentController;
import com.fr.decision.authority.controller.PostController;
import com.fr.decision.authority.controller.UserController;
import com.fr.decision.authority.session.controller.impl.ControllerSessionImpl;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.db.transaction.TransactionProvider;

public class PersonnelActionManager {

    private ControllerSessionImpl controllerSession;
    private PersonnelControllerImpl personnelController;

    private TransactionProvider transactionProvider;

    public PersonnelActionManager(ControllerSessionImpl controllerSession, TransactionProvider transactionProvider,
                                  UserController userController,
                                  DepartmentController departmentController,
                                  PostController postController,
                                  CustomRoleController customRoleController) {
        this.controllerSession = controllerSession;
        this.transactionProvider = transactionProvider;
        personnelController = new PersonnelControllerImpl(controllerSession,
                userController,
                departmentController,
                postController,
                customRoleController);
    }

    public void doWork(PersonnelWork work) throws Exception {
        // A null work is rejected before any session is opened, so there is nothing to close.
        if (work == null) {
            throw new IllegalArgumentException("PersonnelWork should not be null");
        }

        try {

            // Timing starts before the session opens, so the logged duration includes session
            // setup and the commit.
            long startTime = System.currentTimeMillis();

            transactionProvider.openSessionWithBatch();

            transactionProvider.beginTransaction();
            work.execute(personnelController);
            transactionProvider.commitTransaction();

            long used = System.currentTimeMillis() - startTime;
            FineLoggerFactory.getLogger().debug("Personnel work using {} ms", used);

        } catch (Exception e) {

            transactionProvider.rollbackTransaction();

            FineLoggerFactory.getLogger().error("Personnel work failed", e);
            // Rethrows the original exception after rollback, so callers see the work's own
            // failure rather than a wrapped one.
            throw e;

        } finally {
            transactionProvider.closeSession();
        }
    }

    /**
     * Returns the same instance that doWork passes to the work; calls made through it outside
     * doWork are not inside the transaction that doWork opens.
     */
    public PersonnelControllerImpl getPersonnelController() {
        return personnelController;
    }
}
