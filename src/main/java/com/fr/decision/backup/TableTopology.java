/*
 * Describes one entity table as a tree: one-to-many children, one-to-one children, and fellow
 * tables that travel in the same batch. accept and the table-listing methods recurse through these
 * lists with no visited-set, so the graph must be acyclic. getChildren merges both child kinds but
 * leaves out fellows.
 */
package com.fr.decision.backup;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class TableTopology implements Serializable{
	private Class table;
	private List<TableTopology> oneToManyChildren;
	private List<TableTopology> oneToOneChildren;
	private List<TableTopology> fellowTables;

	public TableTopology(Class table) {
		oneToManyChildren = new LinkedList<TableTopology>();
		oneToOneChildren = new LinkedList<TableTopology>();
		fellowTables = new LinkedList<TableTopology>();
		this.table = table;
	}

	public void addChild(TableTopology child) {
		// This only stops a table being its own direct child, and only when assertions are
		// enabled.
		assert  !table.equals(child.table);
		oneToManyChildren.add(child);
	}

	public void addOneToOneChild(TableTopology child) {
		assert  !table.equals(child.table);
		oneToOneChildren.add(child);
	}

	public void addOneToManyChild(TableTopology child) {
		addChild(child);
	}

	public List<TableTopology> getChildren() {
		List<TableTopology> children = new LinkedList<TableTopology>();
		children.addAll(oneToManyChildren);
		children.addAll(oneToOneChildren);
		return children;
	}

	public List<TableTopology> getFellowTables() {
		return fellowTables;
	}

	public void addFellow(TableTopology fellow) {
		fellowTables.add(fellow);
	}

	/**
	 * Matches this table, then one-to-one, one-to-many and fellow subtrees in that order, at any
	 * depth.
	 */
	public boolean accept(Class table){
		if (this.table.equals(table)) {
			return true;
		}

		for (TableTopology topology : oneToOneChildren) {
			if (topology.accept(table)) {
				return true;
			}
		}

		for (TableTopology topology : oneToManyChildren) {
			if (topology.accept(table)) {
				return true;
			}
		}

		for (TableTopology topology : fellowTables) {
			if (topology.accept(table)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Lists one-to-many children before this table and one-to-one children after it: with A having
	 * one-to-many child B and one-to-one child C, the result is [B, A, C].
	 */
	public List<Class> getAllRelevantTables() {
		List<Class> tables = new LinkedList<Class>();
		for (TableTopology topology : oneToManyChildren) {
			tables.addAll(topology.getAllRelevantTables());
		}

		tables.add(table);
		for (TableTopology topology : oneToOneChildren) {
			tables.addAll(topology.getAllRelevantTables());
		}

		return tables;
	}

	public Class getTable() {
		return table;
	}

	/**
	 * Fellow subtrees are appended after the relevant tables, each expanded with its own fellows.
	 */
	public List<Class> getAllTables() {
		List<Class> tables = getAllRelevantTables();

		for (TableTopology topology : fellowTables) {
			tables.addAll(topology.getAllTables());
		}

		return tables;
	}
}
