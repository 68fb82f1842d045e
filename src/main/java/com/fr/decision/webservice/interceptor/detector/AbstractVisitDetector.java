/*
 * Grants a user access to a module only when that user holds view authority on the entity named by
 * the subclass's signal(); each subclass supplies just the signal and a locale key.
 */
package com.fr.decision.webservice.interceptor.detector;

import com.fr.decision.authority.base.constant.type.authority.ViewAuthorityType;
import com.fr.decision.webservice.utils.ControllerFactory;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.log.FineLoggerFactory;

public abstract class AbstractVisitDetector implements VisitDetector {
    @Override
    public boolean permit(String username) throws Exception {
        return hasModulePrivilege(username, signal());
    }

    private boolean hasModulePrivilege(String username, String signal) throws Exception {
        try {
            String userId = UserService.getInstance().getCurrentUserId(username);
            return ControllerFactory.getInstance().getEntryController(userId)
                    .doesUserHasEntityAuth(userId, signal, ViewAuthorityType.TYPE);

        } catch (Exception e) {
            // Failures in the user-id lookup or the authority check are logged and rethrown, never
            // turned into a plain denial.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            throw e;
        }
    }
}
