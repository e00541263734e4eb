// Stand-in for BLESSED (not served here): the Bluetooth LE stack, with a stand-in watch behind each peripheral.
package com.welie.blessed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;

/** Connects only to devices that the platform's Bluetooth manager reports as connected. */
public class BluetoothCentralManager {
    private final Context context;
    private final BluetoothCentralManagerCallback callback;
    private final Handler handler;

    public BluetoothCentralManager(Context context, BluetoothCentralManagerCallback callback, Handler handler) {
        this.context = context;
        this.callback = callback;
        this.handler = handler;
    }

    public BluetoothPeripheral getPeripheral(String address) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return new BluetoothPeripheral(manager.getAdapter().getRemoteDevice(address), handler);
    }

    public void connectPeripheral(BluetoothPeripheral peripheral, BluetoothPeripheralCallback peripheralCallback) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        for (BluetoothDevice device : manager.getConnectedDevices(BluetoothGatt.GATT)) {
            if (device.getAddress().equals(peripheral.getAddress())) {
                peripheral.callback = peripheralCallback;
                handler.post(() -> callback.onConnectedPeripheral(peripheral));
                return;
            }
        }
        handler.post(() -> callback.onConnectionFailed(peripheral, HciStatus.CONNECTION_FAILED_ESTABLISHMENT));
    }

    public void cancelConnection(BluetoothPeripheral peripheral) {
        if (peripheral != null && peripheral.callback != null) {
            peripheral.callback = null;
            handler.post(() -> callback.onDisconnectedPeripheral(peripheral, HciStatus.SUCCESS));
        }
    }

    public void close() {
    }

    /**
     * stopScan does nothing in this stub, unlike BLESSED, which stops a running scan; this stub
     * offers no scan to start.
     */
    public void stopScan() {
    }
}
