/*
 * Creates receivers that write into a file-based HSQLDB database under the source directory. The
 * first call to get builds one DBContext with every table class from the setting, and every
 * receiver it returns shares that context. clean destroys the context, runs the HSQLDB shutdown
 * job and deletes the source directory, while close only destroys the context; each runs at most
 * once.
 */
package com.fr.decision.backup.receiver;

import com.fr.decision.backup.BackUpSetting;
import com.fr.decision.backup.HsqlDBUtils;
import com.fr.decision.backup.Receiver;
import com.fr.decision.backup.ReceiverSelector;
import com.fr.decision.backup.TableTopologyAware;
import com.fr.general.CommonIOUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.db.DBContext;
import com.fr.stable.db.option.DBOption;
import com.fr.store.CleanCapable;

import java.io.File;

public class BackUpReceiverSelector implements ReceiverSelector {
    private DBContext context;
    private String source;
    private BackUpSetting setting;
    // 关闭hsqldb的任务
    private CleanCapable cleanJob;

    private boolean closed;
    private boolean cleaned;

    public BackUpReceiverSelector(BackUpSetting setting, String source) {
        this.setting = setting;
        this.source = source;
    }

    @Override
    public Receiver get(TableTopologyAware tableTopologyAware) {
        // The context is built once and then shared; source must be non-null, which the assert
        // checks only with assertions enabled.
        if (context == null) {
            assert source != null;
            context = init(source, setting);
        }

        return new DBReceiver(context, tableTopologyAware.getTableTopology());
    }

    @Override
    public void clean() {
        if (cleaned) {
            return;
        }
        if (context != null) {
            context.destroy();
        }
        if (cleanJob != null) {
            cleanJob.clean();
        }
        // The source path is deleted even when get was never called and no database was created.
        CommonIOUtils.deleteFile(new File(source));

        cleaned = true;
    }

    @Override
    public void close() {
        if (closed) {
            return;
        }
        if (context != null) {
            context.destroy();
        }

        closed = true;
    }

    private DBContext init(String path, BackUpSetting setting) {
        String url = "jdbc:hsqldb:file://" + path + "/" + "finedb" + "/db";
        // The shutdown job is stored before the directory check, so clean can still run it if the
        // rest of init throws.
        cleanJob = HsqlDBUtils.generateShutdownJob(url);
        DBOption option = HsqlDBUtils.createOption(url);

        // The directory is created when missing; a false result from mkdirs is reported as an
        // IllegalArgumentException.
        if (!new File(path).exists()) {
            boolean success = new File(path).mkdirs();
            if (!success) {
                throw new IllegalArgumentException("program has no privilege to read and write :" + path);
            }
        }

        try {
            DBContext context = DBContext.create();
            // All table classes from the setting are registered before init, so one context maps
            // every table.
            for (Class clazz : setting.getAllTables()) {
                context.addEntityClass(clazz);
            }
            context.init(option);
            return context;
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error("Cannot init config database!");
            throw new RuntimeException(e);
        }
    }
}
