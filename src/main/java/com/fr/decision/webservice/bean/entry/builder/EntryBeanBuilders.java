/*
 * Keeps a registry of builders and picks the first one, in registration order, whose accept
 * returns true for an authority. register appends without checking for duplicates, and reset
 * empties the list.
 */
package com.fr.decision.webservice.bean.entry.builder;

import com.fr.decision.authority.data.Authority;
import com.fr.decision.webservice.bean.authority.PrivilegeDetailBean;
import com.fr.decision.webservice.bean.entry.EntryBean;
import com.fr.module.tool.ActivatorToolBox;

import java.util.ArrayList;
import java.util.List;

public class EntryBeanBuilders {

    private static final List<EntryBeanBuilder> builders = ActivatorToolBox.sandbox(new ArrayList<EntryBeanBuilder>());

    public static void register(EntryBeanBuilder builder) {
        if (builder != null) {
            builders.add(builder);
        }
    }

    public static void reset() {
        builders.clear();
    }

    public static EntryBean build(Authority authority) throws Exception {

        return build(authority, null);
    }

    /**
     * Returns null for a null authority or when no builder accepts it; otherwise it attaches the
     * privilege list, which may be null, to the built bean as given, without copying.
     */
    public static EntryBean build(Authority authority, List<PrivilegeDetailBean> privilegeDetailBeanList) throws Exception {
        if (authority != null) {
            for (EntryBeanBuilder builder : builders) {
                if (builder.accept(authority)) {
                    EntryBean entryBean = builder.build(authority);
                    entryBean.setPrivilegeDetailBeanList(privilegeDetailBeanList);
                    return entryBean;
                }
            }
        }

        return null;
    }
}
