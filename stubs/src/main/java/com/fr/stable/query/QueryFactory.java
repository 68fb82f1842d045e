/* Stand-in for the maker's query API (com.fr.stable.query): makes the conditions that FineDB's DAOs run. */
package com.fr.stable.query;

import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.condition.impl.QueryConditionImpl;

public class QueryFactory {

    public static QueryCondition create() {
        return new QueryConditionImpl();
    }
}
