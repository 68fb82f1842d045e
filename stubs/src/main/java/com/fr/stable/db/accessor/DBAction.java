/* Stand-in for the maker's FineDB API (com.fr.stable.db): work on the DAOs of a data context. */
package com.fr.stable.db.accessor;

import com.fr.stable.db.dao.DAOContext;

public interface DBAction<T> {

    T run(DAOContext context) throws Exception;
}
