/*
 * Bundles a list of extractors with an optional shutdown job and an optional file path so they can
 * be released together. clean and close each run at most once, guarded by separate flags; clean
 * cleans every extractor, runs the shutdown job and deletes the file at url, while close only
 * closes the extractors.
 */
package com.fr.decision.backup.extractor;

import com.fr.decision.backup.Extractor;
import com.fr.general.CommonIOUtils;
import com.fr.store.CleanCapable;
import com.fr.store.Closeable;

import java.io.File;
import java.util.List;

public class ExtractorWrapper implements CleanCapable, Closeable {
    private String url;
    private List<Extractor> extractors;
    private CleanCapable shutdownJob;

    private boolean closed;
    private boolean cleaned;

    public ExtractorWrapper(List<Extractor> extractors) {
        this.extractors = extractors;
    }

    /**
     * Returns this so it can be chained with shutdownJob after the constructor.
     */
    public ExtractorWrapper setUrl(String url) {
        this.url = url;
        return this;
    }

    public ExtractorWrapper shutdownJob(CleanCapable shutdownJob) {
        this.shutdownJob = shutdownJob;
        return this;
    }

    public List<Extractor> getExtractors() {
        return extractors;
    }

    @Override
    public void clean() {
        // The flags are independent, so an earlier close does not stop a later clean from running.
        if (cleaned) {
            return;
        }
        for (Extractor extractor : extractors) {
            extractor.clean();
        }
        if (shutdownJob != null) {
            shutdownJob.clean();
        }
        if (url != null) {
            CommonIOUtils.deleteFile(new File(url));
        }

        cleaned = true;
    }

    @Override
    public void close() {
        if (closed) {
            return;
        }
        for (Extractor extractor : extractors) {
            extractor.close();
        }

        closed = true;
    }
}
