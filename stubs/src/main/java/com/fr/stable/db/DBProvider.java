/* Stand-in for the maker's FineDB API (com.fr.stable.db): a database that hands out sessions. */
package com.fr.stable.db;

import com.fr.stable.db.session.DBSession;

public interface DBProvider {

    /**
     * A new session on the database; the caller closes it.
     */
    DBSession openSession();
}
