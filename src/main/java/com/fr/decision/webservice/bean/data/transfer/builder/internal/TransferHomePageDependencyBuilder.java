/*
 * Defines a plug-in for one homepage type. Each implementation says which HomePageType it accepts,
 * lists that homepage's related resources and dependencies for export, and restores one dependency
 * at a time on import.
 */
package com.fr.decision.webservice.bean.data.transfer.builder.internal;

import com.fr.decision.authority.base.constant.type.homepage.HomePageType;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.webservice.bean.data.transfer.TransferEntityDependencyBean;
import com.fr.decision.webservice.bean.data.transfer.exportation.ExportEntityRelatedResourceBean;

import java.util.List;

public interface TransferHomePageDependencyBuilder {

    boolean acceptHomePageType(HomePageType type);

    List<ExportEntityRelatedResourceBean> getHomePageRelatedResources(Authority homepage) throws Exception;

    List<TransferEntityDependencyBean> buildHomePageDependencies(Authority homepage) throws Exception;

    void importHomePageDependency(Authority homepage, TransferEntityDependencyBean dependency) throws Exception;
}
