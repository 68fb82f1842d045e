/*
 * Picks the DeviceProcessor for a request device through a lazily created singleton. The
 * processors come from a fixed list of PC, pad and phone processors, which a static block fills
 * once.
 */
package com.fr.decision.webservice.impl.device;

import com.fr.log.FineLoggerFactory;
import com.fr.stable.web.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取设备处理器的工厂
 */
public class DeviceProcessorFactory {
    private static List<DeviceProcessor> deviceProcessors = new ArrayList<>();
    private volatile static DeviceProcessorFactory instance;

    static {
        // This order settles the result if a device matches more than one processor, because the
        // first accepting processor in the order PC, pad, phone wins.
        deviceProcessors.add(new PCDeviceProcessor());
        deviceProcessors.add(new PadDeviceProcessor());
        deviceProcessors.add(new PhoneDeviceProcessor());
    }

    /**
     * Double-checked locking on the volatile field ensures only one instance is ever created, even
     * under concurrent first calls.
     */
    public static DeviceProcessorFactory getInstance() {
        if (instance == null) {
            synchronized (DeviceProcessorFactory.class) {
                if (instance == null) {
                    instance = new DeviceProcessorFactory();
                }
            }
        }
        return instance;
    }

    public DeviceProcessor getDeviceProcessor(Device device) {
        for (DeviceProcessor deviceProcessor : deviceProcessors) {
            if (deviceProcessor.acceptDeviceType(device)) {
                return deviceProcessor;
            }
        }
        FineLoggerFactory.getLogger().error("device error, not match.");
        // Callers get null, after an error is logged, when no processor accepts the device.
        return null;
    }
}
