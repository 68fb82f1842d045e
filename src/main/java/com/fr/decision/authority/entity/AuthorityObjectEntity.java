/*
 * Maps a row of the fine_authority_object table: a node that points to its parent through the
 * inherited parentId and carries display data such as name, description, sort order, cover id,
 * path, device type and two icons. The fluent methods call the setters and return this; parentId,
 * expandType and expandId also get fluent forms here because BaseAuthorityObjectEntity's setters
 * are void and give nothing to chain on. The COLUMN_ constants repeat the column names for code
 * that builds queries by name.
 */
package com.fr.decision.authority.entity;

import com.fr.decision.authority.base.constant.DeviceType;
import com.fr.decision.authority.base.converter.DeviceTypeConverter;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Convert;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Index;
import com.fr.third.javax.persistence.Table;

/**
 * The index on parentId, named through the base class constant so it matches that column, lets
 * queries that filter by parent use an index.
 */
@Entity
@Table(name = "fine_authority_object", indexes = {
        @Index(columnList = AuthorityObjectEntity.COLUMN_PARENT_ID)
})
public class AuthorityObjectEntity extends BaseAuthorityObjectEntity {
    public static final String COLUMN_DISPLAY_NAME = "displayName";
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_SORT_INDEX = "sortIndex";
    public static final String COLUMN_COVER_ID = "coverId";
    public static final String COLUMN_PATH = "path";
    public static final String COLUMN_DEVICE_TYPE = "deviceType";
    public static final String COLUMN_ICON = "icon";
    public static final String COLUMN_MOBILE_ICON = "mobileIcon";
    // displayName is the only column in this class declared not-null, and it starts null, so it
    // must be set before saving.
    @Column(name = "displayName", nullable = false)
    private String displayName = null;
    // Length 65536 here and on path lets these columns hold far longer text than the JPA default
    // of 255 used by the other string columns.
    @Column(name = "description", length = 65536)
    private String description = null;
    // Defaults to 0, so objects never given an order share the same sort value.
    @Column(name = "sortIndex")
    private long sortIndex = 0;
    @Column(name = "coverId")
    private String coverId = null;
    @Column(name = "path", length = 65536)
    private String path = null;
    // Unlike the other fields, deviceType starts as a fresh DeviceType instead of null, and
    // DeviceTypeConverter turns it into the stored column value.
    @Column(name = "deviceType")
    @Convert(converter = DeviceTypeConverter.class)
    private DeviceType deviceType = new DeviceType();
    @Column(name = "icon")
    private String icon = null;
    @Column(name = "mobileIcon")
    private String mobileIcon = null;

    public AuthorityObjectEntity id(String id) {
        setId(id);
        return this;
    }

    public AuthorityObjectEntity parentId(String parentId) {
        setParentId(parentId);
        return this;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public AuthorityObjectEntity displayName(String displayName) {
        setDisplayName(displayName);
        return this;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public AuthorityObjectEntity description(String description) {
        setDescription(description);
        return this;
    }

    public long getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(long sortIndex) {
        this.sortIndex = sortIndex;
    }

    public AuthorityObjectEntity sortIndex(long sortIndex) {
        setSortIndex(sortIndex);
        return this;
    }

    public String getCoverId() {
        return coverId;
    }

    public void setCoverId(String coverId) {
        this.coverId = coverId;
    }

    public AuthorityObjectEntity coverId(String coverId) {
        setCoverId(coverId);
        return this;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public AuthorityObjectEntity path(String path) {
        setPath(path);
        return this;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public AuthorityObjectEntity deviceType(DeviceType deviceType) {
        setDeviceType(deviceType);
        return this;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public AuthorityObjectEntity icon(String icon) {
        setIcon(icon);
        return this;
    }

    public String getMobileIcon() {
        return mobileIcon;
    }

    public void setMobileIcon(String mobileIcon) {
        this.mobileIcon = mobileIcon;
    }

    public AuthorityObjectEntity mobileIcon(String mobileIcon) {
        setMobileIcon(mobileIcon);
        return this;
    }

    public AuthorityObjectEntity expandType(int expandType) {
        setExpandType(expandType);
        return this;
    }

    public AuthorityObjectEntity expandId(String expandId) {
        setExpandId(expandId);
        return this;
    }

}
