package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads an image from a URL and decodes it into a Bitmap held in memory.
 */
public class PanoramioImageLoader {
    private static final String TAG = "Panoramio";
    private static final int BUFFER_SIZE = 4096;

    /**
     * Loads a bitmap from the specified url.
     *
     * @param url
     *            The location of the bitmap asset
     *
     * @return The bitmap, or null if it could not be loaded
     * */
    public static Bitmap loadBitmap(String url) {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;

        try {
            in = new BufferedInputStream(new URL(url).openStream(), BUFFER_SIZE);
            // The whole response is buffered in memory first, so decodeByteArray can read it in
            // one pass.
            final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            out = new BufferedOutputStream(dataStream, BUFFER_SIZE);
            copyStream(in, out);
            // The flush must come before toByteArray; otherwise bytes still in the buffered stream
            // would be missing from data.
            out.flush();

            final byte[] data = dataStream.toByteArray();
            // decodeByteArray returns null for bytes it cannot decode, so callers get null for bad
            // content as well as for IO errors.
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (IOException e) {
            Log.e(TAG, "Could not load Bitmap from: " + url);
        } finally {
            // Both streams are closed on success and failure alike; null streams are skipped.
            closeQuietly(in);
            closeQuietly(out);
        }

        return null;
    }

    /**
     * Closes the stream quietly (if not null).
     *
     * @param stream The stream to close
     * */
    private static void closeQuietly(final Closeable stream) {
        if(stream != null) {
            try {
                stream.close();
            } catch (final IOException ioe) {
                Log.e(TAG, "Could not close stream", ioe);
            }
        }
    }

    /**
     * Writes the bytes from the input stream to the output stream.
     *
     * @param in The source
     * @param out The target
     *
     * @throws IOException If the streams could not be used.
     * */
    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        final byte[] buffer = new byte[BUFFER_SIZE];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
