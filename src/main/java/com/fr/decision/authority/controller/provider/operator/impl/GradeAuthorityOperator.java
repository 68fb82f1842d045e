/*
 * Plugs grade authorities into the operator scheme, reporting GradeAuthorityControllerImpl's type
 * code, the GradeAuthorityController interface and the GradeAuthority data class, and building
 * that implementation.
 */
package com.fr.decision.authority.controller.provider.operator.impl;

import com.fr.decision.authority.controller.AuthorityController;
import com.fr.decision.authority.controller.GradeAuthorityController;
import com.fr.decision.authority.controller.GradeAuthorityControllerImpl;
import com.fr.decision.authority.controller.personnel.PersonnelController;
import com.fr.decision.authority.controller.provider.operator.AuthorityOperatorProvider;
import com.fr.decision.authority.data.GradeAuthority;
import com.fr.decision.authority.session.controller.ControllerSession;

public class GradeAuthorityOperator implements AuthorityOperatorProvider<GradeAuthority> {

    @Override
    public int getAuthorityEntityType() {
        // Reads AUTH_TYPE from the implementation class, keeping the operator's type code equal to
        // the controller's.
        return GradeAuthorityControllerImpl.AUTH_TYPE;
    }

    @Override
    public Class<? extends AuthorityController<GradeAuthority>> getControllerInterfaceClass() {
        return GradeAuthorityController.class;
    }

    @Override
    public Class<GradeAuthority> getAuthorityDataClass() {
        return GradeAuthority.class;
    }
    
    @Override
    public AuthorityController<GradeAuthority> createAuthorityController(ControllerSession session, PersonnelController authorityPersonnelController) {
        // Passes both the session and the personnel controller to the new controller, which the
        // connection operator does not do.
        return new GradeAuthorityControllerImpl(session, authorityPersonnelController);
    }
    
}
