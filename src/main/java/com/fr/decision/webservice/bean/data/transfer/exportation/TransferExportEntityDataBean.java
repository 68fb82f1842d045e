/*
 * Snapshot of one exported tree node: its id, parent id, name, two integer type codes, path, sort
 * position, name path from the root, and display extras such as cover, description and icons.
 * Nodes refer to one another only through parentId strings, and no object links are held. The
 * seven-argument constructor fills only the structural fields.
 */
package com.fr.decision.webservice.bean.data.transfer.exportation;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * 导出的数据实体(目录节点)
 */
public class TransferExportEntityDataBean extends BaseBean {
    private static final long serialVersionUID = 7385220463301587810L;

    private String id;

    /**
     * Holds the parent's id as a plain string; the bean does not check that such a node exists.
     */
    private String parentId;

    private String name;

    /** 节点的拓展类型 */
    private int entryType;

    /**
     * Integer code with no checks, so an unset value reads as 0.
     */
    private int deviceType;

    private String path;

    /**
     * This is a long, so the no-argument constructor leaves it at 0.
     */
    private long sortIndex;

    /** 从根目录起的全名 */
    private String[] fullName;

    private String coverId;

    private String description;

    private String icon;

    private String mobileIcon;

    public TransferExportEntityDataBean() {
    }

    /**
     * Leaves fullName, coverId, description, icon and mobileIcon null, so callers that need them
     * must call the matching setters after construction.
     */
    public TransferExportEntityDataBean(String id, String parentId, String name, int entryType, int deviceType, String path, long sortIndex) {
        this.id = id;
        this.parentId = parentId;
        this.name = name;
        this.entryType = entryType;
        this.deviceType = deviceType;
        this.path = path;
        this.sortIndex = sortIndex;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getEntryType() {
        return entryType;
    }

    public void setEntryType(int entryType) {
        this.entryType = entryType;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(long sortIndex) {
        this.sortIndex = sortIndex;
    }

    public String[] getFullName() {
        return fullName;
    }

    public void setFullName(String[] fullName) {
        // Stores the array reference itself, so the caller and this bean share one array.
        this.fullName = fullName;
    }

    public String getCoverId() {
        return coverId;
    }

    public void setCoverId(String coverId) {
        this.coverId = coverId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getMobileIcon() {
        return mobileIcon;
    }

    public void setMobileIcon(String mobileIcon) {
        this.mobileIcon = mobileIcon;
    }
}
