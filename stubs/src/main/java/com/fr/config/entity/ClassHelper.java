/*
 * Stand-in for the maker's com.fr.config.entity.ClassHelper: the class name of the object kept under a key
 * of the configuration store. Backed up with the main table (Entity).
 */
package com.fr.config.entity;

import com.fr.config.ConfigTablePriority;
import com.fr.config.Type;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Id;
import com.fr.third.javax.persistence.Table;

@com.fr.third.javax.persistence.Entity
@Table(name = "fine_conf_classname")
@ConfigTablePriority(Type.Fellow)
public class ClassHelper {

    @Id
    @Column(name = "id", length = 255)
    private String id;

    @Column(name = "classname", length = 1000)
    private String className;

    public ClassHelper() {
    }

    public ClassHelper(String id, String className) {
        this.id = id;
        this.className = className;
    }

    public String getId() {
        return id;
    }

    public String getClassName() {
        return className;
    }
}
