/*
 * Shows the detail screen for one watch face and installs that face on a watch over Bluetooth LE.
 * The screen is built from intent extras, and it can load, post, rate and tag comments, each
 * through an AsyncTask that posts a form to a decrypted server address and checks a JSON "error"
 * field. The download button saves the .bin file and its preview into the external cache, then
 * opens a picker of connected LE devices whose name matches deviceName. Picking a device connects
 * to it and reads its battery level. Each later notification on the watch face service then
 * triggers the next command of a handshake: start, setup, data windows, end and finish. The fields
 * maxPacketSize, writeChunkSize and watchFaceData carry state from one step to the next. Banner,
 * native, interstitial and rewarded ads load when MainActivity's flags allow them, and a counter
 * in WatchFacePreferences decides when the user must watch a rewarded ad or leave the screen.
 */
package zenrivan.gts;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.welie.blessed.BluetoothCentralManager;
import com.welie.blessed.BluetoothCentralManagerCallback;
import com.welie.blessed.BluetoothPeripheral;
import com.welie.blessed.BluetoothPeripheralCallback;
import com.welie.blessed.GattStatus;
import com.welie.blessed.HciStatus;
import com.welie.blessed.ScanFailure;
import com.welie.blessed.WriteType;
import me.drakeet.support.toast.ToastCompat;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import se.simbio.encryption.Encryption;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import me.gujun.android.taggroup.TagGroup;
import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zenrivan.gts.ads.Base64Utils;
import zenrivan.gts.ads.Defaults;
import zenrivan.gts.ads.StreamUtils;
import zenrivan.gts.ads.UriInputSource;
import zenrivan.gts.devices.DeviceListAdapter;
import zenrivan.gts.devices.ScanDevicesAdapter;
import zenrivan.gts.watchfaces.R;

/**
 * Implements OnUserEarnedRewardListener so the activity itself can act as a reward handler.
 * showRewardedAd passes its own anonymous listener with the same body, so either path sets
 * rewardEarned and resets the stored counter to 1.
 */
public class WatchFaceActivity extends AppCompatActivity implements OnUserEarnedRewardListener {

    /**
     * Static, so the interstitial loaded in onCreate is kept after this instance and can be shown
     * when a transfer finishes. A failed load sets it back to null, and the finish step shows it
     * only when it is not null.
     */
    public static InterstitialAd interstitialAd;
    /**
     * Static list shared by every instance. LoadCommentsTask clears and refills it, while
     * addCommentView and the reply listener read it by index, so an index stays valid only until
     * the next refill.
     */
    public static ArrayList<Comment> comments = new ArrayList<>();

    /**
     * Service that holds the transfer characteristics. The notify characteristic's replies drive
     * the handshake, and the write characteristic receives the raw file chunks in
     * sendWatchFaceData.
     */
    private final static UUID watchFaceServiceUuid = UUID.fromString("00001530-0000-3512-2118-0009af100700");
    private final static UUID watchFaceNotifyUuid = UUID.fromString("00001531-0000-3512-2118-0009af100700");
    private final static UUID watchFaceWriteUuid = UUID.fromString("00001532-0000-3512-2118-0009af100700");
    /**
     * batteryLevelUuid is read from this service, not from watchFaceServiceUuid, in
     * onConnectedPeripheral.
     */
    private final static UUID miBandServiceUuid = UUID.fromString("0000fee0-0000-1000-8000-00805f9b34fb");
    private final static UUID batteryLevelUuid = UUID.fromString("00000006-0000-3512-2118-0009af100700");

    /**
     * Name that a connected LE device must match, after trimming and ignoring case, to be listed
     * by loadConnectedDevices.
     */
    private static String deviceName = "AMAZFIT GTS";
    /**
     * Handshake command bytes stored as signed Java bytes: -48 is 0xD0, -46 is 0xD2, -45 is 0xD3,
     * -44 is 0xD4, -43 is 0xD5 and -42 is 0xD6. onCharacteristicUpdate matches byte 1 of each
     * notification against these same constants in its switch, so a changed value changes which
     * reply triggers which step.
     */
    private final byte startCommand = -48;
    private final byte transferCommand = -46;
    private final byte dataCommand = -45;
    private final byte offsetCommand = -44;
    private final byte endCommand = -43;
    private final byte finishCommand = -42;
    WatchFacePreferences watchFacePrefs;
    /**
     * Set by either reward listener or by a failed rewarded load, and read when the rewarded ad is
     * dismissed, where false closes the activity. showAdDialog resets it to false before each
     * prompt.
     */
    private boolean rewardEarned = false;
    private RecyclerView devicesRecycler;
    private ScanDevicesAdapter devicesAdapter;
    private BluetoothCentralManager bleManager;
    private MaterialDialog deviceDialog;
    /**
     * Reused for the search, connect and write phases. DownloadWatchFaceTask replaces it with a
     * new dialog, and many BLE callbacks call isShowing on it, so it must be assigned before any
     * of those callbacks can run.
     */
    private ProgressDialog progressDialog;
    private ProgressDialog adProgressDialog;
    private MaterialDialog adDialog;
    /**
     * Created on the main thread, so posted runnables, such as the delayed start command, also run
     * there.
     */
    private final Handler handler = new Handler();

    private NativeAd nativeAd;
    /**
     * Content URI of the downloaded .bin, set in DownloadWatchFaceTask.onPostExecute.
     * buildSetupCommand reads the file through it, so it must be set before a device is picked.
     */
    private Uri fileUri;
    private RewardedAd rewardedAd;
    private AdView adView;

    /**
     * Decides which companion app the no-device message and launch button refer to. The download
     * task sets it from the stored app preference and from which packages are installed.
     */
    boolean useMiFit;
    boolean useZepp;
    /**
     * True while a rewarded ad request is in flight, so onCreate does not start a second request.
     */
    boolean adLoading;

    private BluetoothDevice scannedDevice;
    BluetoothGattCharacteristic writeCharacteristic, notifyCharacteristic;
    private BluetoothPeripheral selectedDevice;

    /**
     * Last setup command, built by buildSetupCommand after the start reply.
     */
    byte[] commandPacket;
    /**
     * The whole watch face file, filled by buildSetupCommand. sendWatchFaceData slices it by
     * offset, so the data phase depends on the setup step having run.
     */
    byte[] watchFaceData;

    /**
     * Largest window the watch accepts per data request, taken from bytes 4 and 5 of the start
     * reply. It stays -1 until that reply arrives. It limits each sendWatchFaceData call and is
     * sent back inside the setup command.
     */
    private int maxPacketSize = -1;
    /**
     * CRC-16 of watchFaceData, stored by buildSetupCommand. The setup command itself carries the
     * CRC-32.
     */
    int watchFaceCrc;
    /**
     * Bytes per BLE data write, set in onMtuChanged. Zero means no MTU reply has arrived yet, and
     * sendWatchFaceData then uses 10.
     */
    private int writeChunkSize;
    /**
     * Second byte of the battery characteristic value. A value below 20 stops the install before
     * it starts.
     */
    private int batteryLevel;
    TagGroup tagGroup;
    public EditText commentInput;
    ImageButton ratingButton;
    MaterialRatingBar ratingBar;
    CollapsingToolbarLayout collapsingToolbar;
    FloatingActionButton fab;

    FrameLayout adContainer;
    FrameLayout adLayout;
    /**
     * Holds the last parsed comment array. LoadCommentsTask returns it even when a request fails,
     * so a failed reload yields the previous array, or null if none was ever loaded.
     */
    JSONArray commentsArray = null;
    String watchFaceId;
    Defaults defaults = new Defaults();
    int counter = 0;
    /**
     * In-memory copy of the reward counter stored in WatchFacePreferences.
     */
    int adState;
    public  WatchFaceActivity() {}
    /**
     * Search tags joined by the literal separator "_|_", from the WATCHFACE_TAGS extra.
     */
    String tagsExtra = "";
    private Encryption stringCipher;
    /**
     * Candidates for the device picker, filled by loadConnectedDevices or onDiscoveredPeripheral
     * and shown through ScanDevicesAdapter. connectDevice indexes it with the clicked adapter
     * position, so it must not change between showing the picker and the click.
     */
    private List<BluetoothPeripheral> foundDevices = new ArrayList<>();

    /**
     * Inflates one row for comments.get(i) and appends it to the comments layout, using the
     * indented reply row when rispondi is true. The author and text are HTML-escaped before being
     * wrapped in bold and line-break tags, so markup typed by users shows as plain text after
     * Html.fromHtml. For example, the text "<i>hi" becomes "&lt;i&gt;hi" and is displayed
     * literally.
     */
    private void addCommentView(int i, boolean rispondi) {
        String target = Locale.getDefault().getLanguage();
        String link = "https://translate.google.com/#view=home&op=translate&sl=auto&tl="+target+"&text=";
        String utente = comments.get(i).getTitle();
        final String testo = comments.get(i).getText();
        comments.get(i).getParentId();
        String testoOriginale = "<b>"+TextUtils.htmlEncode(utente)+ "</b><br/>" +TextUtils.htmlEncode(testo);
        // The comment text is URL-encoded and appended to the translation link, and the target
        // language is the device locale.
        final String testoCodificato = link+Uri.encode(testo);

                final LinearLayout mLinearLayout = findViewById(R.id.commenti_layout_editor);
                LayoutInflater mInflater = (LayoutInflater) this.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated without a parent, so the row takes its width and height from the
                // LayoutParams passed to addView below.
                final View mLinearView = mInflater.inflate(rispondi ? R.layout.riga_risposta_commento : R.layout.riga_commento, null);
                TextView descrizione = mLinearView.findViewById(R.id.testo_commento);
                descrizione.setText(testoOriginale);
                descrizione.setTextColor(Color.BLACK);
                descrizione.setText(Html.fromHtml(testoOriginale));

                // Opens the translation link for the raw comment text in whatever app handles
                // ACTION_VIEW for it.
                ImageButton traduci = mLinearView.findViewById(R.id.btn_traduci);
                traduci.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(testoCodificato));
                        startActivity(intent);
                    }
                });

                ImageButton rispondiButton = mLinearView.findViewById(R.id.btn_rispondi);
                // ReplyClickListener gets the index i, which points to the right comment only
                // while the static comments list is unchanged.
                rispondiButton.setOnClickListener(new ReplyClickListener(this,testo,i));

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The margins are raw pixels, not dp, so the spacing on screen differs with
                // display density.
                layoutParams.setMargins(5, 25, 5, 25);
                mLinearLayout.addView(mLinearView, layoutParams);
    }

    /**
     * Colours the collapsing toolbar, its content scrim and the status-bar scrim. On versions
     * before Lollipop it does nothing.
     */
    private void applyThemeColors (int primary, int secondary) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            collapsingToolbar.setBackgroundColor(primary);
            collapsingToolbar.setStatusBarScrimColor(secondary);
            collapsingToolbar.setContentScrimColor(primary);
        }
    }

    /**
     * Connects to the picked device, and its callbacks drive the whole install.
     * onConnectedPeripheral in bleCallback enables notifications and reads the battery. The
     * battery reply here sends startCommand. Each later notification on watchFaceNotifyUuid is
     * answered with the next command until finishCommand, which disconnects. i is an index into
     * foundDevices.
     */
    private void connectDevice(int i) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.connessione_in_corso));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
        if (progressDialog.isShowing()) {
            progressDialog.setMessage(getResources().getString(R.string.connessione_in_corso));
        }
        // foundDevices must still hold the list the picker showed, or this index selects a
        // different device.
        selectedDevice = foundDevices.get(i);

        bleManager.connectPeripheral(selectedDevice, new BluetoothPeripheralCallback() {
            @Override
            public void onBondLost(BluetoothPeripheral device) {
                super.onBondLost(device);
            }

            @Override
            public void onBondingFailed(BluetoothPeripheral device) {
                super.onBondingFailed(device);
            }

            @Override
            public void onBondingStarted(BluetoothPeripheral device) {
                super.onBondingStarted(device);
            }

            @Override
            public void onBondingSucceeded(BluetoothPeripheral device) {
                super.onBondingSucceeded(device);
            }

            // Battery reads and handshake notifications both arrive here and are told apart by
            // characteristic UUID.
            @Override
            public void onCharacteristicUpdate(BluetoothPeripheral device, byte[] data, BluetoothGattCharacteristic characteristic, GattStatus status) {
                super.onCharacteristicUpdate(device, data, characteristic, status);

                if (characteristic != null && characteristic.getUuid() != null) {

                    if (characteristic.getUuid().equals(batteryLevelUuid)) {
                        // Byte 1 of the battery value is taken as the level. It comes from a
                        // signed byte and is widened to int.
                        batteryLevel = data[1];
                        // Below 20 the user must acknowledge a dialog that cancels the connection
                        // and closes the screen, and no transfer is started.
                        if (batteryLevel < 20) {
                            new MaterialDialog.Builder(WatchFaceActivity.this)
                                    .title(R.string.app_name)
                                    .content(getResources().getString(R.string.livello_batteria))
                                    .positiveText(R.string.ok)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                            bleManager.cancelConnection(device);
                                            finish();
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();
                        } else {
                            // Waits 750 ms, then writes startCommand with response. The watch's
                            // answer comes back as a notification and is handled by the branch
                            // below.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (progressDialog.isShowing()) {
                                        progressDialog.setMessage(getResources().getString(R.string.scrittura));
                                    }
                                    byte[] command = new byte[]{startCommand};
                                    device.writeCharacteristic(writeCharacteristic, command, WriteType.WITH_RESPONSE);
                                }
                            }, 750L);
                        }
                    }

                    // Compared as text rather than with watchFaceNotifyUuid. Both hold the same
                    // UUID string, so changing one means changing the other.
                    if (characteristic.getUuid().toString().equals("00001531-0000-3512-2118-0009af100700")) {

                        boolean isValidCommand = false;

                        // Replies are expected to be 3, 6 or 11 bytes long. Any other length shows
                        // the error dialog and cancels the connection.
                        if (data.length != 3 && data.length != 6 && data.length != 11) {
                            showConnectionError("Err:generic");
                        }

                        // A reply counts as accepted when byte 2 is 1, or when it is a 6-byte
                        // offset reply. In that reply bytes 2 to 5 carry the offset, so byte 2 is
                        // part of a number and cannot be tested as a flag.
                        if (data[2] == 1 || (data[1] == offsetCommand && data.length == 6)) {
                            isValidCommand = true;
                        }

                        // Only replies that start with 16 and were accepted above reach the
                        // switch. Any other reply closes the progress dialog and reports invalid
                        // data, if the dialog is still showing.
                        if ((data[0] == 16) && (isValidCommand)) {

                            switch (data[1]) {
                                case startCommand:
                                    // Reads a little-endian 16-bit window size from bytes 4 and 5,
                                    // masking with 255 so negative bytes are not sign-extended.
                                    // Bytes 0x00 and 0x01 give 0 | (1 << 8) = 256.
                                    int maxPacketSize = (data[4] & 255) | ((data[5] & 255) << 8);

                                    // Copied into the field because sendWatchFaceData and
                                    // buildSetupCommand read the field, not this local.
                                    WatchFaceActivity.this.maxPacketSize = maxPacketSize;

                                    // Built here, after maxPacketSize is known, because the setup
                                    // command carries that size.
                                    commandPacket = buildSetupCommand();

                                    byte[] command = commandPacket;
                                    device.writeCharacteristic(writeCharacteristic, command, WriteType.WITH_RESPONSE);

                                    break;
                                case transferCommand:
                                    // The setup reply was accepted, so this asks the watch to
                                    // begin the data phase. The local name shadows the
                                    // startCommand field, and the bytes sent are {dataCommand, 1}.
                                    byte[] startCommand = new byte[]{dataCommand, 1};

                                    device.writeCharacteristic(writeCharacteristic, startCommand, WriteType.WITH_RESPONSE);
                                    break;
                                case dataCommand:
                                    // First data request, so the first window starts at offset 0.
                                    sendWatchFaceData(device, watchFaceData, 0);
                                    break;
                                case offsetCommand:

                                    // Reads a little-endian 32-bit offset from bytes 2 to 5. Bytes
                                    // 0x00, 0x10, 0x00, 0x00 give 4096, so the next window starts
                                    // at watchFaceData[4096].
                                    int offImage = (((data[2] & 255) | ((data[3] & 255) << 8)) | ((data[4] & 255) << 16)) | ((data[5] & 255) << 24);

                                    // When the offset reaches the file length, sendWatchFaceData
                                    // sends endCommand instead of data.
                                    sendWatchFaceData(device, watchFaceData, offImage);
                                    break;
                                case endCommand:
                                    // The watch acknowledged the end of data, so finishCommand
                                    // completes the install.
                                    byte[] finishCommandCmd = new byte[]{finishCommand};
                                    device.writeCharacteristic(writeCharacteristic, finishCommandCmd, WriteType.WITH_RESPONSE);
                                    break;
                                case finishCommand:
                                    // Final acknowledgement: disconnects, closes the progress
                                    // dialog, and shows a toast and then the interstitial if one
                                    // has loaded.
                                    bleManager.cancelConnection(device);
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }

                                    Toast.makeText(getApplicationContext(), "\ud83c\udf89 \ud83c\udf89  \ud83c\udf89  \ud83c\udf89", Toast.LENGTH_LONG).show();
                                    if (interstitialAd != null) {
                                        interstitialAd.show(WatchFaceActivity.this);
                                    }

                                    break;
                                default:
                                    // For an unknown command byte, the error dialog appears only
                                    // if the progress dialog was still showing; otherwise the
                                    // reply is ignored.
                                    if (progressDialog.isShowing() == true) {
                                        progressDialog.dismiss();
                                    } else {
                                        break;
                                    }

                                    showConnectionError("Err:invalid watchface/data");
                                    break;
                            }
                        } else if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            showConnectionError("Err:invalid watchface/data");
                        }

                    }
                }
            }

            @Override
            public void onCharacteristicWrite(BluetoothPeripheral device, byte[] data, BluetoothGattCharacteristic characteristic, GattStatus status) {
            }

            @Override
            public void onDescriptorRead(BluetoothPeripheral device, byte[] data, BluetoothGattDescriptor characteristic, GattStatus status) {
                super.onDescriptorRead(device, data, characteristic, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothPeripheral device, byte[] data, BluetoothGattDescriptor characteristic, GattStatus status) {
                super.onDescriptorWrite(device, data, characteristic, status);
            }

            @Override
            public void onMtuChanged(BluetoothPeripheral device, int mtu, GattStatus status) {
                // writeChunkSize follows the negotiated MTU. A BLE write without response carries
                // the MTU minus the 3-byte ATT header, so the 517 requested in
                // onConnectedPeripheral allows 514 bytes per write.
                WatchFaceActivity.this.writeChunkSize = device.getMaximumWriteValueLength(WriteType.WITHOUT_RESPONSE);
            }

            @Override
            public void onNotificationStateUpdate(BluetoothPeripheral device, BluetoothGattCharacteristic characteristic, GattStatus status) {
                super.onNotificationStateUpdate(device, characteristic, status);
            }
        });
    }

    /**
     * loadConnectedDevices calls bleManager.getPeripheral, so initBleManager must run first, as it
     * does in DownloadWatchFaceTask.
     */
    private void refreshDevices() {
        loadConnectedDevices();
    }

    /**
     * Reads the downloaded file through fileUri into watchFaceData, capped at 2,097,152 bytes (2
     * MiB), and returns the 19-byte setup command, or null if reading throws an IOException.
     * Layout: byte 0 is transferCommand, byte 1 is 8, bytes 2–5 the file size, 6–9 the CRC-32,
     * 10–11 maxPacketSize, 12–14 are 0, 0, 1, and 15–18 repeat the size, all little-endian. A
     * 100000-byte file (0x000186A0) gives the size bytes A0 86 01 00.
     */
    protected byte[] buildSetupCommand() {

        UriInputSource inputSource = null;

        try {
            inputSource = UriInputSource.fromUri(fileUri, this);
        } catch (IOException e) {
            e.printStackTrace();

        }

        // try-with-resources closes the buffered stream after reading, including when reading
        // fails.
        try (InputStream inputStream = new BufferedInputStream(inputSource.openStream())) {

            watchFaceData = StreamUtils.readBytesLimited(inputStream, 2097152L);

            byte[] watchFaceSize = intToBytes(watchFaceData.length);
            // CRC-32 of the whole file. See crc32 for how the long value becomes an int.
            int watchFaceCrc = crc32(watchFaceData);
            // Before the start reply, maxPacketSize is -1, which shortToBytes encodes as FF FF.
            byte[] maxPacketSizeBytes = shortToBytes(maxPacketSize);
            byte[] watchFaceCrcBytes = intToBytes(watchFaceCrc);
            this.watchFaceCrc = crc16(watchFaceData);

            return new byte[]{transferCommand, 0x8,
                    watchFaceSize[0], watchFaceSize[1], watchFaceSize[2], watchFaceSize[3],
                    watchFaceCrcBytes[0], watchFaceCrcBytes[1], watchFaceCrcBytes[2], watchFaceCrcBytes[3],
                    maxPacketSizeBytes[0], maxPacketSizeBytes[1],
                    0x0, 0x0, 0x1,
                    watchFaceSize[0], watchFaceSize[1], watchFaceSize[2], watchFaceSize[3]};

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Shows one label for each feature letter found anywhere in features. Letters are matched with
     * contains, so their order and any repeats do not matter: "BC2" shows carat1, carat5 and
     * carat4. A null or empty string leaves every label as the layout set it.
     */
    private void showFeatureLabels(String features) {
        if (features == null || features.equals("")) {
            return;
        }

        TextView carat1, carat2, carat3, carat4, carat5, carat6, carat7, carat8, carat9, carat10, carat11;
        TextView carat12, carat13, carat14;

        carat1 = findViewById(R.id.carat_1);
        carat2 = findViewById(R.id.carat_2);
        carat3 = findViewById(R.id.carat_3);
        carat4 = findViewById(R.id.carat_4);
        carat5 = findViewById(R.id.carat_5);
        carat6 = findViewById(R.id.carat_6);
        carat7 = findViewById(R.id.carat_7);
        carat8 = findViewById(R.id.carat_8);
        carat9 = findViewById(R.id.carat_9);
        carat10 = findViewById(R.id.carat_10);
        carat11 = findViewById(R.id.carat_11);
        carat12 = findViewById(R.id.carat_12);
        carat13 = findViewById(R.id.carat_13);
        carat14 = findViewById(R.id.carat_14);

        if (features.contains("B")) {
            carat1.setText(" "+getString(R.string.digitale));
            carat1.setVisibility(View.VISIBLE);
        }

        if (features.contains("A")) {
            carat2.setText(" "+getString(R.string.analogico));
            carat2.setVisibility(View.VISIBLE);
        }

        if (features.contains("1")) {
            carat3.setText(" "+getString(R.string.ore12h));
            carat3.setVisibility(View.VISIBLE);
        }

        if (features.contains("2")) {
            carat4.setText(" "+getString(R.string.ore24h));
            carat4.setVisibility(View.VISIBLE);
        }

        if (features.contains("C")) {
            carat5.setText(" "+getString(R.string.secondi));
            carat5.setVisibility(View.VISIBLE);
        }

        if (features.contains("G")) {
            carat6.setText(" "+getString(R.string.data));
            carat6.setVisibility(View.VISIBLE);
        }

        if (features.contains("F")) {
            carat7.setText(" "+getString(R.string.giorno));
            carat7.setVisibility(View.VISIBLE);
        }

        if (features.contains("E")) {
            carat8.setText(" "+getString(R.string.distanza));
            carat8.setVisibility(View.VISIBLE);
        }

        if (features.contains("H")) {
            carat9.setText(" "+getString(R.string.passi));
            carat9.setVisibility(View.VISIBLE);
        }

        if (features.contains("J")) {
            carat10.setText(" "+getString(R.string.cardio));
            carat10.setVisibility(View.VISIBLE);
        }

        if (features.contains("D")) {
            carat11.setText(" "+getString(R.string.calorie));
            carat11.setVisibility(View.VISIBLE);
        }

        if (features.contains("N")) {
            carat12.setText(" "+getString(R.string.temperaturaCorrente));
            carat12.setVisibility(View.VISIBLE);
        }

        if (features.contains("M")) {
            carat13.setText(" "+getString(R.string.temperaturaGiornaliera));
            carat13.setVisibility(View.VISIBLE);
        }

        if (features.contains("T")) {
            carat14.setText(" "+getString(R.string.batteria));
            carat14.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Computes a CRC-16 over the bytes in order, starting from 0xFFFF, using the shift-and-xor
     * form of the 0x1021 polynomial instead of a lookup table. For each byte it swaps the two CRC
     * bytes, xors in the data byte, then folds in shifts of 4, 12 and 5, masking every
     * intermediate to 16 bits. An empty array returns 65535.
     */
    public static int crc16(byte[] bArr) {
        int i = 65535;
        for (byte b : bArr) {
            int i2 = (b & 255) ^ (((i << 8) | (i >>> 8)) & 65535);
            i2 ^= (i2 & 255) >> 4;
            i = (i2 ^ ((i2 << 12) & 65535)) ^ (((i2 & 255) << 5) & 65535);
        }
        return i & 65535;
    }

    /**
     * Returns the low 16 bits, least significant byte first: 300 (0x012C) gives {0x2C, 0x01}.
     * Higher bits are dropped, so 70000 gives the same bytes as 4464.
     */
    public static byte[] shortToBytes(int i) {
        byte b = (byte) (i & 255);
        byte s = (byte) ((i >> 8) & 255);

        return new byte[]{b, s};
    }

    /**
     * Returns four bytes, least significant first: 0x12345678 gives {0x78, 0x56, 0x34, 0x12}.
     * Negative values keep their two's-complement bits, so -1 gives four 0xFF bytes.
     */
    public static byte[] intToBytes(int i) {
        byte b = (byte) (i & 255);
        byte b1 = (byte) ((i >> 8) & 255);
        byte b2 = (byte) ((i >> 16) & 255);
        byte b3 = (byte) ((i >> 24) & 255);

        return new byte[]{b, b1, b2, b3};
    }

    /**
     * CRC32.getValue returns an unsigned 32-bit value in a long. The int cast keeps those 32 bits,
     * so results above 0x7FFFFFFF become negative ints, and intToBytes still emits the same four
     * bytes.
     */
    public static int crc32(byte[] bArr) {
        CRC32 crc32 = new CRC32();
        crc32.update(bArr);
        return (int) crc32.getValue();
    }

    /**
     * Returns the width for an adaptive anchored banner in dp, computed as the container width in
     * pixels divided by the display density. The local named widthPixels holds the density. If the
     * container has no width yet (0), the screen width is used instead: 1080 px at density 2.75
     * gives 392 dp.
     */
    private AdSize computeAdSize() {

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.density;
        float adWidthPixels = adContainer.getWidth();
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        int adWidth = (int) (adWidthPixels / widthPixels);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Creates the BLESSED central manager only once. Its callbacks go to bleCallback on a Handler
     * for the calling thread's looper, which is the main thread when called from onPostExecute.
     */
    private void initBleManager() {
        if (bleManager == null) {
            bleManager = new BluetoothCentralManager(this, bleCallback, new Handler());
        }
    }

    /**
     * Sends one window of the file starting at offset; the watch then replies with the next
     * offset. The window is min(remaining bytes, maxPacketSize), split into writes of
     * writeChunkSize bytes without response. Example: 1000 bytes left, maxPacketSize 256,
     * writeChunkSize 20 gives a payload of 256, 12 full writes (240 bytes), then one 16-byte
     * write. When nothing is left it sends endCommand instead.
     */
    private void sendWatchFaceData(BluetoothPeripheral device, byte[] data, int offset) {

        int remainingBytes = data.length - offset;

        // 10 is used when no MTU reply has set the chunk size. The field keeps that value until
        // onMtuChanged overwrites it.
        if (writeChunkSize == 0) writeChunkSize = 10;

        int payload = (remainingBytes < maxPacketSize) ? remainingBytes : maxPacketSize;

        int fullPackets = payload / writeChunkSize;

        BluetoothPeripheral selectedDevice = device;
        // Data writes go to watchFaceWriteUuid, looked up on every call, while control commands
        // use the writeCharacteristic field.
        BluetoothGattCharacteristic characteristic = selectedDevice.getCharacteristic(watchFaceServiceUuid, watchFaceWriteUuid);

        // An offset at or past the end of the data means the whole file has been sent.
        if (remainingBytes <= 0) {
            byte[] commandPacket = {endCommand};
            selectedDevice.writeCharacteristic(writeCharacteristic, commandPacket, WriteType.WITH_RESPONSE);
            return;
        }

        int sentTotal = 0;

        // Chunk i starts at offset + i * writeChunkSize. Because fullPackets is payload /
        // writeChunkSize, every chunk in this loop is exactly writeChunkSize bytes.
        for (int i = 0; i < fullPackets; ++i) {
            int packetSize = Math.min(writeChunkSize, payload);
            byte[] packet = Arrays.copyOfRange(data, offset + i * writeChunkSize, offset + i * writeChunkSize + packetSize);
            selectedDevice.writeCharacteristic(characteristic, packet, WriteType.WITHOUT_RESPONSE);
            sentTotal += packetSize;
        }

        // Sends the last part of the window that is shorter than one chunk, ending exactly at
        // offset + payload.
        if (sentTotal < payload) {
            byte[] subData = Arrays.copyOfRange(data, offset + fullPackets * writeChunkSize, payload - sentTotal + (offset + fullPackets * writeChunkSize));
            selectedDevice.writeCharacteristic(characteristic, subData, WriteType.WITHOUT_RESPONSE);
        }
    }

    /**
     * Runs on the serial executor, so it waits behind any other AsyncTask already queued with
     * execute in this process.
     */
    private void loadComments() {

        new LoadCommentsTask(this).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

    }

    /**
     * Called from a post on adContainer, so the container has been measured before computeAdSize
     * reads its width. Any earlier contents of the container are replaced by a new AdView.
     */
    private void loadBannerAd() {
        adView = new AdView(this);
        AdSize adSize;
        adSize = computeAdSize();

        adView.setAdSize(adSize);
        adView.setAdUnitId("BANNER_AD_UNIT_ID");

        adContainer.removeAllViews();
        adContainer.addView(adView);

        AdRequest adRequest =
                new AdRequest.Builder()
                        .build();

        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClicked() {
            }
        });
    }

    /**
     * Cancels the connection to selectedDevice, hides the progress dialog and shows message in an
     * error dialog whose OK button closes the activity. Used for bad reply lengths, invalid
     * replies, and failed or dropped connections.
     */
    private void showConnectionError(String message) {
        bleManager.cancelConnection(selectedDevice);
        if (progressDialog.isShowing() == true) {
            progressDialog.dismiss();
        }

        new MaterialDialog.Builder(WatchFaceActivity.this)
                .title(R.string.errore_connessione)
                .content(message)
                .positiveText(R.string.ok)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        finish();
                    }
                })
                .icon(getResources().getDrawable(R.drawable.errore))
                .show();
    }

    /**
     * Asks the user to watch a rewarded ad. The positive button starts disabled, and a
     * non-cancelable progress dialog covers the screen. loadRewardedAd's onAdLoaded enables the
     * button and closes the progress dialog; a failed load closes both dialogs instead. Declining
     * finishes the activity.
     */
    private void showAdDialog() {
        rewardEarned = false;
        adDialog =
                new MaterialDialog.Builder(WatchFaceActivity.this)
                        .title(R.string.attenzione)
                        .content(R.string.visualizzazioni_terminate)
                        .positiveText(R.string.video_starting_in)
                        .negativeText(R.string.no_thanks)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {

                                showRewardedAd();

                                dialog.dismiss();
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {

                                dialog.dismiss();
                                finish();

                            }
                        })
                        .show();

        adProgressDialog = new ProgressDialog(this);
        adProgressDialog.setMessage(getResources().getString(R.string.load));
        adProgressDialog.setCancelable(false);
        adProgressDialog.show();

        // Must run after show(), because the action button is taken from the built dialog.
        adDialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
    }

    /**
     * Registers each asset view of the NativeAdView, then fills it from the ad. Views for assets
     * the ad lacks are hidden: INVISIBLE keeps their space in the layout, while GONE for the icon
     * removes it. setNativeAd comes after all assets are set, so the SDK registers the filled
     * views.
     */
    private void populateNativeAd(NativeAd nativeAd, NativeAdView adView) {

        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);

        // Video lifecycle callbacks are attached only when the media content has video.
        VideoController vc = nativeAd.getMediaContent().getVideoController();

        if (nativeAd.getMediaContent() != null && nativeAd.getMediaContent().hasVideoContent()) {

            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }

    /**
     * Requests one native ad whose video starts muted. On load the ad goes into fl_adplaceholder
     * and layout_native is shown; on failure layout_native is hidden.
     */
    private void loadNativeAd() {

        AdLoader.Builder builder = new AdLoader.Builder(this, "NATIVE_AD_UNIT_ID");

        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {

            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {

                // isDestroyed exists only from API 17, so on older versions only isFinishing and
                // isChangingConfigurations are checked.
                boolean isDestroyed = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    isDestroyed = isDestroyed();
                }

                // An ad that arrives after the activity is closing is destroyed at once instead of
                // being attached to views that are going away.
                if (isDestroyed || isFinishing() || isChangingConfigurations()) {
                    nativeAd.destroy();
                    return;
                }

                // Only one native ad is held, so the previous one is destroyed before the new one
                // takes its place.
                if (WatchFaceActivity.this.nativeAd != null) {
                    WatchFaceActivity.this.nativeAd.destroy();
                }
                WatchFaceActivity.this.nativeAd = nativeAd;

                LinearLayout nativeLayout = findViewById(R.id.layout_native);
                nativeLayout.setVisibility(View.VISIBLE);
                FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);
                // Inflated with the placeholder as parent only to get layout params, without
                // attaching it, and added after the old contents are removed.
                NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified, frameLayout, false);
                populateNativeAd(nativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });

        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adCfg = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        builder.withNativeAdOptions(adCfg);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                LinearLayout nativeLayout = findViewById(R.id.layout_native);
                nativeLayout.setVisibility(View.GONE);
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Fills the picker dialog's list from foundDevices. The SparseArray maps the row layout to the
     * IDs of its name and address views for ScanDevicesAdapter. Clicking a row closes the dialog,
     * reads the file and connects. With no devices, it shows a message and a button that opens the
     * chosen companion app.
     */
    private void showDevicePicker(View popupView) {
        if (progressDialog.isShowing()) progressDialog.dismiss();
        SparseArray<int[]> map = new SparseArray<>();
        map.put(R.layout.item_rv_scan_devices, new int[]{R.id.tv_name, R.id.tv_address});

        devicesAdapter = new ScanDevicesAdapter(this, foundDevices, map);
        devicesRecycler = popupView.findViewById(R.id.rvListaBand);

        devicesRecycler.setLayoutManager(new LinearLayoutManager(this));
        devicesRecycler.setAdapter(devicesAdapter);
        devicesRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView recyclerView, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, recyclerView, state);
                // Adds 3 px of space above each row.
                outRect.top = 3;
            }
        });

        devicesAdapter.setOnDeviceClickListener(new DeviceListAdapter.OnDeviceClickListener() {
            @Override
            public void onDeviceClick(View view, int adapterPosition) {

                if (deviceDialog.isShowing()) {
                    deviceDialog.dismiss();
                }

                // Loads watchFaceData before connecting. The command is built again once the
                // watch's start reply supplies the real maxPacketSize.
                buildSetupCommand();
                connectDevice(adapterPosition);
            }
        });

        if (foundDevices.size() == 0) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            popupView.findViewById(R.id.tv_nessuna_band).setVisibility(View.VISIBLE);

            Button mifitButton = popupView.findViewById(R.id.btn_mifit);

            TextView tvNessunaBand = popupView.findViewById(R.id.tv_nessuna_band);
            if (useMiFit) {
                mifitButton.setText(getResources().getString(R.string.apriMIFIT));
            } else {
                mifitButton.setText(getResources().getString(R.string.apriAMAZFIT));
            }
            // The message's format argument is the companion app's display name, chosen by
            // useMiFit.
            tvNessunaBand.setText(String.format(getResources().getString(R.string.non_connesso).toString(), useMiFit ? "MiFit" : "Zepp/Amazfit"));

            popupView.findViewById(R.id.btn_mifit).setVisibility(View.VISIBLE);
            // Opens the companion app so the user can connect the watch there. If the app is not
            // installed, a toast is shown and this screen closes. Coming back to this screen runs
            // onResume, which closes the picker.
            popupView.findViewById(R.id.btn_mifit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean useMiFit = WatchFaceActivity.this.useMiFit;
                    PackageManager pm = getPackageManager();
                    Intent intent = null;

                    if (useMiFit) {
                        intent = pm.getLaunchIntentForPackage("com.xiaomi.hm.health");

                        if (intent == null) {
                            ToastCompat.makeText(WatchFaceActivity.this,getString(R.string.noMIFIT), Toast.LENGTH_SHORT).show();
                            finish();
                            return;
                        }
                    } else {
                        intent = pm.getLaunchIntentForPackage("com.huami.watch.hmwatchmanager");

                        if (intent == null) {
                            ToastCompat.makeText(WatchFaceActivity.this,getString(R.string.noAMAZFIT), Toast.LENGTH_SHORT).show();
                            finish();
                            return;
                        }
                    }
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    startActivity(intent);
                }
            });

        } else {
            popupView.findViewById(R.id.tv_nessuna_band).setVisibility(View.GONE);
            popupView.findViewById(R.id.btn_mifit).setVisibility(View.GONE);
        }
    }

    /**
     * Shows the loaded rewarded ad and does nothing if none is loaded. When the ad is dismissed,
     * the used ad is dropped and another is loaded, and the activity closes if no reward was
     * earned. If the ad fails to show, it is only dropped.
     */
    private void showRewardedAd() {

            if (rewardedAd == null) {

                return;
            }

        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                rewardedAd = null;

                loadRewardedAd();
                if (!rewardEarned) {
                    finish();
                }

            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                rewardedAd = null;

            }

            @Override
            public void onAdShowedFullScreenContent() {
            }
        });

        rewardedAd.show(this, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(RewardItem rewardItem) {
                        rewardEarned = true;
                        adState = 1;
                        watchFacePrefs.setRewardCounter(WatchFaceActivity.this, adState);

                    }
                });
    }

    /**
     * Has the same effect as the listener passed to rewardedAd.show: marks the reward as earned
     * and resets the stored counter to 1.
     */
    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {
        rewardEarned = true;
        adState = 1;
        watchFacePrefs.setRewardCounter(WatchFaceActivity.this, adState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (data.getData().getPath().endsWith("data")) {
                throw new NullPointerException();
            } else {
                ToastCompat.makeText(getApplicationContext(),"\ud83d\ude2d\ud83d\ude2d\ud83d\ude2d\ud83d\ude2d\ud83d\ude2d\ud83d\ude2d\ud83d\ude2d", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Builds the detail screen from intent extras. WATCHFACE_URL is the preview .png address, from
     * which the GIF, the .bin and the face id are derived. Other extras supply the name, author,
     * tags, features, country code and colours. If ads are off, the ad container is hidden and
     * margins are zeroed so the content fills the space. onCreate ends by loading comments and
     * advancing the reward counter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // favoritesOnly chooses between the two layouts, and the template image below is looked up
        // only for the non-favourites one.
        setContentView(MainActivity.favoritesOnly ? R.layout.watchface_activity_cor : R.layout.watchface_activity);

        // MainActivity's static flags turn ads on or off for the whole screen. The same test
        // guards the reward counter at the end of onCreate.
        if (!MainActivity.adsRemoved && MainActivity.adsEnabled) {

            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {

                }
            });

            adContainer = findViewById(R.id.adViewDettaglio);

            // Posted so the banner is built after the container's first layout, when its width is
            // known.
            adContainer.post(new Runnable() {
                @Override
                public void run() {
                    loadBannerAd();
                }
            });

            loadNativeAd();

            AdRequest adRequest = new AdRequest.Builder().build();

            // The loaded interstitial is kept in the static field and shown when a transfer
            // finishes.
            InterstitialAd.load(this, "INTERSTITIAL_AD_UNIT_ID", adRequest,

                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd ad) {
                            interstitialAd = ad;
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError error) {
                            interstitialAd = null;
                        }
                    });

        } else {

            // The same view ID is used as adLayout here and as adContainer when ads are on.
            adLayout = findViewById(R.id.adViewDettaglio);
            adLayout.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adLayout.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            adLayout.setLayoutParams(params);

            CoordinatorLayout coordinatorLayout = findViewById(R.id.coordinatore);
            RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) coordinatorLayout.getLayoutParams();
            relParams.setMargins(0, 0, 0, 0);
            coordinatorLayout.setLayoutParams(relParams);
        }

        watchFacePrefs = new WatchFacePreferences();

        Intent intent = getIntent();

        String caratteristiche = intent.getStringExtra("WATCHFACE_CARATTERISTICHE");
        tagsExtra = intent.getStringExtra("WATCHFACE_TAGS");
        String autore = intent.getStringExtra("WATCHFACE_AUTORE");

        TextView autoreTV = findViewById(R.id.autore_text);
        // A missing or empty author is shown as a row of dashes.
        autoreTV.setText(autore == null || autore.equals("") ? "--------" : autore);

        String url = intent.getStringExtra("WATCHFACE_URL");

        Toolbar tb = findViewById(R.id.watchface_tool_bar);
        collapsingToolbar = findViewById(R.id.watchface_collapsing_toolbar);

        ImageView watchfaceIV = findViewById(R.id.imageview_watchFace);

        setSupportActionBar(tb);
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        collapsingToolbar.setTitle("-");
        collapsingToolbar.setExpandedTitleColor(Color.TRANSPARENT);
        collapsingToolbar.setCollapsedTitleTextColor(Color.TRANSPARENT);

        if (!MainActivity.favoritesOnly) {
            ImageView wFTemplateIV = findViewById(R.id.imageview_watchFace_template);

            // The stored watch colour, 0 to 5, picks the frame drawn around the preview. Any other
            // value keeps the layout's image.
            switch (watchFacePrefs.getWatchColor(this)) {
                case 0:
                    wFTemplateIV.setImageResource(R.drawable.nero_ok);
                    break;
                case 1:
                    wFTemplateIV.setImageResource(R.drawable.grigio_ok);
                    break;
                case 2:
                    wFTemplateIV.setImageResource(R.drawable.rosso_ok);
                    break;
                case 3:
                    wFTemplateIV.setImageResource(R.drawable.oro_ok);
                    break;
                case 4:
                    wFTemplateIV.setImageResource(R.drawable.blu_ok);
                    break;
                case 5:
                    wFTemplateIV.setImageResource(R.drawable.rosa_ok);
                    break;
                default:
                    break;
            }
        }

        // Derives the animated preview address from the .png one: "png/abc.png" becomes
        // "gif/abc_preview.gif". replace changes every occurrence, so each pattern must appear
        // only once in the address for this mapping to hold.
        String gifURL = url.replace(".png", "_preview.gif").replace("png/","gif/");

        ProgressBar progressBar = findViewById(R.id.progress);

        // The spinner is hidden whether the GIF loads or fails. Returning false lets Glide still
        // set the image or its error drawable.
        Glide.with(this).load(gifURL)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(watchfaceIV);

        showFeatureLabels(caratteristiche);

        // Cipher for the server address and operation names stored as string resources. Every task
        // decrypts those strings with it, so it must exist before any task runs.
        stringCipher = Encryption.getDefault(Base64Utils.encodedPackageName(getApplicationContext()), "SALT_PLACEHOLDER", new byte[16]);

        fab = findViewById(R.id.float_action_button);
        fab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.rosso)));

        // Download button: increases the local vote count of the matching entry in MainActivity's
        // list and re-sorts that list, then downloads the .bin and its preview.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The id is the last path segment minus its four-character extension:
                // "png/abc.png" gives "abc".
                String id = url.substring(url.lastIndexOf("/") + 1, url.length() - 4);
                for (int i = 0; i < MainActivity.adapter.getWatchFaces().size(); i++) {
                    if (MainActivity.adapter.getWatchFaces().get(i).getName().equals(id)) {
                        WatchFaceDetails details = MainActivity.adapter.getWatchFaces().get(i);
                        details.setVotes(details.getVotes() + 1);

                        MainActivity.sortWatchfaces(MainActivity.sortOrder);
                        MainActivity.adapter.notifyDataSetChanged();
                        break;
                    }
                }

                // "png/abc.png" becomes "bin/abc.bin". The .png address is passed as well and
                // downloaded as the preview.
                String watchfaceURL = url.replace(".png", ".bin").replace("png/", "bin/");

                new DownloadWatchFaceTask(WatchFaceActivity.this)
                        .execute(watchfaceURL, url);
            }
        });

        watchFaceId = url.substring(url.lastIndexOf("/") + 1, url.length() - 4);
        ratingBar = findViewById(R.id.rating_bar_detail);

        // The stored rating is a string that must parse as a float. A value above 0 means this
        // user has already rated the face.
        float rating = Float.parseFloat(watchFacePrefs.getRatingFor(this, watchFaceId));
        ratingBar.setRating(rating);

        ratingButton = findViewById(R.id.btn_rating);
        ratingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A rating of 0 sends nothing.
                if (ratingBar.getRating() > 0) {

                    new RateWatchFaceTask(WatchFaceActivity.this)
                            .execute(watchFaceId);

                    for (int i = 0; i < MainActivity.adapter.getWatchFaces().size(); i++) {
                        if (MainActivity.adapter.getWatchFaces().get(i).getName().equals(watchFaceId)) {
                            WatchFaceDetails currentWF = MainActivity.adapter.getWatchFaces().get(i);

                            // Read before RateWatchFaceTask saves the new rating. That save
                            // happens in its onPostExecute, which runs on this same main thread
                            // only after this handler returns.
                            float voto_preced = Float.parseFloat(watchFacePrefs.getRatingFor(WatchFaceActivity.this, watchFaceId));
                            int ratingIstant;
                            // Recomputes the local totals. A repeat vote replaces the old value
                            // with the new one; a first vote adds one rater and the new stars.
                            // With 40 stars from 10 raters, a first vote of 4 gives 11 raters, 44
                            // stars and a score of 44 / 11 = 4. Changing that vote to 2 later
                            // gives 42 stars with 11 raters. The int cast drops fractional stars.
                            if (voto_preced > 0) {
                                ratingIstant = (int) (currentWF.getStars() - voto_preced + ratingBar.getRating());
                            } else {
                                currentWF.setRating(currentWF.getRating() + 1);
                                ratingIstant = (int) (currentWF.getStars() + ratingBar.getRating());
                            }
                            currentWF.setStars(ratingIstant);

                            currentWF.setScore(currentWF.getStars() / currentWF.getRating());

                            MainActivity.sortWatchfaces(MainActivity.sortOrder);
                            MainActivity.adapter.notifyDataSetChanged();

                            break;
                        }
                    }
                }
            }
        });

        applyThemeColors(intent.getIntExtra("COLORE_PRIMARIO", R.color.colorPrimary), intent.getIntExtra("COLORE_SECONDARIO", me.jfenn.attribouter.R.color.colorAccent));

        findViewById(R.id.head_nome_wf).setBackgroundColor(intent.getIntExtra("COLORE_PRIMARIO", R.color.colorPrimary));
        findViewById(R.id.head_ad).setBackgroundColor(intent.getIntExtra("COLORE_PRIMARIO", R.color.colorPrimary));
        TextView adTextView = findViewById(R.id.ad_text);
        adTextView.setText("Ad");
        adTextView.setTextColor(Color.parseColor("#f8bb36"));

        TextView tvDettaglio = findViewById(R.id.nomeWFDettaglio);
        tvDettaglio.setText(intent.getStringExtra("WATCHFACE_NOME"));
        tvDettaglio.setTextColor(intent.getIntExtra("COLORE_TESTO", R.color.bianco));

        ImageView bandieraDettaglio = findViewById(R.id.immagineBandieraDettaglio);
        // The two-letter code from WATCHFACE_NAZIONE picks the flag image. Unknown codes leave the
        // layout's image.
        switch (intent.getStringExtra("WATCHFACE_NAZIONE")) {
            case "CI":
                bandieraDettaglio.setImageResource(R.drawable.flag_ci);
                break;
            case "CZ":
                bandieraDettaglio.setImageResource(R.drawable.flag_cz);
                break;
            case "DE":
                bandieraDettaglio.setImageResource(R.drawable.flag_de);
                break;
            case "ET":
                bandieraDettaglio.setImageResource(R.drawable.flag_et);
                break;
            case "EN":
                bandieraDettaglio.setImageResource(R.drawable.flag_en);
                break;
            case "ES":
                bandieraDettaglio.setImageResource(R.drawable.flag_es);
                break;
            case "EU":
                bandieraDettaglio.setImageResource(R.drawable.flag_eu);
                break;
            case "FI":
                bandieraDettaglio.setImageResource(R.drawable.flag_fi);
                break;
            case "FR":
                bandieraDettaglio.setImageResource(R.drawable.flag_fr);
                break;
            case "GR":
                bandieraDettaglio.setImageResource(R.drawable.flag_gr);
                break;
            case "HU":
                bandieraDettaglio.setImageResource(R.drawable.flag_hu);
                break;
            case "IN":
                bandieraDettaglio.setImageResource(R.drawable.flag_in);
                break;
            case "IT":
                bandieraDettaglio.setImageResource(R.drawable.flag_it);
                break;
            case "JP":
                bandieraDettaglio.setImageResource(R.drawable.flag_jp);
                break;
            case "KO":
                bandieraDettaglio.setImageResource(R.drawable.flag_ko);
                break;
            case "NO":
                bandieraDettaglio.setImageResource(R.drawable.flag_no);
                break;
            case "OL":
                bandieraDettaglio.setImageResource(R.drawable.flag_ol);
                break;
            case "PB":
                bandieraDettaglio.setImageResource(R.drawable.flag_pb);
                break;
            case "PO":
                bandieraDettaglio.setImageResource(R.drawable.flag_po);
                break;
            case "RU":
                bandieraDettaglio.setImageResource(R.drawable.flag_ru);
                break;
            case "SK":
                bandieraDettaglio.setImageResource(R.drawable.flag_sk);
                break;
            case "SV":
                bandieraDettaglio.setImageResource(R.drawable.flag_sv);
                break;
            case "TH":
                bandieraDettaglio.setImageResource(R.drawable.flag_th);
                break;
            case "TU":
                bandieraDettaglio.setImageResource(R.drawable.flag_tu);
                break;
            case "UC":
                bandieraDettaglio.setImageResource(R.drawable.flag_uc);
                break;
            case "RO":
                bandieraDettaglio.setImageResource(R.drawable.flag_ro);
                break;
            default:
                break;
        }

        findViewById(R.id.header_text).setBackgroundColor(intent.getIntExtra("COLORE_PRIMARIO", R.color.colorPrimary));
        findViewById(R.id.head_tag_ricerca_confermati).setBackgroundColor(intent.getIntExtra("COLORE_PRIMARIO", R.color.colorPrimary));
        findViewById(R.id.head_tag_ricerca_editor).setBackgroundColor(intent.getIntExtra("COLORE_PRIMARIO", R.color.colorPrimary));
        findViewById(R.id.head_nuovo_commento).setBackgroundColor(intent.getIntExtra("COLORE_PRIMARIO", R.color.colorPrimary));
        findViewById(R.id.head_commenti).setBackgroundColor(intent.getIntExtra("COLORE_PRIMARIO", R.color.colorPrimary));
        findViewById(R.id.header_rating).setBackgroundColor(intent.getIntExtra("COLORE_PRIMARIO", R.color.colorPrimary));

        TextView ratingInfo = findViewById(R.id.rating_info);
        ratingInfo.setTextColor(intent.getIntExtra("COLORE_TESTO", R.color.bianco));
        TextView labelInfo = findViewById(R.id.label_info);
        labelInfo.setTextColor(intent.getIntExtra("COLORE_TESTO", R.color.bianco));
        TextView labelTagRicercaC = findViewById(R.id.label_tag_ricerca_confermati);
        labelTagRicercaC.setTextColor(intent.getIntExtra("COLORE_TESTO", R.color.bianco));
        TextView labelTagRicercaE = findViewById(R.id.label_tag_ricerca_editor);
        labelTagRicercaE.setTextColor(intent.getIntExtra("COLORE_TESTO", R.color.bianco));
        TextView labelTagNuovoC = findViewById(R.id.label_nuovo_commento);
        labelTagNuovoC.setTextColor(intent.getIntExtra("COLORE_TESTO", R.color.bianco));
        TextView labelTagCommenti = findViewById(R.id.label_commenti);
        labelTagCommenti.setTextColor(intent.getIntExtra("COLORE_TESTO", R.color.bianco));

        ImageButton invia = findViewById(R.id.btn_invia_tag);
        invia.setColorFilter(intent.getIntExtra("COLORE_TESTO", R.color.bianco));

        ImageButton condividi = findViewById(R.id.btn_share);
        condividi.setColorFilter(intent.getIntExtra("COLORE_TESTO", R.color.bianco));

        // Shares a text link built from a fixed web address plus WATCHFACE_NOME. Any exception
        // while building the intent or starting the chooser is swallowed.
        condividi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");

                    String testoCondivisione = "";
                    Pattern patternStringa = Pattern.compile("[a-zA-Z]+&");
                    testoCondivisione = "https://watchfaces.example/watchfaces/id/" + intent.getStringExtra("WATCHFACE_NOME");

                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Amazfit GTS WatchFaces");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, testoCondivisione);
                    startActivity(Intent.createChooser(shareIntent, "choose one"));
                } catch (Exception e) {
                }
            }
        });

        invia.setOnClickListener(new TagSendClickListener(this, url));

        invia = findViewById(R.id.btn_invia_commento);
        invia.setColorFilter(intent.getIntExtra("COLORE_TESTO", R.color.bianco));

        invia.setOnClickListener(new NewCommentClickListener(this));

        TagGroup mTagGroup = findViewById(R.id.tag_ricerca_confermati);
        String[] mTagArray;
        // Pattern.quote makes "_|_" a literal separator. Unquoted, the | would be regex
        // alternation and the split would happen at every underscore. "round_|_dark" gives
        // {"round", "dark"}.
        mTagArray = tagsExtra.split(Pattern.quote("_|_"));
        mTagGroup.setTags(mTagArray);

        tagGroup = findViewById(R.id.tag_ricerca_editor);

        // Started after all views are set up, because onPostExecute adds rows to
        // commenti_layout_editor.
        loadComments();

        if (!MainActivity.adsRemoved && MainActivity.adsEnabled) {

            adState = watchFacePrefs.getRewardCounter(WatchFaceActivity.this);

            // With ads on, each opening of this screen raises the stored counter by one. When the
            // counter reads 5555, the rewarded-ad prompt appears instead and the counter is not
            // raised. A reward or a failed ad load sets it back to 1. Opening with the counter at
            // 5554 stores 5555, so the next opening shows the prompt.
            if (watchFacePrefs.getRewardCounter(WatchFaceActivity.this) == 5555) {

                // The load starts before the dialog is shown. The load callback reads adDialog and
                // adProgressDialog, which showAdDialog assigns right after this, in the same
                // main-thread call and before any callback can run.
                if (rewardedAd == null && !adLoading) {
                    loadRewardedAd();
                }

                showAdDialog();
            } else {
                adState += 1;
                watchFacePrefs.setRewardCounter(WatchFaceActivity.this, adState);
            }
        }
    }

    /**
     * Loads one rewarded ad when none is held. A failed load counts the user as rewarded: both
     * dialogs close, rewardEarned becomes true and the counter goes back to 1, so the screen stays
     * usable without an ad.
     */
    public void loadRewardedAd() {
        if (rewardedAd == null) {
            adLoading = true;
            AdRequest adRequest = new AdRequest.Builder().build();

            RewardedAd.load(this, "REWARDED_AD_UNIT_ID",
                    adRequest, new RewardedAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            WatchFaceActivity.this.rewardedAd = null;
                            adLoading = false;

                            if (adProgressDialog.isShowing()) {
                                adProgressDialog.dismiss();
                            }

                            if (adDialog.isShowing()) {
                                adDialog.dismiss();
                            }

                            rewardEarned = true;
                            adState = 1;
                            watchFacePrefs.setRewardCounter(WatchFaceActivity.this, adState);

                        }

                        @Override
                        public void onAdLoaded(RewardedAd _rewardedAd) {
                            WatchFaceActivity.this.rewardedAd = _rewardedAd;
                            adLoading = false;
                            // Enables the prompt's watch button only once an ad is ready, so the
                            // dialog cannot call showRewardedAd while rewardedAd is null.
                            adDialog.getActionButton(DialogAction.POSITIVE).setEnabled(true);

                            if (adProgressDialog.isShowing()) {
                                adProgressDialog.dismiss();
                            }
                        }
                    });
        }
    }

    /**
     * Posts the tags in tagGroup, joined with "_|_", for the face id in args[0]. Returns "OK" only
     * when the server answers with JSON whose error field is false. A failed call, an unreadable
     * body or a missing field returns "KO". On OK the entered tags are cleared.
     */
    class SendTagsTask extends AsyncTask<String, String, String> {

        private ProgressDialog progressDialog;

        public SendTagsTask(Activity activity) {

            progressDialog = new ProgressDialog(activity);
        }

        @Override
        protected String doInBackground(String... args) {

            String tags = "";
            tags = TextUtils.join("_|_", tagGroup.getTags());

            FormBody formBody = new FormBody.Builder().add("oper", "invioTagGTS")
                    .add("id_watchface", args[0])
                    .add("tags", tags)
                    .build();

            String url = getString(R.string.princ1);
            OkHttpClient httpClient = new OkHttpClient();
            Request request = null;

            // The target address is decrypted from the princ1 string resource. Every form post in
            // this class goes to that address, and the posts differ only in their oper field.
            request = new Request.Builder().url(stringCipher.decryptOrNull(url)).post(formBody).build();

            Response response = null;

            try {
                response = httpClient.newCall(request).execute();
            } catch (IOException e) {
                Log.e("XXXXXXX", "errore invio tags");
            }

            if (response == null) return "KO";

            JSONObject jsonResponse = null;
            try {
                jsonResponse = new JSONObject(response.body().string());
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException ex) {
                ex.printStackTrace();

            }

            if (jsonResponse == null) return "KO";

            try {
                if (jsonResponse.getBoolean("error") == false) {

                    return "OK";

                } else {

                    return "KO";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return "KO";
        }

        @Override
        protected void onPostExecute(String result) {

            progressDialog.dismiss();

            if (result != null && result.equals("OK")) {

                ToastCompat.makeText(getApplicationContext(), R.string.tagInviatiCorrettamente, Toast.LENGTH_LONG).show();
                tagGroup.removeAllViews();

            } else {

                ToastCompat.makeText(getApplicationContext(), R.string.errore_connessione, Toast.LENGTH_LONG).show();

            }
        }

        @Override
        protected void onPreExecute() {

            this.progressDialog.setMessage(getString(R.string.invioTagInCorso));
            this.progressDialog.setCancelable(false);
            this.progressDialog.setCanceledOnTouchOutside(false);
            this.progressDialog.show();
        }
    }

    /**
     * Works like SendTagsTask, but for a comment: args[0] is the face id and args[1] is sent as
     * id_commento_padre. On OK the input field is cleared.
     */
    class SendCommentTask extends AsyncTask<String, String, String> {

        private ProgressDialog progressDialog;

        public SendCommentTask(Activity activity) {

            progressDialog = new ProgressDialog(activity);
        }

        @Override
        protected String doInBackground(String... args) {

            String testoCommento = "";
            testoCommento = commentInput.getText().toString();

            FormBody formBody = new FormBody.Builder().add("oper", "invioCommentoNuovaGestioneGTS")
                    .add("id_watchface", args[0])
                    .add("commento", testoCommento)
                    .add("id_commento_padre", args[1])
                    .build();

            String url = getString(R.string.princ1);
            OkHttpClient httpClient = new OkHttpClient();
            Request request = null;

            request = new Request.Builder().url(stringCipher.decryptOrNull(url)).post(formBody).build();

            Response response = null;

            try {
                response = httpClient.newCall(request).execute();
            } catch (IOException e) {
                Log.e("XXXXXXX", "errore invio tags");
            }

            if (response == null) return "KO";

            JSONObject jsonResponse = null;
            try {
                jsonResponse = new JSONObject(response.body().string());
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException ex) {
                ex.printStackTrace();

            }

            if (jsonResponse == null) return "KO";

            try {
                if (jsonResponse.getBoolean("error") == false) {

                    return "OK";

                } else {

                    return "KO";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return "KO";
        }

        @Override
        protected void onPostExecute(String result) {

            progressDialog.dismiss();

            if (result != null && result.equals("OK")) {

                ToastCompat.makeText(getApplicationContext(), R.string.commentoInviatoCorrettamente, Toast.LENGTH_LONG).show();
                commentInput.setText("");

            } else {

                ToastCompat.makeText(getApplicationContext(), R.string.errore_connessione, Toast.LENGTH_LONG).show();

            }
        }

        @Override
        protected void onPreExecute() {

            this.progressDialog.setMessage(getString(R.string.invioCommentoInCorso));
            this.progressDialog.setCancelable(false);
            this.progressDialog.setCanceledOnTouchOutside(false);
            this.progressDialog.show();
        }
    }

    /**
     * Fetches the comments for watchFaceId with 20-second connect and read timeouts, then rebuilds
     * the list on the main thread as threads of top-level comments and replies.
     */
    private class LoadCommentsTask extends AsyncTask<String, Void, JSONArray> {

        private ProgressDialog progressDialog;

        public LoadCommentsTask(WatchFaceActivity activity) {
            progressDialog = new ProgressDialog(activity);
        }

        @Override
        protected JSONArray doInBackground(String... args) {
            // When NetworkChecker.isConnected is false, no request is made and commentsArray is
            // returned unchanged.
            NetworkChecker nw = new NetworkChecker(WatchFaceActivity.this);

            if (nw.isConnected()) {

                FormBody formBody = new FormBody.Builder().add("oper", "getCommentiGTS")
                        .add("id_watchface", watchFaceId)
                        .build();

                String url = getString(R.string.princ1);
                OkHttpClient.Builder httpClientBuilder = new OkHttpClient().newBuilder();
                httpClientBuilder.connectTimeout(20000L, TimeUnit.MILLISECONDS)
                        .readTimeout(20000L, TimeUnit.MILLISECONDS);
                OkHttpClient httpClient = httpClientBuilder.build();
                Request request = null;

                request = new Request.Builder().url(stringCipher.decryptOrNull(url)).post(formBody).build();

                Response response = null;

                try {
                    response = httpClient.newCall(request).execute();
                } catch (IOException e) {
                    Log.e("XXXXXXX", "errore get wfs");
                    return commentsArray;
                }

                JSONObject jsonResponse = null;
                try {
                    jsonResponse = new JSONObject(response.body().string());
                    // commentsArray is replaced only when the error field is false.
                    if (jsonResponse.getBoolean("error") == false) {

                        commentsArray = jsonResponse.getJSONArray("commenti");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException ex) {
                    ex.printStackTrace();

                }

            }

            return commentsArray;
        }

        @Override
        protected void onPostExecute(JSONArray result) {

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // A null result, which happens when the first load fails, leaves the list and its rows
            // unchanged.
            if (result != null) {

                comments.clear();

                for (int i = 0; i < result.length(); i++) {
                    try {
                        JSONObject jsonComment = result.getJSONObject(i);
                        int id_messaggio = jsonComment.getInt("id_messaggio");
                        String id_watchface = jsonComment.getString("id_watchface");
                        String commento = jsonComment.getString("commento");
                        int id_commento_padre = jsonComment.getInt("id_commento_padre");
                        String data_ins = jsonComment.getString("data_ins");
                        // An entry with a missing field or a wrong type is skipped by the catch,
                        // and the remaining entries still load.
                        comments.add(new Comment(id_messaggio, id_watchface, commento, data_ins, id_commento_padre, false));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Each top-level comment (parent id 0) is shown, followed by every comment whose
                // parent id equals its id, in server order. Replies to replies, and replies whose
                // parent is not in the list, are not shown. Each top-level comment rescans the
                // whole list, so the work grows with the square of its size.
                for (int i = 0; i < comments.size(); i++) {

                    if (comments.get(i).getParentId() == 0) {

                        addCommentView(i, false);

                        for (int j = 0; j < comments.size(); j++) {

                            if (comments.get(j).getParentId() == comments.get(i).getId()) {

                                addCommentView(j, true);

                            }
                        }
                    }
                }
            }
        }

        @Override
        protected void onPreExecute() {
            this.progressDialog.setMessage(getString(R.string.leggoTxtWF));
            this.progressDialog.setCancelable(false);
            this.progressDialog.setCanceledOnTouchOutside(false);
            this.progressDialog.show();
        }
    }

    /**
     * Downloads the .bin from args[0] and the preview from args[1] into my_images in the external
     * cache, decides which companion app to name, and reports the download to the server. Returns
     * "OK;<path>" or "KO;<path>", which onPostExecute splits on ';'.
     */
    private class DownloadWatchFaceTask extends AsyncTask<String, String, String> {
        private ProgressDialog progressDialog;

        public DownloadWatchFaceTask(Activity activity) {

            progressDialog = new ProgressDialog(activity);
        }

        @Override
        protected String doInBackground(String... args) {

            String filePath = null;

            try {

                URL url = new URL(args[0]);
                URL urlPreview = new URL(args[1]);

                File dir = new File(getExternalCacheDir(), "my_images/");

                dir.mkdirs();

                // Each file is named after the last segment of its URL path, so "bin/abc.bin" is
                // saved as my_images/abc.bin and overwrites an earlier download of the same face.
                File file = new File(dir, url.getPath().substring(url.getPath().lastIndexOf("/") + 1));
                File filePreview = new File(dir, urlPreview.getPath().substring(urlPreview.getPath().lastIndexOf("/") + 1));

                OkHttpClient httpClient = null;
                Response response1 = null;

                httpClient = new OkHttpClient();
                Request request1 = new Request.Builder().url(url).build();

                try {
                    response1 = httpClient.newCall(request1).execute();

                } catch (IOException e) {
                    Log.e("XXXXXXX", "errore download wf");
                }

                InputStream is = response1.body().byteStream();
                long total1 = response1.body().contentLength();
                OutputStream output = new FileOutputStream(file);
                OutputStream outputPreview = new FileOutputStream(filePreview);

                filePath = file.getAbsolutePath();

                useMiFit = false;
                useZepp = false;
                // Stored app choice: -1 picks the first of the two packages that is installed, 1
                // checks only the first package, and any other value checks only the second. If no
                // check succeeds, both flags stay false and the messages name the second app.
                int useAuto = watchFacePrefs.getApplication(getApplicationContext());
                watchFacePrefs.getDefaultColumns(getApplicationContext());

                if (useAuto == -1) {

                    if (getPackageManager().getLaunchIntentForPackage("com.xiaomi.hm.health") != null) {
                        useMiFit = true;
                    } else if (getPackageManager().getLaunchIntentForPackage("com.huami.watch.hmwatchmanager") != null) {
                        useZepp = true;
                    }
                } else if (useAuto == 1) {

                    if (getPackageManager().getLaunchIntentForPackage("com.xiaomi.hm.health") != null) {
                        useMiFit = true;
                    }
                } else {
                    if (getPackageManager().getLaunchIntentForPackage("com.huami.watch.hmwatchmanager") != null) {
                        useZepp = true;
                    }
                }
                byte data[] = new byte[1024];

                long totalPreview = 0;
                long total2 = 0;

                int count;
                while ((count = is.read(data)) != -1) {
                    total2 += count;

                    // Percentage of the .bin received so far, measured against the Content-Length:
                    // 512 of 2048 bytes publishes "25".
                    publishProgress(""+(int)((total2*100)/total1));

                    output.write(data, 0, count);
                }

                output.flush();

                output.close();
                is.close();

                Response response2 = null;

                Request request2 = new Request.Builder().url(urlPreview).build();

                try {
                    response2 = httpClient.newCall(request2).execute();

                } catch (IOException e) {
                    Log.e("XXXXXXX", "errore download preview");
                }

                InputStream isP = response2.body().byteStream();

                byte dataP[] = new byte[1024];

                int count2;
                while ((count2 = isP.read(dataP)) != -1) {

                    totalPreview += count2;
                    publishProgress(""+(int)((totalPreview*100)/total1));

                    outputPreview.write(dataP, 0, count2);
                }

                outputPreview.flush();

                outputPreview.close();
                isP.close();

                // Same id rule as in onCreate: the last path segment minus its four-character
                // extension.
                String id = args[0].substring(args[0].lastIndexOf("/") + 1, args[0].length() - 4);

                // The operation name is itself decrypted from a string resource.
                FormBody formBody = new FormBody.Builder()
                        .add("oper", stringCipher.decryptOrNull(getString(R.string.aggd1)))
                        .add("id", id)
                        .build();

                String url2 = getString(R.string.princ1);
                Request request3 = null;

                request3 = new Request.Builder().url(stringCipher.decryptOrNull(url2)).post(formBody).build();
                Response response3 = null;

                try {
                    response3 = httpClient.newCall(request3).execute();
                } catch (IOException e) {
                    Log.e("XXXXXXX", "errore agg wfs");
                }

                JSONObject jsonResponse3 = null;

                try {
                    jsonResponse3 = new JSONObject(response3.body().string());

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }

                if (jsonResponse3 == null) {
                    return "KO" + ";" + filePath;
                }

                try {
                    if (jsonResponse3.getBoolean("error") == true) {

                        return "KO" + ";" + filePath;

                    } else {
                        Intent intent = getIntent();
                        // Result code 100 tells the activity that started this one that the
                        // download was counted.
                        setResult(100, intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                // Any exception above, including one from a request that failed and left its
                // response null, ends the task with KO and whatever filePath had been set by then.
                Log.e("Error: ", e.getMessage());
                return "KO" + ";" + filePath;
            }

            return "OK" + ";" + filePath;
        }
        @Override
        protected void onPostExecute(String result) {

            watchFacePrefs.getDefaultColumns(getApplicationContext());

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (result != null) {
                // finalResult[1] is the path as text. The .bin is found again in my_images by its
                // file name.
                String[] finalResult = result.split(";");
                String filePath = finalResult[1];

                if (finalResult[0].equals("OK")) {
                    File dir = new File(getExternalCacheDir(), "my_images/");

                    dir.mkdirs();
                    String fileName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
                    File file = new File(dir, fileName);

                    // The authority must match a FileProvider declared for the app, or
                    // getUriForFile throws.
                    fileUri = FileProvider.getUriForFile(WatchFaceActivity.this, "zenrivan.gts.watchfaces.file_provider", file);
                    initBleManager();
                    // Order matters here: initBleManager creates the manager that refreshDevices
                    // uses through loadConnectedDevices.
                    refreshDevices();

                    WatchFaceActivity.this.progressDialog = new ProgressDialog(WatchFaceActivity.this);

                    WatchFaceActivity.this.progressDialog.setMessage(getResources().getString(R.string.ricerca_gtr));
                    WatchFaceActivity.this.progressDialog.setIndeterminate(true);
                    WatchFaceActivity.this.progressDialog.setCancelable(false);
                    WatchFaceActivity.this.progressDialog.show();

                    // The picker dialog opens at once, and showDevicePicker closes the search
                    // progress dialog beneath it.
                    deviceDialog = new MaterialDialog.Builder(WatchFaceActivity.this)
                            .customView(R.layout.lista_band, true)
                            .title(R.string.app_name)
                            .titleGravity(GravityEnum.CENTER)
                            .show();

                    View popupView = deviceDialog.getView();
                    showDevicePicker(popupView);

                } else {

                    ToastCompat.makeText(getApplicationContext(), R.string.errore_connessione, Toast.LENGTH_LONG).show();
                }

            } else {

                ToastCompat.makeText(getApplicationContext(), R.string.errore_connessione, Toast.LENGTH_LONG).show();

            }
        }

        /**
         * Unlike the other tasks' progress dialogs, this one keeps the default cancelable setting.
         */
        @Override
        protected void onPreExecute() {
            this.progressDialog.setMessage(getString(R.string.download));
            this.progressDialog.show();
        }
    }

    /**
     * Sends the bar's rating, the previously stored rating and the face id from args[0]. The new
     * rating is stored locally only on an OK reply; after that, the user's next vote counts as a
     * change rather than a new rater.
     */
    private class RateWatchFaceTask extends AsyncTask<String, String, String> {

        private ProgressDialog progressDialog;

        public RateWatchFaceTask(Activity activity) {
            progressDialog = new ProgressDialog(activity);
        }

        @Override
        protected String doInBackground(String... args) {

            String rating_precedente = watchFacePrefs.getRatingFor(WatchFaceActivity.this, args[0]);

            FormBody formBody = new FormBody.Builder()
                    .add("oper", stringCipher.decryptOrNull(getString(R.string.aggr1)))
                    .add("id", args[0])
                    .add("rating", Float.toString(ratingBar.getRating()))
                    .add("voto_preced", rating_precedente)
                    .build();

            String url = getString(R.string.princ1);
            OkHttpClient httpClient = new OkHttpClient();
            Request request = null;

            request = new Request.Builder().url(stringCipher.decryptOrNull(url)).post(formBody).build();

            Response response = null;

            try {
                response = httpClient.newCall(request).execute();
            } catch (IOException e) {
                Log.e("XXXXXXX", "errore agg wfs");
            }

            if (response == null) return "KO";

            JSONObject jsonResponse = null;
            try {
                jsonResponse = new JSONObject(response.body().string());
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException ex) {
                ex.printStackTrace();

            }

            if (jsonResponse == null) return "KO";

            try {
                if (jsonResponse.getBoolean("error") == false) {

                    return "OK";

                } else {

                    return "KO";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return "KO";
        }

        @Override
        protected void onPostExecute(String result) {

            progressDialog.dismiss();

            if (result != null && result.equals("OK")) {

                watchFacePrefs.addRating(WatchFaceActivity.this, watchFaceId, Float.toString(ratingBar.getRating()));

            } else {

                ToastCompat.makeText(getApplicationContext(), R.string.errore_connessione, Toast.LENGTH_LONG).show();

            }
        }

        @Override
        protected void onPreExecute() {
            this.progressDialog.setMessage(getString(R.string.load));
            this.progressDialog.setCancelable(false);
            this.progressDialog.setCanceledOnTouchOutside(false);
            this.progressDialog.show();
        }
    }

    /**
     * Closes the BLE manager if a download created it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bleManager != null) {
            bleManager.close();
        }
    }

    /**
     * The toolbar's up arrow closes the screen, and every menu item is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }

        return true;
    }

    /**
     * Closes the device picker on return, for example from the companion app opened by its button,
     * so an outdated list does not stay on screen.
     */
    @Override
    public void onResume() {

        super.onResume();
        if (deviceDialog != null && deviceDialog.isShowing()) {
            deviceDialog.dismiss();
        }
    }


    /**
     * Central-manager callbacks for connection events. Data from each device goes to the callback
     * passed in connectDevice.
     */
    private final BluetoothCentralManagerCallback bleCallback = new BluetoothCentralManagerCallback() {

        @Override
        public void onScanFailed(ScanFailure event) {
        }

        @Override
        public void onConnectedPeripheral(BluetoothPeripheral device) {
            // Asks for a 517-byte MTU. The result arrives in the onMtuChanged callback, which sets
            // writeChunkSize.
            device.requestMtu(517);
            writeCharacteristic = device.getCharacteristic(watchFaceServiceUuid, watchFaceNotifyUuid);
            notifyCharacteristic = device.getCharacteristic(watchFaceServiceUuid, watchFaceNotifyUuid);
            BluetoothGattCharacteristic characteristic = notifyCharacteristic;
            if (characteristic != null) {
                device.setNotify(characteristic, true);
            }
            // Reads the battery level first. Its reply, handled in onCharacteristicUpdate, is what starts the
            // watch face handshake.
            device.readCharacteristic(miBandServiceUuid, batteryLevelUuid);
        }

        @Override
        public void onBluetoothAdapterStateChanged(int state) {
        }

        @Override
        public void onDisconnectedPeripheral(BluetoothPeripheral device, HciStatus status) {
            // A disconnect with SUCCESS status passes silently. Any other status closes the
            // progress dialog and shows the not-connected message naming the companion app.
            if (status != HciStatus.SUCCESS) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                showConnectionError(String.format(getResources().getString(R.string.non_connesso).toString(), useMiFit ? "MiFit" : "Zepp/Amazfit"));
            }
        }

        @Override
        public void onConnectionFailed(BluetoothPeripheral device, HciStatus status) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // A connection that could not be made always reports an error. The disconnect after a
            // finished transfer goes to onDisconnectedPeripheral with SUCCESS instead.
            showConnectionError(String.format(getResources().getString(R.string.non_connesso).toString(), useMiFit ? "MiFit" : "Zepp/Amazfit"));
        }

        // Each discovery replaces the list with just that device, stops the scan, and opens the
        // picker with it if the dialog exists.
        @Override
        public void onDiscoveredPeripheral(BluetoothPeripheral device, ScanResult scanResult) {

            foundDevices.clear();
            if (!foundDevices.contains(device)) {
                foundDevices.add(device);
                scannedDevice = scanResult.getDevice();
                bleManager.stopScan();
                if (deviceDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();

                    }
                    deviceDialog.show();
                    View popupView = deviceDialog.getView();
                    showDevicePicker(popupView);
                }
            }
        }
    };

    /**
     * When run with nothing found, stops the scan and opens the picker, which then shows its
     * no-device message.
     */
    private Runnable scanTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (foundDevices.size() == 0) {
                bleManager.stopScan();
                if (deviceDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    deviceDialog.show();
                    View popupView = deviceDialog.getView();
                    showDevicePicker(popupView);
                }
            }
        }
    };

    /**
     * Lists devices the system already has a GATT connection to, keeping LE devices whose name
     * matches deviceName. Each one is wrapped by address as a BLESSED peripheral so connectDevice
     * can use it. The list starts empty on every call.
     */
    private void loadConnectedDevices() {
        foundDevices.clear();
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        for (BluetoothDevice bluetoothDevice : bluetoothManager.getConnectedDevices(BluetoothGatt.GATT)) {
            if (bluetoothDevice.getType() == BluetoothDevice.DEVICE_TYPE_LE) {
                // Names are compared after trimming and removing non-printable characters,
                // ignoring case, against deviceName. This lets "Amazfit GTS " with stray
                // characters still match. A device without a name is skipped.
                if (bluetoothDevice.getName() != null && bluetoothDevice.getName().trim().replaceAll("\\P{Print}", "").equalsIgnoreCase(deviceName)) {
                    foundDevices.add(bleManager.getPeripheral(bluetoothDevice.getAddress()));
                }
            }
        }
    }
}
