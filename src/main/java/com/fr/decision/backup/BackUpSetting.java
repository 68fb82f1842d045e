/*
 * Holds the list of SourceDetail entries that describe which databases and table trees a backup or
 * recovery covers. It can look up the detail owning a given entity class and flatten every
 * topology into one list of table classes.
 */
package com.fr.decision.backup;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class BackUpSetting implements Serializable {
	private List<SourceDetail> details = new LinkedList<SourceDetail>();
	public void addDetail(SourceDetail detail) {
		details.add(detail);
	}

	/**
	 * Returns the first detail whose topologies accept the class. If none match it throws
	 * IllegalArgumentException rather than returning null.
	 */
	public SourceDetail getRelevantDetail(Class clazz) {
		for (SourceDetail detail : details) {
			// 正常情况这个只会有唯一，如果真有多个，那么配置得有问题。
			if (detail.accept(clazz)) {
				return detail;
			}
		}

		throw new IllegalArgumentException("invalid table name " + clazz.getSimpleName());
	}

	public List<SourceDetail> getDetails() {
		return details;
	}

	public List<Class> getAllTables() {
		List<Class> allTables = new LinkedList<Class>();
		for (SourceDetail detail : details) {
			List<TableTopology> tableTopologies = detail.getTables();
			// A detail with a null table list is skipped here.
			if (tableTopologies != null) {
				for (TableTopology topology : tableTopologies) {
					allTables.addAll(topology.getAllTables());
				}
			}
		}

		return allTables;
	}
}
