/*
 * Authority entry identified by a connection name, with fluent id and connectionName methods that
 * return this.
 */
package com.fr.decision.authority.data;

public class ConnectionAuthority extends BaseAuthority {

				
	public static final String COLUMN_CONNECTION_NAME = "connectionName";
	
	
	private String connectionName = null;
	
	
	

	public ConnectionAuthority id(String id) {
		this.setId(id);
		return this;
	}

	/**
	 * Always returns the connection name, so a value passed to id or setId is not what getId
	 * reports. To change the id this returns, set connectionName instead.
	 */
	@Override
	public String getId() {
		return getConnectionName();
	}

	public String getConnectionName() {
		return connectionName;
	}

	public void setConnectionName(String connectionName) {
		this.connectionName = connectionName;
	}

	public ConnectionAuthority connectionName(String connectionName) {
		this.setConnectionName(connectionName);
		return this;
	}
}
