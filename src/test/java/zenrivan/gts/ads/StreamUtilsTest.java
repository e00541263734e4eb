/*
 * Checks that StreamUtils.readBytesLimited returns every byte of a stream exactly as long as the
 * limit, and throws IOException when the stream has one byte more.
 */
package zenrivan.gts.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.junit.Test;

public class StreamUtilsTest {
    @Test
    public void readsExactlyTheLimitAndFailsOneByteBeyond() throws IOException {
        byte[] data = new byte[20000];
        // A non-zero last byte means a result cut short by one byte would not match.
        data[19999] = 7;
        assertArrayEquals(data, StreamUtils.readBytesLimited(new ByteArrayInputStream(data), data.length));
        assertThrows(IOException.class,
                () -> StreamUtils.readBytesLimited(new ByteArrayInputStream(data), data.length - 1));
    }
}
