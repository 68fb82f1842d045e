/*
 * Stand-in for the maker's cloud operation data (com.fr.analysis.cloud): keeps the registered export tasks
 * and record tasks, runs the record tasks on their cron schedule, writes the data of the export tasks
 * (the previous month's) to files in the workspace and packs chosen files into one zip. Nothing is sent anywhere.
 */
package com.fr.analysis.cloud;

import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.third.v2.org.quartz.CronExpression;
import com.fr.workspace.WorkContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class CloudAnalysisManager {

    private static final String FOLDER = "cloud";
    // the month's data goes to treasures/treas<yyyyMM>, where the data pack check of the management API looks
    private static final String DATA_FOLDER = "treasures";
    private static final String MONTH_FOLDER = "treas";
    private static final String MERGED = FOLDER + File.separator + "merged.zip";

    private static final Map<String, AnalysisExportTask> EXPORT_TASKS = new ConcurrentHashMap<String, AnalysisExportTask>();
    private static final Map<String, ScheduledFuture<?>> RECORD_TASKS = new ConcurrentHashMap<String, ScheduledFuture<?>>();
    private static ScheduledExecutorService scheduler;

    public static void registerExportService(AnalysisExportTask task) {
        EXPORT_TASKS.put(task.getName(), task);
    }

    /**
     * Runs the task at each time the cron expression gives.
     */
    public static synchronized void registerRecordService(final AnalysisCollectTask task, String cron) {
        final CronExpression expression;
        try {
            expression = new CronExpression(cron);
        } catch (ParseException e) {
            throw new IllegalArgumentException(cron, e);
        }
        if (scheduler == null) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }
        unregisterRecord(task.getName());
        scheduleNext(task, expression);
    }

    private static synchronized void scheduleNext(final AnalysisCollectTask task, final CronExpression expression) {
        Date next = expression.getNextValidTimeAfter(new Date());
        if (next == null || scheduler == null) {
            return;
        }
        RECORD_TASKS.put(task.getName(), scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                task.collect();
                scheduleNext(task, expression);
            }
        }, next.getTime() - System.currentTimeMillis(), TimeUnit.MILLISECONDS));
    }

    public static void unregisterService(String name) {
        EXPORT_TASKS.remove(name);
        unregisterRecord(name);
    }

    private static void unregisterRecord(String name) {
        ScheduledFuture<?> future = RECORD_TASKS.remove(name);
        if (future != null) {
            future.cancel(false);
        }
    }

    /**
     * Writes the data of every registered export task now, one CSV file a task, named after the task and
     * the month the data is of (yyyyMM).
     */
    public static void manual() throws IOException, TableDataException {
        String month = new SimpleDateFormat("yyyyMM").format(DateUtils.getPrevMonthFirst());
        File folder = new File(new File(WorkContext.getCurrent().getPath(), DATA_FOLDER), MONTH_FOLDER + month);
        folder.mkdirs();
        for (AnalysisExportTask task : EXPORT_TASKS.values()) {
            DataModel model = task.export();
            try (Writer writer = new OutputStreamWriter(new FileOutputStream(new File(folder, task.getName() + "_" + month + ".csv")), StandardCharsets.UTF_8)) {
                for (int col = 0; col < model.getColumnCount(); col++) {
                    writer.write((col > 0 ? "," : "") + csv(model.getColumnName(col)));
                }
                writer.write("\n");
                for (int row = 0; row < model.getRowCount(); row++) {
                    for (int col = 0; col < model.getColumnCount(); col++) {
                        writer.write((col > 0 ? "," : "") + csv(model.getValueAt(row, col)));
                    }
                    writer.write("\n");
                }
            }
        }
    }

    private static String csv(Object value) {
        String text = value == null ? "" : String.valueOf(value);
        return "\"" + text.replace("\"", "\"\"") + "\"";
    }

    /**
     * Packs the written files that the filter accepts into one zip; its path in the workspace, or null when none is accepted.
     */
    public static String mergeFile(AnalysisFileFilter filter) throws IOException {
        File[] months = new File(WorkContext.getCurrent().getPath(), DATA_FOLDER).listFiles();
        if (months == null) {
            return null;
        }
        List<File> accepted = new ArrayList<File>();
        for (File month : months) {
            File[] files = month.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                if (filter.accept(files[i].getName())) {
                    accepted.add(files[i]);
                }
            }
        }
        if (accepted.isEmpty()) {
            return null;
        }
        File merged = new File(WorkContext.getCurrent().getPath(), MERGED);
        merged.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(merged))) {
            byte[] buffer = new byte[8192];
            for (File file : accepted) {
                zip.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        zip.write(buffer, 0, n);
                    }
                }
                zip.closeEntry();
            }
        }
        return MERGED;
    }
}
