/*
 * Maps DeviceType to an Integer column. A null attribute is written as the value of a freshly
 * constructed DeviceType, and stored integers are read back through DeviceType.fromInteger.
 */
package com.fr.decision.authority.base.converter;

import com.fr.decision.authority.base.constant.DeviceType;
import com.fr.stable.db.entity.converter.BaseConverter;

/**
 * 设备类型转换类
 */
public class DeviceTypeConverter extends BaseConverter<DeviceType, Integer> {
    @Override
    public Integer convertToDatabaseColumn(DeviceType deviceType) {
        return deviceType == null ? new DeviceType().toInteger() : deviceType.toInteger();
    }

    @Override
    public DeviceType convertToEntityAttribute(Integer type) {
        return DeviceType.fromInteger(type);
    }
}
