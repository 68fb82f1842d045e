/*
 * Plugs connection authorities into the operator scheme: it reports the type code defined on
 * ConnectionAuthorityControllerImpl, names ConnectionAuthorityController as the interface and
 * ConnectionAuthority as the data class, and builds that implementation from a session.
 */
package com.fr.decision.authority.controller.provider.operator.impl;

import com.fr.decision.authority.controller.AuthorityController;
import com.fr.decision.authority.controller.ConnectionAuthorityController;
import com.fr.decision.authority.controller.ConnectionAuthorityControllerImpl;
import com.fr.decision.authority.controller.personnel.PersonnelController;
import com.fr.decision.authority.controller.provider.operator.AuthorityOperatorProvider;
import com.fr.decision.authority.data.ConnectionAuthority;
import com.fr.decision.authority.session.controller.ControllerSession;

public class ConnectionAuthorityOperator implements AuthorityOperatorProvider<ConnectionAuthority> {

    @Override
    public int getAuthorityEntityType() {
        // Reads the implementation's own AUTH_TYPE constant, so the operator and the controller
        // report the same type code.
        return ConnectionAuthorityControllerImpl.AUTH_TYPE;
    }

    @Override
    public Class<? extends AuthorityController<ConnectionAuthority>> getControllerInterfaceClass() {
        return ConnectionAuthorityController.class;
    }

    @Override
    public Class<ConnectionAuthority> getAuthorityDataClass() {
        return ConnectionAuthority.class;
    }
    
    @Override
    public AuthorityController<ConnectionAuthority> createAuthorityController(ControllerSession session, PersonnelController authorityPersonnelController) {
        // Only the session reaches the new controller; the personnel controller argument is not
        // passed on, unlike in the grade operator.
        return new ConnectionAuthorityControllerImpl(session);
    }
    
}
