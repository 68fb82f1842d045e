/*
 * Stand-in for the maker's cluster node (com.fr.cluster.core.ClusterNode): on a single node, the current server,
 * a member with a fixed id. Its name, IP and HTTP port are the ones set for it (ClusterNodeConfig), else its
 * id, the first address of this machine's network cards and the server's port setting.
 */
package com.fr.cluster.core;

import com.fr.startup.Launcher;
import com.fr.web.core.config.ClusterNodeConfig;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ClusterNode {

    private static final String LOCAL = "local";
    private static final int DEFAULT_PORT = 8075;
    private static final String LOOPBACK = "127.0.0.1";

    public String getID() {
        return LOCAL;
    }

    public String getName() {
        String name = ClusterNodeConfig.getInstance().getName(getID());
        return name == null ? LOCAL : name;
    }

    public ClusterNodeState getState() {
        return ClusterNodeState.Member;
    }

    public String getIP() {
        String ip = ClusterNodeConfig.getInstance().getIP(getID());
        return ip == null ? getAvailableAddresses().get(0) : ip;
    }

    public int getHttpPort() {
        Integer port = ClusterNodeConfig.getInstance().getHttpPort(getID());
        return port == null ? Integer.getInteger(Launcher.PORT_PROPERTY, DEFAULT_PORT) : port;
    }

    /**
     * The IPv4 addresses of this machine's network cards that are up, the loopback address only if there is
     * no other.
     */
    public List<String> getAvailableAddresses() {
        List<String> addresses = new ArrayList<String>();
        try {
            for (NetworkInterface card : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!card.isUp() || card.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(card.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        addresses.add(address.getHostAddress());
                    }
                }
            }
        } catch (SocketException e) {
            // no card can be read: the loopback address below
        }
        if (addresses.isEmpty()) {
            addresses.add(LOOPBACK);
        }
        return addresses;
    }
}
