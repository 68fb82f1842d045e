/*
 * Keeps static, process-wide registries of role-type privilege processors, external and internal
 * privilege types, and entity type codes, each keyed by a value the registered object reports
 * about itself. Each register method rejects a null argument or a repeated key with
 * IllegalArgumentException rather than replacing the earlier entry. Processor lookups never return
 * null and fall back to a new DepartmentPostPrivilegeProcessor, while privilege type lookups
 * return null when nothing matches. reset empties all four registries, so every registration has
 * to be repeated after it.
 */
package com.fr.decision.webservice.impl.privilege;

import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.webservice.impl.privilege.external.ExternalPrivilegeType;
import com.fr.decision.webservice.impl.privilege.internal.InternalPrivilegeType;
import com.fr.module.tool.ActivatorToolBox;
import com.fr.stable.ArrayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoleTypePrivilegeProcessFactory {

    /**
     * Keyed by processorType(); the values are also scanned by role type in the RoleType overload
     * of getRoleTypePrivilegeProcessor.
     */
    private static Map<String, RoleTypePrivilegeProcessor> processorMap = ActivatorToolBox.sandbox(new HashMap<String, RoleTypePrivilegeProcessor>());
    private static Map<String, ExternalPrivilegeType> externalPrivilegeTypeMap = ActivatorToolBox.sandbox(new HashMap<String, ExternalPrivilegeType>());
    private static Map<String, InternalPrivilegeType> internalPrivilegeTypeMap = ActivatorToolBox.sandbox(new HashMap<String, InternalPrivilegeType>());
    /**
     * Holds integer codes in registration order, with no key, so duplicates are found by a linear
     * contains check.
     */
    private static List<Integer> acceptEntityTypes = ActivatorToolBox.sandbox(new ArrayList<Integer>(), new Integer[0]);

    public static void registerProcessor(RoleTypePrivilegeProcessor roleTypePrivilegeProcessor) {
        if (roleTypePrivilegeProcessor == null) {
            throw new IllegalArgumentException("processorType should not be null");
        }

        String processorType = roleTypePrivilegeProcessor.processorType();
        // The key is read once from the processor, and a second processor reporting the same type
        // fails here, leaving the first one registered.
        if (processorMap.containsKey(processorType)) {
            throw new IllegalArgumentException("processorType with type value " + processorType + " is already exists");
        }
        processorMap.put(processorType, roleTypePrivilegeProcessor);
    }

    public static void registerExternalPrivilegeType(ExternalPrivilegeType externalPrivilegeType) {
        if (externalPrivilegeType == null) {
            throw new IllegalArgumentException("privilegeType should not be null");
        }

        String privilegeType = externalPrivilegeType.externalType();
        if (externalPrivilegeTypeMap.containsKey(privilegeType)) {
            throw new IllegalArgumentException("privilegeType with type value " + privilegeType + " is already exists");
        }
        externalPrivilegeTypeMap.put(privilegeType, externalPrivilegeType);
    }

    public static void registerInternalPrivilegeType(InternalPrivilegeType internalPrivilegeType) {
        if (internalPrivilegeType == null) {
            throw new IllegalArgumentException("privilegeType should not be null");
        }

        String privilegeType = internalPrivilegeType.internalType();
        if (internalPrivilegeTypeMap.containsKey(privilegeType)) {
            throw new IllegalArgumentException("privilegeType with type value " + privilegeType + " is already exists");
        }
        internalPrivilegeTypeMap.put(privilegeType, internalPrivilegeType);
    }

    public static void registerEntryEntityTypes(int expandRecordType) {
        // contains on the boxed list compares by value, so registering 3 and then 3 again throws
        // on the second call.
        if (acceptEntityTypes.contains(expandRecordType)) {
            throw new IllegalArgumentException("expandRecordType with type value " + expandRecordType + " is already exists");
        }

        acceptEntityTypes.add(expandRecordType);
    }

    public static RoleTypePrivilegeProcessor getRoleTypePrivilegeProcessor(String type) {
        RoleTypePrivilegeProcessor roleTypePrivilegeProcessor = processorMap.get(type);

        // An unregistered type yields a fresh DepartmentPostPrivilegeProcessor on every call, so
        // callers never receive null.
        return roleTypePrivilegeProcessor == null ? new DepartmentPostPrivilegeProcessor() : roleTypePrivilegeProcessor;
    }

    public static RoleTypePrivilegeProcessor getRoleTypePrivilegeProcessor(RoleType roleType) {
        // Role types are compared with ==, and if several processors share one role type, HashMap
        // iteration order decides which one is returned.
        for (RoleTypePrivilegeProcessor roleTypePrivilegeProcessor : processorMap.values()) {
            if (roleTypePrivilegeProcessor.roleType() == roleType) {
                return roleTypePrivilegeProcessor;
            }
        }
        return new DepartmentPostPrivilegeProcessor();
    }


    public static ExternalPrivilegeType getExternalType(String type) {
        // Returns null for an unregistered type, and callers such as
        // recordExternalAuthoritySetting dereference the result.
        return externalPrivilegeTypeMap.get(type);
    }

    public static List<ExternalPrivilegeType> getAllExternalTypes() {
        // Builds a new list on each call, so callers can modify it without changing the registry;
        // its order follows HashMap iteration, not registration order.
        List<ExternalPrivilegeType> externalPrivilegeTypes = new ArrayList<ExternalPrivilegeType>();
        for (Map.Entry<String, ExternalPrivilegeType> entry : externalPrivilegeTypeMap.entrySet()) {
            externalPrivilegeTypes.add(entry.getValue());
        }
        return externalPrivilegeTypes;
    }

    public static InternalPrivilegeType getInternalType(String type) {
        return internalPrivilegeTypeMap.get(type);
    }

    public static InternalPrivilegeType getInternalType(int entryExpand) {
        // Matches on each type's own acceptEntityTypes() array, not on the codes added through
        // registerEntryEntityTypes, and returns the first hit in map order, or null.
        List<InternalPrivilegeType> typeList = getAllInternalTypes();
        for (InternalPrivilegeType type : typeList) {
            if (ArrayUtils.contains(type.acceptEntityTypes(), entryExpand)) {
                return type;
            }
        }
        return null;
    }

    public static List<InternalPrivilegeType> getAllInternalTypes() {
        List<InternalPrivilegeType> internalPrivilegeTypes = new ArrayList<InternalPrivilegeType>();
        for (Map.Entry<String, InternalPrivilegeType> entry : internalPrivilegeTypeMap.entrySet()) {
            internalPrivilegeTypes.add(entry.getValue());
        }
        return internalPrivilegeTypes;
    }

    public static Integer[] getAllEntryEntityTypes() {
        // Returns a snapshot array in registration order, which is empty after reset.
        return acceptEntityTypes.toArray(new Integer[acceptEntityTypes.size()]);
    }

    public static void reset() {
        processorMap.clear();
        externalPrivilegeTypeMap.clear();
        internalPrivilegeTypeMap.clear();
        acceptEntityTypes.clear();
    }
}
