/* Stand-in for the maker's FineDB API (com.fr.stable.db): a record the data operators hand out, identified by id. */
package com.fr.stable.db.data;

public interface DataRecord {

    String getId();

    void setId(String id);
}
