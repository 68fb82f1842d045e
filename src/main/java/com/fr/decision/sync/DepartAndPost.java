/*
 * Pairs a department id and a post id with the operation type that created the pair. equals and
 * hashCode use only the two ids, so two pairs that differ only in type count as one in a HashSet,
 * and the one added first keeps its type.
 */
package com.fr.decision.sync;

import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.general.ComparatorUtils;

/**
 * 部门与岗位（即部门岗位）及其创建方式；同一部门的同一岗位只算一个，不论创建方式
 */
public class DepartAndPost {

    private String departmentId;
    private String postId;
    private OperationType type;

    public DepartAndPost() {
    }

    public DepartAndPost(String departmentId, String postId, OperationType type) {
        this.departmentId = departmentId;
        this.postId = postId;
        this.type = type;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public OperationType getType() {
        return type;
    }

    public void setType(OperationType type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof DepartAndPost
                && ComparatorUtils.equals(departmentId, ((DepartAndPost) obj).departmentId)
                && ComparatorUtils.equals(postId, ((DepartAndPost) obj).postId);
    }

    @Override
    public int hashCode() {
        // Null ids hash as 0 and combine with 31, so (null, null) hashes to 0 and the type never
        // affects the hash.
        return (departmentId == null ? 0 : departmentId.hashCode()) * 31 + (postId == null ? 0 : postId.hashCode());
    }
}
