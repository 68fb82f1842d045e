/*
 * Checks how plugin database providers get tables in FineDB. A provider injected before start has
 * its DAO ready once the program runs and can write and read a note. A plugin using the older XML
 * tag is then driven through stop and run events. The entity class must be dropped and added with
 * the plugin, and the provider must receive its own new accessor. Each provider learns its
 * accessor only through onDBAvailable.
 */
package com.fr.decision.plugin.db;

import com.fr.decision.ExtraDecisionClassManager;
import com.fr.decision.db.DecisionDBEnv;
import com.fr.event.EventDispatcher;
import com.fr.plugin.context.PluginContext;
import com.fr.plugin.db.PluginDBManager;
import com.fr.plugin.injectable.PluginModule;
import com.fr.plugin.injectable.PluginSingleInjection;
import com.fr.plugin.observer.PluginEventType;
import com.fr.stable.db.accessor.DBAccessor;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.entity.BaseEntity;
import com.fr.stable.db.session.DAOSession;
import com.fr.stable.query.QueryFactory;
import com.fr.startup.Launcher;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class DecisionPluginDBManagerTest {

    /**
     * Shared across both tests; its accessor is set when the database becomes available during
     * start.
     */
    private static final NoteProvider MOUNTED = new NoteProvider();
    private static final PluginSingleInjection INJECTION = new PluginSingleInjection("EmbedDBAccessProvider", MOUNTED);
    private static Launcher launcher;

    @BeforeAll
    public static void start(@TempDir Path workspace) throws Exception {
        // Mounted before the launcher starts, so the provider is part of the start; @AfterAll
        // takes it out again before stopping.
        ExtraDecisionClassManager.getInstance().mount(INJECTION);
        launcher = Launcher.start(0, workspace.toString());
    }

    @AfterAll
    public static void stop() throws Exception {
        ExtraDecisionClassManager.getInstance().demount(INJECTION);
        launcher.stop();
    }

    @Test
    public void aMountedPluginKeepsItsEntitiesInFineDBAfterTheStart() throws Exception {
        assertTrue(PluginDBManager.getInstance().isDBActive());
        // Writes through the provider's own accessor, so this only works if the note table was
        // created for the mounted DAO.
        MOUNTED.accessor.runDMLAction(context -> {
            NoteEntity note = new NoteEntity();
            note.setId("n1");
            note.text = "hello";
            context.getDAO(NoteDAO.class).add(note);
            return null;
        });
        // findOne with an empty query returns the single note stored above.
        assertEquals("hello", MOUNTED.accessor.runQueryAction(
                context -> context.getDAO(NoteDAO.class).findOne(QueryFactory.create())).text);
    }

    @Test
    public void aPluginOfTheOldTagIsLoadedWhenItRunsAndUnloadedWhenItStops() throws Exception {
        NoteProvider provider = new NoteProvider();
        PluginContext plugin = new PluginContext("com.test.notes", "notes", "1.0");
        plugin.getRuntime().add(PluginModule.ExtraDecision, DecisionDBAccessProvider.XML_TAG, provider);
        // BeforeStop must take NoteEntity out of the entity classes, even though the mounted
        // provider also registers it, and leave the plugin database inactive.
        EventDispatcher.fire(PluginEventType.BeforeStop, plugin);
        assertFalse(DecisionDBEnv.getDBContext().getEntityClasses().contains(NoteEntity.class));
        assertFalse(PluginDBManager.getInstance().isDBActive());

        EventDispatcher.fire(PluginEventType.AfterRun, plugin);
        assertTrue(DecisionDBEnv.getDBContext().getEntityClasses().contains(NoteEntity.class));
        // AfterRun gives the new provider an accessor of its own instead of reusing the mounted
        // one.
        assertNotSame(MOUNTED.accessor, provider.accessor);
        // A query with no match returning 0 rows shows the new accessor can reach the note table.
        assertEquals(0, (int) provider.accessor.runQueryAction(
                context -> context.getDAO(NoteDAO.class).find(QueryFactory.create().addRestriction(
                        com.fr.stable.query.restriction.RestrictionFactory.eq("text", "none"))).size()));
    }

    /**
     * Maps to table plugin_test_note with a single text column, plus what BaseEntity brings, such
     * as the id set in the first test.
     */
    @Entity
    @Table(name = "plugin_test_note")
    public static class NoteEntity extends BaseEntity {
        @Column(name = "text")
        private String text;
    }

    /**
     * Bound to NoteEntity through getEntityClass, and listed by the provider so plugin code can
     * ask a session for it by class.
     */
    public static class NoteDAO extends BaseDAO<NoteEntity> {
        public NoteDAO(DAOSession session) {
            super(session);
        }

        @Override
        protected Class<NoteEntity> getEntityClass() {
            return NoteEntity.class;
        }
    }

    private static class NoteProvider extends AbstractDecisionDBAccessProvider {
        /**
         * Null until onDBAvailable is called, so the tests only use it after start or an AfterRun
         * event.
         */
        private DBAccessor accessor;

        @Override
        public Class<? extends BaseDAO>[] registerDAO() {
            return new Class[]{NoteDAO.class};
        }

        @Override
        public void onDBAvailable(DBAccessor accessor) {
            this.accessor = accessor;
        }
    }
}
