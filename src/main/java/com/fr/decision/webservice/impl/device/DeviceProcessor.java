/*
 * Contract for one device category: it matches a request Device, tests whether a DeviceType
 * supports the category, and adds a device restriction to a query condition.
 */
package com.fr.decision.webservice.impl.device;

import com.fr.decision.authority.base.constant.DeviceType;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.web.Device;

public interface DeviceProcessor {
    boolean acceptDeviceType(Device device);

    QueryCondition createDeviceQueryCondition(QueryCondition condition);

    boolean supportDeviceType(DeviceType deviceType);
}
