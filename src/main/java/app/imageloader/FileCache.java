/*
 * Maps an image URL to a file path in the app's cache directory, without creating, reading or
 * writing the file.
 */
package app.imageloader;

import android.content.Context;

import java.io.File;

/**
 * Keeps downloaded images as files in the app's cache folder, one file per URL.
 */
public class FileCache {

    private File cacheDir;

    public FileCache(Context context) {
        cacheDir = context.getCacheDir();
    }

    /**
     * Returns the cache file for the URL, named by the URL's hash code. The file exists only once
     * an image has been written to it.
     */
    public File getFile(String url) {
        // A negative hash gives a name with a leading minus sign, and URLs with equal hash codes
        // map to the same file.
        String filename = String.valueOf(url.hashCode());
        return new File(cacheDir, filename);
    }
}
