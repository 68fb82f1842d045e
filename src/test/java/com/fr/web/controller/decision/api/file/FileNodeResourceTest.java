package com.fr.web.controller.decision.api.file;

import com.fr.startup.Launcher;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The class files under the workspace's classes folder.
 */
class FileNodeResourceTest {

    private static Launcher launcher;

    @BeforeAll
    static void start() throws Exception {
        Path workspace = Files.createTempDirectory("classes-test");
        launcher = Launcher.start(0, workspace.toString());
        Path pkg = Files.createDirectories(workspace.resolve("classes/com/demo"));
        Files.write(pkg.resolve("Calc.class"), new byte[]{(byte) 0xCA, (byte) 0xFE});
        Files.write(pkg.resolve("notes.txt"), new byte[]{1});
    }

    @AfterAll
    static void stop() throws Exception {
        launcher.stop();
    }

    @Test
    @SuppressWarnings("unchecked")
    void listsFoldersAndClassFilesOnly() throws Exception {
        FileNodeResource resource = new FileNodeResource();
        List<Map<String, Object>> root = (List<Map<String, Object>>) resource.getClassTreeNodes(null, null, "v10", "").getData();
        assertEquals(1, root.size());
        assertEquals("classes/com", root.get(0).get("path"));
        assertEquals(true, root.get(0).get("isParent"));

        List<Map<String, Object>> demo = (List<Map<String, Object>>) resource.getClassTreeNodes(null, null, "v10", "classes/com/demo").getData();
        assertEquals(1, demo.size());
        assertEquals("Calc.class", demo.get(0).get("name"));

        List<Map<String, Object>> all = (List<Map<String, Object>>) resource.getAllClassTreeNodes(null, null, "v10").getData();
        List<Map<String, Object>> com = (List<Map<String, Object>>) all.get(0).get("children");
        List<Map<String, Object>> classes = (List<Map<String, Object>>) com.get(0).get("children");
        assertEquals("classes/com/demo/Calc.class", classes.get(0).get("path"));
    }
}
