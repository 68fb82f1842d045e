/* Stand-in for the maker's query API (com.fr.stable.query): a sub-select (one column of an entity under a restriction) for in/not-in restrictions. */
package com.fr.stable.query.data;

import com.fr.stable.query.restriction.Restriction;

public class SubQuery {

    private DataColumn column;
    private Class entityClass;
    private Restriction restriction;

    public SubQuery() {
    }

    public SubQuery(DataColumn column, Class entityClass, Restriction restriction) {
        this.column = column;
        this.entityClass = entityClass;
        this.restriction = restriction;
    }

    public DataColumn getColumn() {
        return column;
    }

    public void setColumn(DataColumn column) {
        this.column = column;
    }

    public Class getEntityClass() {
        return entityClass;
    }

    public void setEntityClass(Class entityClass) {
        this.entityClass = entityClass;
    }

    public Restriction getRestriction() {
        return restriction;
    }

    public void setRestriction(Restriction restriction) {
        this.restriction = restriction;
    }
}
