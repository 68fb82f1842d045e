/*
 * Stand-in for the maker's general helpers (com.fr.general.GeneralUtils): text of objects and this
 * machine's identity (MAC addresses, machine code).
 */
package com.fr.general;

import com.fr.stable.StringUtils;

import java.io.IOException;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;

public class GeneralUtils {

    /**
     * The object's text; "" for null.
     */
    public static String objectToString(Object value) {
        return value == null ? StringUtils.EMPTY : value.toString();
    }

    /**
     * The MAC addresses of this machine's network interfaces ("AA-BB-CC-DD-EE-FF"), sorted.
     */
    public static String[] getMacAddresses() throws IOException {
        List<String> addresses = new ArrayList<String>();
        Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
        while (interfaces != null && interfaces.hasMoreElements()) {
            byte[] mac = interfaces.nextElement().getHardwareAddress();
            if (mac == null || mac.length == 0) {
                continue;
            }
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < mac.length; i++) {
                sb.append(i == 0 ? "" : "-").append(String.format("%02X", mac[i] & 0xff));
            }
            if (!addresses.contains(sb.toString())) {
                addresses.add(sb.toString());
            }
        }
        Collections.sort(addresses);
        return addresses.toArray(new String[0]);
    }

    /**
     * This machine's code: a name-based UUID of its MAC addresses, the same on every call.
     */
    public static String getUUID() {
        String macs;
        try {
            macs = StringUtils.join(",", getMacAddresses());
        } catch (IOException e) {
            macs = StringUtils.EMPTY;
        }
        return UUID.nameUUIDFromBytes(macs.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
