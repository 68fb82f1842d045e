/*
 * Checks how a common user's authorities on data connections decide what the connection service
 * lists for them and what it lets them delete. One platform is started in a temporary workspace
 * before the test, with an admin account whose id is used to add the connections. The test then
 * adds a common user, turns on the data connection authority setting, and grants view and then
 * management authority on the connection named "sales". After each step it checks the listing and
 * the deletes. Authorities are keyed by connection name, while deletes take the connection id read
 * back from the listing.
 */
package com.fr.decision.webservice.v10.config;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.type.authority.ConnectionManagementAuthorityType;
import com.fr.decision.authority.base.constant.type.authority.ViewAuthorityType;
import com.fr.decision.authority.controller.ConnectionAuthorityController;
import com.fr.decision.authority.data.User;
import com.fr.decision.config.FSConfig;
import com.fr.decision.webservice.bean.config.ConnectionInfoBean;
import com.fr.decision.webservice.bean.user.UserBean;
import com.fr.decision.webservice.exception.general.NoPrivilegeException;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.file.ConnectionConfig;
import com.fr.startup.Launcher;
import com.fr.transaction.Configurations;
import com.fr.transaction.WorkerAdaptor;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * What a common user may do with the data connections (the administrator's jobs: ConnectionsResourceTest).
 */
class ConnectionConfigServiceTest {

    private static Launcher launcher;
    private static String adminId;

    @BeforeAll
    static void start() throws Exception {
        // A fresh temporary directory gives each run its own workspace, so no connection or user
        // from an earlier run is present.
        launcher = Launcher.start(0, Files.createTempDirectory("connection-test").toString());
        UserBean admin = new UserBean();
        admin.setUsername("admin");
        admin.setPassword("Admin_123");
        UserService.getInstance().addAdminUser(admin);
        // The id is read back by user name and passed to the connection service as the acting
        // user.
        adminId = UserService.getInstance().getUserByUserName("admin").getId();
    }

    @AfterAll
    static void stop() throws Exception {
        launcher.stop();
    }

    @Test
    void commonUserSeesOnlyPermittedConnectionsAndCannotDelete() throws Exception {
        ConnectionInfoBean sales = new ConnectionInfoBean();
        sales.setConnectionName("sales");
        sales.setDriver("org.hsqldb.jdbc.JDBCDriver");
        sales.setUrl("jdbc:hsqldb:mem:sales");
        sales.setPassword("");
        ConfigService.getInstance().addConnectionInfo(adminId, sales);
        User user = new User().id("u-common").userName("common").realName("common").enable(true);
        AuthorityContext.getInstance().getUserController().add(user);
        ConfigService service = ConfigService.getInstance();
        // With no authority set up yet, the common user's listing is empty.
        assertEquals(0, service.getJDBCDatabaseConnectionsWithNoPassword(user.getId()).length);

        // The setting is changed inside a configuration transaction; assertTrue makes sure the
        // update went through before the listing is read again.
        assertTrue(Configurations.update(new WorkerAdaptor(FSConfig.class) {
            @Override
            public void run() {
                FSConfig.getInstance().getAuthorizeAttr().setDataConnectionAuthority(true);
            }
        }));
        // Turning the setting on grants nothing by itself: the user still sees no connection until
        // an authority value is set.
        assertEquals(0, service.getJDBCDatabaseConnectionsWithNoPassword(user.getId()).length);
        // View authority is granted on the connection's name, "sales", not on its id.
        AuthorityContext.getInstance().getAuthorityController(ConnectionAuthorityController.class)
                .setUserAuthorityValue(user.getId(), AuthorityValue.ACCEPT, "sales", ViewAuthorityType.TYPE);
        ConnectionInfoBean[] beans = service.getJDBCDatabaseConnectionsWithNoPassword(user.getId());
        assertEquals(1, beans.length);
        assertEquals("sales", beans[0].getConnectionName());
        String id = beans[0].getConnectionId();
        // View authority lets the user list the connection but not delete it.
        assertThrows(NoPrivilegeException.class, () -> service.deleteConnectionInfoById(user.getId(), id));

        // managing one connection manages that one only
        ConnectionInfoBean hr = new ConnectionInfoBean();
        hr.setConnectionName("hr");
        hr.setDriver("org.hsqldb.jdbc.JDBCDriver");
        hr.setUrl("jdbc:hsqldb:mem:hr");
        hr.setPassword("");
        service.addConnectionInfo(adminId, hr);
        // Management authority is granted for "sales" only, so "hr", added by the admin, stays
        // outside it.
        AuthorityContext.getInstance().getAuthorityController(ConnectionAuthorityController.class)
                .setUserAuthorityValue(user.getId(), AuthorityValue.ACCEPT, "sales", ConnectionManagementAuthorityType.TYPE);
        // The id of "hr" is read from the bean after addConnectionInfo; the refusal shows that
        // managing one connection does not reach another.
        assertThrows(NoPrivilegeException.class, () -> service.deleteConnectionInfoById(user.getId(), hr.getConnectionId()));
        service.deleteConnectionInfoById(user.getId(), id);
        // The successful delete removes the connection from the stored connection configuration,
        // looked up by name.
        assertNull(ConnectionConfig.getInstance().getConnection("sales"));
    }
}
