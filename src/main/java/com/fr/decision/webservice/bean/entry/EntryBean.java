/*
 * Holds the common, flat view of one tree entry: id and parent id, display text, path, icons,
 * device and entry type, sort order, tree flags and an optional privilege list. The Authority
 * constructor copies these values once and leaves isParent and open false, so subclasses or
 * builders set those flags. Equality uses id, pId and entryType, and the hash uses id alone.
 */
package com.fr.decision.webservice.bean.entry;

import com.fr.decision.authority.data.Authority;
import com.fr.decision.webservice.bean.BaseBean;
import com.fr.decision.webservice.bean.authority.PrivilegeDetailBean;
import com.fr.general.ComparatorUtils;
import com.fr.stable.StringUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

public abstract class EntryBean extends BaseBean {

    private static final long serialVersionUID = 4438008683523608821L;
    private String id;
    private String pId;
    private String text;
    private String path;
    private String description;
    /**
     * Defaults to 1 when a bean is built without an Authority; the Jackson annotation keeps this
     * field in JSON output whatever its value.
     */
    @JsonInclude(JsonInclude.Include.ALWAYS)
    private int deviceType = 1;
    private int entryType;
    /**
     * NON_DEFAULT leaves nodeIcon out of JSON output when it is null; mobileNodeIcon has no such
     * annotation.
     */
    @JsonInclude(JsonInclude.Include.NON_DEFAULT)
    private String nodeIcon;
    private String mobileNodeIcon;
    private long sortIndex;

    private boolean isParent;
    private boolean open;

    private List<PrivilegeDetailBean> privilegeDetailBeanList;

    public EntryBean() {

    }

    /**
     * Copies each value at once, taking entryType from the expand type; a null authority or a null
     * device type fails here with NullPointerException.
     */
    public EntryBean(Authority authority) {
        this.id = authority.getId();
        this.pId = authority.getParentId();
        this.text = authority.getDisplayName();
        this.path = authority.getPath();
        this.description = authority.getDescription();
        this.deviceType = authority.getDeviceType().toInteger();
        this.entryType = authority.getExpandType();
        this.nodeIcon = authority.getIcon();
        this.mobileNodeIcon = authority.getMobileIcon();
        this.sortIndex = authority.getSortIndex();
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Bean introspection reads this getter as a property named isParent; FileBean and LinkBean
     * override it to return false.
     */
    public boolean isIsParent() {
        return isParent;
    }

    public void setIsParent(boolean isParent) {
        this.isParent = isParent;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public String getpId() {
        return pId;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getNodeIcon() {
        return nodeIcon;
    }

    public void setNodeIcon(String nodeIcon) {
        this.nodeIcon = nodeIcon;
    }

    public String getMobileNodeIcon() {
        return mobileNodeIcon;
    }

    public void setMobileNodeIcon(String mobileNodeIcon) {
        this.mobileNodeIcon = mobileNodeIcon;
    }

    public int getEntryType() {
        return entryType;
    }

    public void setEntryType(int entryType) {
        this.entryType = entryType;
    }

    public long getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(long sortIndex) {
        this.sortIndex = sortIndex;
    }

    public List<PrivilegeDetailBean> getPrivilegeDetailBeanList() {
        return privilegeDetailBeanList;
    }

    public void setPrivilegeDetailBeanList(List<PrivilegeDetailBean> privilegeDetailBeanList) {
        this.privilegeDetailBeanList = privilegeDetailBeanList;
    }

    /**
     * An id that StringUtils counts as empty hashes like the empty string, to 0, so all such beans
     * fall into one bucket.
     */
    @Override
    public int hashCode() {
        if (StringUtils.isEmpty(this.id)) {
            return "".hashCode();
        }
        return this.id.hashCode();
    }

    /**
     * Subclass does not matter here: beans with the same id, pId and entryType are equal even if
     * their text, path or privileges differ.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof EntryBean
                && ComparatorUtils.equals(((EntryBean) obj).id, this.id)
                && ComparatorUtils.equals(((EntryBean) obj).pId, this.pId)
                && ComparatorUtils.equals(((EntryBean) obj).entryType, this.entryType);
    }
}
