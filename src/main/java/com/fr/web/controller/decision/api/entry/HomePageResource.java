/*
 * Manages home page entries: creation for the current user, edit and delete by id, and keyword
 * listing with or without a privilege type. Writes keep the class-level refer, while the two list
 * handlers are marked VisitRefer(required = false). Each call goes to EntryService, and only
 * creation and listing resolve the current user id from the request.
 */
package com.fr.web.controller.decision.api.entry;

import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.FunctionSupport;
import com.fr.decision.webservice.annotation.VisitRefer;
import com.fr.decision.webservice.bean.entry.HomePageBean;
import com.fr.decision.webservice.v10.entry.EntryService;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.license.function.VT4FR;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.RequestParam;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller
@VisitRefer(refer = "decision-management-directory")
@RequestMapping("/{version}")
@FunctionSupport(function = VT4FR.FsBI)
public class HomePageResource {
    @RequestMapping(value = "/homepage", method = RequestMethod.POST)
    @ResponseBody
    public Response addHomePage(HttpServletRequest req, HttpServletResponse res,
                                @PathVariable("version") String version,
                                @RequestBody HomePageBean homePageBean) throws Exception {
        // Creation is the one write that passes the current user id. What addHomePage returns is
        // sent back through ok, while edit and delete below answer with a bare success.
        return Response.ok(EntryService.getInstance().addHomePage(UserService.getInstance().getCurrentUserId(req), homePageBean));
    }

    @RequestMapping(value = "/homepage/{homepageId}", method = RequestMethod.PUT)
    @ResponseBody
    public Response editHomePage(HttpServletRequest req, HttpServletResponse res,
                                 @PathVariable("version") String version,
                                 @PathVariable("homepageId") String homepageId,
                                 @RequestBody HomePageBean homePageBean) throws Exception {
        // The path id and body go to editHomePage unchanged, and no service result is returned to
        // the caller.
        EntryService.getInstance().editHomePage(homepageId, homePageBean);
        return Response.success();
    }

    @RequestMapping(value = "/homepage/{homepageId}", method = RequestMethod.DELETE)
    @ResponseBody
    public Response deleteHomePage(HttpServletRequest req, HttpServletResponse res,
                                   @PathVariable("version") String version,
                                   @PathVariable("homepageId") String homepageId) throws Exception {
        // Home pages are deleted through the generic deleteEntry, like directories and files. Its
        // return value is dropped here.
        EntryService.getInstance().deleteEntry(homepageId);
        return Response.success();
    }

    @RequestMapping(value = "/homepages", method = RequestMethod.GET)
    @VisitRefer(required = false)
    @ResponseBody
    public Response getHomePages(HttpServletRequest req, HttpServletResponse res,
                                 @PathVariable("version") String version,
                                 @RequestParam(value = "keyword", required = false) String keyword) throws Exception {
        // keyword is optional, so it arrives as null when absent. The two-argument getHomePages is
        // used when the path holds no privilege type.
        return Response.ok(EntryService.getInstance().getHomePages(UserService.getInstance().getCurrentUserId(req), keyword));
    }

    @RequestMapping(value = "/homepages/{privilegeType}", method = RequestMethod.GET)
    @VisitRefer(required = false)
    @ResponseBody
    public Response getHomePages(HttpServletRequest req, HttpServletResponse res,
                                 @PathVariable("version") String version,
                                 @RequestParam(value = "keyword", required = false) String keyword,
                                 @PathVariable("privilegeType") int privilegeType) throws Exception {
        // Parameters bind by name, so the order of keyword and privilegeType in the signature does
        // not matter. privilegeType must parse as an int, or Spring rejects the request before
        // this runs.
        return Response.ok(EntryService.getInstance().getHomePages(UserService.getInstance().getCurrentUserId(req), keyword, privilegeType));
    }
}
