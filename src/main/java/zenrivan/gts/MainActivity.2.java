package zenrivan.gts;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import c.e.a.d_2;

import com.afollestad.materialdialogs.color.ColorChooserDialog;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.m_2;
import com.google.android.material.navigation.NavigationView;
import com.mancj.materialsearchbar.MaterialSearchBar;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;

import zenrivan.gts.ads.Defaults;
import zenrivan.gts.watchfaces.R;

// Main screen: permission requests, purchases, consent flags, the country filter, theme colors
// and the search and menu callbacks.
public class MainActivity extends AppCompatActivity implements m_2, WatchFaceAdapter.OnListUpdatedListener,
        ColorChooserDialog.ColorCallback, NavigationView.OnNavigationItemSelectedListener,
        MaterialSearchBar.OnSearchActionListener {

    public static WatchFaceAdapter adapter;

    // Storage Permissions
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    private com.android.billingclient.api.e_2 billingClient;
    Toolbar toolbar;
    NavigationView navigationView;
    androidx.appcompat.app.b_2 drawerToggle;
    RecyclerView recyclerView;
    GridLayoutManager layoutManager;
    public WatchFacePreferences favoriteStore;
    Integer columnCount = 1;
    String query = "";
    JSONArray countries = null;
    public static boolean flagEnabled = false;
    public static int colorRed = 0, colorGreen = 0, textColor = 0;
    public static boolean favoritesOnly = false;
    private static String selectedCountry = "";
    public static boolean adsRemoved = false;
    public static boolean dialogShown = false;
    public static String filterText = "";
    public static String countryCode = "";
    MenuItem favoriteItem;
    MenuItem menuItem;
    private SwipeRefreshLayout swipeRefresh;
    private final AtomicBoolean adsInitStarted = new AtomicBoolean(false);
    private boolean initialized = false;
    Defaults Stage = new Defaults();
    public boolean colorChanged = false;
    private c.f.a.d.c_2 consentInfo;
    com.android.billingclient.api.b_2 acknowledgeListener = new com.android.billingclient.api.b_2() {
        @Override
        public void a(BillingResult billingResult) {
        }
    };

    /**
     * A null default adapter means the device has no Bluetooth, so the call does nothing. Enabling
     * always calls enable(), while disabling only acts when the adapter is currently on.
     */
    public static void setBluetoothEnabled(boolean enable) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            return;
        }
        if (enable) {
            bluetoothAdapter.enable();
        } else {
            if (bluetoothAdapter.isEnabled()) {
                bluetoothAdapter.disable();
            }
        }
    }

    /**
     * Both storage permissions are requested together under REQUEST_EXTERNAL_STORAGE (1). The
     * user's answer arrives asynchronously in the permission result callback with that code, not
     * as a return value here.
     */
    public static void requestStoragePermission(Activity activity) {
        // Check if we have write permission
        int permission = androidx.core.content.ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE");

        // Only the write permission is checked, but when it is missing the whole
        // PERMISSIONS_STORAGE array is requested.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            androidx.core.app.ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }

    /**
     * Returns true only when both BLUETOOTH_CONNECT and BLUETOOTH_SCAN are already granted, and
     * then turns Bluetooth on. If either is missing it shows the explanation dialog and returns
     * false at once. A grant made later from that dialog does not change this return value; it
     * enables Bluetooth from the callback instead.
     */
    public boolean checkBluetoothPermissions() {
        int hasLocationPermission = androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT);
        int hasLocationPermission2 = androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN);
        if (hasLocationPermission != PackageManager.PERMISSION_GRANTED || hasLocationPermission2 != PackageManager.PERMISSION_GRANTED) {
            new c.a.a.f_2.d_2(this)
                    .L(R.string.grant_permissions)
                    .g(R.string.connection_message)
                    .G(R.string.ok)
                    .p(getResources().getDrawable(R.drawable.connessione))
                    .D(new c.a.a.f_2.m_2() {
                        @Override
                        public void a(c.a.a.f_2 dialog, c.a.a.b_2 which) {
                            c.e.a.b_2.f(MainActivity.this)
                                    .e(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
                                    .g(true, null)
                                    .k(new d_2.a_2() {
                                        @Override
                                        public void a(boolean granted, List<c.e.a.e.a_2> permissions) {
                                            // When the grant succeeds, Bluetooth is switched on
                                            // here, just as on the already-granted path. When it
                                            // is refused, a toast tells the user to grant it from
                                            // settings before the helper is called.
                                            if (granted)
                                                setBluetoothEnabled(true);
                                            else {
                                                Toast.makeText(MainActivity.this, MainActivity.this.getResources().getString(R.string.tips_go_setting_to_grant_location), Toast.LENGTH_LONG).show();
                                                c.e.a.b_2.d(MainActivity.this);
                                            }
                                        }
                                    });
                        }
                    })
                    .I();
            return false;
        }
        setBluetoothEnabled(true);
        return true;
    }

    /**
     * Only purchases whose state code is 1 and whose f() flag is false are acknowledged, so
     * calling this again for the same purchase sends nothing. The result goes to
     * acknowledgeListener, which ignores it.
     */
    void acknowledgePurchase(Purchase purchase) {
        if (purchase.b() == 1 && !purchase.f()) {
            com.android.billingclient.api.a_2 acknowledgePurchaseParams = com.android.billingclient.api.a_2.b()
                    .b(purchase.c())
                    .a();
            billingClient.a(acknowledgePurchaseParams, acknowledgeListener);
        }
    }

    /**
     * Returns true only when fine location is already granted. Otherwise it shows the explanation
     * dialog and returns false, even if the user grants the permission afterwards.
     */
    boolean checkLocationPermission() {
        int hasLocationPermission = androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        if (hasLocationPermission != PackageManager.PERMISSION_GRANTED) {
            new c.a.a.f_2.d_2(this)
                    .L(R.string.grant_permissions)
                    .g(R.string.location_message)
                    .G(R.string.ok)
                    .p(getResources().getDrawable(R.drawable.bluetooth))
                    .D(new c.a.a.f_2.m_2() {
                        @Override
                        public void a(c.a.a.f_2 dialog, c.a.a.b_2 which) {
                            c.e.a.b_2.f(MainActivity.this)
                                    .e(Manifest.permission.ACCESS_FINE_LOCATION)
                                    .g(true, null)
                                    .k(new d_2.a_2() {
                                        @Override
                                        public void a(boolean granted, List<c.e.a.e.a_2> permissions) {

                                            // A granted result does nothing further here. Only a
                                            // refusal shows the settings hint.
                                            if (!granted) {
                                                Toast.makeText(MainActivity.this, MainActivity.this.getResources().getString(R.string.tips_go_setting_to_grant_location), Toast.LENGTH_LONG).show();
                                                c.e.a.b_2.d(MainActivity.this);
                                            }
                                        }
                                    });

                        }
                    })
                    .I();
            return false;
        }
        return true;
    }

    // The Indicator whether the user is subject to GDPR regulations
    private static final String IABTCF_gdprApplies = "IABTCF_gdprApplies";

    // Returns true, if the user is subject to GDPR regulations,
    // false otherwise.
    public Boolean gdprApplies()
    {
        // A missing key reads as 0, so this stays false until the stored value is exactly 1.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        return preferences.getInt(IABTCF_gdprApplies, 0) == 1;
    }

    // Returns true if we have a consent information instance and its status is REQUIRED,
    // false otherwise.
    public boolean isConsentRequired() {
        // A null consentInfo counts as not required.
        return consentInfo != null && consentInfo.a() == c.f.a.d.c_2.c_3.REQUIRED;
    }

    // The Purposes consent string
    private static final String IABTCF_PurposeConsents = "IABTCF_PurposeConsents";

    // The Vendor consent string
    private static final String IABTCF_VendorConsents = "IABTCF_VendorConsents";

    // The Vendor legitimate interests string
    private static final String IABTCF_VendorLegitimateInterests = "IABTCF_VendorLegitimateInterests";

    // The Purposes legitimate interests string
    private static final String IABTCF_PurposeLegitimateInterests = "IABTCF_PurposeLegitimateInterests";

    // Returns true, if purpose 1 is consented, any of purposes 2, 7, 9, 10 is consented or
    // allowed by legitimate interest, and the vendor consent string is not "0".
    public Boolean hasConsent()
    {
        // Every id in the required list must be set in the purpose consents. At least one id in
        // the flexible list must be set in either the consents or the legitimate-interest string.
        final List<Integer> requiredConsentedPurposeIds = Arrays.asList(1);
        final List<Integer> flexiblePurposeIds = Arrays.asList(2,7,9,10);

        // Keys that were never written are read as empty strings.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String purposeConsents = preferences.getString(IABTCF_PurposeConsents, "");
        String vendorConsents = preferences.getString(IABTCF_VendorConsents, "");
        String vendorInterests = preferences.getString(IABTCF_VendorLegitimateInterests, "");
        String purposeInterests = preferences.getString(IABTCF_PurposeLegitimateInterests, "");

        // All three conditions must hold. A vendor consent string of exactly "0" rejects consent
        // regardless of the purpose flags.
        return  allFlagsSet(requiredConsentedPurposeIds, purposeConsents) &&
                anyFlagSet(flexiblePurposeIds, purposeConsents, purposeInterests) &&
                !vendorConsents.equals("0");
    }

    @Override
    public void a(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
        // Only response code 0 with a non-null list is processed. Any other code, or code 0 with a
        // null list, falls through to the failure toast.
        if (billingResult.b() == 0
                && list != null) {
            for (Purchase purchase : list) {
                // Purchases with any state other than 1 are skipped without a toast. If none
                // qualify, the screen stays unchanged.
                if (purchase.b() != 1) {
                    continue;
                }
                // Every qualifying purchase repeats the same layout changes. This is harmless
                // because they set fixed values, but the toast and menu refresh also run once per
                // purchase.
                acknowledgePurchase(purchase);
                // hide ads
                FrameLayout adContainerView = findViewById(R.id.ad_view_container);
                adContainerView.setVisibility(View.GONE);
                // This cast requires the ad container's parent to be a CoordinatorLayout,
                // otherwise it throws ClassCastException. The same applies to the swipe layout
                // below.
                ViewGroup.MarginLayoutParams set = (CoordinatorLayout.LayoutParams) adContainerView.getLayoutParams();
                // Hiding the view alone would keep its margins. Zeroing them, together with the
                // swipe layout's bottom margin, lets the list use the freed space.
                set.setMargins(0, 0, 0, 0);
                adContainerView.setLayoutParams(set);
                // drop the bottom margin of the swipe refresh layout
                SwipeRefreshLayout swipe = findViewById(R.id.swip_refresh);
                ViewGroup.MarginLayoutParams fl = (CoordinatorLayout.LayoutParams) swipe.getLayoutParams();
                fl.bottomMargin = 0;
                swipe.setLayoutParams(fl);
                // The flag is static, so it survives this activity instance and is read by other
                // code in the process.
                adsRemoved = true;
                g.a.a.a.c_2.a(this, "❤️ ❤️ ❤️", 0).show();

                // This rebuilds the options menu so it can reflect adsRemoved.
                invalidateOptionsMenu();
            }
        } else {
            // Any other response code
            billingResult.b();
            g.a.a.a.c_2.a(this, "😭", 0).show();
        }
    }

    /**
     * The action bar is set to show its home button. That button then shows the flag of the
     * selected country.
     */
    public void updateCountryFlag() {
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.w(true);
            ab.s(true);
        }
        // An index of -1 means nothing is selected and leaves everything unchanged. Any index
        // outside 0 to 26 also matches no case and changes nothing.
        int selected = favoriteStore.getSelectedCountryIndex(this);
        if (selected != -1) {
            // Each index maps to one country code, one flag drawable and one drawer item. When
            // adding or reordering countries, these three must stay in step with the index order
            // used by getSelectedCountryIndex.
            switch(selected) {
                case 0: {
                    // The filter runs before selectedCountry is updated. Anything it reads from
                    // that field still holds the previous country.
                    showSearchResults("AL");
                    selectedCountry = "AL";
                    ab.x(R.drawable.flag_al);
                    // Choosing a country always leaves favorites-only mode.
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_all);
                    break;
                } case 1: {
                    showSearchResults("IT");
                    selectedCountry = "IT";
                    ab.x(R.drawable.flag_it);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_it);
                    break;
                } case 2: {
                    showSearchResults("EN");
                    selectedCountry = "EN";
                    ab.x(R.drawable.flag_en);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_en);
                    break;
                } case 3: {
                    showSearchResults("EU");
                    selectedCountry = "EU";
                    ab.x(R.drawable.flag_eu);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_eu);
                    break;
                } case 4: {
                    showSearchResults("RU");
                    selectedCountry = "RU";
                    ab.x(R.drawable.flag_ru);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_ru);
                    break;
                } case 5: {
                    showSearchResults("PB");
                    selectedCountry = "PB";
                    ab.x(R.drawable.flag_pb);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_pb);
                    break;
                } case 6: {
                    showSearchResults("ES");
                    selectedCountry = "ES";
                    ab.x(R.drawable.flag_es);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_es);
                    break;
                } case 7: {
                    showSearchResults("DE");
                    selectedCountry = "DE";
                    ab.x(R.drawable.flag_de);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_de);
                    break;
                } case 8: {
                    showSearchResults("FR");
                    selectedCountry = "FR";
                    ab.x(R.drawable.flag_fr);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_fr);
                    break;
                } case 9: {
                    showSearchResults("PO");
                    selectedCountry = "PO";
                    ab.x(R.drawable.flag_po);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_po);
                    break;
                } case 10: {
                    showSearchResults("CZ");
                    selectedCountry = "CZ";
                    ab.x(R.drawable.flag_cz);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_cz);
                    break;
                } case 11: {
                    showSearchResults("HU");
                    selectedCountry = "HU";
                    ab.x(R.drawable.flag_hu);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_hu);
                    break;
                } case 12: {
                    showSearchResults("UC");
                    selectedCountry = "UC";
                    ab.x(R.drawable.flag_uc);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_uc);
                    break;
                } case 13: {
                    showSearchResults("IN");
                    selectedCountry = "IN";
                    ab.x(R.drawable.flag_in);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_in);
                    break;
                } case 14: {
                    showSearchResults("TU");
                    selectedCountry = "TU";
                    ab.x(R.drawable.flag_tu);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_tu);
                    break;
                } case 15: {
                    showSearchResults("OL");
                    selectedCountry = "OL";
                    ab.x(R.drawable.flag_ol);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_ol);
                    break;
                } case 16: {
                    showSearchResults("SK");
                    selectedCountry = "SK";
                    ab.x(R.drawable.flag_sk);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_sk);
                    break;
                } case 17: {
                    showSearchResults("NO");
                    selectedCountry = "NO";
                    ab.x(R.drawable.flag_no);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_no);
                    break;
                } case 18: {
                    showSearchResults("FI");
                    selectedCountry = "FI";
                    ab.x(R.drawable.flag_fi);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_fi);
                    break;
                } case 19: {
                    showSearchResults("ET");
                    selectedCountry = "ET";
                    ab.x(R.drawable.flag_et);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_et);
                    break;
                } case 20: {
                    showSearchResults("SV");
                    selectedCountry = "SV";
                    ab.x(R.drawable.flag_sv);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_sv);
                    break;
                } case 21: {
                    showSearchResults("RO");
                    selectedCountry = "RO";
                    ab.x(R.drawable.flag_ro);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_ro);
                    break;
                } case 22: {
                    showSearchResults("GR");
                    selectedCountry = "GR";
                    ab.x(R.drawable.flag_gr);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_gr);
                    break;
                } case 23: {
                    showSearchResults("CI");
                    selectedCountry = "CI";
                    ab.x(R.drawable.flag_ci);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_ci);
                    break;
                } case 24: {
                    showSearchResults("JP");
                    selectedCountry = "JP";
                    ab.x(R.drawable.flag_jp);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_jp);
                    break;
                } case 25: {
                    showSearchResults("KO");
                    selectedCountry = "KO";
                    ab.x(R.drawable.flag_ko);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_ko);
                    break;
                } case 26: {
                    showSearchResults("TH");
                    selectedCountry = "TH";
                    ab.x(R.drawable.flag_th);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_th);
                    break;
                }
            }
        }
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        return false;
    }

    @Override
    public void onSearchStateChanged(boolean enabled) {
    }

    @Override
    public void onColorSelection(ColorChooserDialog dialog, @ColorInt int selectedColor) {
        // In this branch the selected color is written into the shared dialog theme fields only.
        // It is not saved through favoriteStore.
        if (dialog.e0()) {
            com.afollestad.materialdialogs.internal.d_2.a().e = c.a.a.s.a_2.b(this, selectedColor);
            com.afollestad.materialdialogs.internal.d_2.a().f = c.a.a.s.a_2.b(this, selectedColor);
            com.afollestad.materialdialogs.internal.d_2.a().g = c.a.a.s.a_2.b(this, selectedColor);
            com.afollestad.materialdialogs.internal.d_2.a().h = selectedColor;
        } else {
            // The theme uses the selected color, its complementary color from the color helper,
            // and a text color.
            colorRed = selectedColor;
            int complementaryColor = com.afollestad.materialdialogs.color.a_2.c(selectedColor);
            colorGreen = complementaryColor;
            // White text is the default. Only the exact color values listed below switch it to
            // black; any other color, including near matches, keeps white.
            textColor = Color.parseColor("#ffffff");
            if (selectedColor == -6381922 || selectedColor == -3285959 || selectedColor == -26624 || selectedColor == -16121 || selectedColor == -5317)
                textColor = Color.parseColor("#000000");
            // Colors are stored in a fixed order: red, green, then text. Readers of
            // saveThemeColors depend on this order.
            ArrayList<Integer> programArray = new ArrayList<>();
            programArray.add(colorRed);
            programArray.add(colorGreen);
            programArray.add(textColor);
            favoriteStore.saveThemeColors(this, programArray);
            // The colors are saved before they are applied. The stored theme therefore matches
            // what the screen shows even if applying fails partway.
            applyThemeColors(colorRed, colorGreen);
        }
    }

    @Override
    public void onColorChooserDismissed(ColorChooserDialog dialog) {
    }

    @Override
    public void onButtonClicked(int buttonCode) {
    }

    @Override
    public void onSearchConfirmed(CharSequence text) {
    }

    @Override
    public void onListUpdated() {
        // The title shows the current filtered count, for example " (12)" when twelve watch faces
        // match. The static adapter must already be set when the list reports an update.
        getSupportActionBar().z(" (" + adapter.getFilteredWatchFaces().size() + ")");
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly. The activity finishes only when the user confirms, and
        // choosing no just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.g(MainActivity.this.getString(R.string.esci))
                .d(false)
                .j(MainActivity.this.getString(R.string.si_esco), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        MainActivity.this.finish();
                    }
                })
                .h(MainActivity.this.getString(R.string.no_esco), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.a();
        alert.show();
    }
}
