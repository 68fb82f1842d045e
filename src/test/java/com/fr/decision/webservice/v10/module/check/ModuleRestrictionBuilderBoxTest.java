/*
 * Checks which management modules the builders of the restriction box filter out, on a program
 * started once in a fresh temporary directory. The module helper builds an Authority that carries
 * only an id, which is all the filters receive. The connection test switches the data-connection
 * authority in FSConfig through a configuration update and checks that the connection builder's
 * filter follows it.
 */
package com.fr.decision.webservice.v10.module.check;

import com.fr.decision.authority.data.Authority;
import com.fr.decision.config.FSConfig;
import com.fr.startup.Launcher;
import com.fr.transaction.Configurations;
import com.fr.transaction.WorkerAdaptor;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Which management modules the module restriction builders hide, on a server without a licence.
 */
class ModuleRestrictionBuilderBoxTest {

    private static Launcher launcher;

    @BeforeAll
    static void start() throws Exception {
        // The directory is made with Files rather than injected by JUnit, so nothing here deletes
        // it after the run.
        launcher = Launcher.start(0, Files.createTempDirectory("module-check").toString());
    }

    @AfterAll
    static void stop() throws Exception {
        launcher.stop();
    }

    private static Authority module(String id) {
        // Only the id is set; the filters under test decide from that alone.
        return new Authority().id(id);
    }

    @Test
    void unlicensedModulesAreHiddenFromTheModuleEntry() {
        // A true result means the module is filtered out; user management stays in the entry.
        assertTrue(ModuleRestrictionBuilderBox.filterInModuleEntry(module("decision-management-schedule")));
        assertTrue(ModuleRestrictionBuilderBox.filterInModuleEntry(module("decision-management-mobile")));
        assertTrue(ModuleRestrictionBuilderBox.filterInModuleEntry(module("decision-management-maintenance-transference")));
        assertTrue(ModuleRestrictionBuilderBox.filterInModuleEntry(module("decision-management-directory")));
        assertFalse(ModuleRestrictionBuilderBox.filterInModuleEntry(module("decision-management-user")));
    }

    @Test
    void withoutMultiPrivilegeGradeAuthorityHidesEveryModuleFromAuthorityManagement() throws Exception {
        assertTrue(ModuleRestrictionBuilderBox.filterInAuthorityManagement(module("decision-management-user")));
        // Even with a null argument, a restriction object is still returned.
        assertNotNull(ModuleRestrictionBuilderBox.createCommonModuleRestriction(null));
    }

    @Test
    void connectionModuleFollowsTheDataConnectionAuthoritySetting() {
        ConnectionModuleRestrictionBuilder builder = new ConnectionModuleRestrictionBuilder();
        // Off first, so the connection module is filtered out; after switching it on it is kept.
        // The setting stays on after this test, because nothing resets it.
        setDataConnectionAuthority(false);
        assertTrue(builder.filterInAuthorityManagement(module("decision-management-connection")));
        assertNotNull(builder.createRestriction());
        setDataConnectionAuthority(true);
        assertFalse(builder.filterInAuthorityManagement(module("decision-management-connection")));
    }

    private static void setDataConnectionAuthority(final boolean on) {
        // The change runs inside Configurations.update so that it is stored; on is final so the
        // anonymous worker can read it.
        Configurations.update(new WorkerAdaptor(FSConfig.class) {
            @Override
            public void run() {
                FSConfig.getInstance().getAuthorizeAttr().setDataConnectionAuthority(on);
            }
        });
    }
}
