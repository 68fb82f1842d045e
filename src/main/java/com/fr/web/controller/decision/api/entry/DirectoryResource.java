/*
 * Handles creating, editing, deleting and searching directories in the entry tree, and each step
 * is delegated to EntryService. Writes are addressed by an id in the path, and create and edit
 * carry a DirectoryBean body. The keyword search is keyed to the current user and is the one
 * handler marked VisitRefer(required = false), apart from the class-level refer.
 */
package com.fr.web.controller.decision.api.entry;

import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.FunctionSupport;
import com.fr.decision.webservice.annotation.VisitRefer;
import com.fr.decision.webservice.bean.entry.DirectoryBean;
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
public class DirectoryResource {
    @RequestMapping(value = "/{pId}/directory", method = RequestMethod.POST)
    @ResponseBody
    public Response addDirectory(HttpServletRequest req, HttpServletResponse res,
                                 @PathVariable("version") String version,
                                 @PathVariable("pId") String pId,
                                 @RequestBody DirectoryBean directoryBean) throws Exception {
        // pId names the parent under which the new directory is added. Whatever addDirectory
        // returns is sent back through Response.ok.
        return Response.ok(EntryService.getInstance().addDirectory(pId, directoryBean));
    }

    @RequestMapping(value = "/directory/{directoryId}", method = RequestMethod.PUT)
    @ResponseBody
    public Response editDirectory(HttpServletRequest req, HttpServletResponse res,
                                  @PathVariable("version") String version,
                                  @PathVariable("directoryId") String directoryId,
                                  @RequestBody DirectoryBean directoryBean) throws Exception {
        // No service result is returned here, so the handler answers with a bare success once
        // editDirectory completes without throwing.
        EntryService.getInstance().editDirectory(directoryId, directoryBean);
        return Response.success();
    }

    @RequestMapping(value = "/directory/{directoryId}", method = RequestMethod.DELETE)
    @ResponseBody
    public Response deleteDirectory(HttpServletRequest req, HttpServletResponse res,
                                    @PathVariable("version") String version,
                                    @PathVariable("directoryId") String directoryId) throws Exception {
        // Deletion goes through the generic deleteEntry that file and home page deletion also
        // call. Unlike those handlers, this one passes the result back to the caller.
        return Response.ok(EntryService.getInstance().deleteEntry(directoryId));
    }

    @RequestMapping(value = "/directory", method = RequestMethod.GET)
    @VisitRefer(required = false)
    @ResponseBody
    public Response searchDirectoryEntryTreeNodes(HttpServletRequest req, HttpServletResponse res,
                                                  @PathVariable("version") String version,
                                                  @RequestParam("keyword") String keyword) throws Exception {
        // keyword is required here, so Spring rejects a search without it; an empty value still
        // gets through. The current user id is passed along with the keyword.
        return Response.ok(EntryService.getInstance().searchDirectoryEntryTree(UserService.getInstance().getCurrentUserId(req), keyword));
    }

}
