/*
 * Replaces the full table-data sync with a run of only the five add-or-update steps, dropping the
 * disable and delete phase, while closeResource still runs in finally. Each step is overridden
 * with an empty body, so in this class only the init calls made by execute and the resource
 * closing take effect.
 */
package com.fr.decision.sync;

import com.fr.decision.authority.controller.personnel.PersonnelController;

public class TableDataQuickSyncAction extends TableDataSyncAction {
    @Override
    public void tableDataSync(PersonnelController personnelController) throws Exception {
        try {
            departmentSync(personnelController);
            postSync(personnelController);
            depRoleSync(personnelController);
            customRoleSync(personnelController);
            userSync(personnelController);
        } finally {
            closeResource();
        }
    }

    @Override
    public void departmentSync(PersonnelController personnelController) {

    }

    @Override
    public void postSync(PersonnelController personnelController) {

    }

    @Override
    public void depRoleSync(PersonnelController personnelController) {

    }

    @Override
    public void customRoleSync(PersonnelController personnelController) {

    }

    @Override
    public void userSync(PersonnelController personnelController) {

    }
}
