/*
 * Returns the management modules for the current user, optionally narrowed by a keyword and, on
 * the second mapping, by a numeric privilege type. Both handlers resolve the user id from the
 * request and delegate to ManagerModuleService; they differ only in whether privilegeType is
 * forwarded.
 */
package com.fr.web.controller.decision.api.entry;

import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.v10.module.ManagerModuleService;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.RequestParam;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller
@RequestMapping("/{version}")
public class DecisionMgrResource {
    @RequestMapping(value = "/decision/modules", method = RequestMethod.GET)
    @ResponseBody
    public Response getDecisionMgrModule(HttpServletRequest req, HttpServletResponse res,
                                         @PathVariable("version") String version,
                                         @RequestParam(value = "keyword", required = false) String keyword) throws Exception {
        // keyword is optional, so an absent parameter reaches the service as null.
        return Response.ok(ManagerModuleService.getInstance().getAllDecisionMgrModules(UserService.getInstance().getCurrentUserId(req), keyword));
    }

    @RequestMapping(value = "/decision/modules/{privilegeType}", method = RequestMethod.GET)
    @ResponseBody
    public Response getDecisionMgrModule(HttpServletRequest req, HttpServletResponse res,
                                         @PathVariable("version") String version,
                                         @PathVariable("privilegeType") int privilegeType,
                                         @RequestParam(value = "keyword", required = false) String keyword) throws Exception {
        // privilegeType binds from the path as an int, so a non-numeric segment fails conversion
        // in Spring and the handler is never entered. The value goes to the three-argument service
        // overload.
        return Response.ok(ManagerModuleService.getInstance().getAllDecisionMgrModules(UserService.getInstance().getCurrentUserId(req), keyword, privilegeType));
    }

}
