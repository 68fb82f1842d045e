/*
 * Pairs a database context with the table topologies read from it, and reports whether any
 * topology covers a given class.
 */
package com.fr.decision.backup;

import com.fr.stable.db.DBContext;

import java.io.Serializable;
import java.util.List;

public class SourceDetail implements Serializable {
	/**
	 * Transient, so a deserialized detail returns null from getContext until a context is supplied
	 * again.
	 */
	private transient DBContext context;
	private List<TableTopology> tables;

	public SourceDetail(DBContext context, List<TableTopology> tables) {
		this.context = context;
		this.tables = tables;
	}

	public DBContext getContext() {
		return context;
	}

	public List<TableTopology> getTables() {
		return tables;
	}

	public boolean accept(Class clazz){
		assert tables != null;

		for (TableTopology table : tables) {
			if (table.accept(clazz)) {
				return true;
			}
		}
		return false;
	}
}
