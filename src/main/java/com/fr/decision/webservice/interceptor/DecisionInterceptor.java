/*
 * Spring MVC interceptor that decides, before each controller method runs, whether the request may
 * proceed. It reads annotations on the handler method and its class to choose which checks apply,
 * then runs them in this order: template permission, server initialisation, login token, optional
 * role authority, module visit privilege and function support. When a check fails, it either
 * writes the error response itself and returns false, or throws an exception out of preHandle. The
 * first request that passes every check also records the web app name from the context path.
 */
package com.fr.decision.webservice.interceptor;

import com.fr.data.NetworkHelper;
import com.fr.decision.api.registry.VisitDetectorRegistry;
import com.fr.decision.config.SystemConfig;
import com.fr.decision.mobile.terminal.TerminalHandler;
import com.fr.decision.webservice.annotation.FunctionSupport;
import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.annotation.TemplateAuth;
import com.fr.decision.webservice.annotation.VisitRefer;
import com.fr.decision.webservice.bean.authentication.LoginClientBean;
import com.fr.decision.webservice.bean.template.TemplateAuthConfigBean;
import com.fr.decision.webservice.exception.ExceptionDetailInfo;
import com.fr.decision.webservice.exception.ExceptionHtmlType;
import com.fr.decision.webservice.exception.ExceptionResultHandler;
import com.fr.decision.webservice.exception.general.FunctionNotSupportException;
import com.fr.decision.webservice.exception.general.NoPrivilegeException;
import com.fr.decision.webservice.impl.template.TemplateAuthType;
import com.fr.decision.webservice.impl.template.TemplateAuthValidator;
import com.fr.decision.webservice.interceptor.detector.VisitDetector;
import com.fr.decision.webservice.interceptor.handler.PreHandlerFactory;
import com.fr.decision.webservice.v10.login.LoginService;
import com.fr.decision.webservice.v10.login.LoginStatusValidator;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.decision.webservice.v10.template.TempAuthValidatorStatus;
import com.fr.decision.webservice.v10.template.TemplateService;
import com.fr.intelligence.IntelligenceRuntimeException;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.security.JwtUtils;
import com.fr.stable.ArrayUtils;
import com.fr.stable.ProductConstants;
import com.fr.stable.StringUtils;
import com.fr.stable.web.Device;
import com.fr.startup.web.JSONPMethodProcessor;
import com.fr.startup.web.JSONPResponseBody;
import com.fr.third.springframework.http.HttpStatus;
import com.fr.third.springframework.web.method.HandlerMethod;
import com.fr.third.springframework.web.servlet.ModelAndView;
import com.fr.third.springframework.web.servlet.handler.HandlerInterceptorAdapter;
import com.fr.web.core.SessionPoolManager;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Description: 判断是否需要校验以及校验登录状态
 */
public class DecisionInterceptor extends HandlerInterceptorAdapter {

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {

        //判断是否需要拦截
        HandlerMethod handlerMethod = (HandlerMethod) handler;
        LoginStatusValidator loginStatusValidator = this.getLoginStatusValidator(handlerMethod);
        // When no login check is needed, the template checks are skipped as well, so
        // unannotated-but-opted-out endpoints run with no checks at all.
        if (!loginStatusValidator.isNeedCheck()) {
            return true;
        }

        //模板权限校验
        TempAuthValidatorStatus tempAuthValidatorStatus = this.templateAuthChecker(request, response, handlerMethod);
        // An invalid template status stops the request here, before the server-init and login
        // checks.
        if (!tempAuthValidatorStatus.isStatusValid()) {
            return false;
        }
        // Direct template access returns before the server-init and login checks. For example, a
        // @TemplateAuth method while template auth is switched off is served without a login
        // token.
        if (tempAuthValidatorStatus.isDirectAccessTemp()) {
            return true;
        }

        //检查服务器整体的初始化情况
        if (!"success".equals(SystemConfig.getInstance().getServerInitStatus())) {
            PreHandlerFactory.getInstance().getHandlerAction(request).dealServerInitStatus(response);
            return false;
        }

        LoginClientBean loginClientBean;
        try {
            //检查登录状态
            Device device = NetworkHelper.getDevice(request);
            // The token is read from the place named by the validator's token resource (HEADER
            // unless an annotation says otherwise), and it is checked against the terminal derived
            // from the request's device.
            loginClientBean = LoginService.getInstance().loginStatusValid(loginStatusValidator.getTokenResource().getToken(request),
                    TerminalHandler.getTerminal(request, device));
        } catch (Exception e) {
            // JSONP endpoints get the failure as an errorCode/errorMsg map through the JSONP
            // processor, so the caller's callback receives it; all other endpoints use the
            // request's pre-handler action.
            JSONPResponseBody jsonpAnnotation = handlerMethod.getMethod().getAnnotation(JSONPResponseBody.class);
            if (jsonpAnnotation != null) {
                JSONPMethodProcessor jsonpMethodProcessor = new JSONPMethodProcessor();
                jsonpMethodProcessor.handleJsonpRequest(this.getErrorMap(e), request, response);
            } else {
                PreHandlerFactory.getInstance().getHandlerAction(request).dealLoginInvalidStatus(request, response, e);
            }
            return false;
        }

        //需要检查用户角色权限再次校验为系统权限
        if (tempAuthValidatorStatus.isNeedRoleAuthorityCheck()) {
            TemplateAuthValidator tempAuthValidator = tempAuthValidatorStatus.getTempAuthValidator();
            // A null validator skips the role check, and the request continues to the visit
            // checks.
            if (tempAuthValidator != null && !tempAuthValidator.detectTemplateRoleAuthority(request,
                    loginClientBean.getUserId(), tempAuthValidatorStatus.getTemplateId())) {
                ExceptionResultHandler.exceptionResult(request, response, new NoPrivilegeException(),
                        new ExceptionDetailInfo(InterProviderFactory.getProvider().getLocText("Fine-Dec_Default_Error_Tip"),
                                InterProviderFactory.getProvider().getLocText("Fine-Dec_No_Privilege"),
                                InterProviderFactory.getProvider().getLocText("Fine-Dec_Default_Solution"), ExceptionHtmlType.BRIEF_HTML));
                return false;
            }
        }
        //检查访问权限
        detectVisit(handlerMethod, loginClientBean);
        //检查是否支持该功能
        checkFunctionSupport(handlerMethod);
        // 检查WEB_APP_NAME
        checkWebAppName(request);
        return true;
    }

    /**
     * Fills the static name once, on the first request that reaches this point. For example,
     * context path "/webroot" becomes "webroot", while a root context "" stays "".
     */
    private void checkWebAppName(HttpServletRequest request) {
        if (ProductConstants.WEB_APP_NAME == null) {
            ProductConstants.WEB_APP_NAME = request.getContextPath();
            if (ProductConstants.WEB_APP_NAME.startsWith("/")) {
                ProductConstants.WEB_APP_NAME = ProductConstants.WEB_APP_NAME.substring(1);
            }
        }
    }

    /**
     * Adds no behaviour beyond the base adapter.
     */
    @Override
    public void postHandle(HttpServletRequest request, HttpServletResponse response, Object handler, ModelAndView modelAndView) throws Exception {
        super.postHandle(request, response, handler, modelAndView);
    }

    /**
     * Adds no behaviour beyond the base adapter.
     */
    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) throws Exception {
        super.afterCompletion(request, response, handler, ex);
    }


    /**
     * Precedence: a method annotation with required=true wins, then a class annotation with
     * required=true, and having neither annotation also means checking with HEADER. For example,
     * class required=true with method required=false still checks, using the class's token
     * resource; check is off only when some annotation is present and none requires it.
     */
    private LoginStatusValidator getLoginStatusValidator(HandlerMethod handlerMethod) {
        LoginStatusChecker classLoginChecker = handlerMethod.getBeanType().getAnnotation(LoginStatusChecker.class);
        LoginStatusChecker methodLoginChecker = handlerMethod.getMethod().getAnnotation(LoginStatusChecker.class);
        LoginStatusValidator loginStatusValidator = new LoginStatusValidator(false, TokenResource.HEADER);
        if (methodLoginChecker != null && methodLoginChecker.required()) {
            loginStatusValidator.setNeedCheck(true);
            loginStatusValidator.setTokenResource(methodLoginChecker.tokenResource());
        } else if (classLoginChecker != null && classLoginChecker.required()) {
            loginStatusValidator.setNeedCheck(true);
            loginStatusValidator.setTokenResource(classLoginChecker.tokenResource());
        } else if (methodLoginChecker == null && classLoginChecker == null) {
            loginStatusValidator.setNeedCheck(true);
        }
        return loginStatusValidator;
    }


    private TempAuthValidatorStatus templateAuthChecker(HttpServletRequest request, HttpServletResponse response,
                                                        HandlerMethod handlerMethod
    ) throws Exception {
        TemplateAuth methodTemplateAuth = handlerMethod.getMethod().getAnnotation(TemplateAuth.class);
        TempAuthValidatorStatus tempAuthValidatorStatus = new TempAuthValidatorStatus();
        if (methodTemplateAuth != null) {
            TemplateAuthConfigBean templateAuthConfig = TemplateService.getInstance().getTemplateAuthConfig();
            if (!templateAuthConfig.isTempAuthOpen()) {
                //该功能未启用
                return tempAuthValidatorStatus.directAccessTemp(true);
            }
            String hyperLinkToken = NetworkHelper.getHTTPRequestParameter(request, "fine_hyperlink");
            // The validator is chosen from the annotation's product code, and it also extracts the
            // template id from the request.
            TemplateAuthValidator templateAuthValidator = TemplateAuthValidator.fromInteger(methodTemplateAuth.product().toInteger());
            String templateId = templateAuthValidator.getTemplateId(request, handlerMethod);
            //判断接口的模板权限信息
            if (StringUtils.isEmpty(templateId)) {
                return tempAuthValidatorStatus.directAccessTemp(true);
            }
            // The validator and id are stored before the shortcuts below, so the caller's later
            // role check can use them.
            tempAuthValidatorStatus.setTempAuthValidator(templateAuthValidator);
            tempAuthValidatorStatus.setTemplateId(templateId);
            if (StringUtils.isNotEmpty(hyperLinkToken) && this.checkHyperLinkTokenValid(hyperLinkToken)) {
                return tempAuthValidatorStatus.directAccessTemp(true);
            }
            if (templateAuthValidator.detectTemplateNeedAuthenticate(request, templateId)) {
                TemplateAuthType templateAuthType = TemplateAuthType.parse(templateAuthConfig.getTempAuthType());
                // The signature parameter is passed to the configured auth type through the status
                // object, not as an argument.
                String digitalSignature = NetworkHelper.getHTTPRequestParameter(request, "fine_digital_signature");
                tempAuthValidatorStatus.setDigitalSignature(digitalSignature);
                return templateAuthType.templateAuth(tempAuthValidatorStatus, request, response);
            } else {
                return tempAuthValidatorStatus.directAccessTemp(true);
            }
        }
        return tempAuthValidatorStatus.directAccessTemp(false).needAuthorityCheck(false);
    }

    /**
     * The token's JWT subject is treated as a session id. It is valid if that session exists
     * locally or in the cluster service. Any parse or lookup exception yields false and is logged
     * only at debug level.
     */
    private boolean checkHyperLinkTokenValid(String hyperLinkToken) {
        try {
            String id = JwtUtils.parseJWT(hyperLinkToken).getSubject();
            return SessionPoolManager.hasSessionID(id) ||
                    SessionPoolManager.getClusterService().get(id) != null;
        } catch (Exception e) {
            FineLoggerFactory.getLogger().debug(e.getMessage());
            return false;
        }
    }


    /**
     * Module list precedence: with both annotations and the method required, the method's refer is
     * used, or the class's refer if the method's is empty. With only a required method annotation,
     * the method's list is used; with only a required class annotation, the class's list is used.
     * Both present with the method not required leaves the list empty, so nothing is checked.
     */
    private void detectVisit(HandlerMethod handler, LoginClientBean loginClientBean) throws Exception {
        VisitRefer classModulePrivilege = handler.getBeanType().getAnnotation(VisitRefer.class);
        VisitRefer methodModulePrivilege = handler.getMethod().getAnnotation(VisitRefer.class);
        String[] modules = ArrayUtils.EMPTY_STRING_ARRAY;
        if (classModulePrivilege != null && methodModulePrivilege != null && methodModulePrivilege.required()) {
            String[] methodModules = methodModulePrivilege.refer();
            if (ArrayUtils.isNotEmpty(methodModulePrivilege.refer())) {
                modules = methodModules;
            } else {
                modules = classModulePrivilege.refer();
            }
        } else if (classModulePrivilege == null && (methodModulePrivilege != null && methodModulePrivilege.required())) {
            modules = methodModulePrivilege.refer();
        } else if (classModulePrivilege != null && methodModulePrivilege == null && classModulePrivilege.required()) {
            modules = classModulePrivilege.refer();
        }
        for (String module : modules) {
            // Modules with no registered detector are skipped; the first detector that refuses the
            // username aborts with NoPrivilegeException.
            VisitDetector modulePrivilegeProvider = VisitDetectorRegistry.get(module);
            if (modulePrivilegeProvider != null && !modulePrivilegeProvider.permit(loginClientBean.getUsername())) {
                throw new NoPrivilegeException();
            }
        }
    }


    private void checkFunctionSupport(HandlerMethod handler) {
        // Only the class-level annotation is consulted; method-level FunctionSupport has no effect
        // here.
        FunctionSupport classFunctionSupport = handler.getBeanType().getAnnotation(FunctionSupport.class);
        if (classFunctionSupport != null && !classFunctionSupport.function().isSupport()) {
            throw new FunctionNotSupportException();
        }
    }

    private Map<String, Object> getErrorMap(Exception ex) {
        // Defaults to "500". An IntelligenceRuntimeException supplies its own code, and errorMsg
        // is the exception's toString, which includes its class name.
        String errorCode = String.valueOf(HttpStatus.INTERNAL_SERVER_ERROR.value());
        if (ex instanceof IntelligenceRuntimeException) {
            errorCode = ((IntelligenceRuntimeException) ex).errorCode();
        }
        Map<String, Object> errorMap = new HashMap<>();
        errorMap.put("errorCode", errorCode);
        errorMap.put("errorMsg", ex.toString());
        return errorMap;
    }
}
