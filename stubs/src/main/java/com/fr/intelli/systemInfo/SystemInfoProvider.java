/*
 * Stand-in for the maker's system information (com.fr.intelli.systemInfo): what gives readings of the server.
 */
package com.fr.intelli.systemInfo;

public interface SystemInfoProvider {

    SystemInfoBlock getSystemInfoBlock();
}
