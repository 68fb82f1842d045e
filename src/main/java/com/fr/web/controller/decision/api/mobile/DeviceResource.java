package com.fr.web.controller.decision.api.mobile;

import com.fr.decision.device.DeviceAuthType;
import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.VisitRefer;
import com.fr.decision.webservice.bean.mobile.DeviceBean;
import com.fr.decision.webservice.bean.mobile.DeviceConfigBean;
import com.fr.decision.webservice.v10.mobile.MobileService;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.RequestParam;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 设备相关操作
 *
 */
@Controller
@VisitRefer(refer = "decision-management-mobile")
@RequestMapping(value = "/{version}/mobile/device")
public class DeviceResource {
    /**
     * 获取设备管理配置
     *
     * @param req     请求
     * @param res     响应
     * @param version 版本
     * @return 响应
     */
    @RequestMapping(value = "/config", method = RequestMethod.GET)
    @ResponseBody
    public Response getDeviceConfig(
            HttpServletRequest req,
            HttpServletResponse res,
            @PathVariable("version") String version) {

        // The class-level VisitRefer applies to every endpoint in this controller, reads included.
        // The version path variable is accepted but no method here uses it.
        DeviceConfigBean bean = MobileService.getInstance().getDeviceConfig();

        return Response.ok(bean);
    }

    /**
     * 修改设备管理配置
     *
     * @param req     请求
     * @param res     响应
     * @param version 版本
     * @param bean    内容
     * @return 响应
     */
    @RequestMapping(value = "/config", method = RequestMethod.PUT)
    @ResponseBody
    public Response setDeviceConfig(
            HttpServletRequest req,
            HttpServletResponse res,
            @PathVariable("version") String version,
            @RequestBody DeviceConfigBean bean) {

        // Only success is returned, not the saved config. Callers that need the stored values must
        // GET them again.
        MobileService.getInstance().setDeviceConfig(bean);
        return Response.success();
    }

    /**
     * 获取设备列表
     *
     * @param req        请求
     * @param res        响应
     * @param version    版本
     * @param username   用户名
     * @param authorized 授权类型
     * @return 结果
     * @throws Exception
     */
    @RequestMapping(method = RequestMethod.GET)
    @ResponseBody
    public Response getDevice(
            HttpServletRequest req,
            HttpServletResponse res,
            @PathVariable("version") String version,
            @RequestParam(value = "username", required = false) String username,
            @RequestParam(value = "authorized", required = false) String authorized) throws Exception {

        // Both filters are optional. The raw authorized string goes through DeviceAuthType.parse,
        // so its handling of null or unknown values decides the filter. The result is a list of
        // key-to-devices entries rather than a map, which keeps the order the service gives in the
        // JSON.
        List<Map.Entry<String, List<DeviceBean>>> beans = MobileService.getInstance().getDevices(username, DeviceAuthType.parse(authorized));

        return Response.ok(beans);
    }

    /**
     * 新建一个设备
     *
     * @param req     请求
     * @param res     响应
     * @param version 版本
     * @param bean    设备
     * @return 结果
     * @throws Exception 异常
     */
    @RequestMapping(method = RequestMethod.POST)
    @ResponseBody
    public Response addDevice(
            HttpServletRequest req,
            HttpServletResponse res,
            @PathVariable("version") String version,
            @RequestBody DeviceBean bean) throws Exception {
        // Add, delete and update all take a whole DeviceBean. Which fields identify the device is
        // decided by MobileService.
        MobileService.getInstance().addDevice(bean);

        return Response.success();
    }

    /**
     * 删除一个设备
     *
     * @param req     请求
     * @param res     响应
     * @param version 版本
     * @param bean    设备
     * @return 结果
     * @throws Exception
     */
    @RequestMapping(method = RequestMethod.DELETE)
    @ResponseBody
    public Response deleteDevice(
            HttpServletRequest req,
            HttpServletResponse res,
            @PathVariable("version") String version,
            @RequestBody DeviceBean bean) throws Exception {

        // The device to remove is read from the JSON body, not the path, so clients must send a
        // body even with DELETE.
        MobileService.getInstance().deleteDevice(bean);

        return Response.success();
    }

    /**
     * 更新一个设备
     *
     * @param req     请求
     * @param res     响应
     * @param version 版本
     * @param bean    设备
     * @return 结果
     * @throws Exception
     */
    @RequestMapping(method = RequestMethod.PUT)
    @ResponseBody
    public Response updateDevice(
            HttpServletRequest req,
            HttpServletResponse res,
            @PathVariable("version") String version,
            @RequestBody DeviceBean bean) throws Exception {

        MobileService.getInstance().updateDevice(bean);

        return Response.success();
    }
}
