/*
 * Holds URLAlias registers and flattens their aliases into one list on each iteration, in
 * registration order.
 */
package com.fr.decision.webservice.url.provider;

import com.fr.decision.webservice.url.alias.URLAlias;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 已注册的路径别名，按注册顺序遍历
 */
public class URLAliasProviderContainer implements Iterable<URLAlias> {

    /**
     * A copy-on-write list lets registers be added or removed while another thread iterates.
     */
    private final List<URLAliasRegister> registers = new CopyOnWriteArrayList<URLAliasRegister>();

    public void add(URLAliasRegister register) {
        registers.add(register);
    }

    public void remove(URLAliasRegister register) {
        registers.remove(register);
    }

    @Override
    public Iterator<URLAlias> iterator() {
        List<URLAlias> aliases = new ArrayList<URLAlias>();
        for (URLAliasRegister register : registers) {
            // registerAlias is called afresh on every iteration, and null arrays are skipped. The
            // returned iterator walks a new list, so removing through it leaves the container
            // unchanged.
            URLAlias[] registered = register.registerAlias();
            if (registered != null) {
                Collections.addAll(aliases, registered);
            }
        }
        return aliases.iterator();
    }
}
