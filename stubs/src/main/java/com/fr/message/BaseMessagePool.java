/*
 * Stand-in for the maker's base message pool (com.fr.message): the messages waiting for the platform to send
 * them, first in first out.
 */
package com.fr.message;

public interface BaseMessagePool {

    void pushMessage(BaseMessage message);

    /**
     * The oldest waiting message, taken out of the pool; null when none waits.
     */
    BaseMessage popMessage();

    int size();
}
