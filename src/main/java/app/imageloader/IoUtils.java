/*
 * Holds one static helper that copies a stream in 1024-byte chunks.
 */
package app.imageloader;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers for the image cache.
 */
public class IoUtils {

    /**
     * Copies the input to the output until the input ends. Neither stream is closed.
     */
    public static void copyStream(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[1024];
        int count;
        // read returns -1 only at the end of input. Writing just count bytes keeps stale bytes at
        // the end of the buffer out of a short final chunk.
        while ((count = is.read(buffer)) != -1) {
            os.write(buffer, 0, count);
        }
    }
}
