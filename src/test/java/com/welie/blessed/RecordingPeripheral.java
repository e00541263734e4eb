package com.welie.blessed;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.ArrayList;
import java.util.List;

/** A peripheral that records what is written to it, for the transfer rules' tests. */
public class RecordingPeripheral extends BluetoothPeripheral {
    public final List<byte[]> writes = new ArrayList<>();

    public RecordingPeripheral() {
        super(null, null);
    }

    @Override
    public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] value, WriteType type) {
        // Writes are kept in order and by reference. The true return makes every write look
        // accepted.
        writes.add(value);
        return true;
    }
}
