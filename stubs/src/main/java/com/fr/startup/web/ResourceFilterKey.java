/*
 * Stand-in for the maker's com.fr.startup.web.ResourceFilterKey: the key under which activators put the URL
 * patterns (servlet mapping style, for example "/backup/*") of the resources they own on the module tree.
 */
package com.fr.startup.web;

import com.fr.module.StableKey;

public enum ResourceFilterKey implements StableKey<String> {
    UrlMapping
}
