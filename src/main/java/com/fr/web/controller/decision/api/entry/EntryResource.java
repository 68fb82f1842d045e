/*
 * Serves the entry tree: root nodes, children of a directory, the full set, keyword searches,
 * lookup by id, bulk delete, moves, and a page that opens one entry. Every GET is marked
 * VisitRefer(required = false), while the delete and the moves keep the class-level refer. Several
 * reads resolve the user id with getCurrentUserId, two hand the whole request to EntryService
 * instead, and showEntry reads the user from the cookie.
 */
package com.fr.web.controller.decision.api.entry;

import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.FunctionSupport;
import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.annotation.VisitRefer;
import com.fr.decision.webservice.bean.entry.EntryMoveBean;
import com.fr.decision.webservice.bean.entry.EntryUpdateBean;
import com.fr.decision.webservice.v10.entry.EntryService;
import com.fr.decision.webservice.v10.login.TokenResource;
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
public class EntryResource {
    @RequestMapping(value = "/entry/roots", method = RequestMethod.GET)
    @VisitRefer(required = false)
    @ResponseBody
    public Response getEntryRootNodes(HttpServletRequest req, HttpServletResponse res,
                                      @PathVariable("version") String version) throws Exception {
        return Response.ok(EntryService.getInstance().getRoots(UserService.getInstance().getCurrentUserId(req)));
    }

    @RequestMapping(value = "/{directoryId}/entries/{privilegeType}", method = RequestMethod.GET)
    @VisitRefer(required = false)
    @ResponseBody
    public Response getEntryTreeNodes(HttpServletRequest req, HttpServletResponse res,
                                      @PathVariable("version") String version,
                                      @PathVariable("directoryId") String directoryId,
                                      @PathVariable("privilegeType") int privilegeType) throws Exception {
        // This path has one more segment than the /{directoryId}/entries overload below, which is
        // how Spring tells them apart. privilegeType must parse as an int, or binding fails before
        // the method runs.
        return Response.ok(EntryService.getInstance().getEntries(UserService.getInstance().getCurrentUserId(req), directoryId, privilegeType));
    }

    @RequestMapping(value = "/entries/all", method = RequestMethod.GET)
    @VisitRefer(required = false)
    @ResponseBody
    public Response getAllEntries(HttpServletRequest req, HttpServletResponse res,
                                  @PathVariable("version") String version) throws Exception {
        return Response.ok(EntryService.getInstance().getAllEntries(UserService.getInstance().getCurrentUserId(req)));
    }

    @RequestMapping(value = "/{directoryId}/entries", method = RequestMethod.GET)
    @VisitRefer(required = false)
    @ResponseBody
    public Response getEntryTreeNodes(HttpServletRequest req, HttpServletResponse res,
                                      @PathVariable("version") String version,
                                      @PathVariable("directoryId") String directoryId) throws Exception {
        // This overload passes the whole request to the service instead of a resolved user id, and
        // it passes no privilege type.
        return Response.ok(EntryService.getInstance().getEntries(req, directoryId));
    }


    @RequestMapping(value = "/entry/tree", method = RequestMethod.GET)
    @VisitRefer(required = false)
    @ResponseBody
    public Response searchEntryTreeNodes(HttpServletRequest req, HttpServletResponse res,
                                         @PathVariable("version") String version,
                                         @RequestParam("keyword") String keyword) throws Exception {
        // keyword is required on this search and on the list search below. Spring rejects a
        // missing parameter, but an empty value still reaches the service.
        return Response.ok(EntryService.getInstance().searchEntryTree(UserService.getInstance().getCurrentUserId(req), keyword));
    }

    @RequestMapping(value = "/entry", method = RequestMethod.GET)
    @VisitRefer(required = false)
    @ResponseBody
    public Response getEntryById(HttpServletRequest req, HttpServletResponse res,
                                 @PathVariable("version") String version,
                                 @RequestParam("entryId") String entryId) throws Exception {
        // entryId comes from the query string. This GET shares /entry with the PUT move below, and
        // Spring picks between them by HTTP method.
        return Response.ok(EntryService.getInstance().getEntryById(UserService.getInstance().getCurrentUserId(req), entryId));
    }

    @RequestMapping(value = "/entry/list", method = RequestMethod.GET)
    @VisitRefer(required = false)
    @ResponseBody
    public Response searchEntryListNodes(HttpServletRequest req, HttpServletResponse res,
                                         @PathVariable("version") String version,
                                         @RequestParam("keyword") String keyword) throws Exception {
        // Unlike the tree search above, this passes the request itself to the service instead of a
        // resolved user id.
        return Response.ok(EntryService.getInstance().searchEntryList(req, keyword));
    }

    @RequestMapping(value = "/entries", method = RequestMethod.DELETE)
    @ResponseBody
    public Response deleteEntries(HttpServletRequest req, HttpServletResponse res,
                                  @PathVariable("version") String version,
                                  @RequestBody EntryUpdateBean entryUpdateBean) throws Exception {
        // The DELETE takes an EntryUpdateBean body, and the int returned by the service is sent
        // back through Response.success.
        int count = EntryService.getInstance().deleteEntries(entryUpdateBean);
        return Response.success(count);
    }

    @RequestMapping(value = "/entry", method = RequestMethod.PUT)
    @ResponseBody
    public Response moveEntry(HttpServletRequest req, HttpServletResponse res,
                              @PathVariable("version") String version,
                              @RequestBody EntryMoveBean entryMoveBean) throws Exception {
        // Moves an entry described by the body and returns the service result through success
        // rather than ok. moveEntries below takes the same bean type on /entries and returns a
        // count.
        return Response.success(EntryService.getInstance().moveEntry(entryMoveBean));
    }

    @RequestMapping(value = "/entries", method = RequestMethod.PUT)
    @ResponseBody
    public Response moveEntries(HttpServletRequest req, HttpServletResponse res,
                                @PathVariable("version") String version,
                                @RequestBody EntryMoveBean entryMoveBean) throws Exception {
        int count = EntryService.getInstance().moveEntries(entryMoveBean);
        return Response.success(count);
    }

    @RequestMapping(value = "/entry/access/{entryId}", method = RequestMethod.GET, produces = "text/html")
    @VisitRefer(required = false)
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public void showEntry(HttpServletRequest req, HttpServletResponse res,
                          @PathVariable("version") String version,
                          @PathVariable("entryId") String entryId,
                          @RequestParam(value = "preview", required = false) boolean preview) throws Exception {
        // The method has no ResponseBody and a void return and takes HttpServletResponse, so
        // Spring treats the response as handled and the output is whatever the service writes to
        // res. The user id comes from the cookie, matching the cookie token checker, and an absent
        // preview binds to false.
        EntryService.getInstance().accessEntry(req, res, UserService.getInstance().getCurrentUserIdFromCookie(req), entryId, preview);
    }
}
