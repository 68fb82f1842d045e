/*
 * Transfers the platform FineDB: the source context comes from DecisionDBEnv, the target from the
 * constructor, and no progress hooks are given. The relation map is built by reflection, listing
 * for every entity class the types of its fields, inherited ones included, that carry ManyToOne or
 * OneToOne. getTableTopology reuses that map to arrange associated entity classes into trees, each
 * class hung under one associated class it references.
 */
package com.fr.decision.migration.manager.finedb;

import com.fr.decision.backup.TableTopology;
import com.fr.decision.db.DecisionDBEnv;
import com.fr.decision.migration.manager.AbstractTransferManager;
import com.fr.decision.migration.manager.finedb.extension.FineDBTransferHook;
import com.fr.stable.db.DBContext;
import com.fr.stable.db.entity.TableAssociation;
import com.fr.stable.db.option.DBOption;
import com.fr.third.javax.persistence.ManyToOne;
import com.fr.third.javax.persistence.OneToOne;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 迁移平台的FineDB（用户、权限、系统数据等表）
 */
public class FineDBTransferManager extends AbstractTransferManager {

    private final DBOption targetOption;

    public FineDBTransferManager(DBOption targetOption) {
        this.targetOption = targetOption;
    }

    @Override
    protected DBContext getDBContext() throws Exception {
        return DecisionDBEnv.getDBContext();
    }

    @Override
    protected DBOption getTargetDBOption() {
        return targetOption;
    }

    @Override
    protected Set<FineDBTransferHook> getProgressHooks() {
        return new HashSet<FineDBTransferHook>();
    }

    @Override
    protected Map<Class, Set<Class>> getTableRelationMap() {
        // Rebuilt from the entity classes on every call; nothing is cached.
        return createTableRelationMap(DecisionDBEnv.getDBContext().getEntityClasses());
    }

    /**
     * FineDB中的关联表（@TableAssociation(associated = true)）的拓扑：被引用的表在上，引用它的表为其子表。
     * 非关联表由备份按各自的实体直接处理。
     */
    public static List<TableTopology> getTableTopology() {
        Map<Class, Set<Class>> relations = createTableRelationMap(DecisionDBEnv.getDBContext().getEntityClasses());
        // LinkedHashMap keeps the order in which associated classes were found, which sets the
        // order of the returned roots.
        Map<Class, TableTopology> topologies = new LinkedHashMap<Class, TableTopology>();
        for (Class clazz : relations.keySet()) {
            // Only classes with @TableAssociation(associated = true) become nodes; all others are
            // left out of the topology.
            if (isAssociated(clazz)) {
                topologies.put(clazz, new TableTopology(clazz));
            }
        }
        List<TableTopology> roots = new LinkedList<TableTopology>();
        for (Map.Entry<Class, TableTopology> entry : topologies.entrySet()) {
            TableTopology parent = null;
            // Takes the first referenced class that is itself a node, skipping a self reference,
            // which would make a node its own parent. With several candidates, HashSet order picks
            // one, so a class referencing nodes A and B is hung under only one of them.
            for (Class referenced : relations.get(entry.getKey())) {
                if (topologies.containsKey(referenced) && !referenced.equals(entry.getKey())) {
                    parent = topologies.get(referenced);
                    break;
                }
            }
            // A class with no referenced node becomes a root; each node gets at most one parent.
            if (parent == null) {
                roots.add(entry.getValue());
            } else {
                parent.addOneToManyChild(entry.getValue());
            }
        }
        return roots;
    }

    /**
     * 每个实体类所引用（多对一、一对一）的实体类
     */
    public static Map<Class, Set<Class>> createTableRelationMap(Set<Class> classes) {
        Map<Class, Set<Class>> relations = new HashMap<Class, Set<Class>>();
        for (Class clazz : classes) {
            Set<Class> referenced = new HashSet<Class>();
            // Walks up the superclass chain, stopping at Object, so relation fields declared in
            // base entity classes count too.
            for (Class c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (field.isAnnotationPresent(ManyToOne.class) || field.isAnnotationPresent(OneToOne.class)) {
                        // Stores the field's declared type; two fields of the same type give one
                        // entry, since the set drops duplicates.
                        referenced.add(field.getType());
                    }
                }
            }
            // Every input class gets an entry, empty when it references nothing, so relations.get
            // never returns null for a class from the set.
            relations.put(clazz, referenced);
        }
        return relations;
    }

    private static boolean isAssociated(Class clazz) {
        // The raw Class.getAnnotation returns Annotation, hence the cast; a missing annotation
        // counts as not associated.
        TableAssociation association = (TableAssociation) clazz.getAnnotation(TableAssociation.class);
        return association != null && association.associated();
    }
}
