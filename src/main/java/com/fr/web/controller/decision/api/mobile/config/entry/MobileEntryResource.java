/*
 * Manages the mobile entry configuration under /{version}/mobile/config/entry: the entry config
 * itself, the list of entry styles, banners and custom icons. The class-level VisitRefer covers
 * every handler here. Each handler calls the MobileEntryConfigService singleton once and wraps its
 * result in a Response. Writes return a bare success, except deleteCustomIcon, which returns the
 * id list the service gives back. The version path variable is bound in each handler but never
 * read.
 */
package com.fr.web.controller.decision.api.mobile.config.entry;

import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.VisitRefer;
import com.fr.decision.webservice.bean.mobile.BannerBean;
import com.fr.decision.webservice.bean.mobile.EntryConfigBean;
import com.fr.decision.webservice.bean.mobile.EntryStyleBean;
import com.fr.decision.webservice.v10.mobile.MobileEntryConfigService;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Mobile入口
 *
 */
@Controller
@VisitRefer(refer = "decision-management-mobile")
@RequestMapping(value = "/{version}/mobile/config/entry")
public class MobileEntryResource {
    /**
     * 获取入口配置
     *
     * @param req     请求
     * @param res     响应
     * @param version 版本
     * @return 结果
     */
    @RequestMapping(method = RequestMethod.GET)
    @ResponseBody
    public Response getEntryConfig(
            HttpServletRequest req,
            HttpServletResponse res,
            @PathVariable("version") String version) {
        EntryConfigBean bean = MobileEntryConfigService.getInstance().getEntryConfig();

        return Response.ok(bean);
    }

    /**
     * Returns the available entry styles as a list, which the service supplies and which goes out
     * unchanged.
     */
    @RequestMapping(value = "/style", method = RequestMethod.GET)
    @ResponseBody
    public Response getStyleList(
            HttpServletRequest req,
            HttpServletResponse res,
            @PathVariable("version") String version) {
        List<EntryStyleBean> list = MobileEntryConfigService.getInstance().getEntryStyleList();

        return Response.ok(list);
    }

    /**
     * 设置入口配置
     *
     * @param req     请求
     * @param res     响应
     * @param version 版本
     * @param bean    内容
     * @return 结果
     * @throws Exception 异常
     */
    @RequestMapping(method = RequestMethod.POST)
    @ResponseBody
    public Response setEntryConfig(
            HttpServletRequest req,
            HttpServletResponse res,
            @PathVariable("version") String version,
            @RequestBody EntryConfigBean bean) throws Exception {
        // The bean is handed over whole, and a checked exception from the service propagates out
        // of the handler.
        MobileEntryConfigService.getInstance().setEntryConfig(bean);

        return Response.success();
    }

    /**
     * Returns the banner list itself, whereas MobileResource's getBanner returns the
     * BannerConfigBean for the same service.
     */
    @RequestMapping(value = "/banner", method = RequestMethod.GET)
    @ResponseBody
    public Response getBannerList(
            HttpServletRequest req,
            HttpServletResponse res,
            @PathVariable("version") String version) {
        List<BannerBean> list = MobileEntryConfigService.getInstance().getBannerList();

        return Response.ok(list);
    }

    /**
     * The path carries no banner id, so anything that identifies the new banner is left to the
     * bean and the service.
     */
    @RequestMapping(value = "/banner", method = RequestMethod.POST)
    @ResponseBody
    public Response addBanner(
            HttpServletRequest req,
            HttpServletResponse res,
            @PathVariable("version") String version,
            @RequestBody BannerBean bean) {
        MobileEntryConfigService.getInstance().addBanner(bean);

        return Response.success();
    }

    /**
     * Both the path id and the body bean go to the service. How they are reconciled when the bean
     * carries a different id is decided there.
     */
    @RequestMapping(value = "/banner/{bannerId}", method = RequestMethod.PUT)
    @ResponseBody
    public Response updateBanner(
            HttpServletRequest req,
            HttpServletResponse res,
            @PathVariable("version") String version,
            @PathVariable("bannerId") String bannerId,
            @RequestBody BannerBean bean) {

        MobileEntryConfigService.getInstance().updateBanner(bannerId, bean);

        return Response.success();
    }

    /**
     * Deletion uses the path id alone and reads no request body.
     */
    @RequestMapping(value = "/banner/{bannerId}", method = RequestMethod.DELETE)
    @ResponseBody
    public Response deleteBanner(
            HttpServletRequest req,
            HttpServletResponse res,
            @PathVariable("version") String version,
            @PathVariable("bannerId") String bannerId) {

        MobileEntryConfigService.getInstance().deleteBanner(bannerId);

        return Response.success();
    }


    /**
     * Returns only the custom icon ids as plain strings. Embedded icons are looked up separately,
     * through getEmbedIconPath in MobileResource's icon handler.
     */
    @RequestMapping(value = "/icon/list/custom", method = RequestMethod.GET)
    @ResponseBody
    public Response getIconList(
            HttpServletRequest req,
            HttpServletResponse res,
            @PathVariable("version") String version) {

        List<String> ids = MobileEntryConfigService.getInstance().getCustomIconList();

        return Response.ok(ids);
    }

    /**
     * The body is a JSON array of id strings bound to String[], and all of them are passed to the
     * service in one call.
     */
    @RequestMapping(value = "/icon", method = RequestMethod.POST)
    @ResponseBody
    public Response addCustomIcon(
            HttpServletRequest req,
            HttpServletResponse res,
            @PathVariable("version") String version,
            @RequestBody String[] ids) {

        MobileEntryConfigService.getInstance().addCustomIcons(ids);

        return Response.success();
    }

    /**
     * Unlike the other write handlers, this one returns data: the id list produced by the
     * service's delete. It also declares Exception, which addCustomIcon does not.
     */
    @RequestMapping(value = "/icon/{iconId}", method = RequestMethod.DELETE)
    @ResponseBody
    public Response deleteCustomIcon(
            HttpServletRequest req,
            HttpServletResponse res,
            @PathVariable("version") String version,
            @PathVariable("iconId") String iconId) throws Exception {

        // The list comes straight from deleteCustomIcon, so the client gets the service's view
        // after this delete without making a second request.
        List<String> ids = MobileEntryConfigService.getInstance().deleteCustomIcon(iconId);

        return Response.ok(ids);
    }


}
