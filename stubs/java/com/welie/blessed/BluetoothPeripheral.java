// Stand-in for BLESSED (not served here): the Bluetooth LE stack, with a stand-in watch behind each peripheral.
package com.welie.blessed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;

import java.util.UUID;

/**
 * A connected device. Its reads and writes go to a {@link StandInWatch}, whose answers come back
 * through the peripheral callback on the central's handler.
 */
public class BluetoothPeripheral {
    private final BluetoothDevice device;
    private final Handler handler;
    private final StandInWatch watch = new StandInWatch();
    BluetoothPeripheralCallback callback;
    private int mtu = 23;

    BluetoothPeripheral(BluetoothDevice device, Handler handler) {
        this.device = device;
        this.handler = handler;
    }

    public String getName() {
        return device.getName();
    }

    public String getAddress() {
        return device.getAddress();
    }

    /**
     * Never null here; BLESSED gives null for an unknown service or characteristic.
     */
    public BluetoothGattCharacteristic getCharacteristic(UUID service, UUID characteristic) {
        return new BluetoothGattCharacteristic(characteristic, 0, 0);
    }

    /** The ATT payload: the MTU less the 3-byte header. */
    public int getMaximumWriteValueLength(WriteType type) {
        return mtu - 3;
    }

    /**
     * Any value is taken as agreed; in BLESSED the device answers.
     */
    public boolean requestMtu(int mtu) {
        this.mtu = mtu;
        handler.post(() -> callback.onMtuChanged(this, mtu, GattStatus.SUCCESS));
        return true;
    }

    public boolean setNotify(BluetoothGattCharacteristic characteristic, boolean enable) {
        handler.post(() -> callback.onNotificationStateUpdate(this, characteristic, GattStatus.SUCCESS));
        return true;
    }

    public boolean readCharacteristic(UUID service, UUID characteristic) {
        byte[] value = watch.read(characteristic);
        deliver(characteristic, value);
        return value != null;
    }

    public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] value, WriteType type) {
        if (callback == null || value == null) {
            return false;
        }
        byte[] reply = watch.write(characteristic.getUuid(), value);
        deliver(StandInWatch.CONTROL, reply);
        return true;
    }

    private void deliver(UUID characteristic, byte[] value) {
        if (value != null && callback != null) {
            BluetoothPeripheralCallback target = callback;
            handler.post(() -> target.onCharacteristicUpdate(this, value, new BluetoothGattCharacteristic(characteristic, 0, 0), GattStatus.SUCCESS));
        }
    }
}
