/* Stand-in for the maker's FineDB API (com.fr.stable.db): the base of FineDB entities, a string primary key "id". */
package com.fr.stable.db.entity;

import com.fr.stable.db.data.DataRecord;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Id;
import com.fr.third.javax.persistence.MappedSuperclass;

import java.io.Serializable;

@MappedSuperclass
public abstract class BaseEntity implements DataRecord, Serializable {

    public static final String COLUMN_ID = "id";

    @Id
    @Column(name = COLUMN_ID, length = 255)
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
