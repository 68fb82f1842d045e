/*
 * Declares an operator that, for one authority data class, reports an int entity type and the
 * controller interface, and builds the matching AuthorityController from a ControllerSession.
 */
package com.fr.decision.authority.controller.provider.operator;

import com.fr.decision.authority.controller.AuthorityController;
import com.fr.decision.authority.controller.personnel.PersonnelController;
import com.fr.decision.authority.data.BaseAuthority;
import com.fr.decision.authority.session.controller.ControllerSession;

public interface AuthorityOperatorProvider<T extends BaseAuthority> {

    int getAuthorityEntityType();

    Class<? extends AuthorityController<T>> getControllerInterfaceClass();

    Class<T> getAuthorityDataClass();
    
    /**
     * Every implementation receives the personnel controller; the operator decides whether to use
     * it.
     */
    AuthorityController<T> createAuthorityController(ControllerSession session, PersonnelController authorityPersonnelController);

}
