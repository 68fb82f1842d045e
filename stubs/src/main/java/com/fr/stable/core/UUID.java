/*
 * Stand-in for the maker's UUID (com.fr.stable.core.UUID): random UUIDs as text.
 */
package com.fr.stable.core;

public final class UUID {

    private final java.util.UUID uuid;

    private UUID(java.util.UUID uuid) {
        this.uuid = uuid;
    }

    public static UUID randomUUID() {
        return new UUID(java.util.UUID.randomUUID());
    }

    @Override
    public String toString() {
        return uuid.toString();
    }
}
