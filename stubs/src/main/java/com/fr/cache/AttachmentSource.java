/*
 * Stand-in for the maker's com.fr.cache.AttachmentSource: the uploaded files, kept in the workspace as
 * attach/<id>/<file name>.
 */
package com.fr.cache;

import com.fr.workspace.WorkContext;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class AttachmentSource {

    private static File folder(String id) {
        return new File(WorkContext.getCurrent().getPath(), "attach" + File.separator + id);
    }

    /**
     * The attachment of the id, or null.
     */
    public static Attachment getAttachment(String id) {
        File[] files = id == null || id.contains("..") ? null : folder(id).listFiles();
        if (files == null || files.length == 0) {
            return null;
        }
        try {
            return new Attachment(id, files[0].getName(), Files.readAllBytes(files[0].toPath()));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void removeAttachment(String id) {
        File[] files = id == null || id.contains("..") ? null : folder(id).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
            folder(id).delete();
        }
    }
}
