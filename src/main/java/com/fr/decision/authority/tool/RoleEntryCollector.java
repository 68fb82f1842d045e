/*
 * Collects, for each RoleEntry, the ids of the authority objects whose authorities should be
 * removed, then deletes them with one query per role. init binds the DAO, the authority type and
 * the entity type, and it empties the map. Callers then fill entries through the inherited HashMap
 * methods, and cleanup issues the deletes and clears the map. cleanup throws IllegalStateException
 * if init has not been called.
 */
package com.fr.decision.authority.tool;

import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.dao.AuthorityDAO;
import com.fr.decision.authority.entry.RoleEntry;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 收集各角色要清除的权限对象id, cleanup时一次删除这些角色对这些权限对象的该类权限
 */
public class RoleEntryCollector extends HashMap<RoleEntry, Set<String>> {

    private AuthorityDAO authorityDAO = null;
    private AuthorityType authorityType = null;
    private int authorityEntityType = 0;

    /**
     * Calling init again rebinds all three values and discards any entries that have not been
     * cleaned up yet.
     */
    public void init(AuthorityDAO authorityDAO, AuthorityType authorityType, int authorityEntityType) {
        this.authorityDAO = authorityDAO;
        this.authorityType = authorityType;
        this.authorityEntityType = authorityEntityType;
        clear();
    }

    public void cleanup() throws Exception {
        if (authorityDAO == null) {
            throw new IllegalStateException("RoleEntryCollector is not initialized");
        }
        for (Map.Entry<RoleEntry, Set<String>> entry : entrySet()) {
            // Entries with an empty id set are skipped, so no delete runs for them.
            if (entry.getValue().isEmpty()) {
                continue;
            }
            // Each delete removes rows that match this role's type and id, the bound entity type
            // and authority type, and any listed object id. For example, role R with ids {a, b}
            // removes only R's rows for a and b of that authority type.
            authorityDAO.remove(QueryFactory.create()
                    .addRestriction(RestrictionFactory.eq("roleType", entry.getKey().getRoleType()))
                    .addRestriction(RestrictionFactory.eq("roleId", entry.getKey().getRoleId()))
                    .addRestriction(RestrictionFactory.eq("authorityEntityType", authorityEntityType))
                    .addRestriction(RestrictionFactory.in("authorityEntityId", entry.getValue()))
                    .addRestriction(RestrictionFactory.eq("authorityType", authorityType)));
        }
        // The map is cleared only after every delete returns. If one throws, all entries stay,
        // including those whose rows were already removed.
        clear();
    }
}
