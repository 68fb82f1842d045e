/*
 * Wraps either a department or a post as one tree node and exposes the same id and parent-id view
 * for both. Equality and hashing use that id pair.
 */
package com.fr.decision.authority.data;

import com.fr.stable.AssistUtils;

public class DepItem {
	
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_DESCRIPTION = "description";
	public static final String COLUMN_ENABLE = "enable";
	public static final String COLUMN_CREATION_TYPE = "creationType";
	public static final String COLUMN_LAST_OPERATION_TYPE = "lastOperationType";
	
	private Department department;
	private Post post;
	private String postDepartmentId;

	/**
	 * Becomes true after setDepartment and false after setPost. Whichever of the two setters ran
	 * last decides which object getId and getParentId read.
	 */
	private boolean type = false;

	public Department getDepartment() {
		return department;
	}

	public void setDepartment(Department department) {
		this.department = department;
		type = true;
	}

	public Post getPost() {
		return post;
	}

	public void setPost(Post post) {
		this.post = post;
		type = false;
	}

	public void setPostDepartmentId(String postDepartmentId) {
		this.postDepartmentId = postDepartmentId;
	}

	public boolean isDepartment() {
		return type;
	}

	/**
	 * For a department the parent is the department's own parent. For a post it is the
	 * department's id if a department was set, otherwise postDepartmentId. For example,
	 * setPostDepartmentId("d1") followed by setPost(p) gives the parent d1.
	 */
	public String getParentId() {
		if (type) {
			return department != null ? department.getParentId() : null;
		} else {
			return department != null ? department.getId() : postDepartmentId;
		}
	}

	public String getId() {
		if (type) {
			return department != null ? department.getId() : null;
		} else {
			return post != null ? post.getId() : null;
		}
	}
	
	/**
	 * Two items are equal when both their ids and their parent ids match, even if one wraps a
	 * department and the other a post. hashCode uses the same pair, so calling a setter after the
	 * item is placed in a hash-based collection changes its hash.
	 */
	@Override
	public boolean equals(Object obj)
	{
	  return obj instanceof DepItem && AssistUtils.equals(this.getId(), ((DepItem) obj).getId())
	         && AssistUtils.equals(this.getParentId(), ((DepItem) obj).getParentId());
	}
	
	@Override
	public int hashCode()
	{
	  return AssistUtils.hashCode(this.getId(), this.getParentId());
	}
}
