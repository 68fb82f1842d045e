/*
 * Handles homepage entities in transfer, keyed to the homepage expand record type. Export reads
 * the entity's HomePageExpandRecord and delegates resources and dependencies to
 * TransferHomePageDependencyFactory by the record's HomePageType. The extra properties are copied
 * into a TransferExportEntityHomeExtraPropsBean that holds the type as an integer plus one
 * homepage per device. Import reverses this: importDataExtraProps builds or refreshes the record
 * from that bean, and importEntityDependencies routes each dependency back to the factory.
 */
package com.fr.decision.webservice.bean.data.transfer.builder.internal;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.ExpandRecordType;
import com.fr.decision.authority.base.constant.type.homepage.HomePageType;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.authority.data.HomePageExpandRecord;
import com.fr.decision.webservice.bean.data.transfer.TransferEntityDependencyBean;
import com.fr.decision.webservice.bean.data.transfer.entry.TransferExportEntityHomeExtraPropsBean;
import com.fr.decision.webservice.bean.data.transfer.exportation.ExportEntityRelatedResourceBean;
import com.fr.decision.webservice.bean.data.transfer.exportation.TransferExportEntityDataExtraPropsBean;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;

import java.util.List;

public class TransferHomepageDataBuilder implements TransferInternalDataBuilder {
    @Override
    public boolean acceptExpandRecordType(int expandRecordType) {
        //首页的拓展数据类型
        return ExpandRecordType.HOMEPAGE_TYPE == expandRecordType;
    }

    @Override
    public List<ExportEntityRelatedResourceBean> getRelatedResources(Authority entity) throws Exception {
        // The cast requires the entity to carry a HomePageExpandRecord. Its type picks the
        // registered dependency builder, and null comes back if none accepts it.
        HomePageExpandRecord homePageExpandRecord = (HomePageExpandRecord) entity.getExpandDataRecord();
        return TransferHomePageDependencyFactory.getHomePageRelatedResources(
                homePageExpandRecord.getType(), entity);
    }

    @Override
    public TransferExportEntityDataExtraPropsBean buildExportDataExtraProps(Authority entity) throws Exception {
        HomePageExpandRecord homePageExpandRecord = (HomePageExpandRecord) entity.getExpandDataRecord();
        // The arguments are positional: type as an integer, then Android phone, Android pad, iPad,
        // iPhone and PC homepages. This order must match the bean's constructor, or values land on
        // the wrong device.
        return new TransferExportEntityHomeExtraPropsBean(
                homePageExpandRecord.getType().toInteger(),
                homePageExpandRecord.getAndroidPhoneHomePage(),
                homePageExpandRecord.getAndroidPadHomePage(),
                homePageExpandRecord.getiPadHomePage(),
                homePageExpandRecord.getiPhoneHomePage(),
                homePageExpandRecord.getPcHomePage());
    }

    @Override
    public List<TransferEntityDependencyBean> buildEntityDependencies(Authority entity) throws Exception {
        HomePageExpandRecord homePageExpandRecord = (HomePageExpandRecord) entity.getExpandDataRecord();
        return TransferHomePageDependencyFactory.buildHomePageDependencies(
                homePageExpandRecord.getType(), entity);
    }

    @Override
    public void importDataExtraProps(Authority entity, TransferExportEntityDataExtraPropsBean extraPropsBean) throws Exception {
        String entityId = entity.getId();
        TransferExportEntityHomeExtraPropsBean homepageExtraProps = (TransferExportEntityHomeExtraPropsBean) extraPropsBean;
        // An empty id means the entity is new: a fresh record is filled from the bean, attached
        // with expandDataRecord, and the entity is added. Otherwise the existing record is
        // overwritten in place and saved through updateExpandData.
        if (StringUtils.isEmpty(entityId)) {
            HomePageExpandRecord homepageExpandRecord = new HomePageExpandRecord();
            transferHomePageExpandRecord(homepageExpandRecord, homepageExtraProps);
            AuthorityContext.getInstance().getAuthorityController().add(entity.expandDataRecord(homepageExpandRecord));
        } else {
            HomePageExpandRecord homepageExpandRecord = (HomePageExpandRecord) entity.getExpandDataRecord();
            if (homepageExpandRecord != null) {
                transferHomePageExpandRecord(homepageExpandRecord, homepageExtraProps);
                AuthorityContext.getInstance().getAuthorityController().updateExpandData(homepageExpandRecord, ExpandRecordType.HOMEPAGE_TYPE);
            } else {
                // A stored homepage without a record is only logged, so import carries on without
                // saving its extra properties and without throwing.
                FineLoggerFactory.getLogger().error("HomePageExpandRecord is null. Entity id : " + entityId);
            }
        }
    }

    @Override
    public void importEntityDependencies(Authority entity, List<TransferEntityDependencyBean> dependencyBeans) throws Exception {
        if (dependencyBeans != null) {
            // A null list is skipped. The type is read once from the record, and each dependency
            // is passed with the entity to the factory.
            HomePageExpandRecord homePageExpandRecord = (HomePageExpandRecord) entity.getExpandDataRecord();
            for (TransferEntityDependencyBean dependencyBean : dependencyBeans) {
                TransferHomePageDependencyFactory.importHomePageDependency(
                        homePageExpandRecord.getType(), entity, dependencyBean);
            }
        }
    }

    private void transferHomePageExpandRecord(HomePageExpandRecord homePageExpandRecord, TransferExportEntityHomeExtraPropsBean homeExtraProps) {
        // The integer written by buildExportDataExtraProps is turned back with
        // HomePageType.fromInteger. Every device homepage is then copied across, replacing what
        // the record held.
        homePageExpandRecord.setType(HomePageType.fromInteger(homeExtraProps.getType()));
        homePageExpandRecord.setPcHomePage(homeExtraProps.getPcHomePage());
        homePageExpandRecord.setAndroidPhoneHomePage(homeExtraProps.getAndroidPhoneHomePage());
        homePageExpandRecord.setAndroidPadHomePage(homeExtraProps.getAndroidPadHomePage());
        homePageExpandRecord.setiPhoneHomePage(homeExtraProps.getiPhoneHomePage());
        homePageExpandRecord.setiPadHomePage(homeExtraProps.getiPadHomePage());
    }

}
