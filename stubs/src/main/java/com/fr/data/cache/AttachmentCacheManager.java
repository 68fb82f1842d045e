/*
 * Stand-in for the maker's com.fr.data.cache.AttachmentCacheManager: finds an uploaded file by id.
 */
package com.fr.data.cache;

import com.fr.cache.Attachment;
import com.fr.cache.AttachmentSource;

public class AttachmentCacheManager {

    public static Attachment getAttachment(String id) {
        return AttachmentSource.getAttachment(id);
    }
}
