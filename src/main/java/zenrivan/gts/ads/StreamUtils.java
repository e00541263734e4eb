/*
 * Reads an input stream to its end into one byte array, in chunks of up to 8192 bytes, and throws
 * an IOException once the running total passes the caller's limit.
 */
package zenrivan.gts.ads;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {
    public static byte[] readBytesLimited(final InputStream inputStream, final long maxBytes) throws IOException {
        // The starting capacity is 8192 bytes, or the stream's available() estimate if that is
        // larger.
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.max(8192, inputStream.available()));
        final byte[] bytes = new byte[8192];
        long bytesReadSum = 0;
        while (true) {
            final int bytesRead = inputStream.read(bytes);
            if (bytesRead <= 0) {
                break;
            }
            bytesReadSum += (long)bytesRead;
            // The check comes before the write. With maxBytes 100, a 100-byte stream succeeds, but
            // a 101st byte throws, and the chunk that crossed the limit is never buffered.
            if (bytesReadSum > maxBytes) {
                // too much data to read into memory!
                throw new IOException("Too much data to read into memory. Got already " + bytesReadSum);
            }
            buffer.write(bytes, 0, bytesRead);
        }
        return buffer.toByteArray();
    }
}
