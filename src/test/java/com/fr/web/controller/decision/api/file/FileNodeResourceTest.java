/*
 * Starts the program on a temporary workspace and lays out a classes folder with one package
 * directory holding a .class file and a text file, then reads it over HTTP. Listings must show
 * folders and .class files and leave the other file out. The full tree must nest each folder's
 * children under it. A parent path leading out of the classes folder must be answered with an
 * error.
 */
package com.fr.web.controller.decision.api.file;

import com.fr.startup.Launcher;
import com.fr.third.fasterxml.jackson.databind.JsonNode;
import com.fr.web.controller.decision.api.ApiClient;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The class files under the workspace's classes folder, over HTTP.
 */
class FileNodeResourceTest {

    private static Launcher launcher;
    private static ApiClient api;

    @BeforeAll
    static void start() throws Exception {
        Path workspace = Files.createTempDirectory("classes-test");
        launcher = Launcher.start(0, workspace.toString());
        api = new ApiClient(launcher).signInAsAdmin();
        Path pkg = Files.createDirectories(workspace.resolve("classes/com/demo"));
        // The content is two bytes, not a whole class; the tests read only names and paths.
        Files.write(pkg.resolve("Calc.class"), new byte[]{(byte) 0xCA, (byte) 0xFE});
        // A non-class file in the same package, which every listing must leave out.
        Files.write(pkg.resolve("notes.txt"), new byte[]{1});
    }

    @AfterAll
    static void stop() throws Exception {
        launcher.stop();
    }

    @Test
    void listsFoldersAndClassFilesOnly() throws Exception {
        // An empty parentPath lists the top level. The only entry is the folder classes/com,
        // because classes holds nothing else.
        JsonNode root = api.json("GET", "/v10/classes?parentPath=", null).get("data");
        assertEquals(1, root.size());
        assertEquals("classes/com", root.get(0).get("path").asText());
        assertTrue(root.get(0).get("isParent").asBoolean());

        JsonNode demo = api.json("GET", "/v10/classes?parentPath=classes/com/demo", null).get("data");
        assertEquals(1, demo.size());
        assertEquals("Calc.class", demo.get(0).get("name").asText());

        JsonNode all = api.json("GET", "/v10/classes/all", null).get("data");
        // The tree is walked com, then demo, then Calc.class, each step one children array deeper.
        assertEquals("classes/com/demo/Calc.class", all.get(0).get("children").get(0).get("children").get(0).get("path").asText());
        // nothing outside the classes folder
        assertTrue(api.json("GET", "/v10/classes?parentPath=../", null).has("errorCode"));
    }
}
