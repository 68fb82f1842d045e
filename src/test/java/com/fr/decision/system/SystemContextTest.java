/*
 * Starts the platform on a temporary workspace and, through the controllers the system context
 * hands out, takes each kind of stored platform record through add, update, query and removal in
 * FineDB. Messages, favourites, login locks, backup nodes and blocked IPs are each written and
 * then changed. Each is read back by an equality query to prove the change was stored, then
 * removed and looked up again to prove it is gone. All sections share one workspace, so each
 * removes its own rows before the next begins.
 */
package com.fr.decision.system;

import com.fr.decision.base.util.UUIDUtil;
import com.fr.decision.security.controller.BlockIpController;
import com.fr.decision.security.entity.BlockIpEntity;
import com.fr.decision.system.bean.BackupNodeBean;
import com.fr.decision.system.bean.FavoriteEntryBean;
import com.fr.decision.system.bean.LoginLockBean;
import com.fr.decision.system.bean.message.Message;
import com.fr.decision.system.controller.BackupNodeController;
import com.fr.decision.system.controller.FavoriteEntryController;
import com.fr.decision.system.controller.LoginLockController;
import com.fr.decision.system.controller.MessageController;
import com.fr.startup.Launcher;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.RestrictionFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.Date;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class SystemContextTest {

    private static Launcher launcher;

    @BeforeAll
    public static void start(@TempDir Path workspace) throws Exception {
        launcher = Launcher.start(0, workspace.toString());
    }

    @AfterAll
    public static void stop() throws Exception {
        launcher.stop();
    }

    /**
     * Builds a query with a single equality restriction; for example where("userId", "u1") matches
     * rows whose userId column is u1.
     */
    private static QueryCondition where(String column, Object value) {
        return QueryFactory.create().addRestriction(RestrictionFactory.eq(column, value));
    }

    @Test
    public void platformDataIsAddedFoundUpdatedAndRemovedInFineDB() throws Exception {
        SystemContext context = SystemContext.getInstance();

        MessageController messages = context.getMessageController();
        Message message = new Message("u1", "alice", "report ready", "/r", 1, 0);
        // The message gets its id before saving; the update and the delete below find it by this
        // id.
        message.setId(UUIDUtil.generate());
        messages.saveMessage(message);
        // Changing the bean stores nothing by itself; updateMessage writes it, and the read-back
        // checks the stored flag.
        message.setReaded(true);
        messages.updateMessage(message);
        assertTrue(messages.findMessages(where("userId", "u1")).get(0).isReaded());
        messages.deleteMessageById(message.getId());
        assertTrue(messages.findMessages(where("userId", "u1")).isEmpty());

        FavoriteEntryController favorites = context.getFavoriteEntryController();
        // The id starts as null, and the later update and remove both go by favorite.getId().
        FavoriteEntryBean favorite = new FavoriteEntryBean(null, "u1", "entry-1", new Date());
        favorites.add(favorite);
        favorite.setEntryId("entry-2");
        favorites.update(favorite);
        assertEquals("entry-2", favorites.findOne(where("userId", "u1")).getEntryId());
        favorites.remove(favorite.getId());
        assertTrue(favorites.find(where("userId", "u1")).isEmpty());

        LoginLockController locks = context.getLoginLockController();
        // A fixed id, so the lock can be looked up by id after removal; it starts with an error
        // count of 1 and unlocked.
        LoginLockBean lock = new LoginLockBean("lock-1", "u1", "username", "alice", null, null, 1, false);
        locks.add(lock);
        lock.setErrorTime(5);
        lock.setLocked(true);
        locks.update(lock);
        // Found through the lock value column rather than the id, so that query path is covered as
        // well.
        LoginLockBean found = locks.findOne(where("lockObjectValue", "alice"));
        assertEquals(5, found.getErrorTime());
        assertTrue(found.isLocked());
        // Removal here uses a condition on the user rather than an id, and getById then returns
        // null.
        locks.remove(where("userId", "u1"));
        assertNull(locks.getById("lock-1"));

        BackupNodeController backups = context.getBackupNodeController();
        // The id starts as null like the favourite's; the update renames the backup, and the query
        // by module must read the new name.
        BackupNodeBean backup = new BackupNodeBean(null, "config", new Date(), "auto", "backup/config/a", 1.5f, "auto");
        backups.add(backup);
        backup.setBackupName("manual");
        backups.update(backup);
        assertEquals("manual", backups.find(where("backupModule", "config")).get(0).getBackupName());
        backups.remove(backup.getId());
        assertNull(backups.getById(backup.getId()));

        BlockIpController blockIps = context.getBlockIpController();
        // The entity's setters return the entity, so the changed object can be passed straight to
        // update on the next line.
        BlockIpEntity blocked = new BlockIpEntity().id("ip-1").setIp("10.0.0.9").setCreateTime(new Date()).setRejectedVisits(1);
        blockIps.add(blocked);
        blockIps.update(blocked.setRejectedVisits(3));
        assertEquals(3, blockIps.findOne(where(BlockIpEntity.COLUMN_IP, "10.0.0.9")).getRejectedVisits());
        blockIps.remove("ip-1");
        // An empty query counts every blocked-IP row, so zero means no row is left in this
        // workspace.
        assertEquals(0, blockIps.findWithTotalCount(QueryFactory.create()).getTotalCount());
    }
}
