/*
 * Runs the import steps in fixed order (departments, posts, department roles, custom roles, users,
 * then deleteDepRole) and closes resources in finally even when a step throws.
 */
package com.fr.decision.sync;

import com.fr.decision.authority.controller.personnel.PersonnelController;

public class TableDataImportAction extends TableDataSyncAction {

    @Override
    public void tableDataSync(PersonnelController personnelController) throws Exception {
        try {
            departmentSync(personnelController);
            postSync(personnelController);
            depRoleSync(personnelController);
            customRoleSync(personnelController);
            userSync(personnelController);
            deleteDepRole(personnelController);
        } finally {
            closeResource();
        }
    }

}
