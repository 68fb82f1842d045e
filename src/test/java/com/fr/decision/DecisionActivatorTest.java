package com.fr.decision;

import com.fr.analysis.cloud.AnalysisFileFilter;
import com.fr.analysis.cloud.CloudAnalysisManager;
import com.fr.analysis.cloud.DateUtils;
import com.fr.module.Module;
import com.fr.startup.Launcher;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Path;
import java.text.SimpleDateFormat;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class DecisionActivatorTest {

    private static final AnalysisFileFilter EXECUTE_FILES = new AnalysisFileFilter() {
        @Override
        public boolean accept(String fileName) {
            return fileName.startsWith("execute");
        }
    };

    @Test
    public void startRunsTheActivatorsAndStopUnregistersTheExportTasks(@TempDir Path workspace) throws Exception {
        Launcher launcher = Launcher.start(0, workspace.toString());
        Module decision = null;
        for (Module module : launcher.getRoot().getChildren()) {
            if (module.getActivator() instanceof DecisionActivator) {
                decision = module;
            }
        }
        assertNotNull(decision);
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + launcher.getPort() + "/webroot/").openConnection();
        assertTrue(connection.getResponseCode() > 0);

        CloudAnalysisManager.manual();
        assertNotNull(CloudAnalysisManager.mergeFile(EXECUTE_FILES));
        assertTrue(new File(workspace.toFile(), "treasures/treas" + month() + "/executesql_" + month() + ".csv").exists());

        launcher.stop();
        for (File file : new File(workspace.toFile(), "treasures/treas" + month()).listFiles()) {
            file.delete();
        }
        CloudAnalysisManager.manual();
        assertNull(CloudAnalysisManager.mergeFile(EXECUTE_FILES));
    }

    private static String month() {
        return new SimpleDateFormat("yyyyMM").format(DateUtils.getPrevMonthFirst());
    }
}
