/* Stand-in for the maker's FineDB API (com.fr.stable.db): turns query restrictions and sort items into JPA criteria. */
package com.fr.stable.db.dao;

import com.fr.stable.db.constant.IntegerType;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.SubQuery;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.sort.SortItem;
import com.fr.third.javax.persistence.criteria.CommonAbstractCriteria;
import com.fr.third.javax.persistence.criteria.CriteriaBuilder;
import com.fr.third.javax.persistence.criteria.Expression;
import com.fr.third.javax.persistence.criteria.Order;
import com.fr.third.javax.persistence.criteria.Path;
import com.fr.third.javax.persistence.criteria.Predicate;
import com.fr.third.javax.persistence.criteria.Root;
import com.fr.third.javax.persistence.criteria.Subquery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class QueryTranslator {

    private final CriteriaBuilder cb;
    private final CommonAbstractCriteria query;

    public QueryTranslator(CriteriaBuilder cb, CommonAbstractCriteria query) {
        this.cb = cb;
        this.query = query;
    }

    /**
     * The condition's restrictions on the root; null when there are none.
     */
    public Predicate where(Root<?> root, QueryCondition condition) {
        return condition == null || condition.getRestriction() == null ? null : toPredicate(root, condition.getRestriction());
    }

    public List<Order> orders(Root<?> root, QueryCondition condition) {
        List<Order> orders = new ArrayList<Order>();
        if (condition != null) {
            for (SortItem item : condition.getSortList()) {
                Path<?> path = path(root, item.getColumnName());
                orders.add(item.isDesc() ? cb.desc(path) : cb.asc(path));
            }
        }
        return orders;
    }

    public static Path<?> path(Root<?> root, String columnName) {
        Path<?> path = root;
        for (String part : columnName.split("\\.")) {
            path = path.get(part);
        }
        return path;
    }

    @SuppressWarnings("unchecked")
    private Predicate toPredicate(Root<?> root, Restriction restriction) {
        switch (restriction.getType()) {
            case AND:
            case OR:
                List<Predicate> parts = new ArrayList<Predicate>();
                for (Restriction child : restriction.getChildRestrictions()) {
                    parts.add(toPredicate(root, child));
                }
                Predicate[] array = parts.toArray(new Predicate[0]);
                return restriction.getType() == com.fr.stable.query.restriction.RestrictionType.AND ? cb.and(array) : cb.or(array);
            case NOT:
                return cb.not(toPredicate(root, restriction.getChildRestrictions().get(0)));
            default:
                break;
        }
        Path path = path(root, restriction.getColumnName());
        Object value = restriction.getColumnValue();
        switch (restriction.getType()) {
            case EQ:
                return value == null ? cb.isNull(path) : cb.equal(path, convert(path, value));
            case NEQ:
                return value == null ? cb.isNotNull(path) : cb.notEqual(path, convert(path, value));
            case GT:
                return cb.greaterThan((Expression<Comparable>) path, (Comparable) convert(path, value));
            case GTE:
                return cb.greaterThanOrEqualTo((Expression<Comparable>) path, (Comparable) convert(path, value));
            case LT:
                return cb.lessThan((Expression<Comparable>) path, (Comparable) convert(path, value));
            case LTE:
                return cb.lessThanOrEqualTo((Expression<Comparable>) path, (Comparable) convert(path, value));
            case LIKE:
                return cb.like(path.as(String.class), "%" + escape(value) + "%", '\\');
            case STARTWITH:
                return cb.like(path.as(String.class), escape(value) + "%", '\\');
            case IN:
                return in(path, (Collection) value);
            case NIN:
                return cb.not(in(path, (Collection) value));
            case IN_QUERY:
                return path.in(subquery((SubQuery) value));
            case NIN_QUERY:
                return cb.not(path.in(subquery((SubQuery) value)));
            default:
                throw new IllegalArgumentException("Unknown restriction " + restriction.getType());
        }
    }

    private Predicate in(Path path, Collection values) {
        if (values.isEmpty()) {
            return cb.disjunction();
        }
        List<Object> converted = new ArrayList<Object>();
        for (Object value : values) {
            converted.add(convert(path, value));
        }
        return path.in(converted);
    }

    @SuppressWarnings("unchecked")
    private Subquery<Object> subquery(SubQuery subQuery) {
        Subquery<Object> sq = query.subquery(Object.class);
        Root<?> root = sq.from(subQuery.getEntityClass());
        sq.select((Expression) path(root, subQuery.getColumn().getName()));
        if ("distinct".equalsIgnoreCase(subQuery.getColumn().getFunction())) {
            sq.distinct(true);
        }
        if (subQuery.getRestriction() != null) {
            sq.where(toPredicate(root, subQuery.getRestriction()));
        }
        return sq;
    }

    /**
     * An integer-coded type compared with a number column is compared by its number.
     */
    private static Object convert(Path<?> path, Object value) {
        if (value instanceof IntegerType && !path.getJavaType().isInstance(value)) {
            return ((IntegerType) value).toInteger();
        }
        return value;
    }

    private static String escape(Object value) {
        return String.valueOf(value).replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
    }
}
