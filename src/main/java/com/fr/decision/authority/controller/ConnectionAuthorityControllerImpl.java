/*
 * Presents each configured data connection, plus a fixed "server-data-set" entry, as a read-only
 * ConnectionAuthority keyed by connection name. Records are built on the fly from
 * ConnectionConfig. For that reason add, update, both remove overloads, findOne and
 * findWithTotalCount all throw IllegalAccessException. find narrows the list using the query's id
 * restrictions through filterQueryCondition. The inherited clear methods use AUTH_TYPE to scope
 * their deletes of assigned authorities.
 */
package com.fr.decision.authority.controller;

import com.fr.data.impl.Connection;
import com.fr.decision.authority.data.ConnectionAuthority;
import com.fr.decision.authority.session.controller.ControllerSession;
import com.fr.file.ConnectionConfig;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 数据连接权限
 */
public class ConnectionAuthorityControllerImpl extends BaseExternalAuthorityController<ConnectionAuthority> {

    /**
     * Value returned by getAuthorityEntityType; the inherited clear methods match authority rows
     * on it.
     */
    public static final int AUTH_TYPE = 2;

    public ConnectionAuthorityControllerImpl(ControllerSession session) {
        super(session);
    }

    @Override
    protected int getAuthorityEntityType() {
        return AUTH_TYPE;
    }

    @Override
    public void add(ConnectionAuthority record) throws Exception {
        throw new IllegalAccessException("add not supported");
    }

    @Override
    public ConnectionAuthority getById(String id) throws Exception {
        // The server dataset id needs no configured connection and always resolves.
        if ("server-data-set".equals(id)) {
            // 服务器数据集
            return new ConnectionAuthority().connectionName(id);
        }
        // Any other id resolves only if ConnectionConfig holds a connection under that name;
        // otherwise the method logs at debug level and returns null.
        Connection info = ConnectionConfig.getInstance().getConnection(id);
        if (info != null) {
            return new ConnectionAuthority().connectionName(id);
        }
        FineLoggerFactory.getLogger().debug("Could not find connection authority by id {}", id);
        return null;
    }

    @Override
    public void update(ConnectionAuthority record) throws Exception {
        throw new IllegalAccessException("update not supported");
    }

    @Override
    public void remove(String id) throws Exception {
        throw new IllegalAccessException("remove not supported");
    }

    @Override
    public void remove(QueryCondition queryCondition) throws Exception {
        throw new IllegalAccessException("remove not supported");
    }

    @Override
    public List<ConnectionAuthority> find(QueryCondition queryCondition) throws Exception {
        Set<String> filterIdList = null;
        // With no condition, or one whose restriction is not valid, filterIdList stays null and
        // everything is listed.
        if (queryCondition != null && queryCondition.isRestrictionValid()) {
            filterIdList = filterQueryCondition(queryCondition);
        }
        List<ConnectionAuthority> connectionAuthorityList = new ArrayList<ConnectionAuthority>();
        // When the server dataset entry is included, it always comes first in the list.
        if (filterIdList == null || filterIdList.contains("server-data-set")) {
            // 服务器数据集
            connectionAuthorityList.add(new ConnectionAuthority().connectionName("server-data-set"));
        }
        Map<String, Connection> connectionMap = ConnectionConfig.getInstance().getConnections();
        for (Map.Entry<String, Connection> entry : connectionMap.entrySet()) {
            String connectionName = entry.getKey();
            // Filter ids that name no configured connection are dropped silently: IN
            // {server-data-set, a, x} with only a configured yields server-data-set and a.
            if (filterIdList != null && !filterIdList.contains(connectionName)) {
                continue;
            }
            connectionAuthorityList.add(new ConnectionAuthority().connectionName(connectionName));
        }
        return connectionAuthorityList;
    }

    @Override
    public ConnectionAuthority findOne(QueryCondition queryCondition) throws Exception {
        throw new IllegalAccessException("findOne not supported");
    }

    @Override
    public DataList<ConnectionAuthority> findWithTotalCount(QueryCondition queryCondition) throws Exception {
        throw new IllegalAccessException("findWithTotalCount not supported");
    }

    /**
     * Unlike the inherited filterExternalQueryCondition, this method unions IN and EQ values on
     * id, so IN {a} plus EQ b gives {a,b}.
     */
    private Set<String> filterQueryCondition(QueryCondition queryCondition) {
        Set<String> filterIdList = new HashSet<String>();
        boolean idRestricted = false;
        for (Restriction restriction : queryCondition.getRestriction().getChildRestrictions()) {
            if ("id".equals(restriction.getColumnName())) {
                idRestricted = true;
                if (restriction.getType() == RestrictionType.IN) {
                    for (Object id : restriction.getColumnValues()) {
                        filterIdList.add(String.valueOf(id));
                    }
                }
                if (restriction.getType() == RestrictionType.EQ) {
                    filterIdList.add(String.valueOf((Object) restriction.getColumnValue()));
                }
            }
        }
        // null signals that there is no id restriction. An id restriction that is neither IN nor
        // EQ leaves the set empty, so find then lists nothing.
        return idRestricted ? filterIdList : null;
    }
}
