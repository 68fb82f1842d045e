/*
 * Static JPA metamodel for MobileDeviceEntity, giving typed attribute handles that criteria
 * queries use to refer to its fields; the persistence provider fills these static fields when the
 * metamodel is initialised, so they are null before that.
 */
package com.fr.decision.mobile.entity;

import com.fr.stable.db.entity.BaseEntity_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

import java.util.Date;

@StaticMetamodel(MobileDeviceEntity.class)
public abstract class MobileDeviceEntity_ extends BaseEntity_ {

	public static volatile SingularAttribute<MobileDeviceEntity, String> macAddress;
	public static volatile SingularAttribute<MobileDeviceEntity, Date> updateDate;
	public static volatile SingularAttribute<MobileDeviceEntity, Boolean> passed;
	public static volatile SingularAttribute<MobileDeviceEntity, String> deviceName;
	public static volatile SingularAttribute<MobileDeviceEntity, String> username;
	public static volatile SingularAttribute<MobileDeviceEntity, Date> createDate;

}
