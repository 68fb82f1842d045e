/*
 * Spring controller that adds, edits and deletes link entries under the versioned path prefix.
 * Each handler hands the path ids and the JSON body to the EntryService singleton and wraps the
 * outcome in a Response. Creation returns the service's result to the caller, while editing and
 * deleting return only a success response.
 */
package com.fr.web.controller.decision.api.entry;

import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.FunctionSupport;
import com.fr.decision.webservice.annotation.VisitRefer;
import com.fr.decision.webservice.bean.entry.LinkBean;
import com.fr.decision.webservice.v10.entry.EntryService;
import com.fr.license.function.VT4FR;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 链接
 */
@Controller
@VisitRefer(refer = "decision-management-directory")
@RequestMapping("/{version}")
@FunctionSupport(function = VT4FR.FsBI)
public class LinkResource {

    /**
     * Creates a link inside the directory named by the path, with its fields bound from the JSON
     * request body.
     */
    @RequestMapping(value = "/{directoryId}/link", method = RequestMethod.POST)
    @ResponseBody
    public Response addLink(
            HttpServletRequest req,
            HttpServletResponse res,
            @PathVariable("version") String version,
            @PathVariable("directoryId") String directoryId,
            @RequestBody LinkBean linkBean) throws Exception {
        // Unlike edit and delete, the value returned by addLink is sent back inside Response.ok.
        return Response.ok(EntryService.getInstance().addLink(directoryId, linkBean));
    }

    /**
     * Shares its path with the DELETE handler below, so only the HTTP method decides which one
     * runs.
     */
    @RequestMapping(value = "/link/{linkId}", method = RequestMethod.PUT)
    @ResponseBody
    public Response editLink(
            HttpServletRequest req,
            HttpServletResponse res,
            @PathVariable("version") String version,
            @PathVariable("linkId") String linkId,
            @RequestBody LinkBean linkBean) throws Exception {

        // Any exception from the service propagates out of the handler, and no success response is
        // produced.
        EntryService.getInstance().editLink(linkId, linkBean);
        return Response.success();
    }

    @RequestMapping(value = "/link/{linkId}", method = RequestMethod.DELETE)
    @ResponseBody
    public Response deleteLink(
            HttpServletRequest req,
            HttpServletResponse res,
            @PathVariable("version") String version,
            @PathVariable("linkId") String linkId) throws Exception {
        // Deletion goes through the general deleteEntry call with the link id, not through a
        // link-specific method.
        EntryService.getInstance().deleteEntry(linkId);
        return Response.success();
    }

}
