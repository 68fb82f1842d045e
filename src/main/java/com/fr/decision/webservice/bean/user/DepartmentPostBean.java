/*
 * Represents one node of a department/post tree. It holds an id, a parent id and parent text,
 * display text, and open and parent flags, plus an int type code and a privilege detail list. Two
 * nodes count as equal by id, parent id and text alone.
 */
package com.fr.decision.webservice.bean.user;

import com.fr.decision.webservice.bean.BaseBean;
import com.fr.decision.webservice.bean.authority.PrivilegeDetailBean;
import com.fr.general.ComparatorUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

public class DepartmentPostBean extends BaseBean {

    private static final long serialVersionUID = -5362700332715358510L;

    /**
     * 部门岗位的id
     * 若是根节点，则为所属域id
     */
    private String id;
    /**
     * open and isParent default to false, and every String field defaults to null, when the
     * no-argument constructor is used.
     */
    private boolean open;
    private String pId;
    private String pText;
    private String text;
    private boolean isParent;

    /**
     * These snippets is used to renderers under univeral Authority
     */
    @JsonInclude(JsonInclude.Include.NON_DEFAULT)
    private int depostType;
    private List<PrivilegeDetailBean> privilegeDetailBeanList;

    public DepartmentPostBean(){}

    /**
     * Sets only the tree fields. depostType stays 0, so it is omitted from JSON, and
     * privilegeDetailBeanList stays null.
     */
    public DepartmentPostBean(String id, boolean isParent, boolean open, String pId, String pText, String text){
        this.id = id;
        this.isParent = isParent;
        this.open = open;
        this.pId = pId;
        this.pText = pText;
        this.text = text;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getpText() {
        return pText;
    }

    public void setpText(String pText) {
        this.pText = pText;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * The getter is named isIsParent, so bean-style naming strips the "is" prefix and yields the
     * property name isParent.
     */
    public boolean isIsParent() {
        return isParent;
    }

    public void setIsParent(boolean isParent) {
        this.isParent = isParent;
    }

    public int getDepostType() {
        return depostType;
    }

    public void setDepostType(int depostType) {
        this.depostType = depostType;
    }

    public List<PrivilegeDetailBean> getPrivilegeDetailBeanList() {
        return privilegeDetailBeanList;
    }

    public void setPrivilegeDetailBeanList(List<PrivilegeDetailBean> privilegeDetailBeanList) {
        this.privilegeDetailBeanList = privilegeDetailBeanList;
    }

    /**
     * Only id, pId and text take part, each compared through ComparatorUtils.equals. Two nodes
     * that differ only in open, isParent, pText, depostType or the privilege list are equal, and
     * any subclass instance can match.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof DepartmentPostBean
                    && ComparatorUtils.equals(((DepartmentPostBean) obj).id, id)
                && ComparatorUtils.equals(((DepartmentPostBean) obj).pId, pId)
                && ComparatorUtils.equals(((DepartmentPostBean) obj).text, text);
    }
}
