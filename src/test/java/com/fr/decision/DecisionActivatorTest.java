/*
 * Starts whole program instances and checks what the decision activator brings up and tears down.
 * One test checks the web root, then runs the cloud analysis export before and after a stop.
 * Another runs a second program in its own class loader, to show request threads use that loader.
 * The last runs the program as a child JVM, signs up an administrator, stops it with a signal, and
 * checks a restart on the same workspace still knows the account.
 */
package com.fr.decision;

import com.fr.analysis.cloud.AnalysisFileFilter;
import com.fr.analysis.cloud.CloudAnalysisManager;
import com.fr.analysis.cloud.DateUtils;
import com.fr.module.Module;
import com.fr.startup.Launcher;
import com.fr.web.controller.decision.api.ApiClient;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.tools.ToolProvider;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class DecisionActivatorTest {

    /**
     * Limits merging to files whose names begin with "execute", such as the executesql_ CSV
     * checked below.
     */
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
        // Keeps the last child module whose activator is a DecisionActivator; null means the
        // activator did not run.
        for (Module module : launcher.getRoot().getChildren()) {
            if (module.getActivator() instanceof DecisionActivator) {
                decision = module;
            }
        }
        assertNotNull(decision);
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + launcher.getPort() + "/webroot/").openConnection();
        // Any positive HTTP status counts, since this only checks that the server answers on its
        // port.
        assertTrue(connection.getResponseCode() > 0);

        CloudAnalysisManager.manual();
        assertNotNull(CloudAnalysisManager.mergeFile(EXECUTE_FILES));
        assertTrue(new File(workspace.toFile(), "treasures/treas" + month() + "/executesql_" + month() + ".csv").exists());

        launcher.stop();
        // The previous month's files are deleted so that any file found after the second manual
        // run could only come from an export task still registered after the stop.
        for (File file : new File(workspace.toFile(), "treasures/treas" + month()).listFiles()) {
            file.delete();
        }
        CloudAnalysisManager.manual();
        // A null merge result shows no execute file was written after the stop.
        assertNull(CloudAnalysisManager.mergeFile(EXECUTE_FILES));
    }

    @Test
    public void requestThreadsSeeTheClassesOfTheProgramsOwnLoader(@TempDir Path dir) throws Exception {
        // as under the README's start: the program's classes (here also a JDBC driver) are not on the system class path
        Path source = Files.write(dir.resolve("ProgramOnlyDriver.java"),
                "public class ProgramOnlyDriver extends org.hsqldb.jdbc.JDBCDriver {}".getBytes(StandardCharsets.UTF_8));
        String classPath = System.getProperty("java.class.path");
        // Zero is the compiler's success code; the driver class then exists only as a class file
        // in the temp directory.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", classPath, source.toString()));
        List<URL> urls = new ArrayList<URL>();
        for (String entry : classPath.split(File.pathSeparator)) {
            urls.add(new File(entry).toURI().toURL());
        }
        urls.add(dir.toUri().toURL());
        // The parent is the system loader's parent, so program classes resolve through these URLs
        // alone and are separate copies from the ones this test class uses.
        ClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getSystemClassLoader().getParent());
        // a JVM has one URL handler factory, which the first Tomcat has set: this second one does without
        loader.loadClass("org.apache.catalina.webresources.TomcatURLStreamHandlerFactory").getMethod("disable").invoke(null);
        Class<?> launcherClass = loader.loadClass(Launcher.class.getName());
        // Everything is called reflectively because Launcher here must be the copy from the new
        // loader; the workspace is a subdirectory so it stays apart from the compiled class.
        Object launcher = launcherClass.getMethod("start", int.class, String.class).invoke(null, 0, dir.resolve("workspace").toString());
        try {
            ApiClient api = new ApiClient((Integer) launcherClass.getMethod("getPort").invoke(launcher)).signInAsAdmin();
            String connection = "{\"connectionName\":\"own\",\"driver\":\"ProgramOnlyDriver\",\"url\":\"jdbc:hsqldb:mem:own\","
                    + "\"user\":\"SA\",\"password\":\"\",\"maxActive\":5,\"databaseType\":\"HSQL\"}";
            // The connection test can only load "ProgramOnlyDriver" through the program's own
            // loader; HSQLDB's default schema "PUBLIC" in the reply shows the connection was
            // really made.
            assertTrue(api.json("POST", "/v10/config/connection/test", connection).get("data").toString().contains("\"PUBLIC\""));
        } finally {
            // Stopping in finally keeps a failed assertion from leaving the second server running.
            launcherClass.getMethod("stop").invoke(launcher);
        }
    }

    @Test
    public void stoppingTheProgramKeepsItsLastWrite(@TempDir Path workspace) throws Exception {
        File log = workspace.resolve("program.log").toFile();
        Process program = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "--add-opens", "java.base/java.lang=ALL-UNNAMED", "-cp", System.getProperty("java.class.path"),
                "-D" + Launcher.PORT_PROPERTY + "=0", "-Dfine.workspace=" + workspace, Launcher.class.getName())
                .redirectErrorStream(true).redirectOutput(log).start();
        Matcher started = null;
        // Polls the child's log every 100 ms, at most 600 times (about a minute), until the start
        // line with the chosen port shows up.
        for (int i = 0; i < 600 && (started == null || !started.find()); i++) {
            Thread.sleep(100);
            started = Pattern.compile("started at http://localhost:(\\d+)/").matcher(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));
        }
        // the first administrator is made right before the program is stopped (SIGTERM)
        ApiClient api = new ApiClient(Integer.parseInt(started.group(1)));
        assertEquals("success", api.json("POST", "/login/admin", "{\"username\":\"admin\",\"password\":\"Admin123\"}").get("data").asText());
        program.destroy();
        // The child must exit within 60 seconds of the signal, which gives it time to finish its
        // shutdown.
        assertTrue(program.waitFor(60, TimeUnit.SECONDS));

        // A new in-process start on the same workspace can only log in if the administrator
        // written just before the stop was kept.
        Launcher launcher = Launcher.start(0, workspace.toString());
        try {
            assertTrue(new ApiClient(launcher).json("POST", "/login", "{\"username\":\"admin\",\"password\":\"Admin123\"}")
                    .get("data").has("accessToken"));
        } finally {
            launcher.stop();
        }
    }

    /**
     * Formats the first day of the previous month as yyyyMM, the suffix the export uses in its
     * folder and file names.
     */
    private static String month() {
        return new SimpleDateFormat("yyyyMM").format(DateUtils.getPrevMonthFirst());
    }
}
