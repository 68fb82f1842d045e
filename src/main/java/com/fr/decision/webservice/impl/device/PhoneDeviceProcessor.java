/*
 * Handles phone devices: it accepts devices that report isPhone, tests the phone flag of a
 * DeviceType, and narrows a query to records whose deviceType allows phones.
 */
package com.fr.decision.webservice.impl.device;

import com.fr.decision.authority.base.constant.DeviceType;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.stable.web.Device;

public class PhoneDeviceProcessor implements DeviceProcessor {
    @Override
    public boolean acceptDeviceType(Device device) {
        return device.isPhone();
    }

    @Override
    public boolean supportDeviceType(DeviceType deviceType) {
        return deviceType.isSupportPhone();
    }

    @Override
    public QueryCondition createDeviceQueryCondition(QueryCondition originCondition) {
        // A null condition is replaced with a new one, so the restriction always has a condition
        // to attach to.
        if (originCondition == null) {
            originCondition = QueryFactory.create();
        }
        // The OR lists every combination of the phone flag with the PC and tablet flags. For
        // example, a record marked phone plus tablet matches the third term, while a tablet-only
        // record matches none of them.
        return originCondition.addRestriction(
                RestrictionFactory.or(new Restriction[]{
                        RestrictionFactory.eq("deviceType", new DeviceType().supportPhone(true)),
                        RestrictionFactory.eq("deviceType", new DeviceType().supportPhone(true).supportPC(true)),
                        RestrictionFactory.eq("deviceType", new DeviceType().supportPhone(true).supportTable(true)),
                        RestrictionFactory.eq("deviceType", new DeviceType().supportPhone(true).supportTable(true).supportPC(true))
                })
        );
    }
}
