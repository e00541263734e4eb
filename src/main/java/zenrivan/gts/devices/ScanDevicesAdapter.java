/*
 * Adapts a list of BLE peripherals from the blessed library to DeviceListAdapter, supplying one
 * row layout and filling two TextViews for each item.
 */
package zenrivan.gts.devices;

import android.content.Context;
import android.util.SparseArray;
import android.widget.TextView;

import com.welie.blessed.BluetoothPeripheral;

import java.util.List;

import zenrivan.gts.watchfaces.R;

/**
 * Binds scanned devices into rows; each row shows the device's name and its address.
 */
public class ScanDevicesAdapter extends DeviceListAdapter<BluetoothPeripheral> {

    public ScanDevicesAdapter(Context context, List<BluetoothPeripheral> items,
                              SparseArray<int[]> multiSelectIds) {
        super(context, items, multiSelectIds);
    }

    @Override
    public int getItemLayout(int i) {
        // The position argument is ignored, so every row uses the same layout.
        return R.layout.item_rv_scan_devices;
    }

    @Override
    public void bindView(DeviceListAdapter.ViewHolder viewHolder, BluetoothPeripheral item, int i){
        // Both text views are taken from the holder by id rather than looked up in the row again,
        // then set straight from the peripheral's name and address.
        TextView name = (TextView) viewHolder.views.get(R.id.tv_name);
        TextView mac = (TextView) viewHolder.views.get(R.id.tv_address);
        name.setText(item.getName());
        mac.setText(item.getAddress());
    }
}
