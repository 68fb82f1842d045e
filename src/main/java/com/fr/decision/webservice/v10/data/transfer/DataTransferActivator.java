/*
 * Ties data-transfer builders to the module lifecycle. On start it registers one builder with
 * TransferDataFactory and three internal builders (directory, link, homepage) with
 * TransferInternalDataFactory. On stop it resets both factories, dropping what start registered,
 * so a later start registers fresh instances.
 */
package com.fr.decision.webservice.v10.data.transfer;

import com.fr.decision.webservice.bean.data.transfer.builder.TransferDataFactory;
import com.fr.decision.webservice.bean.data.transfer.builder.TransferInternalDataBuilders;
import com.fr.decision.webservice.bean.data.transfer.builder.internal.TransferDirectoryDataBuilder;
import com.fr.decision.webservice.bean.data.transfer.builder.internal.TransferHomepageDataBuilder;
import com.fr.decision.webservice.bean.data.transfer.builder.internal.TransferInternalDataFactory;
import com.fr.decision.webservice.bean.data.transfer.builder.internal.TransferLinkDataBuilder;
import com.fr.module.Activator;

/**
 * 注册数据传输的构造器: 目录节点(实体类型0)及其目录、链接、首页的内置构造
 */
public class DataTransferActivator extends Activator {

    @Override
    public void start() {
        TransferDataFactory.register(new TransferInternalDataBuilders());
        TransferInternalDataFactory.register(new TransferDirectoryDataBuilder());
        TransferInternalDataFactory.register(new TransferLinkDataBuilder());
        TransferInternalDataFactory.register(new TransferHomepageDataBuilder());
    }

    @Override
    public void stop() {
        TransferDataFactory.reset();
        TransferInternalDataFactory.reset();
    }
}
