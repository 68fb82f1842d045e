/* Stand-in for the maker's FineDB API (com.fr.stable.db): what a data context is made on. */
package com.fr.stable.db.context;

import com.fr.stable.db.DBProvider;

public interface ContextOption {

    DBProvider getDBProvider();
}
