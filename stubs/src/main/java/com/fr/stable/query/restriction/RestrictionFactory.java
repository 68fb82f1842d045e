/* Stand-in for the maker's query API (com.fr.stable.query): makes the restrictions of query conditions. */
package com.fr.stable.query.restriction;

import com.fr.stable.query.data.SubQuery;
import com.fr.stable.query.restriction.impl.ColumnRestriction;
import com.fr.stable.query.restriction.impl.CompositeRestriction;
import com.fr.stable.query.restriction.impl.InRestriction;
import com.fr.stable.query.restriction.impl.NotInRestriction;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class RestrictionFactory {

    /**
     * Equal; a null value means the column is null.
     */
    public static Restriction eq(String columnName, Object value) {
        return new ColumnRestriction(RestrictionType.EQ, columnName, value);
    }

    /**
     * Not equal; a null value means the column is not null.
     */
    public static Restriction neq(String columnName, Object value) {
        return new ColumnRestriction(RestrictionType.NEQ, columnName, value);
    }

    public static Restriction gt(String columnName, Object value) {
        return new ColumnRestriction(RestrictionType.GT, columnName, value);
    }

    public static Restriction gte(String columnName, Object value) {
        return new ColumnRestriction(RestrictionType.GTE, columnName, value);
    }

    public static Restriction lt(String columnName, Object value) {
        return new ColumnRestriction(RestrictionType.LT, columnName, value);
    }

    public static Restriction lte(String columnName, Object value) {
        return new ColumnRestriction(RestrictionType.LTE, columnName, value);
    }

    /**
     * The column's text contains the value.
     */
    public static Restriction like(String columnName, Object value) {
        return new ColumnRestriction(RestrictionType.LIKE, columnName, value);
    }

    /**
     * The column's text starts with the value.
     */
    public static Restriction startWith(String columnName, Object value) {
        return new ColumnRestriction(RestrictionType.STARTWITH, columnName, value);
    }

    public static Restriction in(String columnName, Collection values) {
        return new InRestriction(columnName, values == null ? Collections.emptySet() : values);
    }

    public static Restriction notIn(String columnName, Collection values) {
        return new NotInRestriction(columnName, values == null ? Collections.emptySet() : values);
    }

    public static Restriction inQuery(String columnName, SubQuery subQuery) {
        return new ColumnRestriction(RestrictionType.IN_QUERY, columnName, subQuery);
    }

    public static Restriction notInQuery(String columnName, SubQuery subQuery) {
        return new ColumnRestriction(RestrictionType.NIN_QUERY, columnName, subQuery);
    }

    public static Restriction and(Restriction... restrictions) {
        return and(Arrays.asList(restrictions));
    }

    public static Restriction and(List<Restriction> restrictions) {
        return new CompositeRestriction(RestrictionType.AND, restrictions);
    }

    public static Restriction or(Restriction... restrictions) {
        return or(Arrays.asList(restrictions));
    }

    public static Restriction or(List<Restriction> restrictions) {
        return new CompositeRestriction(RestrictionType.OR, restrictions);
    }

    public static Restriction not(Restriction restriction) {
        return new CompositeRestriction(RestrictionType.NOT, Collections.singletonList(restriction));
    }
}
