/*
 * Pairs a role, given by roleId and roleType, with an AuthorityValue over an entity, given by
 * authorityEntityId and the int authorityEntityType, and tags the pair with an AuthorityType. Each
 * field has a getter, a setter and a same-named fluent method that calls the setter and returns
 * this, so a record can be built in one chain. Fields start null, except authorityEntityType,
 * which starts at 0.
 */
package com.fr.decision.authority.data;

import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.stable.db.data.BaseDataRecord;

import java.io.Serializable;

public class AuthorityRecord extends BaseDataRecord implements Serializable {
	
	
	private String roleId = null;
	private RoleType roleType = null;
	private String authorityEntityId = null;
	/**
	 * This is a plain int with no range check in this class, so a record whose type was never set
	 * reports 0.
	 */
	private int authorityEntityType = 0;
	private AuthorityValue authority = null;
	private AuthorityType authorityType = null;
	
	

	/**
	 * Calls the inherited setId and returns this, so id can start a chain that keeps the
	 * AuthorityRecord type.
	 */
	public AuthorityRecord id(String id) {
		this.setId(id);
		return this;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public AuthorityRecord roleId(String roleId) {
		this.setRoleId(roleId);
		return this;
	}

	public RoleType getRoleType() {
		return roleType;
	}

	public void setRoleType(RoleType roleType) {
		this.roleType = roleType;
	}

	public AuthorityRecord roleType(RoleType roleType) {
		this.setRoleType(roleType);
		return this;
	}

	public String getAuthorityEntityId() {
		return authorityEntityId;
	}

	public void setAuthorityEntityId(String authorityEntityId) {
		this.authorityEntityId = authorityEntityId;
	}

	public AuthorityRecord authorityEntityId(String authorityEntityId) {
		this.setAuthorityEntityId(authorityEntityId);
		return this;
	}

	public int getAuthorityEntityType() {
		return authorityEntityType;
	}

	public void setAuthorityEntityType(int authorityEntityType) {
		this.authorityEntityType = authorityEntityType;
	}

	public AuthorityRecord authorityEntityType(int authorityEntityType) {
		this.setAuthorityEntityType(authorityEntityType);
		return this;
	}

	public AuthorityValue getAuthority() {
		return authority;
	}

	/**
	 * Null is accepted and kept as is; getAuthority does not substitute any default value.
	 */
	public void setAuthority(AuthorityValue authority) {
		this.authority = authority;
	}

	public AuthorityRecord authority(AuthorityValue authority) {
		this.setAuthority(authority);
		return this;
	}

	public AuthorityType getAuthorityType() {
		return authorityType;
	}

	public void setAuthorityType(AuthorityType authorityType) {
		this.authorityType = authorityType;
	}

	public AuthorityRecord authorityType(AuthorityType authorityType) {
		this.setAuthorityType(authorityType);
		return this;
	}
}
