/* Stand-in for the maker's query API (com.fr.stable.query): helpers on query conditions. */
package com.fr.stable.query;

import com.fr.stable.query.condition.QueryCondition;

public class QueryUtil {

    /**
     * True when the condition restricts nothing: no condition at all, or one without restrictions.
     */
    public static boolean isEmpty(QueryCondition condition) {
        return condition == null || condition.getRestriction() == null || !condition.getRestriction().hasChildRestrictions();
    }
}
