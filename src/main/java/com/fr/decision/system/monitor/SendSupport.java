/*
 * One alert delivery to one receiver; send may throw any exception.
 */
package com.fr.decision.system.monitor;

public interface SendSupport {
    public void send() throws Exception;
}
