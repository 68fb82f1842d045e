/*
 * Stand-in for the maker's com.fr.io.sync.CacheSyncExecutor: brings the files of the global file service's
 * repository into this node's local copy (the workspace), each file that is missing or older here. Nothing
 * to do while the file service is closed.
 */
package com.fr.io.sync;

import com.fr.io.server.FineFileServer;
import com.fr.workspace.WorkContext;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;

public class CacheSyncExecutor {

    private static final CacheSyncExecutor INSTANCE = new CacheSyncExecutor();

    public static CacheSyncExecutor getInstance() {
        return INSTANCE;
    }

    /**
     * @throws IOException when the repository can't be used or a file can't be copied
     */
    public void update() throws IOException {
        FineFileServer server = FineFileServer.getInstance();
        if (!server.isOpen()) {
            return;
        }
        if (!server.validateSavedConfig()) {
            throw new IOException("The file server's repository can't be used: " + server.getWorkRoot());
        }
        final Path from = server.getRepository().toPath();
        final Path to = new File(WorkContext.getCurrent().getPath()).toPath();
        Files.walkFileTree(from, new SimpleFileVisitor<Path>() {
            @Override
            public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
                Files.createDirectories(to.resolve(from.relativize(dir).toString()));
                return FileVisitResult.CONTINUE;
            }

            @Override
            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                Path target = to.resolve(from.relativize(file).toString());
                if (!Files.exists(target) || Files.getLastModifiedTime(target).compareTo(attrs.lastModifiedTime()) < 0) {
                    Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
                }
                return FileVisitResult.CONTINUE;
            }
        });
    }
}
