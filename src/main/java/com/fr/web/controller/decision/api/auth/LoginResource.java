/*
 * Serves the platform's login-related HTTP endpoints: the login and first-run initialization HTML
 * pages, password and captcha logins, cross-domain JSONP login and logout, token refresh, captcha,
 * slider and password-reset checks, and login-page images. Nearly every handler reads one request
 * value and passes it to a singleton service (LoginService, UserService, ConfigService,
 * SliderVerificationService, AttachmentService, PasswordStrategyService), then wraps the result
 * with Response.ok or Response.success. The two page handlers fill a parameter map and render a
 * classpath HTML template through WebServiceUtils.parseWebPageResource. Both login handlers fire
 * LoginEvent.ACTION on success and on failure. The initialization page and the admin-creation
 * endpoint both check the server init status before doing any work.
 */
package com.fr.web.controller.decision.api.auth;

import com.fr.base.ServerConfig;
import com.fr.base.TemplateUtils;
import com.fr.decision.config.AppearanceConfig;
import com.fr.decision.config.PasswordStrategyConfig;
import com.fr.decision.config.SystemConfig;
import com.fr.decision.migration.MigrationContext;
import com.fr.decision.web.InitializationComponent;
import com.fr.decision.web.LoginComponent;
import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.DeviceBinding;
import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.bean.authentication.LoginCaptchaBean;
import com.fr.decision.webservice.bean.authentication.LoginDetailInfoBean;
import com.fr.decision.webservice.bean.authentication.LoginRequestInfoBean;
import com.fr.decision.webservice.bean.authentication.LoginResponseInfoBean;
import com.fr.decision.webservice.bean.config.LoginAppearanceType;
import com.fr.decision.webservice.bean.user.PasswordChangeBean;
import com.fr.decision.webservice.bean.user.UserBean;
import com.fr.decision.webservice.login.LoginResultInfo;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.decision.webservice.v10.attach.AttachmentService;
import com.fr.decision.webservice.v10.config.ConfigService;
import com.fr.decision.webservice.v10.login.LoginService;
import com.fr.decision.webservice.v10.login.event.LoginEvent;
import com.fr.decision.webservice.v10.login.slider.SliderVerificationService;
import com.fr.decision.webservice.v10.password.strategy.PasswordStrategyService;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.event.EventDispatcher;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.RequestParam;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;
import com.fr.web.Browser;
import com.fr.web.struct.AtomBuilder;
import com.fr.web.struct.PathGroup;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Holds no fields, so handlers share no state of their own; all state lives in the singleton
 * configs and services read on each call, and the class-level LoginStatusChecker with required =
 * false covers every handler that does not carry its own.
 */
@Controller("auth")
@LoginStatusChecker(required = false)
public class LoginResource {
    /**
     * 获取登录页面
     *
     * @param req req
     * @param res res
     * @return web页面HTML文本
     * @throws Exception
     */
    @RequestMapping(value = "/login", method = RequestMethod.GET, produces = "text/html")
    @ResponseBody
    public String page(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // When the login appearance is set to an external login URL, the built-in page is skipped
        // and the browser is redirected there instead; the empty string is returned only because
        // the redirect has already committed the response.
        if (AppearanceConfig.getInstance().getLoginType() == LoginAppearanceType.LOGIN_URL.toInteger()) {
            res.sendRedirect(this.dealWithLoginUrl(AppearanceConfig.getInstance().getLoginUrl()));
            return "";
        }
        // Each key put into this map must match a placeholder in login.html, since
        // parseWebPageResource fills the template from it.
        Map<String, Object> param = new HashMap<>();
        ObjectMapper mapper = new ObjectMapper();
        param.put("title", AppearanceConfig.getInstance().getPlatformTitle());
        // The login appearance config is serialized to a JSON string here so the template can
        // embed it as a literal for the page scripts.
        param.put("loginConfig", mapper.writeValueAsString(ConfigService.getInstance().getLoginAppearanceConfig()));
        param.put("charset", ServerConfig.getInstance().getServerCharset());

        // The asset group is resolved for the requesting browser, and both the style and the
        // script tags are built from that same group so they always match each other.
        PathGroup group = AtomBuilder.create().buildAssembleFilePath(Browser.resolve(req), LoginComponent.KEY);
        param.put("styleTag", AtomBuilder.create().toHtmlTag(group.toStylePathGroup()));
        param.put("scriptTag", AtomBuilder.create().toHtmlTag(group.toScriptPathGroup()));

        return WebServiceUtils.parseWebPageResource("/com/fr/web/controller/decision/entrance/resources/login.html", param);
    }

    /**
     * 获取用户上次登录记录
     *
     * @throws Exception
     */
    @RequestMapping(value = "/login/info", method = RequestMethod.GET)
    @ResponseBody
    public Response getLastLoginInfo(HttpServletRequest req, HttpServletResponse res) throws Exception{
        // The username comes from the request itself through LoginService rather than from a
        // parameter, so this returns the record for whoever the request identifies.
        return Response.ok(LoginService.getInstance().getLastLoginDetailInfo(LoginService.getInstance().getUserNameFromRequest(req)));
    }

    /**
     * 保存用户上次登录记录
     *
     * @param loginDetailInfoBean 登录信息
     * @return 空响应体
     * @throws Exception
     */
    @RequestMapping(value = "/login/info", method = RequestMethod.POST)
    @ResponseBody
    public Response saveLastLoginInfo(HttpServletRequest req, HttpServletResponse res, @RequestBody LoginDetailInfoBean loginDetailInfoBean) throws Exception {
        // The request is passed along with the bean so the service can tie the saved record to the
        // caller.
        LoginService.getInstance().saveLoginDetailInfo(req, loginDetailInfoBean);
        return Response.success();
    }

    /**
     * 请求登录
     *
     * @param req                  req
     * @param res                  res
     * @param loginRequestInfoBean 登录请求信息，包含用户名、密码等信息
     * @return 登录响应信息
     * @throws Exception 登录失败
     */
    @RequestMapping(value = "/login", method = RequestMethod.POST)
    @ResponseBody
    @DeviceBinding(autoBindFirstDevice = true)
    public Response login(HttpServletRequest req, HttpServletResponse res, @RequestBody LoginRequestInfoBean loginRequestInfoBean)
            throws Exception {
        try {
            // The service call must come before the event: if it throws, control skips the success
            // event and goes to the catch block, so listeners see true only for logins that
            // completed.
            LoginResponseInfoBean responseInfoBean = LoginService.getInstance().login(req, res, loginRequestInfoBean);
            EventDispatcher.fire(LoginEvent.ACTION, new LoginResultInfo(req, res, loginRequestInfoBean.getUsername(), true));
            return Response.ok(responseInfoBean);
        } catch (Exception e) {
            // On failure the same event fires with false and the username from the request bean,
            // then the exception is rethrown unchanged so the caller's normal error handling still
            // runs.
            EventDispatcher.fire(LoginEvent.ACTION, new LoginResultInfo(req, res, loginRequestInfoBean.getUsername(), false));
            throw e;
        }
    }

    /**
     * 邮箱或者短信验证码登录
     *
     * @throws Exception
     */
    @RequestMapping(value = "/login/captcha", method = RequestMethod.POST)
    @ResponseBody
    public Response login(HttpServletRequest req, HttpServletResponse res, @RequestBody LoginCaptchaBean captchaTokenBean) throws Exception {
        try {
            LoginResponseInfoBean responseInfoBean = LoginService.getInstance().login(req, res, captchaTokenBean);
            // On success the username is taken from the service's response bean, since that is
            // where this flow obtains it.
            EventDispatcher.fire(LoginEvent.ACTION, new LoginResultInfo(req, res, responseInfoBean.getUsername(), true));
            return Response.ok(responseInfoBean);
        } catch (Exception e) {
            // No response bean exists when the service throws, so the failure event carries an
            // empty username before the exception is rethrown.
            EventDispatcher.fire(LoginEvent.ACTION, new LoginResultInfo(req, res, "", false));
            throw e;
        }
    }

    /**
     * 跨域用户登录
     *
     * @param req      req
     * @param res      res
     * @param username 用户名，必传
     * @param password 密码，必传
     * @param validity 有效期，必传
     * @param callback jsonp参数，可选
     * @return 跨域用户登录返回jsonp的响应体
     * @throws Exception
     */
    @RequestMapping(value = "/login/cross/domain", method = RequestMethod.GET)
    @ResponseBody
    public String crossDomainLogin(HttpServletRequest req, HttpServletResponse res, @RequestParam(value = "fine_username") String username,
                                   @RequestParam(value = "fine_password") String password,
                                   @RequestParam(value = "validity") int validity,
                                   @RequestParam(value = "callback", required = false, defaultValue = "callback") String callback)
            throws Exception {
        // All three credentials are required request parameters; a missing or non-numeric validity
        // fails binding before this line runs, and the callback name defaults to "callback" for
        // the JSONP wrapper built by createCrossDomainResponse.
        return LoginService.getInstance().crossDomainLogin(req, res, username, password, validity, callback)
                .createCrossDomainResponse();
    }

    /**
     * 用户注销
     *
     * @param req req
     * @param res res
     * @return 空响应体
     * @throws Exception
     */
    @RequestMapping(value = "/logout", method = RequestMethod.POST)
    @ResponseBody
    public Response logout(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // Clears the caller's login through the service, which receives both request and response.
        LoginService.getInstance().logout(req, res);
        return Response.success();
    }

    /**
     * 用户跨域注销
     *
     * @param req      req
     * @param res      res
     * @param callback jsonp参数
     * @return jsonp的响应体
     * @throws Exception
     */
    @RequestMapping(value = "/logout/cross/domain", method = RequestMethod.GET)
    @ResponseBody
    public String logout(HttpServletRequest req, HttpServletResponse res, @RequestParam(value = "callback", required = false, defaultValue = "callback") String callback)
            throws Exception {
        // Mirrors crossDomainLogin: the service result is turned into a JSONP string wrapped in
        // the given or default callback name.
        return LoginService.getInstance().crossDomainLogout(req, res, callback)
                .createCrossDomainResponse();
    }

    /**
     * 根据旧的token刷新token
     *
     * @param req   请求对象
     * @param res   响应对象
     * @param token 旧的token值
     * @throws Exception 刷新异常
     */
    @RequestMapping(value = "/refresh/token", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker
    public Response refreshToken(HttpServletRequest req, HttpServletResponse res, @RequestParam(value = "fine_auth_token") String token) throws Exception {
        // The service builds the Response itself, so it is returned as is rather than wrapped;
        // this handler also carries its own LoginStatusChecker with default arguments in place of
        // the class-level required = false.
        return LoginService.getInstance().refreshToken(token);
    }

    /**
     * 获取初始化新建管理员页面，已初始化时重定向到平台首页
     *
     * @throws Exception
     */
    @RequestMapping(value = "/login/initialization", method = RequestMethod.GET, produces = "text/html")
    @ResponseBody
    public String addAdminPage(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // The constant is compared first so a null init status counts as not initialized; once
        // initialization has succeeded the page is never shown and the browser goes to the
        // rendered servlet URL instead.
        if ("success".equals(SystemConfig.getInstance().getServerInitStatus())) {
            res.sendRedirect(TemplateUtils.render("${fineServletURL}"));
            // Null is returned because the redirect has already written the response.
            return null;
        }
        Map<String, Object> param = new HashMap<>();
        param.put("title", AppearanceConfig.getInstance().getPlatformTitle());
        // The system data from createSystemConfig is serialized to JSON so initialization.html can
        // embed it, just as the login page embeds its config.
        param.put("system", new ObjectMapper().writeValueAsString(this.createSystemConfig()));
        param.put("charset", ServerConfig.getInstance().getServerCharset());

        // Same asset-path construction as the login page, but for the initialization component's
        // styles and scripts.
        PathGroup group = AtomBuilder.create().buildAssembleFilePath(Browser.resolve(req), InitializationComponent.KEY);
        param.put("styleTag", AtomBuilder.create().toHtmlTag(group.toStylePathGroup()));
        param.put("scriptTag", AtomBuilder.create().toHtmlTag(group.toScriptPathGroup()));

        return WebServiceUtils.parseWebPageResource("/com/fr/web/controller/decision/entrance/resources/initialization.html", param);
    }

    /**
     * 添加管理员接口
     *
     * @throws Exception
     */
    @RequestMapping(value = "/login/admin", method = RequestMethod.POST)
    @ResponseBody
    public Response addAdminUser(HttpServletRequest req, HttpServletResponse res, @RequestBody UserBean userBean)
            throws Exception {
        // Repeats the init-status check from addAdminPage so an admin can be added only before
        // initialization has succeeded; afterwards the request fails with IllegalStateException.
        if ("success".equals(SystemConfig.getInstance().getServerInitStatus())) {
            throw new IllegalStateException("Server has already been initialized");
        }
        UserService.getInstance().addAdminUser(userBean);
        return Response.success();
    }

    /**
     * 发送登录验证码
     *
     * @param username 用户名
     * @param type     验证码类型
     * @param receiver 接收方
     * @param token    token，可选
     * @throws Exception
     */
    @RequestMapping(value = "/login/captcha", method = RequestMethod.GET)
    @ResponseBody
    public Response sendLoginCaptcha(HttpServletRequest req, HttpServletResponse res, @RequestParam(value = "username") String username,
                                     @RequestParam(value = "type") String type, @RequestParam(value = "receiver") String receiver,
                                     @RequestParam(value = "token", required = false) String token) throws Exception {
        // The token is optional and arrives as null when absent; the service decides how each
        // captcha type uses the receiver.
        return Response.ok(LoginService.getInstance().sendLoginCaptcha(username, type, receiver, token));
    }

    /**
     * 检测邮箱或者短信验证码是否正确
     *
     * @throws Exception
     */
    @RequestMapping(value = "/login/captcha", method = RequestMethod.PUT)
    @ResponseBody
    public Response checkLoginCaptcha(HttpServletRequest req, HttpServletResponse res, @RequestBody LoginCaptchaBean loginCaptchaBean) throws Exception {
        LoginService.getInstance().checkLoginCaptcha(loginCaptchaBean);
        return Response.success();
    }

    /**
     * 修改密码接口
     * 根据老密码修改
     *
     * @throws Exception
     */
    @RequestMapping(value = "/login/pwd/change", method = RequestMethod.POST)
    @ResponseBody
    public Response changePassword(HttpServletRequest req, HttpServletResponse res, @RequestBody PasswordChangeBean passwordChangeBean) throws Exception {
        // Unlike the reset endpoint, this returns whatever the old-password change yields rather
        // than an empty success.
        return Response.ok(UserService.getInstance().changePasswordByOldPwd(passwordChangeBean));
    }

    /**
     * 修改密码接口
     * 根据验证码token重置
     *
     * @throws Exception
     */
    @RequestMapping(value = "/login/pwd/resetting", method = RequestMethod.PUT)
    @ResponseBody
    public Response resetPasswordByToken(HttpServletRequest req, HttpServletResponse res, @RequestBody PasswordChangeBean passwordChangeBean) throws Exception {
        // The reset is authorized by the captcha token in the bean instead of the old password; a
        // failure surfaces as an exception from the service.
        LoginService.getInstance().resetPasswordByCaptchaToken(passwordChangeBean);
        return Response.success();
    }


    /**
     * 获取用户可用的验证方式
     *
     * @throws Exception
     */
    @RequestMapping(value = "/login/validation/tool", method = RequestMethod.GET)
    @ResponseBody
    public Response getLoginValidationTool(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // Looks up the validation tools for the user named in the request, not for a parameter.
        return Response.ok(UserService.getInstance().getUserValidationTool(LoginService.getInstance().getUserNameFromRequest(req)));
    }

    /**
     * 获取接收方对应的用户名
     *
     * @param type     类型
     * @param receiver 接收方
     * @throws Exception
     */
    @RequestMapping(value = "/login/usernames", method = RequestMethod.GET)
    @ResponseBody
    public Response getLoginUserNamesFromMobile(HttpServletRequest req, HttpServletResponse res, @RequestParam(value = "type") String type,
                                                @RequestParam(value = "receiver") String receiver) throws Exception {
        // The type parameter tells the service how to read the receiver when finding the matching
        // usernames.
        return Response.ok(LoginService.getInstance().getUserNamesFromReceiver(type, receiver));
    }

    /**
     * 获取登录页面配置
     *
     * @throws Exception
     */
    @RequestMapping(value = "/login/config", method = RequestMethod.GET)
    @ResponseBody
    public Response getLoginConfig(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // Returns the login configuration as data, while page embeds the login appearance config
        // instead.
        return Response.ok(ConfigService.getInstance().getLoginConfig());
    }

    /**
     * 获取密码过期提醒时间
     *
     * @throws Exception
     */
    @RequestMapping(value = "/login/password/waring/time", method = RequestMethod.GET)
    @ResponseBody
    public Response getPasswordWaringTime(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // The request is passed so the service can work out which user's warning time applies.
        return Response.ok(PasswordStrategyService.getInstance().getPasswordWaringTime(req));
    }

    /**
     * 获取当前使用的密码策略
     *
     * @throws Exception
     */
    @RequestMapping(value = "/login/password/strategy", method = RequestMethod.GET)
    @ResponseBody
    public Response getLoginPasswordStrategy(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // Returns the current PasswordStrategyConfig values as read by
        // WebServiceUtils.getConfigValue.
        return Response.ok(WebServiceUtils.getConfigValue(PasswordStrategyConfig.getInstance()));
    }

    /**
     * 根据附件id获取图片文件
     *
     * @param attachId 附件id
     * @param adjust
     * @param format   图片格式，可选
     * @throws Exception
     */
    @RequestMapping(value = "/login/image/{attachId}", method = RequestMethod.GET)
    @ResponseBody
    public Response showImage(HttpServletRequest req, HttpServletResponse res, @PathVariable("attachId") String attachId,
                              @RequestParam(value = "adjust", required = false) boolean adjust,
                              @RequestParam(value = "format", required = false) String format) throws Exception {
        // The service writes the image straight to the response; note that it takes format before
        // adjust, the reverse of the parameter order here.
        AttachmentService.getInstance().showImage(req, res, attachId, format, adjust);
        return Response.success();
    }

    /**
     * 是否需要滑块验证
     *
     * @param username 用户名
     */
    @RequestMapping(value = "/login/slider", method = RequestMethod.GET)
    @ResponseBody
    public Response needSliderVerification(HttpServletRequest req, HttpServletResponse res, @RequestParam(value = "username") String username) throws Exception {
        // Answers per username, so the client can ask before submitting a login.
        return Response.ok(SliderVerificationService.getInstance().needSliderVerification(username));
    }

    /**
     * 创建滑块验证信息
     *
     * @throws Exception
     */
    @RequestMapping(value = "/login/slider/info", method = RequestMethod.GET)
    @ResponseBody
    public Response createVerificationInfo(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // Creates fresh slider verification data on each call.
        return Response.ok(SliderVerificationService.getInstance().createVerificationInfo());
    }

    /**
     * 校验滑块验证结果
     *
     * @throws Exception
     */
    @RequestMapping(value = "/login/slider/verification", method = RequestMethod.POST)
    @ResponseBody
    public Response checkSliderVerification(HttpServletRequest req, HttpServletResponse res, @RequestBody Map<String, Object> sliderStatus) throws Exception {
        // The client's slider status map is passed through unchanged; its keys are read only by
        // the service.
        return Response.ok(SliderVerificationService.getInstance().checkSliderVerification(sliderStatus));
    }

    /**
     * base64获取图片
     *
     * @param attachId 附件id
     * @throws Exception
     */
    @RequestMapping(value = "/login/image/base64/{attachId}", method = RequestMethod.GET)
    @ResponseBody
    public Response getImageBase64(HttpServletRequest req, HttpServletResponse res, @PathVariable("attachId") String attachId) throws Exception {
        Map<String, String> result = new HashMap<>();
        // The base64 text is wrapped under the key base64Data so the JSON body has a named field
        // rather than a bare string.
        result.put("base64Data", AttachmentService.getInstance().getImageBase64(attachId));
        return Response.ok(result);
    }

    /**
     * Builds the system data for the initialization page: whether migration has already run and
     * the platform hyperlinks.
     */
    private Map<String, Object> createSystemConfig() {
        Map<String, Object> data = new HashMap<>();
        data.put("transferred", MigrationContext.getInstance().isAlreadyTransferred());
        data.put("hyperlink", WebServiceUtils.getHyperlinks());
        return data;
    }

    // 非绝对或显式相对路径的登录地址按上一级目录解析
    private String dealWithLoginUrl(String url) {
        return Pattern.compile("^((https|http)?://|^\\.|^\\\\|^/)").matcher(url).find() ? url : "../" + url;
    }
}
