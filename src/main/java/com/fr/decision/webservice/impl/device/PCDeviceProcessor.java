/*
 * Handles PC devices: it accepts devices that report isPC, tests the PC flag of a DeviceType, and
 * narrows a query to records whose deviceType allows PC.
 */
package com.fr.decision.webservice.impl.device;

import com.fr.decision.authority.base.constant.DeviceType;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.stable.web.Device;

public class PCDeviceProcessor implements DeviceProcessor {
    @Override
    public boolean acceptDeviceType(Device device) {
        return device.isPC();
    }

    @Override
    public boolean supportDeviceType(DeviceType deviceType) {
        return deviceType.isSupportPC();
    }

    @Override
    public QueryCondition createDeviceQueryCondition(QueryCondition originCondition) {
        // A null condition is replaced with a new one, so the restriction always has a condition
        // to attach to.
        if (originCondition == null) {
            originCondition = QueryFactory.create();
        }
        // The OR lists every combination of the PC flag with the tablet and phone flags. For
        // example, a record marked PC plus phone matches the second term, while a phone-only
        // record matches none of them.
        return originCondition.addRestriction(
                RestrictionFactory.or(new Restriction[]{
                        RestrictionFactory.eq("deviceType", new DeviceType().supportPC(true)),
                        RestrictionFactory.eq("deviceType", new DeviceType().supportPC(true).supportPhone(true)),
                        RestrictionFactory.eq("deviceType", new DeviceType().supportPC(true).supportTable(true)),
                        RestrictionFactory.eq("deviceType", new DeviceType().supportPC(true).supportTable(true).supportPhone(true))
                })
        );
    }
}
