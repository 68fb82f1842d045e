/*
 * Manages mobile settings and the device records behind device binding. Device records (username,
 * MAC address, name, passed flag) are read and written through the mobile device controller.
 * deviceBindingValid checks a login against these records. On refusal it may turn one of the
 * user's virtual placeholder records, which addVirtualDevice creates, into an unpassed record for
 * the new device, and updateDevice can pass that record later. The QR code, device binding and
 * launch image settings are written to MobileConfig inside Configurations.update workers. Entry
 * listing and message reads are handed to EntryService and MessageService.
 */
package com.fr.decision.webservice.v10.mobile;

import com.fr.config.Configuration;
import com.fr.decision.config.MobileConfig;
import com.fr.decision.device.DeviceAuthType;
import com.fr.decision.mobile.MobileContext;
import com.fr.decision.mobile.entity.MobileDeviceEntity;
import com.fr.decision.webservice.bean.authentication.LoginRequestInfoBean;
import com.fr.decision.webservice.bean.entry.EntryBean;
import com.fr.decision.webservice.bean.mobile.DeviceBean;
import com.fr.decision.webservice.bean.mobile.DeviceConfigBean;
import com.fr.decision.webservice.bean.mobile.PushTerminalType;
import com.fr.decision.webservice.bean.mobile.QRCodeConfigBean;
import com.fr.decision.webservice.exception.login.DeviceUnauthorizedException;
import com.fr.decision.webservice.v10.entry.EntryService;
import com.fr.decision.webservice.v10.message.MessageService;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.stable.web.Device;
import com.fr.transaction.Configurations;
import com.fr.transaction.Worker;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;

/**
 * 移动端服务：二维码配置、推送终端、启屏图、设备管理和设备绑定
 */
public class MobileService {

    private static final String VIRTUAL_DEVICE_NAME = "virtual";

    private static volatile MobileService instance;

    /**
     * Lazily creates the single instance with double-checked locking on the volatile field.
     */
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
        // A null request skips the check entirely.
        if (info == null) {
            return;
        }
        // This count covers every record of the user, placeholders included, so once
        // addVirtualDevice has run for a user, that user is restricted even without any real
        // device.
        long bound = MobileContext.getInstance().getMobileDeviceController().getCount(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("username", info.getUsername())));
        if (bound == 0) {
            return;
        }
        // The login passes only if one record matches both the username and the MAC address and
        // has been passed; an unpassed record for the same MAC still fails.
        long authorized = MobileContext.getInstance().getMobileDeviceController().getCount(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("username", info.getUsername()))
                .addRestriction(RestrictionFactory.eq("macAddress", info.getMacAddress()))
                .addRestriction(RestrictionFactory.eq("passed", true)));
        if (authorized == 0) {
            // The attempt is recorded before the throw, so the refused device shows up in the
            // device list and can be passed later through updateDevice.
            bindToVirtualDevice(info);
            throw new DeviceUnauthorizedException();
        }
    }

    /**
     * 未授权的新设备占用用户的虚拟备选设备（待管理员授权）；没有空的备选设备时不再记录
     */
    private void bindToVirtualDevice(LoginRequestInfoBean info) throws Exception {
        // Without a MAC address there is nothing to identify the device, so nothing is recorded.
        if (StringUtils.isEmpty(info.getMacAddress())) {
            return;
        }
        QueryCondition known = QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("username", info.getUsername()))
                .addRestriction(RestrictionFactory.eq("macAddress", info.getMacAddress()));
        // A device already on record, passed or not, is not recorded a second time.
        if (MobileContext.getInstance().getMobileDeviceController().getCount(known) > 0) {
            return;
        }
        // Only a record named virtual with an empty MAC counts as a free placeholder. Each refused
        // new device uses up one, so the number of placeholders limits how many such devices get
        // recorded.
        MobileDeviceEntity virtual = MobileContext.getInstance().getMobileDeviceController().findOne(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("username", info.getUsername()))
                .addRestriction(RestrictionFactory.eq("deviceName", VIRTUAL_DEVICE_NAME))
                .addRestriction(RestrictionFactory.eq("macAddress", "")));
        if (virtual == null) {
            return;
        }
        virtual.setDeviceName(info.getDeviceName());
        virtual.setMacAddress(info.getMacAddress());
        virtual.setPassed(false);
        virtual.setUpdateDate(new Date());
        MobileContext.getInstance().getMobileDeviceController().update(virtual);
    }

    /**
     * 为用户添加设备
     */
    public void addDevice(DeviceBean bean) throws Exception {
        // Both fields are required because deviceOf later finds a device by its username and MAC.
        if (StringUtils.isEmpty(bean.getUsername()) || StringUtils.isEmpty(bean.getMacAddress())) {
            throw new IllegalArgumentException("Username and mac address are required");
        }
        MobileContext.getInstance().getMobileDeviceController().add(createDevice(bean.getUsername(), bean.getDeviceName(),
                bean.getMacAddress(), bean.isAuthorized()));
    }

    /**
     * 为用户添加一个未授权的虚拟备选设备（尚无真实设备的占位）
     */
    public void addVirtualDevice(String username) throws Exception {
        // The empty MAC and the virtual name are exactly what bindToVirtualDevice searches for
        // when it claims a placeholder.
        MobileContext.getInstance().getMobileDeviceController().add(createDevice(username, VIRTUAL_DEVICE_NAME, "", false));
    }

    private MobileDeviceEntity createDevice(String username, String deviceName, String macAddress, boolean passed) {
        MobileDeviceEntity entity = new MobileDeviceEntity();
        // Each record gets a random UUID as its id, and its creation and update dates start out
        // equal.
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
     * 登录用户在当前设备（移动端）上可见的所有入口
     */
    public List<EntryBean> getAllEntries(HttpServletRequest req) throws Exception {
        return EntryService.getInstance().getAllEntries(req);
    }

    /**
     * 设备列表，按用户分组（用户按名称排序）
     *
     * @param username 只列这个用户的设备，为空时列所有用户的
     * @param type     授权状态
     */
    public List<Map.Entry<String, List<DeviceBean>>> getDevices(String username, DeviceAuthType type) throws Exception {
        // Sorting by username and then createDate, together with the LinkedHashMap below, yields
        // the groups in username order with each user's devices oldest first; for example, records
        // bob/d1 and alice/d2 give [alice: [d2], bob: [d1]].
        QueryCondition condition = QueryFactory.create().addSort("username").addSort("createDate");
        if (StringUtils.isNotEmpty(username)) {
            condition.addRestriction(RestrictionFactory.eq("username", username));
        }
        // Any other type, including null, adds no passed filter, so all devices are listed.
        if (type == DeviceAuthType.AUTHORIZED || type == DeviceAuthType.UNAUTHORIZED) {
            condition.addRestriction(RestrictionFactory.eq("passed", type == DeviceAuthType.AUTHORIZED));
        }
        Map<String, List<DeviceBean>> groups = new LinkedHashMap<String, List<DeviceBean>>();
        for (MobileDeviceEntity entity : MobileContext.getInstance().getMobileDeviceController().find(condition)) {
            if (!groups.containsKey(entity.getUsername())) {
                groups.put(entity.getUsername(), new ArrayList<DeviceBean>());
            }
            groups.get(entity.getUsername()).add(new DeviceBean(entity.getUsername(), entity.getDeviceName(),
                    entity.getMacAddress(), entity.isPassed()));
        }
        List<Map.Entry<String, List<DeviceBean>>> result = new ArrayList<Map.Entry<String, List<DeviceBean>>>();
        for (Map.Entry<String, List<DeviceBean>> entry : groups.entrySet()) {
            // Each group is copied into a standalone entry that holds the same device list.
            result.add(new AbstractMap.SimpleEntry<String, List<DeviceBean>>(entry));
        }
        return result;
    }

    /**
     * 删除用户的一个设备（按用户名和MAC地址）
     */
    public void deleteDevice(DeviceBean bean) throws Exception {
        // deviceOf maps a null MAC to the empty string, so a null MAC here targets the user's
        // placeholder records.
        MobileContext.getInstance().getMobileDeviceController().remove(deviceOf(bean));
    }

    /**
     * 更新用户的一个设备（按用户名和MAC地址）：授权或取消授权、设备名
     */
    public void updateDevice(DeviceBean bean) throws Exception {
        MobileDeviceEntity entity = MobileContext.getInstance().getMobileDeviceController().findOne(deviceOf(bean));
        // A device that is not on record is ignored without error.
        if (entity == null) {
            return;
        }
        // A blank name keeps the current one, while the passed flag is always overwritten, so
        // callers must send the authorization state they intend.
        if (StringUtils.isNotEmpty(bean.getDeviceName())) {
            entity.setDeviceName(bean.getDeviceName());
        }
        entity.setPassed(bean.isAuthorized());
        entity.setUpdateDate(new Date());
        MobileContext.getInstance().getMobileDeviceController().update(entity);
    }

    private QueryCondition deviceOf(DeviceBean bean) {
        return QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("username", bean.getUsername()))
                .addRestriction(RestrictionFactory.eq("macAddress", bean.getMacAddress() == null ? "" : bean.getMacAddress()));
    }

    public DeviceConfigBean getDeviceConfig() {
        DeviceConfigBean bean = new DeviceConfigBean();
        bean.setDeviceBinding(MobileConfig.getInstance().isMobileDeviceBinding());
        return bean;
    }

    public void setDeviceConfig(final DeviceConfigBean bean) {
        // run makes the change, and targets names MobileConfig as the configuration being updated.
        Configurations.update(new Worker() {
            @Override
            public void run() {
                MobileConfig.getInstance().setMobileDeviceBinding(bean.isDeviceBinding());
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{MobileConfig.class};
            }
        });
    }

    public QRCodeConfigBean getQRCodeConfig() {
        QRCodeConfigBean bean = new QRCodeConfigBean();
        bean.setImageId(MobileConfig.getInstance().getQrcodeImageID4FS());
        bean.setServerName(MobileConfig.getInstance().getQrcodeServerName());
        bean.setServerUrl(MobileConfig.getInstance().getQrcodeServerUrl());
        return bean;
    }

    public void setQRCodeConfig(final QRCodeConfigBean bean) {
        Configurations.update(new Worker() {
            @Override
            public void run() {
                // Null fields are stored as empty strings.
                MobileConfig.getInstance().setQrcodeImageID4FS(emptyIfNull(bean.getImageId()));
                MobileConfig.getInstance().setQrcodeServerName(emptyIfNull(bean.getServerName()));
                MobileConfig.getInstance().setQrcodeServerUrl(emptyIfNull(bean.getServerUrl()));
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{MobileConfig.class};
            }
        });
    }

    /**
     * 支持推送消息的终端：平台自带App推送；微信、钉钉推送要由各自的集成插件提供，这里没有
     */
    public PushTerminalType getSupportPushTerminals() {
        // Starts from the value for 0 and switches on only App support.
        PushTerminalType terminals = PushTerminalType.fromInteger(0);
        terminals.setSupportApp(true);
        return terminals;
    }

    /**
     * 设置设备（phone、pad）的启屏图，空串表示使用默认的
     */
    public void setLaunchImg(final String device, final String img) {
        // isPad runs before the update, so an unknown device name throws IllegalArgumentException
        // without touching the configuration.
        final boolean pad = isPad(device);
        Configurations.update(new Worker() {
            @Override
            public void run() {
                if (pad) {
                    MobileConfig.getInstance().setPadLaunchImgId(emptyIfNull(img));
                } else {
                    MobileConfig.getInstance().setPhoneLaunchImgId(emptyIfNull(img));
                }
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{MobileConfig.class};
            }
        });
    }

    public String getLaunchImg(String device) {
        // An unknown device name throws here too, instead of falling back to the phone image.
        return isPad(device) ? MobileConfig.getInstance().getPadLaunchImgId() : MobileConfig.getInstance().getPhoneLaunchImgId();
    }

    private static String emptyIfNull(String value) {
        return value == null ? "" : value;
    }

    private static boolean isPad(String device) {
        // Matching against the names of Device.PAD and Device.PHONE ignores case; null and any
        // other value throw.
        if (Device.PAD.getName().equalsIgnoreCase(device)) {
            return true;
        }
        if (Device.PHONE.getName().equalsIgnoreCase(device)) {
            return false;
        }
        throw new IllegalArgumentException("No launch image for the device " + device);
    }

    /**
     * 移动端把消息标为已读
     */
    public void updateMessageRead(String username, String[] ids) throws Exception {
        MessageService.getInstance().updateReaded(username, ids);
    }
}
