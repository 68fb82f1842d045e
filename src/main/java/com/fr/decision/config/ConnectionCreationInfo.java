/*
 * A persistent record of how one data connection was created: its id, name, creator, database type
 * and query type, each a string holder that defaults to empty. It is the value type of
 * ConnectionCreateInfoConfig's object map, where addConnection sets the id to the map key.
 */
package com.fr.decision.config;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.utils.UniqueKey;

/**
 * 数据连接的创建信息：创建者、数据库类型和查询方式，按连接id保存
 */
public class ConnectionCreationInfo extends UniqueKey {

    /**
     * Empty by default; ConnectionCreateInfoConfig.addConnection fills it with the map key.
     */
    private Conf<String> id = Holders.simple("");
    private Conf<String> connectionName = Holders.simple("");
    private Conf<String> creator = Holders.simple("");
    private Conf<String> databaseType = Holders.simple("");
    private Conf<String> queryType = Holders.simple("");

    public String getId() {
        return id.get();
    }

    public void setId(String id) {
        this.id.set(id);
    }

    public String getConnectionName() {
        return connectionName.get();
    }

    public void setConnectionName(String connectionName) {
        this.connectionName.set(connectionName);
    }

    public String getCreator() {
        return creator.get();
    }

    public void setCreator(String creator) {
        this.creator.set(creator);
    }

    public String getDatabaseType() {
        return databaseType.get();
    }

    public void setDatabaseType(String databaseType) {
        this.databaseType.set(databaseType);
    }

    public String getQueryType() {
        return queryType.get();
    }

    public void setQueryType(String queryType) {
        this.queryType.set(queryType);
    }
}
