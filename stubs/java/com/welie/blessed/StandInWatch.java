// Stand-in for BLESSED (not served here): the Bluetooth LE stack, with a stand-in watch behind each peripheral.
package com.welie.blessed;

import java.io.ByteArrayOutputStream;
import java.util.UUID;
import java.util.zip.CRC32;

/**
 * The watch end of the face transfer. It reports its battery, answers the start command with its
 * largest burst, takes the setup packet (size and CRC32), collects the data bursts and asks for
 * each next offset, and on the end command checks the size and CRC32. It keeps what it received.
 */
public class StandInWatch {
    static final UUID CONTROL = UUID.fromString("00001531-0000-3512-2118-0009af100700");
    static final UUID DATA = UUID.fromString("00001532-0000-3512-2118-0009af100700");
    static final UUID BATTERY = UUID.fromString("00000006-0000-3512-2118-0009af100700");
    static final int MAX_PACKET = 2048;
    private static final byte START = -48, SETUP = -46, DATA_START = -45, OFFSET = -44, END = -43, FINISH = -42;

    /** Battery level in percent that the next watch reports; a test may lower it. */
    public static int batteryLevel = 80;
    /** The bytes the last watch received, once it finished a transfer. */
    public static byte[] lastReceived;

    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private int expectedSize;
    private int expectedCrc;
    private int inBurst;

    byte[] read(UUID characteristic) {
        return characteristic.equals(BATTERY) ? new byte[]{15, (byte) batteryLevel} : null;
    }

    byte[] write(UUID characteristic, byte[] value) {
        if (characteristic.equals(DATA)) {
            received.write(value, 0, value.length);
            inBurst += value.length;
            if (inBurst >= MAX_PACKET || received.size() >= expectedSize) {
                inBurst = 0;
                int offset = received.size();
                return new byte[]{16, OFFSET, (byte) offset, (byte) (offset >> 8), (byte) (offset >> 16), (byte) (offset >> 24)};
            }
            return null;
        }
        switch (value[0]) {
            case START:
                return new byte[]{16, START, 1, 0, (byte) MAX_PACKET, (byte) (MAX_PACKET >> 8)};
            case SETUP:
                expectedSize = littleEndian(value, 2);
                expectedCrc = littleEndian(value, 6);
                received.reset();
                return ok(SETUP);
            case DATA_START:
                return ok(DATA_START);
            case END:
                CRC32 crc = new CRC32();
                crc.update(received.toByteArray());
                boolean whole = received.size() == expectedSize && (int) crc.getValue() == expectedCrc;
                return new byte[]{16, END, (byte) (whole ? 1 : 2)};
            case FINISH:
                lastReceived = received.toByteArray();
                return ok(FINISH);
            default:
                return new byte[]{16, value[0], 2};
        }
    }

    private static byte[] ok(byte command) {
        return new byte[]{16, command, 1};
    }

    private static int littleEndian(byte[] b, int at) {
        return (b[at] & 255) | (b[at + 1] & 255) << 8 | (b[at + 2] & 255) << 16 | (b[at + 3] & 255) << 24;
    }
}
