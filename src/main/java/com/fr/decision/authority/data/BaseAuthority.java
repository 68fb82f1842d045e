/*
 * Holds the state shared by authority entries: a parent id, an optional expand record of any
 * BaseDataRecord subtype together with an int tag, and a list of details. Subclasses reach the
 * private fields only through these accessors and add their own fluent setters that return the
 * subclass type.
 */
package com.fr.decision.authority.data;

import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.stable.db.data.BaseDataRecord;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseAuthority extends BaseDataRecord implements Serializable {
	
	public static final String COLUMN_PARENT_ID = "parentId";
	public static final String COLUMN_EXPAND_TYPE = "expandType";
	

	
	
	private String parentId = null;
	private BaseDataRecord expandDataRecord = null;
	private int expandType = 0;
	/**
	 * Starts as an empty ArrayList, so a new entry returns a non-null list until
	 * setAuthorityDetailList(null) is called.
	 */
	private List<AuthorityDetail> authorityDetailList = new ArrayList<AuthorityDetail>();


	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	/**
	 * Returns null when no record is stored, when clazz is null, or when the stored record is not
	 * an instance of clazz. For example, with a HomePageExpandRecord stored, passing
	 * HomePageExpandRecord.class returns it and any unrelated class returns null. The isInstance
	 * check guards the unchecked cast.
	 */
	public <T> T getExpandDataRecord(Class<? extends T> clazz) {
		if (expandDataRecord != null && clazz != null && clazz.isInstance(expandDataRecord)) {
			return (T) expandDataRecord;
		}
		return null;
	}
	
	public BaseDataRecord getExpandDataRecord() {
		return expandDataRecord;
	}

	public void setExpandDataRecord(BaseDataRecord expandDataRecord) {
		this.expandDataRecord = expandDataRecord;
	}

	public int getExpandType() {
		return expandType;
	}

	public void setExpandType(int expandType) {
		this.expandType = expandType;
	}

	/**
	 * Returns the stored list itself rather than a copy, so a caller that adds or removes items
	 * changes this entry.
	 */
	public List<AuthorityDetail> getAuthorityDetailList() {
		return authorityDetailList;
	}

	public void setAuthorityDetailList(List<AuthorityDetail> authorityDetailList) {
		this.authorityDetailList = authorityDetailList;
	}

	@Override
	public String toString() {
		return "BaseAuthority{" +
				"parentId='" + parentId + '\'' +
				", expandDataRecord=" + expandDataRecord +
				", expandType=" + expandType +
				", authorityDetailList=" + authorityDetailList +
				'}';
	}
}
