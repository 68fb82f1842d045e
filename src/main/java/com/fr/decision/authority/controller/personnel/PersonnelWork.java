/*
 * Callback that PersonnelActionManager.doWork runs inside one transaction, receiving the personnel
 * controller.
 */
package com.fr.decision.authority.controller.personnel;

public interface PersonnelWork {

    void execute(PersonnelController controller) throws Exception;

}
