/*
 * Maps the mobile client and admin API under /{version}/mobile and passes each request to a
 * singleton service (MobileService, ThemeService, MobileEntryConfigService, MobilePluginService or
 * AttachmentService), wrapping the result in a Response. The handlers keep no state of their own
 * and fetch the service through getInstance on every call. Only the QR code, launch image and
 * theme setters carry VisitRefer, and the launch image and icon getters relax the login check with
 * LoginStatusChecker(required = false). The plugin download and the icon handler write raw bytes
 * straight to the servlet output stream rather than returning data for serialisation.
 */
package com.fr.web.controller.decision.api.mobile;

import com.fr.base.Base64;
import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.DecisionControllerLog;
import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.annotation.VisitRefer;
import com.fr.decision.webservice.bean.mobile.BannerConfigBean;
import com.fr.decision.webservice.bean.mobile.PluginVersionBean;
import com.fr.decision.webservice.bean.mobile.QRCodeConfigBean;
import com.fr.decision.webservice.bean.mobile.ThemeConfigBean;
import com.fr.decision.webservice.v10.attach.AttachmentService;
import com.fr.decision.webservice.v10.mobile.MobileEntryConfigService;
import com.fr.decision.webservice.v10.mobile.MobilePluginService;
import com.fr.decision.webservice.v10.mobile.MobileService;
import com.fr.decision.webservice.v10.mobile.ThemeService;
import com.fr.general.CommonIOUtils;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.RequestParam;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;
import com.fr.web.cache.ResourceCache;
import com.fr.web.controller.common.ResourceUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 移动端相关api
 */
@Controller
@RequestMapping(value = {"/{version}/mobile"})
public class MobileResource {
    /**
     * 获取二维码配置
     *
     * @param req     请求
     * @param res     响应
     * @param version 版本
     * @return 结果
     */
    @RequestMapping(value = "/qrcode", method = RequestMethod.GET)
    @ResponseBody
    public Response getQRCodeConfig(
            HttpServletRequest req,
            HttpServletResponse res,
            @PathVariable("version") String version) {
        QRCodeConfigBean qrCode = MobileService.getInstance().getQRCodeConfig();

        return Response.ok(qrCode);
    }

    /**
     * 设置二维码配置
     *
     * @param req     请求
     * @param res     响应
     * @param version 版本
     * @param bean    配置
     * @return 结果
     */
    @RequestMapping(value = "/qrcode", method = RequestMethod.PUT)
    @VisitRefer(refer = "decision-management-mobile")
    @ResponseBody
    @DecisionControllerLog(type = "Dec-Mobile_Plate", item = "Dec-Mobile_QR_Code_Config", operate = "Dec-Log_Update")
    public Response setQRCodeConfig(
            HttpServletRequest req,
            HttpServletResponse res,
            @PathVariable("version") String version,
            @RequestBody QRCodeConfigBean bean) {
        // The service stores the bean first, so the value echoed back below has already been
        // handed over.
        MobileService.getInstance().setQRCodeConfig(bean);

        // This returns the request body object itself instead of reading the stored configuration
        // back from the service.
        return Response.ok(bean);
    }

    /**
     * 获取所有入口
     *
     * @param req 请求
     * @param res 响应
     * @return
     */
    @RequestMapping(value = "/entries", method = RequestMethod.GET)
    @ResponseBody
    public Response getAllEntries(
            HttpServletRequest req,
            HttpServletResponse res) throws Exception {

        // Unlike the other getters, this one passes the whole HttpServletRequest to the service,
        // so the entry list it builds can depend on details of the request.
        return Response.ok(MobileService.getInstance().getAllEntries(req));
    }

    /**
     * 获取支持推送的终端列表
     *
     * @param req 请求
     * @param res 响应
     * @return 结果
     */
    @RequestMapping(value = "/push/terminals", method = RequestMethod.GET)
    @ResponseBody
    public Response getPushTerminals(
            HttpServletRequest req,
            HttpServletResponse res) {

        return Response.ok(MobileService.getInstance().getSupportPushTerminals());
    }

    /**
     * 设置启屏图，id为空串时候表示使用默认的设定
     *
     * @param req    请求
     * @param res    响应
     * @param device 设备
     * @param img    图片的id
     * @return
     */
    @RequestMapping(value = "/launch/{device}", method = RequestMethod.POST)
    @VisitRefer(refer = "decision-management-mobile")
    @ResponseBody
    public Response setLaunchImg(
            HttpServletRequest req,
            HttpServletResponse res,
            @PathVariable("device") String device,
            @RequestParam("id") String img) {

        // Because id is a required parameter, a request without it fails binding before this runs,
        // while an empty id still reaches the service.
        MobileService.getInstance().setLaunchImg(device, img);

        return Response.success();
    }

    /**
     * 获取设定的启屏图
     *
     * @param req    请求
     * @param res    响应
     * @param device 设备的名称
     * @return 结果
     */
    @RequestMapping(value = "/launch/{device}", method = RequestMethod.GET)
    @LoginStatusChecker(required = false)
    @ResponseBody
    public Response getLaunchImg(
            HttpServletRequest req,
            HttpServletResponse res,
            @PathVariable("device") String device){

        // This getter opts out of the login requirement and returns only the image id string the
        // service holds for this device name.
        String img = MobileService.getInstance().getLaunchImg(device);

        return Response.ok(img);
    }

    /**
     * 获取整体配置
     *
     * @param req 请求
     * @param res 响应
     * @return 结构体信息
     */
    @RequestMapping(value = "/config/theme", method = RequestMethod.GET)
    @ResponseBody
    public Response getThemeConfig(
            HttpServletRequest req,
            HttpServletResponse res) {

        ThemeConfigBean config = ThemeService.getInstance().getThemeConfig();

        return Response.ok(config);
    }

    /**
     * 设置当前选择的主题
     *
     * @param req 请求
     * @param res 响应
     * @param id  主题id
     * @return 结果
     */
    @RequestMapping(value = "/config/theme", method = RequestMethod.POST)
    @VisitRefer(refer = "decision-management-mobile")
    @ResponseBody
    public Response setTheme(
            HttpServletRequest req,
            HttpServletResponse res,
            @RequestParam("id") String id) {

        ThemeService.getInstance().setTheme(id);

        return Response.success();
    }

    /**
     * 获取banner
     *
     * @return
     */
    @RequestMapping(value = "/entry/banner", method = RequestMethod.GET)
    @ResponseBody
    public Response getBanner() {
        BannerConfigBean config = MobileEntryConfigService.getInstance().getBannerConfig();

        return Response.ok(config);
    }

    /**
     * 返回当前使用的主题的信息，包括根据主题计算出来的渐变色，根据渐变色覆盖部分控件属性和入口大小位置等
     *
     * @return
     */
    @RequestMapping(value = "/theme", method = RequestMethod.GET)
    @ResponseBody
    public Response getActiveThemeInfo() {

        // This is an untyped Map from the service, serialised as it is, so its keys are whatever
        // ThemeService puts in it.
        Map theme = ThemeService.getInstance().getActiveThemeStyle();

        return Response.ok(theme);
    }

    /**
     * 获取所有支持的插件配置信息
     *
     * @return
     */
    @RequestMapping(value = "/plugins", method = RequestMethod.GET)
    @ResponseBody
    public Response getAllAvailablePlugins(@RequestParam(value = "appVersion") String appVersion) {

        // appVersion is required, so a request without it is rejected before the service is asked
        // which plugins fit.
        List<PluginVersionBean> bean = MobilePluginService.getInstance().getSupportedPlugins(appVersion);

        return Response.ok(bean);

    }

    /**
     * 下载对应平台的所有插件
     *
     * @param request
     * @param response
     */
    @RequestMapping(value = "/plugins/download", method = RequestMethod.GET)
    @ResponseBody
    public Response downloadPluginBundles(
            HttpServletRequest request,
            HttpServletResponse response,
            @RequestParam(value = "names") List<String> names,
            @RequestParam(value = "platform") String platform) throws IOException {
        // The stream is declared outside the try so the finally block can close it even when a
        // failure happens after getOutputStream has opened it.
        OutputStream stream = null;
        try {
            // The whole zip is built in memory before any header is set, so if building it throws,
            // no zip content type or attachment header has been written.
            byte[] buffer = MobilePluginService.getInstance().getPluginZipBundle(names, platform);
            response.setContentType("application/x-zip-compressed");
            response.setHeader("Content-Disposition", "attachment;filename=mobile.zip");
            stream = response.getOutputStream();
            stream.write(buffer);
            stream.flush();
        } catch (Exception e) {
            // Failures are only logged and not rethrown, so the method goes on to the success
            // return below.
            FineLoggerFactory.getLogger().error("error in get mobile plugin bundles", e);
        } finally {
            CommonIOUtils.close(stream);
        }

        // This is reached on both the success and the failure path, after the stream above has
        // been closed.
        return Response.success();
    }

    /**
     * 展示图标
     *
     * @param req      请求
     * @param res      响应
     * @param nodeIcon 图片变量
     * @param adjust   是否需要调整图片大小
     * @param format   为base64时返回Base64编码的内容
     * @throws Exception
     */
    @RequestMapping(value = "/entry/icon/{nodeIcon}", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(required = false)
    @ResourceCache
    public void showNodeIcon(
            HttpServletRequest req,
            HttpServletResponse res,
            @PathVariable("nodeIcon") String nodeIcon,
            @RequestParam(value = "adjust", required = false) boolean adjust,
            @RequestParam(value = "format", required = false) String format) throws Exception {
        //先从内嵌图标中查找
        String path = MobileEntryConfigService.getInstance().getEmbedIconPath(nodeIcon);
        // A non-empty embedded path means nodeIcon names a built-in icon. Otherwise nodeIcon goes
        // to AttachmentService as the image key.
        if (StringUtils.isNotEmpty(path)) {
            InputStream input = null;
            OutputStream output = null;
            try {
                // The icon is read fully into a byte array so that it can be Base64-encoded as one
                // block before anything is written.
                input = ResourceUtils.readResourceByWeb(path);
                byte[] buffer = ResourceIOUtils.inputStream2Bytes(input);
                // The format match is exact and case-sensitive. Only "base64" triggers encoding,
                // and that branch sets no content type.
                if ("base64".equals(format)) {
                    // Base64 output is ASCII, so ISO-8859-1 turns each character into exactly one
                    // byte. For example, a 3-byte icon becomes 4 bytes.
                    buffer = Base64.encode(buffer).getBytes("ISO-8859-1");
                } else {
                    res.setContentType("image/png");
                }
                output = res.getOutputStream();
                output.write(buffer);
                output.flush();
            } finally {
                // Both streams are closed in finally, so they are released even when reading or
                // encoding throws. With no catch clause, the exception still propagates to the
                // caller.
                CommonIOUtils.close(output);
                CommonIOUtils.close(input);
            }
        } else {
            // The adjust flag is used only on this path, so embedded icons are never resized. When
            // the parameter is absent, Spring binds the primitive boolean as false.
            AttachmentService.getInstance().showImage(req, res, nodeIcon, format, adjust);
        }
    }
}
