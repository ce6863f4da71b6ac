/*
 * Runs as a task after an upload succeeds and removes the entry's file, found by its fileName
 * inside the manager's cache directory.
 */
package app.cache.upload;

import java.io.File;

/**
 * Deletes the file of a cache entry once its upload has gone through.
 */
public class UploadedEntryTask implements Runnable {
    public final CacheManager cacheManager;
    public final CacheManager.CacheEntry entry;

    public UploadedEntryTask(CacheManager cacheManager, CacheManager.CacheEntry entry) {
        this.cacheManager = cacheManager;
        this.entry = entry;
    }

    @Override
    public void run() {
        // The delete result is ignored, so a file that is already gone or cannot be deleted raises
        // no error, and the entry object is left as it is.
        new File(cacheManager.cacheDir, entry.fileName).delete();
    }
}
