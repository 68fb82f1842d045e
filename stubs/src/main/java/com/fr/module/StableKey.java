/*
 * Stand-in for the maker's module framework (com.fr.module): a typed key under which modules put
 * singletons and collections ("mutables") on the module tree. An interface, as the project's keys are enums
 * that implement it (for example AuthorityInnerDataOperatorKey).
 */
package com.fr.module;

public interface StableKey<T> {

    static <T> StableKey<T> create(final String name) {
        return new StableKey<T>() {
            @Override
            public String toString() {
                return name;
            }
        };
    }
}
