/*
 * Holds one authority entry's display data on top of the parent link, expand record and detail
 * list it inherits from BaseAuthority. Every property has a plain getter and setter, plus a method
 * of the same name that calls the setter and returns this. A caller can therefore build an entry
 * in one chained expression, such as new Authority().id(a).parentId(b).displayName(c). The fluent
 * methods for inherited state (id, parentId, expandDataRecord, expandType, authorityDetailList)
 * are declared here so the chain keeps the Authority type instead of dropping to the base class.
 * Fields start null, except sortIndex, which starts at 0.
 */
package com.fr.decision.authority.data;

import com.fr.decision.authority.base.constant.DeviceType;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.stable.db.data.BaseDataRecord;

import java.util.List;

public class Authority extends BaseAuthority {
	
	/**
	 * Column-name constants; each string is the same as the name of the matching field below.
	 */
	public static final String COLUMN_DISPLAY_NAME= "displayName";
	public static final String COLUMN_DESCRIPTION= "description";
	public static final String COLUMN_SORT_INDEX = "sortIndex";
	public static final String COLUMN_COVER_ID = "coverId";
	public static final String COLUMN_PATH = "path";
	public static final String COLUMN_DEVICE_TYPE ="deviceType";
	public static final String COLUMN_ICON ="icon";
	public static final String COLUMN_MOBILE_ICON ="mobileIcon";
	private String displayName = null;
	private String description = null;
	/**
	 * This is a primitive, so an entry with no sort index set reads as 0 rather than null.
	 */
	private long sortIndex = 0;
	private String coverId = null;
	private String path = null;
	private DeviceType deviceType = null;
	private String icon = null;
	private String mobileIcon=null;
	



	/**
	 * Routes through the inherited setId and returns this, so a chain can begin with the id.
	 */
	public Authority id(String id) {
		this.setId(id);
		return this;
	}

	public Authority parentId(String parentId) {
		this.setParentId(parentId);
		return this;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public Authority displayName(String displayName) {
		this.setDisplayName(displayName);
		return this;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Authority description(String description) {
		this.setDescription(description);
		return this;
	}

	public long getSortIndex() {
		return sortIndex;
	}

	public void setSortIndex(long sortIndex) {
		this.sortIndex = sortIndex;
	}

	public Authority sortIndex(long sortIndex) {
		this.setSortIndex(sortIndex);
		return this;
	}

	public String getCoverId() {
		return coverId;
	}

	public void setCoverId(String coverId) {
		this.coverId = coverId;
	}

	public Authority coverId(String coverId) {
		this.setCoverId(coverId);
		return this;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public Authority path(String path) {
		this.setPath(path);
		return this;
	}

	public DeviceType getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(DeviceType deviceType) {
		this.deviceType = deviceType;
	}

	public Authority deviceType(DeviceType deviceType) {
		this.setDeviceType(deviceType);
		return this;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public Authority icon(String icon) {
		this.setIcon(icon);
		return this;
	}
	
	public String getMobileIcon() {
		return mobileIcon;
	}

	public void setMobileIcon(String mobileIcon) {
		this.mobileIcon = mobileIcon;
	}
	
	/**
	 * The parameter is named icon, but the value is written to mobileIcon, not to the icon field.
	 */
	public Authority mobileIcon(String icon) {
		this.setMobileIcon(icon);
		return this;
	}

	/**
	 * Stores the record as given, whatever its subtype. Reading it back by type through
	 * BaseAuthority.getExpandDataRecord(Class) yields null when the class does not match.
	 */
	public Authority expandDataRecord(BaseDataRecord expandDataRecord) {
		this.setExpandDataRecord(expandDataRecord);
		return this;
	}

   public Authority expandType(int expandType) {
	   this.setExpandType(expandType);
	   return this;
   }

	/**
	 * Replaces the whole list reference. Passing null makes getAuthorityDetailList return null
	 * instead of the default empty list.
	 */
	public Authority authorityDetailList(List<AuthorityDetail> authorityDetailList) {
		this.setAuthorityDetailList(authorityDetailList);
		return this;
	}

	/**
	 * Inherited fields are private in BaseAuthority, so they are read through their getters.
	 * String fields and expandType are wrapped in quotes; sortIndex and deviceType are printed
	 * without quotes.
	 */
	@Override
	public String toString() {
		return "Authority{" +
				"id='" + getId() + '\'' +
				", parentId='" + getParentId() + '\'' +
				", expandDataRecord='" + getExpandDataRecord() + '\'' +
				", expandType='" + getExpandType() + '\'' +
				", authorityDetailList='" + getAuthorityDetailList() + '\'' +
				", displayName='" + displayName + '\'' +
				", description='" + description + '\'' +
				", sortIndex=" + sortIndex +
				", coverId='" + coverId + '\'' +
				", path='" + path + '\'' +
				", deviceType=" + deviceType +
				'}';
	}
}
