/* Stand-in for the maker's FineDB API (com.fr.stable.db): where the DAOs of a data context are found by class. */
package com.fr.stable.db.dao;

public interface DAOContext {

    <T> T getDAO(Class<T> daoClass);
}
