/*
 * Adds mobile device-binding checks to any method annotated with DeviceBinding. Before such a
 * method runs, an app request with binding enabled has its LoginRequestInfoBean taken from the
 * method arguments and passed to MobileService.deviceBindingValid. If that call throws, the
 * annotated method does not run. After the method returns normally, when the annotation asks for
 * autoBindFirstDevice, a user with no bound devices gets an authorized device from the login info
 * plus a virtual device. Both advices read the current HTTP request from RequestContextHolder, so
 * they need a request bound to the running thread.
 */
package com.fr.decision.webservice.v10.mobile;

import com.fr.data.NetworkHelper;
import com.fr.decision.config.MobileConfig;
import com.fr.decision.mobile.MobileContext;
import com.fr.decision.mobile.terminal.TerminalHandler;
import com.fr.decision.webservice.annotation.DeviceBinding;
import com.fr.decision.webservice.bean.authentication.LoginRequestInfoBean;
import com.fr.decision.webservice.bean.mobile.DeviceBean;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.stable.web.Device;
import com.fr.third.aspectj.lang.JoinPoint;
import com.fr.third.aspectj.lang.annotation.AfterReturning;
import com.fr.third.aspectj.lang.annotation.Aspect;
import com.fr.third.aspectj.lang.annotation.Before;
import com.fr.third.aspectj.lang.annotation.Pointcut;
import com.fr.third.springframework.stereotype.Component;
import com.fr.third.springframework.web.context.request.RequestContextHolder;
import com.fr.third.springframework.web.context.request.ServletRequestAttributes;

import javax.servlet.http.HttpServletRequest;

@Aspect
@Component
public class DeviceBindingAspect {

    /**
     * Matches every method that carries the DeviceBinding annotation, whatever its class or
     * signature.
     */
    @Pointcut("@annotation(com.fr.decision.webservice.annotation.DeviceBinding)")
    public void checkDeviceBinding() {
    }

    @Before(value = "checkDeviceBinding()")
    public void doDeviceBindingCheck(JoinPoint joinPoint) throws Exception {

        if (!isAppRequest()) {
            // 非 App 发起的登录请求不进行设备绑定校验
            return;
        }

        boolean enableDeviceBinding = MobileConfig.getInstance().isMobileDeviceBinding();
        if (!enableDeviceBinding) {
            return;
        }

        // 从方法参数中解析登录请求信息
        LoginRequestInfoBean loginRequestInfoBean = getLoginInfoBean(joinPoint);

        // The bean can be null if no argument has that type. It is passed on unchecked.
        MobileService.getInstance().deviceBindingValid(loginRequestInfoBean);
    }

    /**
     * Binding the annotation instance lets this advice read autoBindFirstDevice. This advice runs
     * only after a normal return, so a login that throws binds no device.
     */
    @AfterReturning("checkDeviceBinding() && @annotation(deviceBinding)")
    public void doAutoBindDevice(JoinPoint joinPoint, DeviceBinding deviceBinding) throws Exception {
        if (!deviceBinding.autoBindFirstDevice()) {
            return;
        }
        if (!isAppRequest()) {
            return;
        }
        boolean enableDeviceBinding = MobileConfig.getInstance().isMobileDeviceBinding();
        if (!enableDeviceBinding) {
            return;
        }
        LoginRequestInfoBean loginRequestInfoBean = getLoginInfoBean(joinPoint);
        if (loginRequestInfoBean == null) {
            return;
        }
        String username = loginRequestInfoBean.getUsername();
        String deviceName = loginRequestInfoBean.getDeviceName();
        String macAddress = loginRequestInfoBean.getMacAddress();

        // 统计用户已绑定的设备数
        long userDeviceCount = MobileContext.getInstance().getMobileDeviceController().getCount(
                QueryFactory.create().addRestriction(
                        RestrictionFactory.eq("username", username))
        );
        // Auto-binding happens only for a user with zero devices. A user with any bound device is
        // left unchanged.
        if (userDeviceCount == 0) {
            // 未绑定设备，则新增一个已授权设备
            DeviceBean bean = new DeviceBean();
            bean.setAuthorized(true);
            bean.setUsername(username);
            bean.setMacAddress(macAddress);
            bean.setDeviceName(deviceName);
            MobileService.getInstance().addDevice(bean);

            // 新增一个虚拟备选设备
            MobileService.getInstance().addVirtualDevice(username);
        }
    }

    private boolean isAppRequest() {
        // The cast assumes a servlet request. Outside a request, Spring's getRequestAttributes
        // returns null and this line throws.
        HttpServletRequest req = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
        Device device = NetworkHelper.getDevice(req);
        return TerminalHandler.APP == TerminalHandler.getTerminal(req, device);
    }

    private LoginRequestInfoBean getLoginInfoBean(JoinPoint joinPoint) {
        Object[] args = joinPoint.getArgs();
        if (args == null) {
            return null;
        }
        // The first argument of type LoginRequestInfoBean is used. Null means the method has no
        // such argument.
        for (Object arg : args) {
            if (arg instanceof LoginRequestInfoBean) {
                return (LoginRequestInfoBean) arg;
            }
        }
        return null;
    }
}
