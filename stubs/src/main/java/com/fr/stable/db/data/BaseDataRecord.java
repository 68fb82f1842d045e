/* Stand-in for the maker's FineDB API (com.fr.stable.db): the base of data records. */
package com.fr.stable.db.data;

import java.io.Serializable;

public abstract class BaseDataRecord implements DataRecord, Serializable {

    private String id;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }
}
