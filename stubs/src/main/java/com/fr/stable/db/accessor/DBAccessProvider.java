/*
 * Stand-in for the maker's FineDB plugin API (com.fr.stable.db): what a plugin declares to keep its data in
 * FineDB: the DAO classes of its entities (each a BaseDAO of the entity, made with a DAOSession), and what it
 * does once their tables are there.
 */
package com.fr.stable.db.accessor;

import com.fr.stable.db.dao.BaseDAO;

public interface DBAccessProvider {

    Class<? extends BaseDAO>[] registerDAO();

    /**
     * Called when the tables of the entities are in FineDB; the accessor runs work on the DAOs.
     */
    void onDBAvailable(DBAccessor accessor);
}
