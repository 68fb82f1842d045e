/*
 * Plugs the entry (directory node) module into the platform. prepare adds an initial-data checker
 * under the authority checker key; when run with a controller session, it inserts the homepage
 * root node, the platform-module root node and eleven management-module children, each only if its
 * id is not stored yet. start registers bean builders for directories, links, files and homepages,
 * plus the delete, preview and search strategies, and adds the directory, link and file expand
 * types to the privilege factory. stop resets the four registries that start filled.
 */
package com.fr.decision.webservice.v10.entry;

import com.fr.decision.authority.base.constant.AuthorityStaticItemId;
import com.fr.decision.authority.base.constant.DeviceType;
import com.fr.decision.authority.base.constant.ExpandRecordType;
import com.fr.decision.authority.checker.AuthorityDataCheckerKey;
import com.fr.decision.authority.checker.AuthorityInitialDataChecker;
import com.fr.decision.authority.dao.AuthorityObjectDAO;
import com.fr.decision.authority.entity.AuthorityObjectEntity;
import com.fr.decision.authority.session.controller.ControllerSession;
import com.fr.decision.webservice.bean.entry.builder.DirectoryBuilder;
import com.fr.decision.webservice.bean.entry.builder.EntryBeanBuilders;
import com.fr.decision.webservice.bean.entry.builder.FileBuilder;
import com.fr.decision.webservice.bean.entry.builder.HomePageBuilder;
import com.fr.decision.webservice.bean.entry.builder.LinkBuilder;
import com.fr.decision.webservice.impl.privilege.RoleTypePrivilegeProcessFactory;
import com.fr.decision.webservice.v10.entry.delete.BaseEntryDelete;
import com.fr.decision.webservice.v10.entry.delete.DirectoryEntryDelete;
import com.fr.decision.webservice.v10.entry.delete.NormalEntryDelete;
import com.fr.decision.webservice.v10.entry.preview.BaseEntryPreview;
import com.fr.decision.webservice.v10.entry.preview.LinkEntryPreview;
import com.fr.decision.webservice.v10.entry.search.BaseEntrySearchType;
import com.fr.decision.webservice.v10.entry.search.EntrySearchType;
import com.fr.decision.webservice.v10.entry.search.FavoriteNodeSearchType;
import com.fr.module.Activator;
import com.fr.module.extension.Prepare;

import java.util.Arrays;

/**
 * 目录: 登记节点的bean构造、删除、访问与搜索方式, 并在权限模块初始化时补全首页根节点与管理系统模块节点
 */
public class EntryActivator extends Activator implements Prepare {

    /**
     * 目录节点的扩展类型: 3 目录, 5 链接, 6 文件
     */
    private static final int[] ENTRY_TYPES = {ExpandRecordType.DIRECTORY_TYPE, ExpandRecordType.LINK_TYPE, ExpandRecordType.FILE_TYPE};

    /**
     * 管理系统模块节点的扩展类型
     */
    private static final int MANAGEMENT_TYPE = ExpandRecordType.MANAGEMENT_TYPE;

    /**
     * 管理系统模块: id、显示名(国际化键)、顺序
     */
    private static final Object[][] MANAGEMENT_MODULES = {
            {AuthorityStaticItemId.DEC_MANAGEMENT_DIRECTORY_ID, "Dec-Module-Report_Manager", AuthorityStaticItemId.DEC_MANAGEMENT_DIRECTORY_INDEX},
            {AuthorityStaticItemId.DEC_MANAGEMENT_USER_ID, "Dec-Module-User_Manager", AuthorityStaticItemId.DEC_MANAGEMENT_USER_INDEX},
            {AuthorityStaticItemId.DEC_MANAGEMENT_AUTHORITY_ID, "Dec-Module-Privilege_Manager", AuthorityStaticItemId.DEC_MANAGEMENT_AUTHORITY_INDEX},
            {AuthorityStaticItemId.DEC_MANAGEMENT_SYSTEM_ID, "Dec-Module-Server_Setting", AuthorityStaticItemId.DEC_MANAGEMENT_SYSTEM_INDEX},
            {AuthorityStaticItemId.DEC_MANAGEMENT_MAINTENANCE_ID, "Dec-Module-System_Monitor", AuthorityStaticItemId.DEC_MANAGEMENT_MAINTENANCE_INDEX},
            {AuthorityStaticItemId.DEC_MANAGEMENT_APPEARANCE_ID, "Dec-Module-Look_And_Feel", AuthorityStaticItemId.DEC_MANAGEMENT_APPEARANCE_INDEX},
            {AuthorityStaticItemId.DEC_MANAGEMENT_CONNECTION_ID, "Dec-System-Connection_List", AuthorityStaticItemId.DEC_MANAGEMENT_CONNECTION_INDEX},
            {AuthorityStaticItemId.DEC_MANAGEMENT_REGISTER_ID, "Dec-Module-Simple_Register", AuthorityStaticItemId.DEC_MANAGEMENT_REGISTER_INDEX},
            {AuthorityStaticItemId.DEC_MANAGEMENT_PLUGIN_ID, "Dec-Module-Plugin_Operate", AuthorityStaticItemId.DEC_MANAGEMENT_PLUGIN_INDEX},
            {AuthorityStaticItemId.DEC_MANAGEMENT_MOBILE_ID, "Dec-Mobile-Mobile_Dev_Binding", AuthorityStaticItemId.DEC_MANAGEMENT_MOBILE_INDEX},
            {AuthorityStaticItemId.DEC_MANAGEMENT_SECURITY_ID, "Dec-Module-Security_Management", AuthorityStaticItemId.DEC_MANAGEMENT_SECURITY_INDEX}
    };

    @Override
    public void prepare() {
        // The checker is an anonymous class. Every insert below goes through the
        // AuthorityObjectDAO taken from the session passed to run.
        addMutable(AuthorityDataCheckerKey.Key, new AuthorityInitialDataChecker() {
            @Override
            public void run(ControllerSession session) throws Exception {
                AuthorityObjectDAO dao = session.getAuthorityObjectDAO();
                // The homepage root and the platform-module root are written first. The module
                // rows below name DEC_MANAGEMENT_ID as their parent, so on a first run the parent
                // exists before its children.
                addIfAbsent(dao, new AuthorityObjectEntity().id(AuthorityStaticItemId.DEC_HOMEPAGE_ROOT_ID)
                        .displayName("Dec-Manage_Homepages").deviceType(new DeviceType().supportAll()).expandType(ExpandRecordType.DIRECTORY_TYPE));
                addIfAbsent(dao, new AuthorityObjectEntity().id(AuthorityStaticItemId.DEC_MANAGEMENT_ID)
                        .displayName("Dec-Manage_PlatformModule").deviceType(new DeviceType().supportAll()).expandType(MANAGEMENT_TYPE));
                for (Object[] module : MANAGEMENT_MODULES) {
                    // Each MANAGEMENT_MODULES row is read by position: index 0 is the id cast to
                    // String, 1 is the display-name key, and 2 is the sort index cast to Integer.
                    // For example, the first row becomes the report-manager node under the
                    // platform root, sorted by DEC_MANAGEMENT_DIRECTORY_INDEX. A row of another
                    // shape fails here with a ClassCastException or an index exception.
                    addIfAbsent(dao, new AuthorityObjectEntity().id((String) module[0]).parentId(AuthorityStaticItemId.DEC_MANAGEMENT_ID)
                            .displayName((String) module[1]).sortIndex((Integer) module[2]).deviceType(new DeviceType().supportAll())
                            .expandType(MANAGEMENT_TYPE));
                }
            }
        });
    }

    @Override
    public void start() {
        // Each call adds one strategy to a shared static registry. stop empties these registries
        // with reset, so they are registered again if the module starts again.
        EntryBeanBuilders.register(new DirectoryBuilder());
        EntryBeanBuilders.register(new LinkBuilder());
        EntryBeanBuilders.register(new FileBuilder());
        EntryBeanBuilders.register(new HomePageBuilder());
        BaseEntryDelete.registerEntryDelete(new NormalEntryDelete());
        BaseEntryDelete.registerEntryDelete(new DirectoryEntryDelete());
        BaseEntryPreview.registerEntryExecute(new LinkEntryPreview());
        BaseEntrySearchType.registerEntrySearchType(new EntrySearchType());
        BaseEntrySearchType.registerEntrySearchType(new FavoriteNodeSearchType());
        // Each of the three expand types is registered with the privilege factory unless the list
        // of entry entity types that the factory returns already contains it.
        for (int type : ENTRY_TYPES) {
            if (!Arrays.asList(RoleTypePrivilegeProcessFactory.getAllEntryEntityTypes()).contains(type)) {
                RoleTypePrivilegeProcessFactory.registerEntryEntityTypes(type);
            }
        }
    }

    @Override
    public void stop() {
        // Only the four registries filled in start are cleared here. The expand types added to
        // RoleTypePrivilegeProcessFactory stay in place.
        EntryBeanBuilders.reset();
        BaseEntryDelete.reset();
        BaseEntryPreview.reset();
        BaseEntrySearchType.reset();
    }

    private static void addIfAbsent(AuthorityObjectDAO dao, AuthorityObjectEntity entity) throws Exception {
        // Presence is decided by id alone. A stored row with the same id is left as it is, even if
        // its name, parent or sort index differ, so repeated runs add nothing but also update
        // nothing.
        if (dao.getById(entity.getId()) == null) {
            dao.add(entity);
        }
    }
}
