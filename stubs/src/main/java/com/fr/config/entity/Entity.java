/*
 * Stand-in for the maker's com.fr.config.entity.Entity: one setting in FineDB, its key and its value as text.
 * The main table of the configuration store in a backup.
 */
package com.fr.config.entity;

import com.fr.config.ConfigTablePriority;
import com.fr.config.Type;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Id;
import com.fr.third.javax.persistence.Lob;
import com.fr.third.javax.persistence.Table;

@com.fr.third.javax.persistence.Entity
@Table(name = "fine_conf_entity")
@ConfigTablePriority(Type.Main)
public class Entity {

    @Id
    @Column(name = "id", length = 255)
    private String id;

    @Lob
    @Column(name = "value", length = 16777216)
    private String value;

    public Entity() {
    }

    public Entity(String id, String value) {
        this.id = id;
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
