/*
 * HTTP endpoints under /{version}/bbs that forward login requests to the FinePassportService
 * singleton. The default login returns the service result in the response, while the fast login
 * gives the service the raw servlet response and returns only a success marker.
 */
package com.fr.web.controller.decision.api.bbs;

import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.v10.bbs.FinePassportService;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.RequestParam;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller
@RequestMapping("/{version}/bbs")
public class BBSResource {

    @RequestMapping(value = "/default/login", method = RequestMethod.POST)
    @ResponseBody
    public Response defaultLogin(HttpServletRequest req, HttpServletResponse res,
                                 @PathVariable("version") String version, @RequestParam("username") String username, @RequestParam("password") String password,
                                 @RequestParam(value = "loginType", required = false, defaultValue = "default") String loginType) throws Exception {

        // Username, password and login type are passed through unchanged, and the service result
        // becomes the response payload.
        return Response.ok(FinePassportService.getInstance().defaultLogin(username, password, loginType));
    }

    @RequestMapping(value = "/fast/login", method = RequestMethod.POST)
    @ResponseBody
    public Response fastLogin(HttpServletRequest req, HttpServletResponse res,
                              @PathVariable("version") String version, @RequestParam("username") String username, @RequestParam("uid") int uid) throws Exception {

        // The servlet response is handed to the service, which may act on it directly before this
        // method returns its success marker.
        FinePassportService.getInstance().fastLogin(uid, username, res);
        return Response.success();
    }

}
