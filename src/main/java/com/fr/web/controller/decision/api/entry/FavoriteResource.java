/*
 * Manages the current user's favourite entries: listing them, adding one, and removing one by
 * entry id, all through EntryService. The class carries no VisitRefer, so none of these handlers
 * names a refer. Add and remove resolve the user id and answer with a bare success; listing passes
 * the whole request and returns the service result.
 */
package com.fr.web.controller.decision.api.entry;

import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.FunctionSupport;
import com.fr.decision.webservice.v10.entry.EntryService;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.license.function.VT4FR;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller
@RequestMapping("/{version}")
@FunctionSupport(function = VT4FR.FsBI)
public class FavoriteResource {

    @RequestMapping(value = "/favorite/entry/list", method = RequestMethod.GET)
    @ResponseBody
    public Response showFavoriteEntry(HttpServletRequest req, HttpServletResponse res,
                                      @PathVariable("version") String version) throws Exception {
        // Listing passes the request itself rather than a user id, unlike the add and remove
        // handlers below.
        return Response.ok(EntryService.getInstance().getAllFavoriteEntries(req));
    }

    @RequestMapping(value = "/favorite/entry/{entryId}", method = RequestMethod.POST)
    @ResponseBody
    public Response addFavoriteEntry(HttpServletRequest req, HttpServletResponse res,
                                     @PathVariable("version") String version,
                                     @PathVariable("entryId") String entryId) throws Exception {
        // POST and DELETE share the /favorite/entry/{entryId} path and are told apart by method.
        // Both return success once the service call completes without throwing.
        EntryService.getInstance().addFavoriteEntry(UserService.getInstance().getCurrentUserId(req), entryId);
        return Response.success();
    }

    @RequestMapping(value = "/favorite/entry/{entryId}", method = RequestMethod.DELETE)
    @ResponseBody
    public Response removeFavoriteEntry(HttpServletRequest req, HttpServletResponse res,
                                        @PathVariable("version") String version,
                                        @PathVariable("entryId") String entryId) throws Exception {
        EntryService.getInstance().removeFavoriteEntry(UserService.getInstance().getCurrentUserId(req), entryId);
        return Response.success();
    }

}
