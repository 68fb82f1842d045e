/*
 * Authority entry whose id belongs to one of three subjects: a user, a custom role or a department
 * role, chosen by roleType. The id is not stored in this class; getId and setId forward it to
 * whichever subject roleType selects. For that reason, roleType and the matching subject must be
 * set before id(...) is called.
 */
package com.fr.decision.authority.data;

import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.data.personnel.DepRole;

public class GradeAuthority extends BaseAuthority {

	public static final String COLUMN_ROLE_TYPE = "roleType";
	
	
	private User user = null;
	private CustomRole customRole = null;
	private DepRole depRole = null;
	private RoleType roleType = null;
	
	

	/**
	 * Returns null when roleType is null or when the subject that roleType selects is unset;
	 * subjects of other types are ignored. For example, roleType USER with only customRole set
	 * gives null.
	 */
	@Override
	public String getId(){
		if(roleType == RoleType.DEP){
			if(depRole!=null)
				return depRole.getId();
		}
		if(roleType == RoleType.CUSTOM){
			if(customRole!=null)
				return customRole.getId();
		}
		if(roleType == RoleType.USER){
			if(user!=null)
				return user.getId();
		}
		return null;
	}
	
	/**
	 * When no matching subject is present, the id is dropped without any error. So calling id() in
	 * a chain before roleType(...) and the matching subject setter loses the value.
	 */
	@Override
	public void setId(String id){
		if(roleType == RoleType.DEP){
			if(depRole!=null)
				depRole.setId(id);
		}
		if(roleType == RoleType.CUSTOM){
			if(customRole!=null)
				customRole.setId(id);
		}
		if(roleType == RoleType.USER){
			if(user!=null)
				user.setId(id);
		}
	}

	public GradeAuthority id(String id) {
		this.setId(id);
		return this;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public GradeAuthority user(User user) {
		this.setUser(user);
		return this;
	}

	public CustomRole getCustomRole() {
		return customRole;
	}

	public void setCustomRole(CustomRole customRole) {
		this.customRole = customRole;
	}

	public GradeAuthority customRole(CustomRole customRole) {
		this.setCustomRole(customRole);
		return this;
	}

	public DepRole getDepRole() {
		return depRole;
	}

	public void setDepRole(DepRole depRole) {
		this.depRole = depRole;
	}

	public GradeAuthority depRole(DepRole depRole) {
		this.setDepRole(depRole);
		return this;
	}

	public RoleType getRoleType() {
		return roleType;
	}

	public void setRoleType(RoleType roleType) {
		this.roleType = roleType;
	}

	public GradeAuthority roleType(RoleType roleType) {
		this.setRoleType(roleType);
		return this;
	}
}
