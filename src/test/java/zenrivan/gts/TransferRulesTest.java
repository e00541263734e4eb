/*
 * Tests WatchFaceActivity's transfer code without driving its screen. Each activity is only built
 * with Robolectric, so onCreate never runs, and reflection writes the private fields that the code
 * under test reads. The first test checks the setup packet made from a file and the data it loads.
 * The second checks how sendWatchFaceData splits a burst into writes on a recording peripheral.
 */
package zenrivan.gts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.net.Uri;

import androidx.core.content.FileProvider;

import com.welie.blessed.RecordingPeripheral;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;

public class TransferRulesTest extends AppTestCase {
    /**
     * Always looks the field up on WatchFaceActivity, whatever the target's class, so only fields
     * declared there can be set.
     */
    private static void set(Object target, String name, Object value) throws Exception {
        Field field = WatchFaceActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    @Test
    public void theSetupPacketCarriesSizeCrcAndPacketSize() throws Exception {
        WatchFaceActivity face = Robolectric.buildActivity(WatchFaceActivity.class).get();
        // FileProvider.getUriForFile throws IllegalArgumentException for files outside the
        // provider's configured paths, so the test expects this folder to be mapped under that
        // authority.
        File dir = new File(face.getExternalCacheDir(), "my_images");
        dir.mkdirs();
        File bin = new File(dir, "setup.bin");
        // 100000 is 0x000186A0, so its little-endian bytes A0 86 01 00 appear twice in the
        // expected packet.
        byte[] data = new byte[100000];
        Arrays.fill(data, (byte) 7);
        Files.write(bin.toPath(), data);
        Uri uri = FileProvider.getUriForFile(face, "zenrivan.gts.watchfaces.file_provider", bin);
        set(face, "fileUri", uri);
        set(face, "maxPacketSize", 0x0800);
        byte[] crc = WatchFaceActivity.intToBytes(WatchFaceActivity.crc32(data));
        // The CRC bytes come from intToBytes itself, so the check holds whatever byte order that
        // method uses; maxPacketSize 0x0800 shows up as 00 08.
        assertArrayEquals(new byte[]{-46, 0x8, (byte) 0xA0, (byte) 0x86, 0x01, 0x00, crc[0], crc[1], crc[2], crc[3], 0x00, 0x08,
                0x0, 0x0, 0x1, (byte) 0xA0, (byte) 0x86, 0x01, 0x00}, face.buildSetupCommand());
        // Besides returning the packet, buildSetupCommand leaves the file's bytes in
        // watchFaceData.
        assertArrayEquals(data, face.watchFaceData);
    }

    @Test
    public void aBurstIsCutIntoFullChunksAndATailAndTheEndComesPastTheData() throws Exception {
        WatchFaceActivity face = Robolectric.buildActivity(WatchFaceActivity.class).get();
        // Looked up by reflection with setAccessible, so the test can call it whatever its access.
        Method send = WatchFaceActivity.class.getDeclaredMethod("sendWatchFaceData", com.welie.blessed.BluetoothPeripheral.class, byte[].class, int.class);
        send.setAccessible(true);
        set(face, "maxPacketSize", 2000);
        set(face, "writeChunkSize", 244);
        byte[] data = new byte[5000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        RecordingPeripheral watch = new RecordingPeripheral();
        // From offset 1000 a burst covers maxPacketSize bytes: 8 writes of 244 reach 2952, and a
        // 48-byte tail ends the burst at 3000.
        send.invoke(face, watch, data, 1000);
        assertEquals(9, watch.writes.size());
        for (int i = 0; i < 8; i++) {
            assertArrayEquals(Arrays.copyOfRange(data, 1000 + 244 * i, 1244 + 244 * i), watch.writes.get(i));
        }
        assertArrayEquals(Arrays.copyOfRange(data, 2952, 3000), watch.writes.get(8));

        watch.writes.clear();
        // Only 100 bytes remain after 4900, so the burst is a single short write.
        send.invoke(face, watch, data, 4900);
        assertEquals(1, watch.writes.size());
        assertArrayEquals(Arrays.copyOfRange(data, 4900, 5000), watch.writes.get(0));

        watch.writes.clear();
        // With the offset at the end of the data, the only write is the one byte -43.
        send.invoke(face, watch, data, 5000);
        assertEquals(1, watch.writes.size());
        assertArrayEquals(new byte[]{-43}, watch.writes.get(0));
    }
}
