package com.fr.decision.webservice.v10.mobile;

import com.fr.decision.mobile.MobileContext;
import com.fr.decision.mobile.entity.MobileDeviceEntity;
import com.fr.decision.webservice.bean.authentication.LoginRequestInfoBean;
import com.fr.decision.webservice.bean.mobile.DeviceBean;
import com.fr.decision.webservice.exception.login.DeviceUnauthorizedException;
import com.fr.decision.webservice.v10.message.MessageService;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.Date;
import java.util.UUID;

/**
 * 移动端服务：设备绑定
 */
public class MobileService {

    private static final String VIRTUAL_DEVICE_NAME = "virtual";

    private static volatile MobileService instance;

    public static MobileService getInstance() {
        if (instance == null) {
            synchronized (MobileService.class) {
                if (instance == null) {
                    instance = new MobileService();
                }
            }
        }
        return instance;
    }

    private MobileService() {
    }

    /**
     * 设备绑定校验：用户已绑定设备时，只能用其中已授权的设备登录（还没有绑定设备的用户不受限制）
     *
     * @throws DeviceUnauthorizedException 设备未授权
     */
    public void deviceBindingValid(LoginRequestInfoBean info) throws Exception {
        if (info == null) {
            return;
        }
        long bound = MobileContext.getInstance().getMobileDeviceController().getCount(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("username", info.getUsername())));
        if (bound == 0) {
            return;
        }
        long authorized = MobileContext.getInstance().getMobileDeviceController().getCount(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("username", info.getUsername()))
                .addRestriction(RestrictionFactory.eq("macAddress", info.getMacAddress()))
                .addRestriction(RestrictionFactory.eq("passed", true)));
        if (authorized == 0) {
            throw new DeviceUnauthorizedException();
        }
    }

    /**
     * 为用户添加设备
     */
    public void addDevice(DeviceBean bean) throws Exception {
        MobileContext.getInstance().getMobileDeviceController().add(createDevice(bean.getUsername(), bean.getDeviceName(),
                bean.getMacAddress(), bean.isAuthorized()));
    }

    /**
     * 为用户添加一个未授权的虚拟备选设备（尚无真实设备的占位）
     */
    public void addVirtualDevice(String username) throws Exception {
        MobileContext.getInstance().getMobileDeviceController().add(createDevice(username, VIRTUAL_DEVICE_NAME, "", false));
    }

    private MobileDeviceEntity createDevice(String username, String deviceName, String macAddress, boolean passed) {
        MobileDeviceEntity entity = new MobileDeviceEntity();
        entity.setId(UUID.randomUUID().toString());
        entity.setUsername(username);
        entity.setDeviceName(deviceName);
        entity.setMacAddress(macAddress);
        entity.setPassed(passed);
        Date now = new Date();
        entity.setCreateDate(now);
        entity.setUpdateDate(now);
        return entity;
    }

    /**
     * 移动端把消息标为已读
     */
    public void updateMessageRead(String username, String[] ids) throws Exception {
        MessageService.getInstance().updateReaded(username, ids);
    }
}
