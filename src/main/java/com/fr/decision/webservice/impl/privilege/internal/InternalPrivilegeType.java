package com.fr.decision.webservice.impl.privilege.internal;

/**
 * Each implementation pairs a type string with the entity types it accepts and a locale key for
 * its name.
 */
public interface InternalPrivilegeType {

    /**
     * 内部权限的类型，demo:platformModule
     *
     * @return 内部权限类型
     */
    String internalType();

    /**
     * 该内部权限可以作用于哪些对象，只有实体或组织的类型能被接受
     *
     * @return 可以接受的实体 or 组织 类型
     */
    Integer[] acceptEntityTypes();

    /**
     * 该内部权限的本地化名称的键
     *
     * @return 内部权限本地化名称
     */
    String internalPrivilegeLocaleKey();

}
