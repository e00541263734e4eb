package zenrivan.gts;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.color.ColorChooserDialog;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.Purchase;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.mancj.materialsearchbar.MaterialSearchBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;

import zenrivan.gts.ads.Base64Utils;
import zenrivan.gts.ads.Defaults;
import zenrivan.gts.watchfaces.R;

/**
 * Main screen: it lists watch faces filtered by country flag, search text and favourites, and
 * drives billing, ad consent, backup/restore and the drawer menu. Many fields are static, so they
 * are shared by every instance and keep their values across activity restarts within the same
 * process.
 */
public class MainActivity extends AppCompatActivity implements PurchasesUpdatedListener, WatchFaceAdapter.OnListUpdatedListener,
        ColorChooserDialog.ColorCallback, NavigationView.OnNavigationItemSelectedListener, MaterialSearchBar.OnSearchActionListener {

    /**
     * Set to true only after the consent flow finishes without needing the blocking dialog, just
     * before ads are loaded.
     */
    static public boolean adsEnabled = false;
    static public boolean consentDialogShown = false;
    /**
     * Static so other classes can reach the list; onCreate replaces it on every activity creation.
     */
    static public WatchFaceAdapter adapter;
    private static String[] storagePermissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
    static public MaterialSearchBar searchBar = null;
    static public boolean flagEnabled = false;
    static public boolean dataLoaded = false;
    static public int colorRed = 0;
    static public int colorGreen = 0;
    static public int textColor = 0;
    static public boolean favoritesOnly = false;
    static public boolean isRestored = false;
    /**
     * Holds one of the two-letter codes passed to showSearchResults, for example "IT". It stays ""
     * until a flag is chosen, and the colour chooser does nothing for "".
     */
    private static String selectedCountry = "";
    public static boolean isAdLoaded = false;
    /**
     * Reset to false each time billing connects, then set to true if any owned purchase matches
     * the remove-ads product.
     */
    public static boolean adsRemoved = false;
    public static boolean dialogShown = false;
    public static String filterText = "";
    public static String countryCode = "";
    /**
     * This AtomicBoolean is only declared here and nothing shown reads or writes it.
     */
    private final AtomicBoolean adsChecked = new AtomicBoolean(false);
    MenuItem favoriteItem;
    MenuItem noAdsItem;
    MenuItem filterMenuItem;
    Toolbar toolbar;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    ActionBarDrawerToggle drawerToggle;
    RecyclerView recyclerView;
    GridLayoutManager layoutManager;
    public WatchFacePreferences favoriteStore;
    private k.a.a.b_2 colorPicker;
    private c.f.a.d.c_2 consentInfo;
    String currentCategory;
    private SwipeRefreshLayout swipeRefresh;
    private Float displayDensity;
    private BillingClient billingClient;
    /**
     * Cleared by every drawer selection, which also resets the favourite icon.
     */
    private boolean favoriteToggled = false;
    /**
     * Boxed Integer that starts at 1. Unboxing it while null would throw.
     */
    Integer columnCount = 1;
    private ArrayList<WatchFaceDetails> loadList = new ArrayList<>();
    private List<String> filterList = null;
    JSONArray countries = null;
    JSONArray listaLocale = null;
    Defaults adStore = new Defaults();
    public boolean colorChanged = false;
    /**
     * True between a successful billing setup and a service disconnect.
     */
    boolean billingReady = false;

    /**
     * The order matters. The layout must be inflated before the findViewById calls. favoriteStore
     * must exist before the drawer and colour code use it. The stored flag is applied before
     * loadWatchfaces runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Asks for the notification permission. The callback ignores the result, so a denial
        // changes nothing here.
        c.e.a.b_2.f(this).e("android.permission.POST_NOTIFICATIONS").k(new c.e.a.d_2.a_2() {
            @Override
            public void a(boolean allPermissionGranted, List<c.e.a.e.a_2> permissionInfoList) {
            }
        });
        billingClient = BillingClient.newBuilder(this).b().setListener(this).build();
        // The connection is asynchronous. Everything that depends on purchases, including consent
        // and ads, runs only after setup succeeds.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // On any response other than OK, only a toast is shown. Purchases are not queried,
                // consent is not requested and ads stay disabled.
                if (billingResult.b() == BillingClient.BillingResponseCode.OK) {
                    billingReady = true;
                    // Cleared before the query so a true value from an earlier connection cannot
                    // survive if the purchase is no longer owned.
                    adsRemoved = false;
                    // Only in-app products are queried. Subscriptions are never checked here.
                    billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                            // The purchase callback can arrive off the main thread, and the steps
                            // below touch views and the options menu, so they are posted to the UI
                            // thread.
                            runOnUiThread(() -> {
                                // A null list skips everything: ads are not hidden and no consent
                                // request is made.
                                if (list != null) {
                                    for (int i = 0; i < list.size(); i++) {
                                        // Any purchase whose string contains the product id
                                        // counts. Lowercasing with Locale.ROOT keeps the
                                        // comparison independent of the device locale, for example
                                        // the Turkish dotted/dotless i. Several matches simply set
                                        // the flag again.
                                        if (list.get(i).e().contains("zenrivan.gts.remove.ads".toLowerCase(Locale.ROOT))) {
                                            adsRemoved = true;
                                        }
                                    }
                                    // Ads are hidden only after the whole list has been scanned,
                                    // so a matching purchase anywhere in the list wins.
                                    if (adsRemoved) {
                                        hideAdContainer();
                                    } else {
                                        // Cleared before a new consent round so the flag reflects
                                        // only this round's outcome.
                                        consentDialogShown = false;
                                        // the user is not tagged as under the age of consent
                                        c.f.a.d.d_2 params = new c.f.a.d.d_2.a_2().b(false).a();
                                        // consentInfo is assigned here and nowhere else shown. The
                                        // GDPR menu item and the dialog's reset button dereference
                                        // it, so they fail if used before billing setup reaches
                                        // this point.
                                        consentInfo = c.f.a.d.f_2.a(MainActivity.this);
                                        // On success, requestConsent runs. On error, the failure
                                        // is only logged: no dialog is shown, and adsEnabled stays
                                        // false.
                                        consentInfo.b(
                                                MainActivity.this,
                                                params,
                                                () -> requestConsent(),
                                                requestConsentError -> {
                                                    Log.w("Errore consenso", String.format("%s: %s",
                                                            requestConsentError.a(),
                                                            requestConsentError.b()));
                                                });
                                        // Rebuilds the options menu now that the ad state for this
                                        // session is known.
                                        invalidateOptionsMenu();
                                    }
                                }
                            });
                        }

                        // Shows the consent form. The result, including a possible error, always
                        // goes to handleConsent.
                        private void requestConsent() {
                            c.f.a.d.f_2.b(MainActivity.this, formError -> {
                                handleConsent(formError);
                            });
                        }

                        // A form error is logged but does not stop the flow. The consent state
                        // below decides what happens next.
                        private void handleConsent(c.f.a.d.e_2 formError) {
                            if (formError != null) {
                                Log.w("Errore consenso", String.format("%s: %s", formError.a(), formError.b()));
                            }
                            // Consent has been gathered.
                            if (!consentInfo.c() || (gdprApplies() && !hasConsent())) {
                                // Records that the blocking dialog was shown for this round.
                                consentDialogShown = true;
                                // The dialog cannot be cancelled, so the user must pick one of its
                                // three buttons.
                                new c.a.a.f_2.d_2(MainActivity.this)
                                        .e(false)
                                        .L(R.string.attenzione)
                                        .g(R.string.pubblicita)
                                        .G(R.string.ok)
                                        .D(new c.a.a.f_2.m_2() {
                                            @Override
                                            public void a(c.a.a.f_2 dialog, c.a.a.b_2 which) {
                                                updateCountryFlag();
                                            }
                                        })
                                        .x(R.string.chiedi_di_nuovo)
                                        .B(new c.a.a.f_2.m_2() {
                                            @Override
                                            public void a(c.a.a.f_2 dialog, c.a.a.b_2 which) {
                                                // The reset clears the stored consent so the next
                                                // launch asks again.
                                                consentInfo.reset();
                                                // The launch intent is rebuilt from this package.
                                                // CLEAR_TOP plus NEW_TASK starts a fresh task root.
                                                // finish() runs first so this instance does not stay
                                                // on the back stack.
                                                Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                                                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                finish();
                                                startActivity(mStartActivity);
                                            }
                                        })
                                        .z(R.string.premium_ads_incent)
                                        .C(new c.a.a.f_2.m_2() {
                                            @Override
                                            public void a(c.a.a.f_2 dialog, c.a.a.b_2 which) {
                                                // Starts the purchase flow and then updates the
                                                // flag. Ads stay disabled for this session whatever
                                                // the purchase outcome.
                                                launchRemoveAdsPurchase();
                                                updateCountryFlag();
                                            }
                                        })
                                        .p(getResources().getDrawable(R.drawable.stop_ads))
                                        .I();
                            } else {
                                // Your app can now request an ad.
                                adsEnabled = true;
                                // The flag is updated before ads load. The adsRemoved check guards
                                // against a purchase recorded while the consent form was open.
                                updateCountryFlag();
                                if (!adsRemoved) loadAds();
                            }
                        }
                    });
                } else {
                    // Billing unavailable: only a short toast is shown.
                    g.a.a.a.c_2.a(MainActivity.this, "* PlayStore error *", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only the readiness flag is cleared. No reconnect is attempted here.
                billingReady = false;
            }
        });

        // Permission checks run right after billing starts. They do not wait for the billing
        // result.
        checkLocationPermission();

        // API 31 and above need runtime Bluetooth permissions. Older versions treat Bluetooth as
        // available without asking.
        if (Build.VERSION.SDK_INT >= 31) {
            checkBluetoothPermissions();
        } else {
            setBluetoothEnabled(true);
        }

        // On failure the token callback returns silently. On success the token is only written to
        // the debug log.
        FirebaseMessaging.f().i()
                .b(new c.f.a.b.i.d_2<String>() {
                    @Override
                    public void a(c.f.a.b.i.i_2<String> task) {
                        if (!task.o()) {
                            return;
                        }

                        String token = task.k();
                        Log.d("XXXFIREBASE", token);
                    }
                });

        // Read once here. A configuration change that alters density is picked up only when the
        // activity is recreated.
        displayDensity = getDisplayDensity();

        c.g.a.a.b_2 appRater = new c.g.a.a.b_2(this, "zenrivan.gts.watchfaces");
        appRater.n()
                .m(0)
                .j(5)
                .k(5)
                .c(2)
                .d(getString(R.string.voto_app))
                .e(getString(R.string.never))
                .f(getString(R.string.nonAdesso))
                .g(getString(R.string.si))
                .l(getString(R.string.titolo))
                .a();

        // Storage access is requested here because backup and restore below read and write
        // external storage.
        requestStoragePermission(this);

        favoriteStore = new WatchFacePreferences();
        // -1 means no companion app has been stored yet, so the detection below runs only until
        // setApplication records a value.
        if (favoriteStore.getDefaultSpan(this) == -1) {
            boolean canGetApplicationXiaomi = false;
            // A non-null launch intent is taken to mean the package is installed.
            Intent applicationIntentXiaomi = getPackageManager().getLaunchIntentForPackage("com.xiaomi.hm.health");
            if (applicationIntentXiaomi != null) {
                canGetApplicationXiaomi = true;
            }
            boolean canGetApplicationHuami = false;
            Intent applicationIntentHuami = getPackageManager().getLaunchIntentForPackage("com.huami.watch.hmwatchmanager");
            if (applicationIntentHuami != null) {
                canGetApplicationHuami = true;
            }

            // fa vedere il materialdialog solo se sono installate entrambe altrimenti se solo una sceglie quella
            if (canGetApplicationXiaomi && canGetApplicationHuami) {
                // mostra il materialdialog di scelta
                c.a.a.r.a_2.a_3 sceltaCallback = new c.a.a.r.a_2.a_3() {
                    @Override
                    public void a(c.a.a.f_2 dialog, int index, c.a.a.r.b_2 selection) {
                        // The list index is 0-based and the stored value is 1-based: first item 1,
                        // second item 2. This matches the single-app branches below.
                        favoriteStore.setApplication(MainActivity.this, index + 1);
                        // Clears the search bar and resets the text-filter flag so no earlier
                        // search remains active.
                        searchBar.i();
                        flagEnabled = false;
                        dialog.dismiss();
                    }
                };
                c.a.a.r.a_2 itemChooser = new c.a.a.r.a_2(sceltaCallback);
                itemChooser.f(new c.a.a.r.b_2.b_3(this).d("MiFit").e(R.drawable.mifit).a(Color.WHITE).b());
                itemChooser.f(new c.a.a.r.b_2.b_3(this).d("Amazfit").e(R.drawable.amazfit).a(Color.WHITE).b());

                new c.a.a.f_2.d_2(this)
                        .L(R.string.applicazione)
                        .a(itemChooser, null)
                        .e(false)
                        .I();

            } else {
                // se una sola e' installata la identifica
                if (canGetApplicationXiaomi) {
                    favoriteStore.setApplication(this, 1);
                }
                else if (canGetApplicationHuami) {
                    favoriteStore.setApplication(this, 2);
                }
            }
        }

        drawerLayout = findViewById(R.id.drawer_layout);
        toolbar = findViewById(R.id.tool_bar);
        toolbar.setContentInsetStartWithNavigation(0);
        navigationView = findViewById(R.id.navigation_view);
        navigationView.setItemIconTintList(null);
        recyclerView = findViewById(R.id.recycle_view);
        setSupportActionBar(toolbar);

        searchBar = findViewById(R.id.searchBar);
        searchBar.setOnSearchActionListener(this);
        searchBar.setCardViewElevation(10);
        // Filtering runs on every keystroke. The watcher's other two callbacks are intentionally
        // empty.
        searchBar.c(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The query goes to the adapter with the "^S^" prefix, so typing "red" filters
                // with "^S^red". adapter must already exist; it is created later in this method,
                // before the user can type.
                adapter.getFilter().filter("^S^" + searchBar.getText());
                // Marks that a text filter is active. Every flag selection clears it again.
                MainActivity.flagEnabled = true;
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Together with the next call, this enables the home/up affordance used by the drawer
            // toggle.
            actionBar.w(true);
            actionBar.s(true);
        }

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                int itemId = item.getItemId();
                Intent myIntent;
                c.a.a.r.a_2 itemChooser;
                // Every drawer selection first clears the favourites-only toggle and restores the
                // outline icon. favoriteItem comes from onCreateOptionsMenu and must already be
                // inflated.
                favoriteToggled = false;
                favoriteItem.setIcon(R.drawable.ic_favorite_black_24dp);

                // Cases that return true close the drawer themselves. Cases that break fall
                // through to the shared tail, which also resets the filter icon.
                switch (itemId) {
                    case R.id.menu_stop_ads:
                        launchRemoveAdsPurchase();
                        drawerLayout.h();
                        return true;
                    case R.id.menu_info:
                        myIntent = new Intent(MainActivity.this, AboutActivity.class);
                        MainActivity.this.startActivity(myIntent);
                        drawerLayout.h();
                        return true;
                    case R.id.menu_help:
                        myIntent = new Intent(MainActivity.this, zenrivan.gts.tutorial.MainActivity.class);
                        MainActivity.this.startActivity(myIntent);
                        drawerLayout.h();
                        return true;
                    case R.id.menu_privacy:
                        Uri uri = Uri.parse("https://watchfaces.example/privacy");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                        drawerLayout.h();
                        return true;
                    case R.id.menu_backup:
                        // Backups go to a fixed folder on external storage. mkdirs is idempotent,
                        // so an existing folder is fine.
                        File sdCard = Environment.getExternalStorageDirectory();
                        String basePathStorage = sdCard.getAbsolutePath() + "/AmazFit_WF/backup";
                        File external = new File(basePathStorage);
                        external.mkdirs();
                        // Each preferences store is saved under its own file name. Restore must
                        // use the same name pairs, or values load into the wrong store.
                        backupPreferences(external, "pref.xml", "WF");
                        backupPreferences(external, "rati.xml", "PREFS_RATING");
                        backupPreferences(external, "tuto.xml", "PREFS_TUTORIAL");
                        backupPreferences(external, "colo.xml", "PREFS_COLORE_BIP");
                        backupPreferences(external, "band.xml", "PREFS_BANDIERA");
                        backupPreferences(external, "tema.xml", "THEME");
                        // The success toast is shown whatever the individual backups returned.
                        g.a.a.a.c_2.a(MainActivity.this, MainActivity.this.getString(R.string.esporta_ok), Toast.LENGTH_SHORT).show();
                        drawerLayout.h();
                        return true;
                    case R.id.menu_restore:
                        File sdCardImport = Environment.getExternalStorageDirectory();
                        String basePathRestore = sdCardImport.getAbsolutePath() + "/AmazFit_WF/backup";
                        File externalRestore = new File(basePathRestore);
                        // The folder is created on restore too, so a missing backup folder does
                        // not turn into a missing-directory path. Absent files are left to
                        // restorePreferences.
                        externalRestore.mkdirs();
                        // pref.xml restores into "WF", matching the pair used by backup.
                        File pathRestore = new File(externalRestore, "pref.xml");
                        restorePreferences(pathRestore, "WF");
                        restorePreferences(new File(externalRestore, "rati.xml"), "PREFS_RATING");
                        restorePreferences(new File(externalRestore, "tuto.xml"), "PREFS_TUTORIAL");
                        restorePreferences(new File(externalRestore, "colo.xml"), "PREFS_COLORE_BIP");
                        restorePreferences(new File(externalRestore, "band.xml"), "PREFS_BANDIERA");
                        restorePreferences(new File(externalRestore, "tema.xml"), "THEME");
                        g.a.a.a.c_2.a(MainActivity.this, MainActivity.this.getString(R.string.importa_ok), Toast.LENGTH_SHORT).show();
                        // restart the app so the restored preferences are loaded
                        myIntent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        finish();
                        startActivity(myIntent);
                        // The drawer close runs on an activity that has already been finished.
                        drawerLayout.h();
                        return true;
                    case R.id.menu_scelta_lingua_default:
                        c.a.a.r.a_2.a_3 sceltaCallback = new c.a.a.r.a_2.a_3() {
                            @Override
                            public void a(c.a.a.f_2 dialog, int index, c.a.a.r.b_2 selection) {
                                // The stored flag is the list index. Its order must match the
                                // items added at 604–630 and the switch at 1157, where index 0 is
                                // "AL" (all) and index 26 is "TH".
                                favoriteStore.setFlag(MainActivity.this, index);
                                searchBar.i();
                                flagEnabled = false;
                                // Each case shows that country's list, records its code, sets the
                                // matching flag icon, turns off favourites-only and checks the
                                // matching drawer entry.
                                switch (index) {
                                    case 0:
                                        showSearchResults("AL");
                                        selectedCountry = "AL";
                                        actionBar.x(R.drawable.flag_al);
                                        favoritesOnly = false;
                                        navigationView.setCheckedItem(R.id.menu_all);
                                        break;
                                    case 1:
                                        showSearchResults("IT");
                                        selectedCountry = "IT";
                                        actionBar.x(R.drawable.flag_it);
                                        favoritesOnly = false;
                                        navigationView.setCheckedItem(R.id.menu_it);
                                        break;
                                    case 2:
                                        showSearchResults("EN");
                                        selectedCountry = "EN";
                                        actionBar.x(R.drawable.flag_en);
                                        favoritesOnly = false;
                                        navigationView.setCheckedItem(R.id.menu_en);
                                        break;
                                    case 3:
                                        showSearchResults("EU");
                                        selectedCountry = "EU";
                                        actionBar.x(R.drawable.flag_eu);
                                        favoritesOnly = false;
                                        navigationView.setCheckedItem(R.id.menu_eu);
                                        break;
                                    case 4:
                                        showSearchResults("RU");
                                        selectedCountry = "RU";
                                        actionBar.x(R.drawable.flag_ru);
                                        favoritesOnly = false;
                                        navigationView.setCheckedItem(R.id.menu_ru);
                                        break;
                                    case 5:
                                        showSearchResults("PB");
                                        selectedCountry = "PB";
                                        actionBar.x(R.drawable.flag_pb);
                                        favoritesOnly = false;
                                        navigationView.setCheckedItem(R.id.menu_pb);
                                        break;
                                    case 6:
                                        showSearchResults("ES");
                                        selectedCountry = "ES";
                                        actionBar.x(R.drawable.flag_es);
                                        favoritesOnly = false;
                                        navigationView.setCheckedItem(R.id.menu_es);
                                        break;
                                    case 7:
                                        showSearchResults("DE");
                                        selectedCountry = "DE";
                                        actionBar.x(R.drawable.flag_de);
                                        favoritesOnly = false;
                                        navigationView.setCheckedItem(R.id.menu_de);
                                        break;
                                    case 8:
                                        showSearchResults("FR");
                                        selectedCountry = "FR";
                                        actionBar.x(R.drawable.flag_fr);
                                        favoritesOnly = false;
                                        navigationView.setCheckedItem(R.id.menu_fr);
                                        break;
                                    case 9:
                                        showSearchResults("PO");
                                        selectedCountry = "PO";
                                        actionBar.x(R.drawable.flag_po);
                                        favoritesOnly = false;
                                        navigationView.setCheckedItem(R.id.menu_po);
                                        break;
                                    case 10:
                                        showSearchResults("CZ");
                                        selectedCountry = "CZ";
                                        actionBar.x(R.drawable.flag_cz);
                                        favoritesOnly = false;
                                        navigationView.setCheckedItem(R.id.menu_cz);
                                        break;
                                    case 11:
                                        showSearchResults("HU");
                                        selectedCountry = "HU";
                                        actionBar.x(R.drawable.flag_hu);
                                        favoritesOnly = false;
                                        navigationView.setCheckedItem(R.id.menu_hu);
                                        break;
                                    case 12:
                                        showSearchResults("UC");
                                        selectedCountry = "UC";
                                        actionBar.x(R.drawable.flag_uc);
                                        favoritesOnly = false;
                                        navigationView.setCheckedItem(R.id.menu_uc);
                                        break;
                                    case 13:
                                        showSearchResults("IN");
                                        selectedCountry = "IN";
                                        actionBar.x(R.drawable.flag_in);
                                        favoritesOnly = false;
                                        navigationView.setCheckedItem(R.id.menu_in);
                                        break;
                                    case 14:
                                        showSearchResults("TU");
                                        selectedCountry = "TU";
                                        actionBar.x(R.drawable.flag_tu);
                                        favoritesOnly = false;
                                        navigationView.setCheckedItem(R.id.menu_tu);
                                        break;
                                    case 15:
                                        showSearchResults("OL");
                                        selectedCountry = "OL";
                                        actionBar.x(R.drawable.flag_ol);
                                        favoritesOnly = false;
                                        navigationView.setCheckedItem(R.id.menu_ol);
                                        break;
                                    case 16:
                                        showSearchResults("SK");
                                        selectedCountry = "SK";
                                        actionBar.x(R.drawable.flag_sk);
                                        favoritesOnly = false;
                                        navigationView.setCheckedItem(R.id.menu_sk);
                                        break;
                                    case 17:
                                        showSearchResults("NO");
                                        selectedCountry = "NO";
                                        actionBar.x(R.drawable.flag_no);
                                        favoritesOnly = false;
                                        navigationView.setCheckedItem(R.id.menu_no);
                                        break;
                                    case 18:
                                        showSearchResults("FI");
                                        selectedCountry = "FI";
                                        actionBar.x(R.drawable.flag_fi);
                                        favoritesOnly = false;
                                        navigationView.setCheckedItem(R.id.menu_fi);
                                        break;
                                    case 19:
                                        showSearchResults("ET");
                                        selectedCountry = "ET";
                                        actionBar.x(R.drawable.flag_et);
                                        favoritesOnly = false;
                                        navigationView.setCheckedItem(R.id.menu_et);
                                        break;
                                    case 20:
                                        showSearchResults("SV");
                                        selectedCountry = "SV";
                                        actionBar.x(R.drawable.flag_sv);
                                        favoritesOnly = false;
                                        navigationView.setCheckedItem(R.id.menu_sv);
                                        break;
                                    case 21:
                                        showSearchResults("RO");
                                        selectedCountry = "RO";
                                        actionBar.x(R.drawable.flag_ro);
                                        favoritesOnly = false;
                                        navigationView.setCheckedItem(R.id.menu_ro);
                                        break;
                                    case 22:
                                        showSearchResults("GR");
                                        selectedCountry = "GR";
                                        actionBar.x(R.drawable.flag_gr);
                                        favoritesOnly = false;
                                        navigationView.setCheckedItem(R.id.menu_gr);
                                        break;
                                    case 23:
                                        showSearchResults("CI");
                                        selectedCountry = "CI";
                                        actionBar.x(R.drawable.flag_ci);
                                        favoritesOnly = false;
                                        navigationView.setCheckedItem(R.id.menu_ci);
                                        break;
                                    case 24:
                                        showSearchResults("JP");
                                        selectedCountry = "JP";
                                        actionBar.x(R.drawable.flag_jp);
                                        favoritesOnly = false;
                                        navigationView.setCheckedItem(R.id.menu_jp);
                                        break;
                                    case 25:
                                        showSearchResults("KO");
                                        selectedCountry = "KO";
                                        actionBar.x(R.drawable.flag_ko);
                                        favoritesOnly = false;
                                        navigationView.setCheckedItem(R.id.menu_ko);
                                        break;
                                    case 26:
                                        showSearchResults("TH");
                                        selectedCountry = "TH";
                                        actionBar.x(R.drawable.flag_th);
                                        favoritesOnly = false;
                                        navigationView.setCheckedItem(R.id.menu_th);
                                        break;
                                    // An index outside 0–26 only dismisses the dialog. The filter
                                    // icon and current country stay as they are.
                                    default:
                                        dialog.dismiss();
                                        return;
                                }
                                // This is reached only for a valid index. It resets the filter
                                // icon, which a favourites or filter action may have changed.
                                filterMenuItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                dialog.dismiss();
                            }
                        };

                        // The chooser is rebuilt each time the item is selected. The callback
                        // above maps positions to countries by index.
                        itemChooser = new c.a.a.r.a_2(sceltaCallback);
                        // Position 0, the "all" entry, maps to "AL".
                        itemChooser.f(new c.a.a.r.b_2.b_3(MainActivity.this).c(R.string.all).e(R.drawable.flag_al).a(Color.WHITE).b());
                        itemChooser.f(new c.a.a.r.b_2.b_3(MainActivity.this).c(R.string.italia).e(R.drawable.flag_it).a(Color.WHITE).b());
                        itemChooser.f(new c.a.a.r.b_2.b_3(MainActivity.this).c(R.string.inglese).e(R.drawable.flag_en).a(Color.WHITE).b());
                        itemChooser.f(new c.a.a.r.b_2.b_3(MainActivity.this).c(R.string.euro).e(R.drawable.flag_eu).a(Color.WHITE).b());
                        itemChooser.f(new c.a.a.r.b_2.b_3(MainActivity.this).c(R.string.russia).e(R.drawable.flag_ru).a(Color.WHITE).b());
                        itemChooser.f(new c.a.a.r.b_2.b_3(MainActivity.this).c(R.string.brasile).e(R.drawable.flag_pb).a(Color.WHITE).b());
                        itemChooser.f(new c.a.a.r.b_2.b_3(MainActivity.this).c(R.string.spagna).e(R.drawable.flag_es).a(Color.WHITE).b());
                        itemChooser.f(new c.a.a.r.b_2.b_3(MainActivity.this).c(R.string.germania).e(R.drawable.flag_de).a(Color.WHITE).b());
                        itemChooser.f(new c.a.a.r.b_2.b_3(MainActivity.this).c(R.string.francia).e(R.drawable.flag_fr).a(Color.WHITE).b());
                        itemChooser.f(new c.a.a.r.b_2.b_3(MainActivity.this).c(R.string.polonia).e(R.drawable.flag_po).a(Color.WHITE).b());
                        itemChooser.f(new c.a.a.r.b_2.b_3(MainActivity.this).c(R.string.cechia).e(R.drawable.flag_cz).a(Color.WHITE).b());
                        itemChooser.f(new c.a.a.r.b_2.b_3(MainActivity.this).c(R.string.ungheria).e(R.drawable.flag_hu).a(Color.WHITE).b());
                        itemChooser.f(new c.a.a.r.b_2.b_3(MainActivity.this).c(R.string.ucraina).e(R.drawable.flag_uc).a(Color.WHITE).b());
                        itemChooser.f(new c.a.a.r.b_2.b_3(MainActivity.this).c(R.string.indonesia).e(R.drawable.flag_in).a(Color.WHITE).b());
                        itemChooser.f(new c.a.a.r.b_2.b_3(MainActivity.this).c(R.string.turchia).e(R.drawable.flag_tu).a(Color.WHITE).b());
                        itemChooser.f(new c.a.a.r.b_2.b_3(MainActivity.this).c(R.string.olanda).e(R.drawable.flag_ol).a(Color.WHITE).b());
                        itemChooser.f(new c.a.a.r.b_2.b_3(MainActivity.this).c(R.string.slovacchia).e(R.drawable.flag_sk).a(Color.WHITE).b());
                        itemChooser.f(new c.a.a.r.b_2.b_3(MainActivity.this).c(R.string.norvegia).e(R.drawable.flag_no).a(Color.WHITE).b());
                        itemChooser.f(new c.a.a.r.b_2.b_3(MainActivity.this).c(R.string.finlandia).e(R.drawable.flag_fi).a(Color.WHITE).b());
                        itemChooser.f(new c.a.a.r.b_2.b_3(MainActivity.this).c(R.string.estonia).e(R.drawable.flag_et).a(Color.WHITE).b());
                        itemChooser.f(new c.a.a.r.b_2.b_3(MainActivity.this).c(R.string.svezia).e(R.drawable.flag_sv).a(Color.WHITE).b());
                        itemChooser.f(new c.a.a.r.b_2.b_3(MainActivity.this).c(R.string.romania).e(R.drawable.flag_ro).a(Color.WHITE).b());
                        itemChooser.f(new c.a.a.r.b_2.b_3(MainActivity.this).c(R.string.grecia).e(R.drawable.flag_gr).a(Color.WHITE).b());
                        itemChooser.f(new c.a.a.r.b_2.b_3(MainActivity.this).c(R.string.cina).e(R.drawable.flag_ci).a(Color.WHITE).b());
                        itemChooser.f(new c.a.a.r.b_2.b_3(MainActivity.this).c(R.string.giappone).e(R.drawable.flag_jp).a(Color.WHITE).b());
                        itemChooser.f(new c.a.a.r.b_2.b_3(MainActivity.this).c(R.string.corea).e(R.drawable.flag_ko).a(Color.WHITE).b());
                        itemChooser.f(new c.a.a.r.b_2.b_3(MainActivity.this).c(R.string.thailandia).e(R.drawable.flag_th).a(Color.WHITE).b());

                        // This dialog has no non-cancelable setting, unlike the companion-app
                        // chooser, so dismissing it keeps the previous flag.
                        new c.a.a.f_2.d_2(MainActivity.this)
                                .L(R.string.bandiera_predefinita)
                                .a(itemChooser, null)
                                .I();

                        drawerLayout.h();
                        return true;
                    case R.id.menu_tema:
                        // Theme colours are reapplied from the stored values before the chooser
                        // opens, so the picker starts from the current theme.
                        applyThemeColors(colorRed, colorGreen);

                        // The result arrives through the ColorChooserDialog.ColorCallback that
                        // this activity implements.
                        new ColorChooserDialog.Builder(MainActivity.this, R.string.color_palette)
                                .k(R.string.scegli_colore)
                                .a(false)
                                .b(false)
                                .f(colorPalette, null)
                                .g(R.string.md_done_label)
                                .e(R.string.cancel)
                                .c(R.string.back)
                                .h(true)
                                .i(MainActivity.this);

                        drawerLayout.h();
                        return true;
                    case R.id.menu_gts_color:
                        // Stores the chosen colour index, 0–5 in the order of the thumbnails
                        // below, then reloads the current country's list so the new colour shows.
                        sceltaCallback = new c.a.a.r.a_2.a_3() {
                            @Override
                            public void a(c.a.a.f_2 dialog, int index, c.a.a.r.b_2 selection) {
                                favoriteStore.getFlag(MainActivity.this);
                                // The index is stored as-is. Its meaning depends on the thumbnail
                                // order at 836–841.
                                favoriteStore.setBeatColor(MainActivity.this, index);
                                searchBar.i();
                                flagEnabled = false;
                                // The current country is re-shown. While selectedCountry is still
                                // "", no list is reloaded and the dialog only closes.
                                switch (selectedCountry) {
                                    case "AL":
                                        showSearchResults("AL");
                                        actionBar.x(R.drawable.flag_al);
                                        filterMenuItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        favoritesOnly = false;
                                        break;
                                    case "IT":
                                        showSearchResults("IT");
                                        actionBar.x(R.drawable.flag_it);
                                        filterMenuItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        favoritesOnly = false;
                                        break;
                                    case "EN":
                                        showSearchResults("EN");
                                        actionBar.x(R.drawable.flag_en);
                                        filterMenuItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        favoritesOnly = false;
                                        break;
                                    case "EU":
                                        showSearchResults("EU");
                                        actionBar.x(R.drawable.flag_eu);
                                        filterMenuItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        favoritesOnly = false;
                                        break;
                                    case "RU":
                                        showSearchResults("RU");
                                        actionBar.x(R.drawable.flag_ru);
                                        filterMenuItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        favoritesOnly = false;
                                        break;
                                    case "PB":
                                        showSearchResults("PB");
                                        actionBar.x(R.drawable.flag_pb);
                                        filterMenuItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        favoritesOnly = false;
                                        break;
                                    case "ES":
                                        showSearchResults("ES");
                                        actionBar.x(R.drawable.flag_es);
                                        filterMenuItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        favoritesOnly = false;
                                        break;
                                    case "DE":
                                        showSearchResults("DE");
                                        actionBar.x(R.drawable.flag_de);
                                        filterMenuItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        favoritesOnly = false;
                                        break;
                                    case "FR":
                                        showSearchResults("FR");
                                        actionBar.x(R.drawable.flag_fr);
                                        filterMenuItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        favoritesOnly = false;
                                        break;
                                    case "PO":
                                        showSearchResults("PO");
                                        actionBar.x(R.drawable.flag_po);
                                        filterMenuItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        favoritesOnly = false;
                                        break;
                                    case "CZ":
                                        showSearchResults("CZ");
                                        actionBar.x(R.drawable.flag_cz);
                                        filterMenuItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        favoritesOnly = false;
                                        break;
                                    case "HU":
                                        showSearchResults("HU");
                                        actionBar.x(R.drawable.flag_hu);
                                        filterMenuItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        favoritesOnly = false;
                                        break;
                                    case "UC":
                                        showSearchResults("UC");
                                        actionBar.x(R.drawable.flag_uc);
                                        filterMenuItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        favoritesOnly = false;
                                        break;
                                    case "IN":
                                        showSearchResults("IN");
                                        actionBar.x(R.drawable.flag_in);
                                        filterMenuItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        favoritesOnly = false;
                                        break;
                                    case "TU":
                                        showSearchResults("TU");
                                        actionBar.x(R.drawable.flag_tu);
                                        filterMenuItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        favoritesOnly = false;
                                        break;
                                    case "OL":
                                        showSearchResults("OL");
                                        actionBar.x(R.drawable.flag_ol);
                                        filterMenuItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        favoritesOnly = false;
                                        break;
                                    case "SK":
                                        showSearchResults("SK");
                                        actionBar.x(R.drawable.flag_sk);
                                        filterMenuItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        favoritesOnly = false;
                                        break;
                                    case "NO":
                                        showSearchResults("NO");
                                        actionBar.x(R.drawable.flag_no);
                                        filterMenuItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        favoritesOnly = false;
                                        break;
                                    case "FI":
                                        showSearchResults("FI");
                                        actionBar.x(R.drawable.flag_fi);
                                        filterMenuItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        favoritesOnly = false;
                                        break;
                                    case "ET":
                                        showSearchResults("ET");
                                        actionBar.x(R.drawable.flag_et);
                                        filterMenuItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        favoritesOnly = false;
                                        break;
                                    case "SV":
                                        showSearchResults("SV");
                                        actionBar.x(R.drawable.flag_sv);
                                        filterMenuItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        favoritesOnly = false;
                                        break;
                                    case "RO":
                                        showSearchResults("RO");
                                        actionBar.x(R.drawable.flag_ro);
                                        filterMenuItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        favoritesOnly = false;
                                        break;
                                    case "GR":
                                        showSearchResults("GR");
                                        actionBar.x(R.drawable.flag_gr);
                                        filterMenuItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        favoritesOnly = false;
                                        break;
                                    case "CI":
                                        showSearchResults("CI");
                                        actionBar.x(R.drawable.flag_ci);
                                        filterMenuItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        favoritesOnly = false;
                                        break;
                                    case "JP":
                                        showSearchResults("JP");
                                        actionBar.x(R.drawable.flag_jp);
                                        filterMenuItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        favoritesOnly = false;
                                        break;
                                    case "KO":
                                        showSearchResults("KO");
                                        actionBar.x(R.drawable.flag_ko);
                                        filterMenuItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        favoritesOnly = false;
                                        break;
                                    case "TH":
                                        showSearchResults("TH");
                                        actionBar.x(R.drawable.flag_th);
                                        filterMenuItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        favoritesOnly = false;
                                        break;
                                    default:
                                        dialog.dismiss();
                                        return;
                                }
                                dialog.dismiss();
                                return;
                            }
                        };

                        itemChooser = new c.a.a.r.a_2(sceltaCallback);
                        // The thumbnails have empty labels, so only the position identifies the
                        // colour. Reordering them changes what the stored indices mean.
                        itemChooser.f(new c.a.a.r.b_2.b_3(MainActivity.this).d("").e(R.drawable.nero_ok_thumb).a(Color.WHITE).b());
                        itemChooser.f(new c.a.a.r.b_2.b_3(MainActivity.this).d("").e(R.drawable.grigio_ok_thumb).a(Color.WHITE).b());
                        itemChooser.f(new c.a.a.r.b_2.b_3(MainActivity.this).d("").e(R.drawable.rosso_ok_thumb).a(Color.WHITE).b());
                        itemChooser.f(new c.a.a.r.b_2.b_3(MainActivity.this).d("").e(R.drawable.oro_ok_thumb).a(Color.WHITE).b());
                        itemChooser.f(new c.a.a.r.b_2.b_3(MainActivity.this).d("").e(R.drawable.blu_ok_thumb).a(Color.WHITE).b());
                        itemChooser.f(new c.a.a.r.b_2.b_3(MainActivity.this).d("").e(R.drawable.rosa_ok_thumb).a(Color.WHITE).b());
                        new c.a.a.f_2.d_2(MainActivity.this)
                                .L(R.string.colore_predefinito)
                                .a(itemChooser, null)
                                .I();

                        drawerLayout.h();
                        return true;
                    case R.id.menu_scelta_tipo_visualizzazione:
                        // Stores the column count and swaps in a new GridLayoutManager right away.
                        sceltaCallback = new c.a.a.r.a_2.a_3() {
                            @Override
                            public void a(c.a.a.f_2 dialog, int index, c.a.a.r.b_2 selection) {
                                favoriteStore.getFlag(MainActivity.this);
                                // Index 0 gives 1 column and index 1 gives 2. The same value is
                                // read back at 1118.
                                favoriteStore.setViewType(MainActivity.this, index + 1);
                                recyclerView.setLayoutManager(new GridLayoutManager(MainActivity.this, index + 1));
                                // The same adapter is reattached after the layout manager changes,
                                // so the data is not reloaded.
                                recyclerView.setAdapter(adapter);
                                dialog.dismiss();
                                return;
                            }
                        };

                        itemChooser = new c.a.a.r.a_2(sceltaCallback);
                        // Labels "1 WF" and "2 WFs" match the column counts index + 1 produces.
                        itemChooser.f(new c.a.a.r.b_2.b_3(MainActivity.this).d("1 WF").e(R.drawable.una_wf).a(Color.WHITE).b());
                        itemChooser.f(new c.a.a.r.b_2.b_3(MainActivity.this).d("2 WFs").e(R.drawable.due_wf).a(Color.WHITE).b());
                        new c.a.a.f_2.d_2(MainActivity.this)
                                .L(R.string.numeroWF)
                                .a(itemChooser, null)
                                .I();

                        drawerLayout.h();
                        return true;
                    // Country entries use break, not return, so the shared tail at 1106 resets the
                    // filter icon and closes the drawer.
                    case R.id.menu_all:
                        favoritesOnly = false;
                        showSearchResults("AL");
                        selectedCountry = "AL";
                        actionBar.x(R.drawable.flag_al);
                        // Clears the search text. The flag below is reset together with it.
                        searchBar.i();
                        flagEnabled = false;
                        break;
                    case R.id.menu_it:
                        favoritesOnly = false;
                        showSearchResults("IT");
                        selectedCountry = "IT";
                        actionBar.x(R.drawable.flag_it);
                        searchBar.i();
                        flagEnabled = false;

                        break;
                    case R.id.menu_en:
                        favoritesOnly = false;
                        showSearchResults("EN");
                        selectedCountry = "EN";
                        actionBar.x(R.drawable.flag_en);
                        searchBar.i();
                        flagEnabled = false;

                        break;
                    case R.id.menu_eu:
                        favoritesOnly = false;
                        showSearchResults("EU");
                        selectedCountry = "EU";
                        actionBar.x(R.drawable.flag_eu);
                        searchBar.i();
                        flagEnabled = false;

                        break;
                    case R.id.menu_ru:
                        favoritesOnly = false;
                        showSearchResults("RU");
                        selectedCountry = "RU";
                        actionBar.x(R.drawable.flag_ru);
                        searchBar.i();
                        flagEnabled = false;
                        break;
                    case R.id.menu_pb:
                        favoritesOnly = false;
                        showSearchResults("PB");
                        selectedCountry = "PB";
                        actionBar.x(R.drawable.flag_pb);
                        searchBar.i();
                        flagEnabled = false;
                        break;
                    case R.id.menu_es:
                        favoritesOnly = false;
                        showSearchResults("ES");
                        selectedCountry = "ES";
                        actionBar.x(R.drawable.flag_es);
                        searchBar.i();
                        flagEnabled = false;
                        break;
                    case R.id.menu_de:
                        favoritesOnly = false;
                        showSearchResults("DE");
                        selectedCountry = "DE";
                        actionBar.x(R.drawable.flag_de);
                        searchBar.i();
                        flagEnabled = false;
                        break;
                    case R.id.menu_fr:
                        favoritesOnly = false;
                        showSearchResults("FR");
                        selectedCountry = "FR";
                        actionBar.x(R.drawable.flag_fr);
                        searchBar.i();
                        flagEnabled = false;
                        break;
                    case R.id.menu_po:
                        favoritesOnly = false;
                        showSearchResults("PO");
                        selectedCountry = "PO";
                        actionBar.x(R.drawable.flag_po);
                        searchBar.i();
                        flagEnabled = false;
                        break;
                    case R.id.menu_cz:
                        favoritesOnly = false;
                        showSearchResults("CZ");
                        selectedCountry = "CZ";
                        actionBar.x(R.drawable.flag_cz);
                        searchBar.i();
                        flagEnabled = false;
                        break;
                    case R.id.menu_hu:
                        favoritesOnly = false;
                        showSearchResults("HU");
                        selectedCountry = "HU";
                        actionBar.x(R.drawable.flag_hu);
                        searchBar.i();
                        flagEnabled = false;
                        break;
                    case R.id.menu_uc:
                        favoritesOnly = false;
                        showSearchResults("UC");
                        selectedCountry = "UC";
                        actionBar.x(R.drawable.flag_uc);
                        searchBar.i();
                        flagEnabled = false;
                        break;
                    case R.id.menu_in:
                        favoritesOnly = false;
                        showSearchResults("IN");
                        selectedCountry = "IN";
                        actionBar.x(R.drawable.flag_in);
                        searchBar.i();
                        flagEnabled = false;
                        break;
                    case R.id.menu_tu:
                        favoritesOnly = false;
                        showSearchResults("TU");
                        selectedCountry = "TU";
                        actionBar.x(R.drawable.flag_tu);
                        searchBar.i();
                        flagEnabled = false;
                        break;
                    case R.id.menu_ol:
                        favoritesOnly = false;
                        showSearchResults("OL");
                        selectedCountry = "OL";
                        actionBar.x(R.drawable.flag_ol);
                        searchBar.i();
                        flagEnabled = false;
                        break;
                    case R.id.menu_sk:
                        favoritesOnly = false;
                        showSearchResults("SK");
                        selectedCountry = "SK";
                        actionBar.x(R.drawable.flag_sk);
                        searchBar.i();
                        flagEnabled = false;
                        break;
                    case R.id.menu_no:
                        favoritesOnly = false;
                        showSearchResults("NO");
                        selectedCountry = "NO";
                        actionBar.x(R.drawable.flag_no);
                        searchBar.i();
                        flagEnabled = false;
                        break;
                    case R.id.menu_fi:
                        favoritesOnly = false;
                        showSearchResults("FI");
                        selectedCountry = "FI";
                        actionBar.x(R.drawable.flag_fi);
                        searchBar.i();
                        flagEnabled = false;
                        break;
                    case R.id.menu_et:
                        favoritesOnly = false;
                        showSearchResults("ET");
                        selectedCountry = "ET";
                        actionBar.x(R.drawable.flag_et);
                        searchBar.i();
                        flagEnabled = false;
                        break;
                    case R.id.menu_sv:
                        favoritesOnly = false;
                        showSearchResults("SV");
                        selectedCountry = "SV";
                        actionBar.x(R.drawable.flag_sv);
                        searchBar.i();
                        flagEnabled = false;
                        break;
                    case R.id.menu_ro:
                        favoritesOnly = false;
                        showSearchResults("RO");
                        selectedCountry = "RO";
                        actionBar.x(R.drawable.flag_ro);
                        searchBar.i();
                        flagEnabled = false;
                        break;
                    case R.id.menu_gr:
                        favoritesOnly = false;
                        showSearchResults("GR");
                        selectedCountry = "GR";
                        actionBar.x(R.drawable.flag_gr);
                        searchBar.i();
                        flagEnabled = false;
                        break;
                    case R.id.menu_ci:
                        favoritesOnly = false;
                        showSearchResults("CI");
                        selectedCountry = "CI";
                        actionBar.x(R.drawable.flag_ci);
                        searchBar.i();
                        flagEnabled = false;
                        break;
                    case R.id.menu_jp:
                        favoritesOnly = false;
                        showSearchResults("JP");
                        selectedCountry = "JP";
                        actionBar.x(R.drawable.flag_jp);
                        searchBar.i();
                        flagEnabled = false;
                        break;
                    case R.id.menu_ko:
                        favoritesOnly = false;
                        showSearchResults("KO");
                        selectedCountry = "KO";
                        actionBar.x(R.drawable.flag_ko);
                        searchBar.i();
                        flagEnabled = false;
                        break;
                    case R.id.menu_th:
                        favoritesOnly = false;
                        showSearchResults("TH");
                        selectedCountry = "TH";
                        actionBar.x(R.drawable.flag_th);
                        searchBar.i();
                        flagEnabled = false;
                        break;
                    case R.id.menu_gdpr:
                        // consentInfo is assigned only after a successful billing setup and
                        // purchase query, so this needs that flow to have run.
                        consentInfo.reset();
                        // restart the app so the consent is asked again
                        myIntent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        finish();
                        startActivity(myIntent);
                        drawerLayout.h();
                        return true;
                    // Unknown entries just close the drawer.
                    default:
                        drawerLayout.h();
                        return true;
                }

                filterMenuItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                drawerLayout.h();
                return true;
            }
        });

        colorPicker = k.a.a.b_2.c(Base64Utils.encodedPackageName(getApplicationContext()), "PaO", new byte[16]);

        // The toggle is synced and registered on the drawer so the hamburger icon follows the
        // drawer's open and closed state.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_toggle_open, R.string.drawer_toggle_close);
        drawerToggle.i();
        drawerLayout.a(drawerToggle);

        // Only a stored value of 2 gives two columns. Any other value, including unset, gives one.
        layoutManager = favoriteStore.getViewType(this) == 2 ? new GridLayoutManager(this, 2) : new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(layoutManager);
        // loadList starts empty, so the adapter begins with no items until loadWatchfaces fills
        // it.
        adapter = new WatchFaceAdapter(loadList, this);
        recyclerView.setAdapter(adapter);

        TextView emptyView = findViewById(R.id.tv_no_data);

        // This local variable shadows the static field it copies. Since the field was just
        // assigned, the null check here never fires.
        WatchFaceAdapter adapter = MainActivity.adapter;
        // Right after creation the filtered list is empty, so the "no data" view starts out
        // visible.
        if (adapter == null || adapter.getFilteredWatchFaces().size() == 0)
            emptyView.setVisibility(View.VISIBLE);
        else
            emptyView.setVisibility(View.INVISIBLE);

        swipeRefresh = findViewById(R.id.swip_refresh);
        // Pull-to-refresh is off. The listener below only runs if another part of the code enables
        // it.
        swipeRefresh.setRefreshing(false);
        swipeRefresh.setEnabled(false);
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshAfterDelay();
            }
        });

        ArrayList<Integer> themeColors = new ArrayList<>();
        // getThemeColors must return at least three entries, in this order: index 0 red, 1 green,
        // 2 text colour. A shorter list throws IndexOutOfBoundsException.
        themeColors = favoriteStore.getThemeColors(this);
        colorRed = (int) themeColors.get(0);
        colorGreen = (int) themeColors.get(1);
        textColor = (int) themeColors.get(2);

        // The theme is applied before any flag is shown, so the first list draws with the stored
        // colours.
        applyThemeColors(colorRed, colorGreen);

        Intent intent = getIntent();
        // An "id" extra opens a given category instead of the stored default flag.
        String id = intent.getStringExtra("id");
        currentCategory = id;

        // A null or empty id both count as absent.
        if (id == null || id.equals("")) {
            colorChanged = false;
            int flag = favoriteStore.getFlag(this);
            // The stored flag uses the same 0–26 order as the default-flag chooser. A value
            // outside that range matches no case, so no list is shown and selectedCountry stays
            // "".
            switch (flag) {
                case 0:
                    showSearchResults("AL");
                    selectedCountry = "AL";
                    actionBar.x(R.drawable.flag_al);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_all);
                    break;
                case 1:
                    showSearchResults("IT");
                    selectedCountry = "IT";
                    actionBar.x(R.drawable.flag_it);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_it);
                    break;
                case 2:
                    showSearchResults("EN");
                    selectedCountry = "EN";
                    actionBar.x(R.drawable.flag_en);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_en);
                    break;
                case 3:
                    showSearchResults("EU");
                    selectedCountry = "EU";
                    actionBar.x(R.drawable.flag_eu);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_eu);
                    break;
                case 4:
                    showSearchResults("RU");
                    selectedCountry = "RU";
                    actionBar.x(R.drawable.flag_ru);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_ru);
                    break;
                case 5:
                    showSearchResults("PB");
                    selectedCountry = "PB";
                    actionBar.x(R.drawable.flag_pb);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_pb);
                    break;
                case 6:
                    showSearchResults("ES");
                    selectedCountry = "ES";
                    actionBar.x(R.drawable.flag_es);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_es);
                    break;
                case 7:
                    showSearchResults("DE");
                    selectedCountry = "DE";
                    actionBar.x(R.drawable.flag_de);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_de);
                    break;
                case 8:
                    showSearchResults("FR");
                    selectedCountry = "FR";
                    actionBar.x(R.drawable.flag_fr);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_fr);
                    break;
                case 9:
                    showSearchResults("PO");
                    selectedCountry = "PO";
                    actionBar.x(R.drawable.flag_po);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_po);
                    break;
                case 10:
                    showSearchResults("CZ");
                    selectedCountry = "CZ";
                    actionBar.x(R.drawable.flag_cz);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_cz);
                    break;
                case 11:
                    showSearchResults("HU");
                    selectedCountry = "HU";
                    actionBar.x(R.drawable.flag_hu);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_hu);
                    break;
                case 12:
                    showSearchResults("UC");
                    selectedCountry = "UC";
                    actionBar.x(R.drawable.flag_uc);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_uc);
                    break;
                case 13:
                    showSearchResults("IN");
                    selectedCountry = "IN";
                    actionBar.x(R.drawable.flag_in);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_in);
                    break;
                case 14:
                    showSearchResults("TU");
                    selectedCountry = "TU";
                    actionBar.x(R.drawable.flag_tu);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_tu);
                    break;
                case 15:
                    showSearchResults("OL");
                    selectedCountry = "OL";
                    actionBar.x(R.drawable.flag_ol);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_ol);
                    break;
                case 16:
                    showSearchResults("SK");
                    selectedCountry = "SK";
                    actionBar.x(R.drawable.flag_sk);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_sk);
                    break;
                case 17:
                    showSearchResults("NO");
                    selectedCountry = "NO";
                    actionBar.x(R.drawable.flag_no);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_no);
                    break;
                case 18:
                    showSearchResults("FI");
                    selectedCountry = "FI";
                    actionBar.x(R.drawable.flag_fi);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_fi);
                    break;
                case 19:
                    showSearchResults("ET");
                    selectedCountry = "ET";
                    actionBar.x(R.drawable.flag_et);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_et);
                    break;
                case 20:
                    showSearchResults("SV");
                    selectedCountry = "SV";
                    actionBar.x(R.drawable.flag_sv);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_sv);
                    break;
                case 21:
                    showSearchResults("RO");
                    selectedCountry = "RO";
                    actionBar.x(R.drawable.flag_ro);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_ro);
                    break;
                case 22:
                    showSearchResults("GR");
                    selectedCountry = "GR";
                    actionBar.x(R.drawable.flag_gr);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_gr);
                    break;
                case 23:
                    showSearchResults("CI");
                    selectedCountry = "CI";
                    actionBar.x(R.drawable.flag_ci);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_ci);
                    break;
                case 24:
                    showSearchResults("JP");
                    selectedCountry = "JP";
                    actionBar.x(R.drawable.flag_jp);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_jp);
                    break;
                case 25:
                    showSearchResults("KO");
                    selectedCountry = "KO";
                    actionBar.x(R.drawable.flag_ko);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_ko);
                    break;
                case 26:
                    showSearchResults("TH");
                    selectedCountry = "TH";
                    actionBar.x(R.drawable.flag_th);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_th);
                    break;
            }
        } else {
            // With an id present, the stored flag is skipped entirely and colorChanged is set.
            colorChanged = true;
            currentCategory = intent.getStringExtra("id");
        }

        // Loading runs after the initial filter is chosen, whatever branch was taken above.
        loadWatchfaces();

        // Suggestions are shown only when a non-empty category id arrived with the intent.
        if (currentCategory != null && !currentCategory.equals("")) {
            showSearchSuggestions(currentCategory);
        }
    }

    /**
     * These menu items become available only after inflation. Drawer and billing code that uses
     * favoriteItem or filterMenuItem assumes this has already run.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        favoriteItem = menu.findItem(R.id.action_favorite);
        noAdsItem = menu.findItem(R.id.action_noads);
        filterMenuItem = menu.findItem(R.id.action_search);
        MenuItem bookmarksItem = menu.findItem(R.id.action_bin_bip);
        // The item stays in the menu resource but is always hidden here.
        bookmarksItem.setVisible(false);

        return true;
    }

}
