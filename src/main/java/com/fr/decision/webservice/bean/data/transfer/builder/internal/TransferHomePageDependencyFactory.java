/*
 * Keeps a static registry of homepage dependency builders and routes each request by HomePageType.
 * The two export lookups return the first accepting builder's result in registration order, or
 * null when none accepts. The import call hands the dependency to every accepting builder. A type
 * is handled only once its builder has been registered, and reset empties the shared registry.
 */
package com.fr.decision.webservice.bean.data.transfer.builder.internal;

import com.fr.decision.authority.base.constant.type.homepage.HomePageType;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.webservice.bean.data.transfer.TransferEntityDependencyBean;
import com.fr.decision.webservice.bean.data.transfer.exportation.ExportEntityRelatedResourceBean;
import com.fr.module.tool.ActivatorToolBox;

import java.util.ArrayList;
import java.util.List;

public class TransferHomePageDependencyFactory {
    private static List<TransferHomePageDependencyBuilder> builders = ActivatorToolBox.sandbox(new ArrayList<TransferHomePageDependencyBuilder>());

    public static void register(TransferHomePageDependencyBuilder builder) {
        // A null builder is dropped, so the loops below never call a method on a null element.
        if (builder == null) {
            return;
        }
        builders.add(builder);
    }

    public static List<ExportEntityRelatedResourceBean> getHomePageRelatedResources(HomePageType type, Authority homepage) throws Exception {
        for (TransferHomePageDependencyBuilder builder : builders) {
            if (builder.acceptHomePageType(type)) {
                return builder.getHomePageRelatedResources(homepage);
            }
        }
        return null;
    }

    public static List<TransferEntityDependencyBean> buildHomePageDependencies(HomePageType type, Authority homepage) throws Exception {
        for (TransferHomePageDependencyBuilder builder : builders) {
            if (builder.acceptHomePageType(type)) {
                return builder.buildHomePageDependencies(homepage);
            }
        }
        return null;
    }

    public static void importHomePageDependency(HomePageType type, Authority homepage, TransferEntityDependencyBean dependency) throws Exception {
        // Unlike the lookups above, this loop does not stop at the first match, so two builders
        // that accept the same type both import the dependency.
        for (TransferHomePageDependencyBuilder builder : builders) {
            if (builder.acceptHomePageType(type)) {
                builder.importHomePageDependency(homepage, dependency);
            }
        }
    }

    public static void reset() {
        builders.clear();
    }
}
