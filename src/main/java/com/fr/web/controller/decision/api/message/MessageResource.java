/*
 * Spring controller for the current user's messages under the versioned message prefix. Every
 * handler first resolves the user name from the request through LoginService, then asks
 * MessageService to list, delete or mark that user's messages. Marking messages as read is the one
 * exception: it checks the device first and sends mobile requests to MobileService instead.
 * Listing returns data, while the update handlers return only success.
 */
package com.fr.web.controller.decision.api.message;

import com.fr.data.NetworkHelper;
import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.v10.login.LoginService;
import com.fr.decision.webservice.v10.message.MessageService;
import com.fr.decision.webservice.v10.mobile.MobileService;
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
@RequestMapping("/{version}/message")
public class MessageResource {

    /**
     * All filters are optional; page and count stay strings and are passed through unparsed, so
     * any parsing or defaulting of them is left to the service.
     */
    @RequestMapping(value = "/list", method = RequestMethod.GET)
    @ResponseBody
    public Response getMessages(HttpServletRequest req, HttpServletResponse res,
                                @PathVariable("version") String version,
                                @RequestParam(value = "page", required = false) String page,
                                @RequestParam(value = "count", required = false) String count,
                                @RequestParam(value = "keyword", required = false) String keyword,
                                @RequestParam(value = "type", required = false) String type,
                                @RequestParam(value = "unread", required = false) boolean unread,
                                @RequestParam(value = "untoast", required = false) boolean untoast) throws Exception {

        // The user name comes from the request, so the list only ever holds messages for whoever
        // made the call.
        return Response.ok(MessageService.getInstance().getMessages(LoginService.getInstance().getUserNameFromRequest(req),
                page, count, keyword, type, unread, untoast));
    }

    /**
     * Accepts both DELETE and POST on the same path, so clients that cannot send a body with
     * DELETE can use POST.
     */
    @RequestMapping(value = "/delete/{type}", method = {RequestMethod.DELETE, RequestMethod.POST})
    @ResponseBody
    public Response deleteMessages(HttpServletRequest req, HttpServletResponse res,
                                   @PathVariable("version") String version,
                                   @PathVariable("type") int type,
                                   @RequestBody String[] ids) throws Exception {
        // The ids come from a JSON array in the body, and the int type from the path, before both
        // are handed to the service.
        MessageService.getInstance().deleteMessages(LoginService.getInstance().getUserNameFromRequest(req), ids, type);
        return Response.success();
    }

    @RequestMapping(value = "/toasted", method = RequestMethod.PUT)
    @ResponseBody
    public Response updateToasted(HttpServletRequest req, HttpServletResponse res,
                                  @PathVariable("version") String version,
                                  @RequestBody String[] ids) throws Exception {
        // Marks the listed ids as already shown as a toast for the current user; an empty array is
        // passed through unchanged.
        MessageService.getInstance().updateToasted(LoginService.getInstance().getUserNameFromRequest(req), ids);

        return Response.success();
    }

    @RequestMapping(value = "/readed", method = RequestMethod.PUT)
    @ResponseBody
    public Response updateReaded(HttpServletRequest req, HttpServletResponse res,
                                  @PathVariable("version") String version,
                                  @RequestBody String[] ids) throws Exception {
        // The device is read from the request, and it picks which service records the read state.
        boolean isMobile = NetworkHelper.getDevice(req).isMobile();
        if (isMobile) {
            // Mobile clients update their read state through MobileService rather than
            // MessageService.
            MobileService.getInstance().updateMessageRead(LoginService.getInstance().getUserNameFromRequest(req), ids);
        } else {
            MessageService.getInstance().updateReaded(LoginService.getInstance().getUserNameFromRequest(req), ids);
        }
        return Response.success();
    }
}
