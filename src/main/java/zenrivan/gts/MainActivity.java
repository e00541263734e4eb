/*
 * Drives the main watch face catalogue screen. It fetches watch faces for a two-letter country
 * code from a remote endpoint, shows them through the static WatchFaceAdapter, and offers text,
 * tag and favorite filters, sorting, theming and preference backup. onCreate wires the views and
 * the drawer, then queues FetchWatchfacesTask and FetchWatchfaceNamesTask on AsyncTask's serial
 * executor; the list task rebuilds the adapter over the shared loadedWatchfaces list and reapplies
 * sortOrder. Meanwhile billing connects, checks for the ad-removal purchase and otherwise runs the
 * consent flow, which decides whether the banner loads and which fetch operation later requests
 * send. Many fields are static, so they outlive one activity instance.
 */
package zenrivan.gts;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.color.CircleView;
import com.afollestad.materialdialogs.internal.ThemeSingleton;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListAdapter;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListItem;
import com.afollestad.materialdialogs.util.DialogUtils;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.ficat.easypermissions.EasyPermissions;
import com.ficat.easypermissions.bean.Permission;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.common.collect.ImmutableList;
import com.kila.apprater_dialog.lars.AppRater;
import me.drakeet.support.toast.ToastCompat;
import se.simbio.encryption.Encryption;
import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ficat.easypermissions.RequestExecutor;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.color.ColorChooserDialog;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.mancj.materialsearchbar.MaterialSearchBar;
import it.beppi.tristatetogglebutton_library.TriStateToggleButton;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zenrivan.gts.ads.Base64Utils;
import zenrivan.gts.ads.Defaults;
import zenrivan.gts.watchfaces.R;

/**
 * Besides being the screen, the activity plays four listener roles: it receives purchase updates
 * from the billing client, list-updated calls from each WatchFaceAdapter it creates, colour
 * chooser results and search bar events. Its own onNavigationItemSelected is not what the drawer
 * calls, because onCreate registers an anonymous listener on the NavigationView instead.
 */
public class MainActivity
        extends
        AppCompatActivity
        implements
        PurchasesUpdatedListener,
        WatchFaceAdapter.OnListUpdatedListener,
        ColorChooserDialog.ColorCallback,
        NavigationView.OnNavigationItemSelectedListener,
        MaterialSearchBar.OnSearchActionListener {


    /**
     * Static so that the static sortWatchfaces can reach it, and so it survives into a new
     * activity instance in the same process. onCreate first assigns an adapter over the
     * still-empty loadedWatchfaces, and each successful FetchWatchfacesTask replaces it with a new
     * adapter over that same list object. The options handler tests it for null, while the text
     * watcher and the sort code rely on it being set.
     */
    public static WatchFaceAdapter adapter;

    /**
     * Filter key for the favorites view: the favorite toolbar action passes it unchanged to the
     * adapter filter, and turning favorites off again passes an empty string to clear the filter.
     */
    public static String FAVORITE_TAG = "PREFERITE";

    /**
     * Assigned in onCreate and closed by every country, default flag, watch colour and companion
     * app selection. Being static, it points at the search bar of the most recently created
     * activity instance.
     */
    public static MaterialSearchBar searchBar = null;
    /**
     * Set to true by every keystroke in the search bar, and set back to false by each selection
     * that also closes the search bar, such as a country or default flag choice.
     */
    public static boolean textFilterOn = false;

    /**
     * Raised by the favorite toolbar action and lowered when that action is toggled off again;
     * every showSearchResults and showSearchSuggestions call also lowers it when a new list is
     * requested.
     */
    public static boolean favoritesFilterOn = false;

    /**
     * Index of the active sort key for sortWatchfaces; the initial 2 orders by last comment date
     * and then by name. It preselects the sort dialog and is passed back to sortWatchfaces after
     * each successful fetch, but it is only held in memory, so a new process starts again from 2.
     */
    public static int sortOrder = 2;

    public static boolean isRestored = false;

    /**
     * Filled by FetchWatchfaceNamesTask, which clears it before adding the groups of a successful
     * reply. showSearchResults queues a reload only while this list is empty, so groups kept from
     * an earlier instance in the same process skip that extra request.
     */
    public static ArrayList<WatchFaceGroup> watchFaceGroups = new ArrayList<>();

    ////////////////////Nav drawer items
    /**
     * favoriteItem: Menu icon that we need to update when favorite changes.
     * filterMenuItem: Menu icon that we need to update when filter changes.
     */
    MenuItem favoriteItem, noAdsItem, filterMenuItem;
    /**
     * These views are looked up once in onCreate. Callbacks that run later, such as the drawer
     * listener, the dialog callbacks and onPostExecute, use them without checking, so the layout
     * must contain every id used there.
     */
    Toolbar toolbar;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    ActionBarDrawerToggle drawerToggle;
    RecyclerView recyclerView;

    /**
     * Starts with one or two columns, taken from the stored view type in onCreate. The view type
     * dialog later installs a fresh GridLayoutManager on the RecyclerView directly, without
     * writing it back here.
     */
    GridLayoutManager layoutManager;
    /**
     * Source and sink for the settings this class reads and writes through getFlag, setFlag,
     * getApplication, setApplication, getThemeColors, saveThemeColors, getFilterToggles,
     * setFilterToggles, setWatchColor, setViewType and hasWatchFace. It is created early in
     * onCreate, before anything that reads those settings can run.
     */
    public WatchFacePreferences favoriteStore;
    /**
     * Built in onCreate from the encoded package name. Both fetch tasks call decryptOrNull on a
     * string resource to get the request URL, and the list task also does so for the preview image
     * base, so it must exist before the first task reaches its background step.
     */
    private Encryption decoder;
    /**
     * Holds the "id" extra of the launching intent. When it is non-empty, updateCountryFlag skips
     * its country fetch and onCreate requests that single watch face instead of the stored default
     * country.
     */
    String sharedWatchFaceId;

    /**
     * onCreate disables this layout, so the pull gesture cannot start refreshAfterDelay unless
     * something enables it again. Its bottom margin is set to zero when ads are removed, so the
     * list reaches the bottom of the screen.
     */
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Drawer entry for buying the ad removal. It is looked up again on every onPrepareOptionsMenu
     * call and hidden there once adsRemoved is true.
     */
    MenuItem removeAdsMenuItem;
    /**
     * Receives the outcome of each acknowledgement request. Google Play refunds one-time purchases
     * that are never acknowledged, which is why every completed purchase passes through
     * acknowledgePurchase.
     */
    AcknowledgePurchaseResponseListener purchaseListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        }
    };

    /**
     * Queries the one-time product "zenrivan.gts.remove.ads" and then launches the billing flow
     * with it. This requires billingClient to be set up already, since it is dereferenced without
     * a check.
     */
    private void launchRemoveAdsPurchase() {
        // 1. Crea i parametri della query per ottenere i dettagli del prodotto
        QueryProductDetailsParams queryParams = QueryProductDetailsParams.newBuilder()
                .setProductList(ImmutableList.of(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId("zenrivan.gts.remove.ads") // ID del prodotto
                        .setProductType("inapp") // o BillingClient.ProductType.SUBS
                        .build()))
                .build();

        // 2. Interroga i dettagli del prodotto

        billingClient.queryProductDetailsAsync(queryParams, new ProductDetailsResponseListener() {
            // Receives the result of the product query; only one product id was asked for, so the
            // first entry is the ad-removal product when it is found.
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                // An empty list, which is what comes back when the product is unknown to the store
                // or the query fails, ends the attempt here without any dialog or toast, so the
                // user sees nothing happen.
                if (!list.isEmpty()) {
                    ProductDetails productDetails = list.get(0); // Prendi il primo risultato

                    // Costruisci i flussi di acquisto
                    ImmutableList productDetailsParamsList =
                            ImmutableList.of(BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(productDetails) // Usa l'oggetto ProductDetails
                                    .build());

                    // The flow is launched from this activity. Its outcome is not returned here;
                    // it reaches onPurchasesUpdated, because onCreate registered this activity as
                    // the client's purchases listener with setListener.
                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(productDetailsParamsList)
                            .build();

                    // Avvia il flusso di acquisto
                    billingClient.launchBillingFlow(MainActivity.this, billingFlowParams);
                }
            }
        });
    }

    /**
     * Search key sent as the "id" form field: a two-letter country code or a shared watch face id.
     * FetchWatchfacesTask reads the field when its background step runs, not when it is queued, so
     * a task that waits in the queue sends whatever value was stored last.
     */
    String query = "";
    Integer columnCount = 1;
    private List<String> nameList = null;
    /**
     * Set in onCreate when an "id" extra arrives and cleared by the first FetchWatchfacesTask that
     * finds a network connection, so only that next connected fetch uses the single-face
     * operation.
     */
    public boolean singleFaceRequested = false;
    boolean toggleFlag = false;
    /**
     * The eighteen colours offered by the theme chooser in the drawer. The colour picked there
     * becomes primaryColor in onColorSelection, and a darker shade of it becomes secondaryColor.
     */
    int[] colorPalette = {Color.parseColor("#d50000"), Color.parseColor("#C51162"), Color.parseColor("#AA00FF"),
            Color.parseColor("#6200EA"), Color.parseColor("#304FFE"), Color.parseColor("#2962FF"),
            Color.parseColor("#0091EA"), Color.parseColor("#00B8D4"), Color.parseColor("#00BFA5"),
            Color.parseColor("#00C853"), Color.parseColor("#64DD17"), Color.parseColor("#AEEA00"),
            Color.parseColor("#FFD600"), Color.parseColor("#FFAB00"), Color.parseColor("#FF6D00"),
            Color.parseColor("#795548"), Color.parseColor("#DD2C00"), Color.parseColor("#263238")};
    /**
     * Replaced by a new AdView on every loadBannerAd call; the old one is removed from the
     * container before the new one is added.
     */
    private AdView adView;
    /**
     * Found inside the MobileAds initialisation callback. getAdSize reads its width, so
     * loadBannerAd may only run after that assignment, which the post call in initializeAds
     * ensures.
     */
    private FrameLayout adContainer;
    private Float displayDensity;
    /**
     * True while the favorites filter applied from the menu is active. Cleared by every drawer
     * selection, which also resets the favourite icon.
     */
    private boolean favoriteToggled = false;

    /**
     * Paints the theme: primaryColor on the action bar, the navigation bar and the drawer header,
     * the darker colour on the status bar. It is called in onCreate after the saved colours load,
     * again before the colour chooser opens, and after each chooser selection.
     */
    private void applyThemeColors(int primaryColor, int primaryDarkColor) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(primaryColor));
        }
        // Status and navigation bar colours can only be set from Lollipop on; on older systems
        // only the action bar changes, and the drawer header also keeps its layout colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(primaryDarkColor);
            getWindow().setNavigationBarColor(primaryColor);
            ((LinearLayout) navigationView.getHeaderView(0).findViewById(R.id.header)).setBackgroundColor(primaryColor);
        }
    }
    /**
     * The fetch is queued before the check, and the names load is queued after it on the same
     * serial executor. So when watchFaceGroups is empty, loading runs after the search fetch.
     */
    private void showSearchResults(String query){
        searchWatchfaces(query,this.singleFaceRequested);
        favoritesFilterOn=false;
        if(watchFaceGroups==null||watchFaceGroups.size()==0)
            loadWatchfaces();
    }

    /**
     * Same three steps as showSearchResults. onCreate calls it for a shared watch face id, after
     * setting singleFaceRequested, so the queued fetch asks the server for that one face instead
     * of a country list.
     */
    private void showSearchSuggestions(String query){
        searchWatchfaces(query,this.singleFaceRequested);
        favoritesFilterOn=false;
        if(watchFaceGroups==null||watchFaceGroups.size()==0)
            loadWatchfaces();
    }

    /**
     * singleFaceRequested is not used here; the query is kept in the field for the task to read.
     * The serial executor makes fetches run one after another, in the order they were requested.
     */
    private void searchWatchfaces(String query,boolean singleFaceRequested){
        // Stored before queuing, because the background task takes its key from this field rather
        // than from an argument passed to execute.
        this.query=query;
        // The task is created on the UI thread, where its constructor builds the progress dialog
        // that onPreExecute shows. The serial executor means this fetch starts only after every
        // task queued earlier has finished its background step.
        new FetchWatchfacesTask(this).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }
    /**
     * Runs when the purchase query finds the ad removal already owned. It hides the banner
     * container, zeroes its margins and the bottom margin of the swipe layout so the list fills
     * the freed space, then invalidates the options menu so onPrepareOptionsMenu hides the
     * remove-ads and consent entries.
     */
    private void hideAdContainer() {
        FrameLayout adContainer=findViewById(R.id.ad_view_container);
        adContainer.setVisibility(View.GONE);
        CoordinatorLayout.LayoutParams params=(CoordinatorLayout.LayoutParams)adContainer.getLayoutParams();
        params.setMargins(0,0,0,0);
        adContainer.setLayoutParams(params);
        SwipeRefreshLayout swipRefreshLayout=findViewById(R.id.swip_refresh);
        CoordinatorLayout.LayoutParams params2=(CoordinatorLayout.LayoutParams) swipRefreshLayout.getLayoutParams();
        params2.bottomMargin=0;
        swipRefreshLayout.setLayoutParams(params2);
        invalidateOptionsMenu();
    }

    Defaults adStore=new Defaults();
    /**
     * Computes an anchored adaptive banner size for the container's width in density-independent
     * pixels. adContainer must already be assigned, since its width is read without a null check.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        // The width is zero before the first layout pass has measured the container, which is why
        // initializeAds defers loadBannerAd with post.
        float adWidthPixels = adContainer.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            // Fallback when the container is not measured yet: the full screen width in pixels.
            adWidthPixels = outMetrics.widthPixels;
        }

        // Converts pixels to dp by dividing by the density and truncating. Example: 1080 pixels at
        // density 2.625 gives 411.43, which the cast turns into 411.
        int adWidth = (int) (adWidthPixels / density);
        // The ads library chooses the banner height that fits this width in the current
        // orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    /**
     * Reads the density of the default display, the same figure getAdSize uses for its conversion;
     * onCreate stores it in displayDensity.
     */
    private Float getDisplayDensity(){
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return outMetrics.density;
    }
    /**
     * Reads a 1-based position from a string of '0' and '1' characters, the form in which the IAB
     * consent strings are stored. Index n checks the character at n-1, and a string shorter than n
     * yields false. Example: for "10110", index 3 reads '1' and returns true, while index 6
     * exceeds the length 5 and returns false. Indices must be 1 or more.
     */
    private Boolean isFlagSet(String flags, Integer flagIndex) {
        return flags.length()>=flagIndex && flags.charAt(flagIndex-1) == '1';
    }

    // Funzione per controllare se TUTTI i flag sono impostati
    private Boolean allFlagsSet(List<Integer> flagIndices, String flagsString) {
        // All-of check over a single string: the first unset index returns false at once. With an
        // empty index list the loop never runs and the result is true. Example: indices [1] give
        // true on "1000" and false on "0111".
        for (Integer idx : flagIndices) {
            if (!isFlagSet(flagsString, idx)) {
                return false;
            }
        }
        return true;
    }
    /**
     * This returns true only when every index is set in at least one of the two strings. It is an
     * all-of check over the union of both strings. An empty index list returns true.
     */
    private Boolean allFlagsSetInEither(List<Integer> flagIndices, String flagsString1, String flagsString2) {
        // Example: index 7 passes when either string has '1' at position 7, so consents "0000001"
        // are enough even when the interests string is empty.
        for (Integer idx : flagIndices) {
            if (!isFlagSet(flagsString1, idx) && !isFlagSet(flagsString2,idx)) {
                return false;
            }
        }
        return true;
    }
    public static boolean isAdLoaded;
    /**
     * Reset to false each time billing connects, then set to true when the purchase query finds
     * the ad-removal product or onPurchasesUpdated sees a bought item. onPrepareOptionsMenu reads
     * it to hide the purchase entries, and handleConsent reads it before starting ads.
     */
    public static boolean adsRemoved;
    /**
     * Guards initializeAds so MobileAds.initialize and the banner load happen at most once per
     * activity instance, even if the consent path completes more than once.
     */
    private final AtomicBoolean adsChecked = new AtomicBoolean(false);
    private void initializeAds() {
        // getAndSet stores true and returns the previous value in one atomic step, so only the
        // first caller finds false and goes on.
        if (adsChecked.getAndSet(true)) return;
        // Initialisation is asynchronous; the banner is loaded only from this completion callback,
        // after the SDK is ready.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // Get reference to the FrameLayout where we want to add the AdView
                adContainer = findViewById(R.id.ad_view_container);
                // Posting to the container delays loadBannerAd until the view's message queue
                // runs, giving layout a chance to measure the container so getAdSize can use its
                // real width.
                adContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        loadBannerAd();
                    }
                });


            }
        });
    }
    /**
     * Cleared after each selection in the tag filter dialog.
     */
    public static boolean dialogShown=false;

    /**
     * Set to true when handleConsent finds that ads cannot be requested or that the needed consent
     * is missing; FetchWatchfacesTask then sends its alternative operation name. It is reset to
     * false each time a fresh consent check starts.
     */
    public static boolean consentDialogShown=false;
    /**
     * Assigned only when the purchase query finds no ad removal, so it stays null otherwise;
     * isConsentRequired treats null as not required, and the GDPR drawer item calls reset on it.
     */
    private ConsentInformation consentInfo;
    /**
     * Tag codes required by the last filter dialog selection, without the "^F^" prefix, for
     * example "B|C|". It is empty when nothing is required.
     */
    public static String filterText="";

    /**
     * Written only by the tag filter dialog callback, at the same time as filterText.
     */
    public static String excludedTags="";

    /**
     * Chooses the filter dialog's mode: when true, the callback reads the checked list indices
     * instead of the tri-state toggles. Every country selection sets it back to false.
     */
    public static boolean favoritesOnly=false;
    /**
     * primaryColor, secondaryColor and textColor start at zero, are loaded from favoriteStore in
     * onCreate and replaced by the colour chooser. The random action passes all three to
     * WatchFaceActivity, and the dialogs here use them for widgets and buttons.
     */
    public static int primaryColor=0;

    public static int secondaryColor=0;
    /**
     * White by default after a chooser selection; five fixed colour values switch it to black in
     * onColorSelection.
     */
    public static int textColor=0;

    /**
     * Two-letter code of the list currently requested, set together with every country fetch. The
     * watch colour dialog re-fetches with it; while it is still empty no case matches there and
     * the dialog only closes.
     */
    private static String selectedCountry="";
    /**
     * Set to true once the consent outcome allows ads; nothing in this class sets it back to
     * false.
     */
    public static boolean adsEnabled=false;

    /**
     * Built and connected in onCreate. launchRemoveAdsPurchase and acknowledgePurchase call it
     * without looking at billingReady, so they expect the connection set up in onCreate to be in
     * place.
     */
    private BillingClient billingClient;
    /**
     * Queues the group names request behind any list request already waiting on the same serial
     * executor, so the two kinds of request never overlap.
     */
    private void loadWatchfaces(){
        new FetchWatchfaceNamesTask(this).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }
    private void loadBannerAd() {
        // A new AdView on every call; the container is emptied before it is added, so only this
        // banner remains.
        adView = new AdView(this);
        // Get the adaptive ad size.
        AdSize adSize = getAdSize();
        // Set the adaptive ad size to the ad view.
        adView.setAdSize(adSize);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // Remove all views from the container first (in case of previous ads)
        adContainer.removeAllViews();

        // Add the new AdView to the FrameLayout
        adContainer.addView(adView);
        // Create an ad request.
        AdRequest adRequest =
                new AdRequest.Builder()
                        .build();
        // Start loading the ad in the background.
        adView.loadAd(adRequest);
        RecyclerView rv = findViewById(R.id.recycle_view);
        // Bottom padding keeps the last rows clear of the banner: it is the banner height minus
        // 30, so a height of 50 gives 20. The height comes from the adaptive size computed above,
        // not from the loaded ad.
        recyclerView.setPadding(0, 0, 0, adSize.getHeight() - 30);
        // Every ad event is ignored. A failed load leaves the empty AdView in the container with
        // the padding already applied, and no retry is made.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }
        });
    }
    /**
     * Replaces one preference file with the map saved by backupPreferences. The stream resolves
     * only the listed JDK classes and rejects proxies, so any other class in the file ends the
     * read with InvalidClassException. It returns true only after the commit; any exception leaves
     * the preferences unchanged, because the queued clear is dropped with the uncommitted editor.
     */
    private boolean restorePreferences(File f, String packageName) {
        boolean success = false;
        ObjectInputStream ois = null;
        try {
            // The anonymous subclass narrows what may be deserialised to HashMap, HashSet and the
            // boxed preference types with their Number superclass.
            ois = new ObjectInputStream(new FileInputStream(f)) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    // Every class descriptor met in the stream is checked by name here before its
                    // class is loaded.
                    switch (desc.getName()) {
                        case "java.util.HashMap":
                        case "java.util.HashSet":
                        case "java.lang.Boolean":
                        case "java.lang.Float":
                        case "java.lang.Integer":
                        case "java.lang.Long":
                        case "java.lang.Number":
                        case "java.lang.String":
                            return super.resolveClass(desc);
                        // Any class outside the list throws; InvalidClassException is an
                        // IOException, so the handler below logs it and the method returns false.
                        default:
                            throw new InvalidClassException(desc.getName(), "Unsupported preference type");
                    }
                }

                // Dynamic proxy classes are refused outright, whatever interfaces they name.
                @Override
                protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                    throw new InvalidClassException("Unsupported preference type");
                }
            };
            // The packageName argument is used as the preference file name; the restore calls pass
            // names such as "WF" and "THEME".
            SharedPreferences.Editor prefEdit = getSharedPreferences(packageName, MODE_PRIVATE).edit();
            // clear only takes effect at commit, together with the new values, so the file ends up
            // replaced rather than merged with its old contents.
            prefEdit.clear();
            // The root object is expected to be the map written by backupPreferences, keyed by
            // preference name.
            Map<String, ?> entries = (Map<String, ?>) ois.readObject();
            // Each value goes to the put method for its runtime type. Values of any other type are
            // skipped without an error, and a set is stored as a string set.
            for (Map.Entry<String, ?> entry : entries.entrySet()) {
                Object v = entry.getValue();
                String key = entry.getKey();

                // HashSet is accepted while reading and comes back as a string set. The Number
                // case only allows the superclass of the boxed types to resolve.
                if (v instanceof Boolean)
                    prefEdit.putBoolean(key, (Boolean) v);
                else if (v instanceof Float)
                    prefEdit.putFloat(key, (Float) v);
                else if (v instanceof Integer)
                    prefEdit.putInt(key, (Integer) v);
                else if (v instanceof Long)
                    prefEdit.putLong(key, (Long) v);
                else if (v instanceof String)
                    prefEdit.putString(key, ((String) v));
                else if (v instanceof Set)
                    prefEdit.putStringSet(key, (Set<String>) v);
            }
            // commit writes synchronously, so the values are on disk before the activity
            // relaunches right after the restore calls; its boolean result is not checked.
            prefEdit.commit();
            success = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed on every path; a failure while closing is only logged and does
            // not change the returned value.
            try {
                if (ois != null) {
                    ois.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        return success;
    }

    /**
     * The argument picks the sort key: 0 downloads, 1 score, 2 last comment date then name, 3
     * name, 4 installs, 5 likes, 6 upload date then name. Every order is descending.
     * Other values leave the list as it is, but they are still stored in sortOrder and the
     * adapter is still notified.
     */
    public static void sortWatchfaces(int order){
        // The list returned by the adapter is sorted in place and the adapter is then notified.
        // The static adapter must already be set, which onCreate does before any menu or fetch can
        // call this.
        ArrayList<WatchFaceDetails>list;
        switch(order){
            case 0:
                list=adapter.getFilteredWatchFaces();
                Collections.sort(list,
                        new Comparator<WatchFaceDetails>() {
                            @Override
                            public int compare(WatchFaceDetails o1, WatchFaceDetails o2) {
                                // Subtraction gives descending order: downloads of 120 and 80
                                // yield 80 - 120 = -40, so the item with 120 comes first.
                                return o2.getDownloads()-o1.getDownloads();
                            }
                        });
                break;
            case 1:
                list=adapter.getFilteredWatchFaces();
                Collections.sort(list,
                        new Comparator<WatchFaceDetails>() {
                            @Override
                            public int compare(WatchFaceDetails o1, WatchFaceDetails o2) {
                                // Scores are compared with > and < rather than by subtraction;
                                // equal scores keep their relative order, because Collections.sort
                                // is stable.
                                if (o1.getScore() > o2.getScore()) {
                                    return -1;
                                } else if (o1.getScore() < o2.getScore()) {
                                    return 1;
                                }
                                return 0;
                            }
                        });
                break;
            case 2:
                list=adapter.getFilteredWatchFaces();
                Collections.sort(list,
                        new Comparator<WatchFaceDetails>() {
                            @Override
                            public int compare(WatchFaceDetails o1, WatchFaceDetails o2) {
                                // Most recent last comment first; equal dates fall back to the
                                // reverse name order.
                                int result= o2.getLastCommentDate().compareTo(o1.getLastCommentDate());
                                if(result!=0)return result;
                                result=o2.getName().compareTo(o1.getName());
                                return result;
                            }
                        });

                break;
            case 3:
                list=adapter.getFilteredWatchFaces();
                Collections.sort(list,
                        new Comparator<WatchFaceDetails>() {
                            @Override
                            public int compare(WatchFaceDetails o1, WatchFaceDetails o2) {
                                // Reverse String.compareTo order, which compares UTF-16 code
                                // units: "Z" comes before "A", and lowercase names come before
                                // uppercase ones.
                                return o2.getName().compareTo(o1.getName());
                            }
                        });

                break;
            case 4:
                list=adapter.getFilteredWatchFaces();
                Collections.sort(list,
                        new Comparator<WatchFaceDetails>() {
                            @Override
                            public int compare(WatchFaceDetails o1, WatchFaceDetails o2) {
                                // Most installs first, with the same subtraction pattern as
                                // downloads.
                                return o2.getInstalls()-o1.getInstalls();
                            }
                        });
                break;
            case 5:
                list=adapter.getFilteredWatchFaces();
                Collections.sort(list,
                        new Comparator<WatchFaceDetails>() {
                            @Override
                            public int compare(WatchFaceDetails o1, WatchFaceDetails o2) {
                                // Highest rating first, again by subtraction.
                                return o2.getRating()-o1.getRating();
                            }
                        });
                break;
            case 6:
                list=adapter.getFilteredWatchFaces();
                Collections.sort(list,
                        new Comparator<WatchFaceDetails>() {
                            @Override
                            public int compare(WatchFaceDetails o1, WatchFaceDetails o2) {
                                // Most recent upload first; equal dates fall back to the reverse
                                // name order.
                                int result= o2.getUploadDate().compareTo(o1.getUploadDate());
                                if(result!=0)return result;
                                result=o2.getName().compareTo(o1.getName());
                                return result;
                            }
                        });

                break;
        }
        // The stored index is what onPostExecute passes back here after each fetch and what the
        // sort dialog preselects.
        MainActivity.sortOrder=order;
        // Redraws every row, since the whole order may have changed.
        adapter.notifyDataSetChanged();
    }

    /**
     * Backs the pull-to-refresh gesture. It fetches nothing: it waits three seconds on a separate
     * thread, then redraws the current list and stops the spinner.
     */
    private void refreshAfterDelay(){
        new Thread(new Runnable() {
            public void run() {
                try {
                    // An interruption ends the wait early and is only logged; the redraw still
                    // follows.
                    Thread.sleep(3000);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
                // Adapter and view changes must happen on the UI thread, hence the post back from
                // the worker thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        adapter.notifyDataSetChanged();
                        swipeRefresh.setRefreshing(false);
                    }
                });
            }
        }).start();
    }

    /**
     * Serialises the whole map of one preference file into appDataFolder/name. The content is a
     * Java object stream, which restorePreferences reads back with its class filter. It returns
     * true once writeObject succeeds; a failure to open or write is logged and returns false.
     */
    private boolean backupPreferences(File appDataFolder, String name, String prefsKey) {
        boolean success = false;
        ObjectOutputStream oos = null;
        try {
            // FileOutputStream replaces any earlier backup with the same name; it fails when the
            // folder is missing or storage cannot be written.
            oos = new ObjectOutputStream(new FileOutputStream(new File(appDataFolder, name)));
            SharedPreferences pref = getSharedPreferences(prefsKey, MODE_PRIVATE);
            // getAll returns every stored entry; a preference file with no entries still writes an
            // empty map.
            Map<String, ?> entries = pref.getAll();
            oos.writeObject(entries);
            success = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is flushed and closed on every path; a failure here is logged only.
            try {
                if (oos != null) {
                    oos.flush();
                    oos.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return success;
    }


    // Storage Permissions
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Both storage permissions are requested together, though requestStoragePermission checks only
     * the write permission to decide whether to ask.
     */
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };
    MenuItem menuItem;
    private boolean initialized = false;
    /**
     * Turns Bluetooth on or off directly through the default adapter. A device without Bluetooth
     * has no adapter, and the call returns without doing anything. enable is called even when the
     * radio is already on, while disable is called only when it is on.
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

    public static void requestStoragePermission(Activity activity) {
        // Check if we have write permission
        int permission = androidx.core.content.ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE");

        // The request is made only when the write permission is missing; its answer arrives
        // through the activity's permission result callback with request code 1.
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
     * Needs both BLUETOOTH_CONNECT and BLUETOOTH_SCAN, the runtime Bluetooth permissions from
     * Android 12 on, and onCreate calls it only from that level. When either is missing, it shows
     * an explanation dialog and returns false at once, before the user answers; the answer arrives
     * later in the permission callback.
     */
    public boolean checkBluetoothPermissions() {
        int hasConnectPermission = androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT);
        int hasScanPermission = androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN);
        if (hasConnectPermission != PackageManager.PERMISSION_GRANTED || hasScanPermission != PackageManager.PERMISSION_GRANTED) {
            new MaterialDialog.Builder(this)
                    .title(R.string.grant_permissions)
                    .content(R.string.connection_message)
                    .positiveText(R.string.ok)
                    .icon(getResources().getDrawable(R.drawable.connessione))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // The permission request starts only when the user taps OK in the
                            // explanation dialog.
                            EasyPermissions.with(MainActivity.this)
                                    .request(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
                                    .autoRetryWhenUserRefuse(true, null)
                                    .result(new RequestExecutor.ResultReceiver() {
                                        @Override
                                        public void onPermissionsRequestResult(boolean granted, List<Permission> permissions) {
                                            // Granted: Bluetooth is switched on. Refused: a toast
                                            // explains why and the app settings page opens, so the
                                            // user can grant the permissions there.
                                            if (granted)
                                                setBluetoothEnabled(true);
                                            else {
                                                Toast.makeText(MainActivity.this, MainActivity.this.getResources().getString(R.string.tips_go_setting_to_grant_location), Toast.LENGTH_LONG).show();
                                                EasyPermissions.goToSettingsActivity(MainActivity.this);
                                            }
                                        }
                                    });
                        }
                    })
                    .show();
            return false;
        }
        // Both permissions are already held: Bluetooth is switched on and true is returned.
        setBluetoothEnabled(true);
        return true;
    }

    /**
     * Only purchases whose state code is 1 and that are not yet acknowledged are acknowledged, so
     * calling this again for the same purchase sends nothing. The result goes to
     * purchaseListener, which ignores it.
     */
    void acknowledgePurchase(Purchase purchase) {
        // State 1 is Purchase.PurchaseState.PURCHASED in Play Billing; a pending purchase is left
        // alone until it completes.
        if (purchase.getPurchaseState() == 1 && !purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, purchaseListener);
        }
    }

    /**
     * Returns whether ACCESS_FINE_LOCATION is held. When it is not, an explanation dialog opens
     * and false is returned at once; the request itself starts only from the dialog's OK button.
     * onCreate does not use the returned value.
     */
    boolean checkLocationPermission() {
        int hasLocationPermission = androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        if (hasLocationPermission != PackageManager.PERMISSION_GRANTED) {
            new MaterialDialog.Builder(this)
                    .title(R.string.grant_permissions)
                    .content(R.string.location_message)
                    .positiveText(R.string.ok)
                    .icon(getResources().getDrawable(R.drawable.bluetooth))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            EasyPermissions.with(MainActivity.this)
                                    .request(Manifest.permission.ACCESS_FINE_LOCATION)
                                    .autoRetryWhenUserRefuse(true, null)
                                    .result(new RequestExecutor.ResultReceiver() {
                                        @Override
                                        public void onPermissionsRequestResult(boolean granted, List<Permission> permissions) {

                                            // Only a refusal is handled, with a toast and the app
                                            // settings page; a grant needs no further step here.
                                            if (!granted) {
                                                Toast.makeText(MainActivity.this, MainActivity.this.getResources().getString(R.string.tips_go_setting_to_grant_location), Toast.LENGTH_LONG).show();
                                                EasyPermissions.goToSettingsActivity(MainActivity.this);
                                            }
                                        }
                                    });

                        }
                    })
                    .show();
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
        // The consent SDK stores its IAB TCF values in the default shared preferences; a missing
        // key reads as 0, which counts as GDPR not applying.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        return preferences.getInt(IABTCF_gdprApplies, 0) == 1;
    }

    // Returns true if we have a consent information instance and its status is REQUIRED,
    // false otherwise.
    public boolean isConsentRequired() {
        return consentInfo != null && consentInfo.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED;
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
        // Purpose 1 must be consented in the purpose consents string itself; legitimate interest
        // does not count for it.
        final List<Integer> requiredConsentedPurposeIds = Arrays.asList(1);
        // Each of these four purposes must be allowed, by consent or by legitimate interest.
        final List<Integer> flexiblePurposeIds = Arrays.asList(2,7,9,10);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Missing strings default to empty, and isFlagSet returns false on an empty string, so
        // with no stored consent this method returns false.
        String purposeConsents = preferences.getString(IABTCF_PurposeConsents, "");
        String vendorConsents = preferences.getString(IABTCF_VendorConsents, "");
        String vendorInterests = preferences.getString(IABTCF_VendorLegitimateInterests, "");
        String purposeInterests = preferences.getString(IABTCF_PurposeLegitimateInterests, "");

        // Worked case: consents "1000000000" and interests "0100001011", with a vendor string
        // other than "0", return true, since purpose 1 comes from the consents and 2, 7, 9 and 10
        // come from the interests. Changing position 9 of the interests to '0' makes the second
        // check false.
        return  allFlagsSet(requiredConsentedPurposeIds, purposeConsents) &&
                allFlagsSetInEither(flexiblePurposeIds, purposeConsents, purposeInterests) &&
                !vendorConsents.equals("0");
    }

    /**
     * Called by the billing client for purchases made through launchBillingFlow. Response code 0
     * is BillingResponseCode.OK.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
        if (billingResult.getResponseCode() == 0
                && list != null) {
            for (Purchase purchase : list) {
                // A purchase in any state other than 1, such as a pending one, is skipped here.
                if (purchase.getPurchaseState() != 1) {
                    continue;
                }
                // Acknowledged first, then the same view changes as hideAdContainer are made
                // inline.
                acknowledgePurchase(purchase);
                // hide ads
                FrameLayout adContainerView = findViewById(R.id.ad_view_container);
                adContainerView.setVisibility(View.GONE);
                ViewGroup.MarginLayoutParams set = (CoordinatorLayout.LayoutParams) adContainerView.getLayoutParams();
                set.setMargins(0, 0, 0, 0);
                adContainerView.setLayoutParams(set);
                // drop the bottom margin of the swipe refresh layout
                SwipeRefreshLayout swipe = findViewById(R.id.swip_refresh);
                ViewGroup.MarginLayoutParams fl = (CoordinatorLayout.LayoutParams) swipe.getLayoutParams();
                fl.bottomMargin = 0;
                swipe.setLayoutParams(fl);
                // Stays true until the next billing connection resets and recomputes it.
                adsRemoved = true;
                // A short confirmation toast for each bought item.
                ToastCompat.makeText(this, "❤️ ❤️ ❤️", Toast.LENGTH_SHORT).show();

                // Lets onPrepareOptionsMenu hide the purchase and consent entries.
                invalidateOptionsMenu();
            }
        } else {
            // Any other response code
            billingResult.getResponseCode();
            // Any other result, including a user who cancels the flow or an OK result with a null
            // list, ends here with a toast.
            ToastCompat.makeText(this, "😭", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs the startup country selection from the stored default flag once the consent outcome is
     * known, and again after the OK and purchase buttons of the ads dialog.
     */
    public void updateCountryFlag() {
        // Repeats the home button setup that onCreate applies, before the flag icon is set below.
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setHomeButtonEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
        }
        // getFlag returns -1 when no default flag is stored; in that case nothing is fetched here.
        int selected = favoriteStore.getFlag(this);
        // An "id" extra keeps the list that onCreate chose for it.
        if (selected != -1 && (sharedWatchFaceId == null || sharedWatchFaceId.equals(""))) {
            // Each index maps to one country code, one flag drawable and one drawer item. When
            // adding or reordering countries, these three must stay in step with the index order
            // used by getFlag.
            switch(selected) {
                // Example: a stored flag of 1 fetches "IT", sets the flag_it icon and checks
                // menu_it; a value above 26 matches no case and nothing happens.
                case 0: {
                    showSearchResults("AL");
                    selectedCountry = "AL";
                    ab.setIcon(R.drawable.flag_al);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_all);
                    break;
                } case 1: {
                    showSearchResults("IT");
                    selectedCountry = "IT";
                    ab.setIcon(R.drawable.flag_it);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_it);
                    break;
                } case 2: {
                    showSearchResults("EN");
                    selectedCountry = "EN";
                    ab.setIcon(R.drawable.flag_en);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_en);
                    break;
                } case 3: {
                    showSearchResults("EU");
                    selectedCountry = "EU";
                    ab.setIcon(R.drawable.flag_eu);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_eu);
                    break;
                } case 4: {
                    showSearchResults("RU");
                    selectedCountry = "RU";
                    ab.setIcon(R.drawable.flag_ru);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_ru);
                    break;
                } case 5: {
                    showSearchResults("PB");
                    selectedCountry = "PB";
                    ab.setIcon(R.drawable.flag_pb);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_pb);
                    break;
                } case 6: {
                    showSearchResults("ES");
                    selectedCountry = "ES";
                    ab.setIcon(R.drawable.flag_es);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_es);
                    break;
                } case 7: {
                    showSearchResults("DE");
                    selectedCountry = "DE";
                    ab.setIcon(R.drawable.flag_de);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_de);
                    break;
                } case 8: {
                    showSearchResults("FR");
                    selectedCountry = "FR";
                    ab.setIcon(R.drawable.flag_fr);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_fr);
                    break;
                } case 9: {
                    showSearchResults("PO");
                    selectedCountry = "PO";
                    ab.setIcon(R.drawable.flag_po);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_po);
                    break;
                } case 10: {
                    showSearchResults("CZ");
                    selectedCountry = "CZ";
                    ab.setIcon(R.drawable.flag_cz);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_cz);
                    break;
                } case 11: {
                    showSearchResults("HU");
                    selectedCountry = "HU";
                    ab.setIcon(R.drawable.flag_hu);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_hu);
                    break;
                } case 12: {
                    showSearchResults("UC");
                    selectedCountry = "UC";
                    ab.setIcon(R.drawable.flag_uc);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_uc);
                    break;
                } case 13: {
                    showSearchResults("IN");
                    selectedCountry = "IN";
                    ab.setIcon(R.drawable.flag_in);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_in);
                    break;
                } case 14: {
                    showSearchResults("TU");
                    selectedCountry = "TU";
                    ab.setIcon(R.drawable.flag_tu);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_tu);
                    break;
                } case 15: {
                    showSearchResults("OL");
                    selectedCountry = "OL";
                    ab.setIcon(R.drawable.flag_ol);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_ol);
                    break;
                } case 16: {
                    showSearchResults("SK");
                    selectedCountry = "SK";
                    ab.setIcon(R.drawable.flag_sk);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_sk);
                    break;
                } case 17: {
                    showSearchResults("NO");
                    selectedCountry = "NO";
                    ab.setIcon(R.drawable.flag_no);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_no);
                    break;
                } case 18: {
                    showSearchResults("FI");
                    selectedCountry = "FI";
                    ab.setIcon(R.drawable.flag_fi);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_fi);
                    break;
                } case 19: {
                    showSearchResults("ET");
                    selectedCountry = "ET";
                    ab.setIcon(R.drawable.flag_et);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_et);
                    break;
                } case 20: {
                    showSearchResults("SV");
                    selectedCountry = "SV";
                    ab.setIcon(R.drawable.flag_sv);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_sv);
                    break;
                } case 21: {
                    showSearchResults("RO");
                    selectedCountry = "RO";
                    ab.setIcon(R.drawable.flag_ro);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_ro);
                    break;
                } case 22: {
                    showSearchResults("GR");
                    selectedCountry = "GR";
                    ab.setIcon(R.drawable.flag_gr);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_gr);
                    break;
                } case 23: {
                    showSearchResults("CI");
                    selectedCountry = "CI";
                    ab.setIcon(R.drawable.flag_ci);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_ci);
                    break;
                } case 24: {
                    showSearchResults("JP");
                    selectedCountry = "JP";
                    ab.setIcon(R.drawable.flag_jp);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_jp);
                    break;
                } case 25: {
                    showSearchResults("KO");
                    selectedCountry = "KO";
                    ab.setIcon(R.drawable.flag_ko);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_ko);
                    break;
                } case 26: {
                    showSearchResults("TH");
                    selectedCountry = "TH";
                    ab.setIcon(R.drawable.flag_th);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_th);
                    break;
                }
            }
        }
    }


    /**
     * Not called by the drawer: onCreate registers an anonymous listener, so this interface method
     * only returns false.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        return false;
    }

    /**
     * Opening or closing the search bar needs no action here; the filtering follows the text
     * watcher added in onCreate.
     */
    @Override
    public void onSearchStateChanged(boolean enabled) {
    }

    /**
     * Receives the chooser result. The drawer's chooser is built with accentMode(false), so its
     * selections land in the primary colour branch.
     */
    @Override
    public void onColorSelection(ColorChooserDialog dialog, @ColorInt int selectedColor) {
        // Accent mode would recolour the buttons and widgets of later MaterialDialogs through the
        // shared ThemeSingleton.
        if (dialog.isAccentMode()) {
            ThemeSingleton.get().positiveColor = DialogUtils.getActionTextStateList(this, selectedColor);
            ThemeSingleton.get().neutralColor = DialogUtils.getActionTextStateList(this, selectedColor);
            ThemeSingleton.get().negativeColor = DialogUtils.getActionTextStateList(this, selectedColor);
            ThemeSingleton.get().widgetColor = selectedColor;
        } else {
            primaryColor = selectedColor;
            // The secondary colour is a darker shade of the chosen one from the dialog library; it
            // colours the status bar, and the dialogs here use it for widgets and buttons.
            int complementaryColor = CircleView.shiftColorDown(selectedColor);
            secondaryColor = complementaryColor;
            textColor = Color.parseColor("#ffffff");
            // Five fixed colour values switch the text colour to black; any other selection keeps
            // white.
            if (selectedColor == -6381922 || selectedColor == -3285959 || selectedColor == -26624 || selectedColor == -16121 || selectedColor == -5317)
                textColor = Color.parseColor("#000000");
            // Colors are stored in a fixed order: primary, secondary, then text. Readers of
            // saveThemeColors depend on this order.
            ArrayList<Integer> themeColors = new ArrayList<>();
            themeColors.add(primaryColor);
            themeColors.add(secondaryColor);
            themeColors.add(textColor);
            // Stored so that onCreate can apply the same three colours on the next start.
            favoriteStore.saveThemeColors(this, themeColors);
            // Applied at once, so the bars change without a restart.
            applyThemeColors(primaryColor, secondaryColor);
        }
    }

    @Override
    public void onColorChooserDismissed(ColorChooserDialog dialog) {
    }

    @Override
    public void onButtonClicked(int buttonCode) {
    }

    /**
     * Confirming a search does nothing more, because each keystroke has already filtered the list.
     */
    @Override
    public void onSearchConfirmed(CharSequence text) {
    }

    /**
     * Listener hook given to every WatchFaceAdapter; it sets the title to the number of visible
     * faces, such as " (42)".
     */
    @Override
    public void onListUpdated() {
        getSupportActionBar().setTitle(" (" + adapter.getFilteredWatchFaces().size() + ")");
    }

    /**
     * Back never closes the screen by itself: it always asks first, and super is not called, so
     * only the confirming button finishes the activity.
     */
    @Override
    public void onBackPressed() {
        // setCancelable(false) means the dialog can only be left through its two buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setMessage(MainActivity.this.getString(R.string.esci))
                .setCancelable(false)
                .setPositiveButton(MainActivity.this.getString(R.string.si_esco), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // finish ends this activity; with no other activity below it, the app
                        // leaves the screen.
                        MainActivity.this.finish();
                    }
                })
                .setNegativeButton(MainActivity.this.getString(R.string.no_esco), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * True between a successful billing setup and a disconnect.
     */
    boolean billingReady = false;

    /**
     * Order matters here: content view, billing setup, permission prompts, favoriteStore, views,
     * drawer listener, decoder, adapter, saved theme and finally the first fetches. The decoder
     * and adapter are built before the first fetch is queued, and favoriteStore before anything
     * reads settings.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_main);
        // Asks for notification permission at start; the answer is not used.
        EasyPermissions.with(this).request("android.permission.POST_NOTIFICATIONS").result(new RequestExecutor.ResultReceiver() {
            @Override
            public void onPermissionsRequestResult(boolean allPermissionGranted, List<Permission> permissionInfoList) {
            }
        });
        // setListener(this) sends purchase results to onPurchasesUpdated; enablePendingPurchases
        // must be called before build.
        billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        // Setup is asynchronous and onCreate carries on at once, so the first list fetch below
        // does not wait for billing or consent.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Only a successful setup goes on to the purchase query and, through it, the
                // consent flow.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    billingReady = true;
                    // Reset before the query so that a true left over from an earlier instance in
                    // the process does not survive if the purchase is gone.
                    adsRemoved = false;
                    // Lists the one-time products this account owns.
                    billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                            // The handler touches views and the menu, so it runs on the UI thread.
                            runOnUiThread(() -> {
                                // A null list skips both the ad hiding and the consent flow, so
                                // neither updateCountryFlag nor the banner runs from this path.
                                if (list != null) {
                                    for (int i = 0; i < list.size(); i++) {
                                        // Any returned purchase that lists the ad-removal product
                                        // id counts; its purchase state is not checked here.
                                        if (list.get(i).getSkus().contains("zenrivan.gts.remove.ads".toLowerCase(Locale.ROOT))) {
                                            adsRemoved = true;
                                        }
                                    }
                                    // With ads removed, consent is never requested and consentInfo
                                    // stays null.
                                    if (adsRemoved) {
                                        // The list itself still comes from onCreate's own fetch on
                                        // this path.
                                        hideAdContainer();
                                    } else {
                                        // Reset so that fetches send the full-list operation
                                        // unless handleConsent raises the flag again.
                                        consentDialogShown = false;
                                        // the user is not tagged as under the age of consent
                                        ConsentRequestParameters params = new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build();
                                        // consentInfo is assigned before the update, because the
                                        // menu and handleConsent read it.
                                        consentInfo = UserMessagingPlatform.getConsentInformation(MainActivity.this);
                                        // Refreshes the consent status. On success the flow
                                        // continues in requestConsent; on failure it is only
                                        // logged and stops, leaving ads off and updateCountryFlag
                                        // uncalled.
                                        consentInfo.requestConsentInfoUpdate(
                                                MainActivity.this,
                                                params,
                                                () -> requestConsent(),
                                                requestConsentError -> {
                                                    Log.w("Errore consenso", String.format("%s: %s",
                                                            requestConsentError.getErrorCode(),
                                                            requestConsentError.getMessage()));
                                                });
                                        // Runs right after the update is requested, not when it
                                        // completes, so the GDPR menu entry reflects the status
                                        // known at that moment.
                                        invalidateOptionsMenu();
                                    }
                                }
                            });
                        }

                        // Shows the consent form only when the platform reports it as required; in
                        // either case handleConsent runs next.
                        private void requestConsent() {
                            UserMessagingPlatform.loadAndShowConsentFormIfRequired(MainActivity.this, formError -> {
                                handleConsent(formError);
                            });
                        }

                        // Decides the ads outcome once the consent form is done or was not needed.
                        private void handleConsent(FormError formError) {
                            // A form error is logged, but the decision below still runs with
                            // whatever status is stored.
                            if (formError != null) {
                                Log.w("Errore consenso", String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
                            }
                            // Consent has been gathered.
                            if (!consentInfo.canRequestAds() || (gdprApplies() && !hasConsent())) {
                                // Ads cannot be requested, or GDPR applies and hasConsent fails.
                                // From now on the list fetches send the alternative operation.
                                consentDialogShown = true;
                                // A blocking dialog with three paths: OK continues without ads,
                                // the negative button resets consent and restarts the app, and the
                                // neutral button starts the ad-removal purchase.
                                new MaterialDialog.Builder(MainActivity.this)
                                        .cancelable(false)
                                        .title(R.string.attenzione)
                                        .content(R.string.pubblicita)
                                        .positiveText(R.string.ok)
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                                // Loads the default country list now that the
                                                // consent outcome is settled.
                                                updateCountryFlag();
                                            }
                                        })
                                        .negativeText(R.string.chiedi_di_nuovo)
                                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                                // reset erases the stored consent, so the form
                                                // appears again after the restart.
                                                consentInfo.reset();
                                                // The launch intent with CLEAR_TOP and NEW_TASK
                                                // starts the app's entry screen again from scratch.
                                                Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                                                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                finish();
                                                startActivity(mStartActivity);
                                            }
                                        })
                                        .neutralText(R.string.premium_ads_incent)
                                        .onNeutral(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                                // The billing client is connected here, because this
                                                // code only runs inside a successful setup.
                                                launchRemoveAdsPurchase();
                                                // The list loads at once, whether or not the
                                                // purchase completes.
                                                updateCountryFlag();
                                            }
                                        })
                                        .icon(getResources().getDrawable(R.drawable.stop_ads))
                                        .show();
                            } else {
                                // Your app can now request an ad.
                                adsEnabled = true;
                                // Loads the list for the stored default flag.
                                updateCountryFlag();
                                // In this branch no ad removal was found; adsChecked limits the
                                // ads start-up to once per instance.
                                if (!adsRemoved) initializeAds();
                            }
                        }
                    });
                } else {
                    // Without billing, consent is never requested and the banner never loads; the
                    // list still comes from onCreate's own fetch.
                    ToastCompat.makeText(MainActivity.this, "* PlayStore error *", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only the flag changes on a disconnect.
                billingReady = false;
            }
        });

        // Prompts for location when the permission is missing; the returned value is not used
        // here.
        checkLocationPermission();

        // From Android 12 (API 31) Bluetooth needs runtime permissions; older versions switch the
        // radio on directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            checkBluetoothPermissions();
        } else {
            setBluetoothEnabled(true);
        }

        // Fetches the messaging token asynchronously and only logs it.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        // A failed task returns without logging anything.
                        if (!task.isSuccessful()) {
                            return;
                        }

                        String token = task.getResult();
                        Log.d("XXXFIREBASE", token);
                    }
                });

        // Stored once at start from the default display.
        displayDensity = getDisplayDensity();

        // Configures the rating prompt library with these thresholds and texts and reports this
        // launch through appLaunched; the library decides whether the prompt appears.
        AppRater.StarBuilder appRater = new AppRater.StarBuilder(this, "zenrivan.gts.watchfaces");
        appRater.showDefault()
                .minimumNumberOfStars(0)
                .timesToLaunch(5)
                .timesToLaunchInterval(5)
                .daysToWait(2)
                .message(getString(R.string.voto_app))
                .neverButton(getString(R.string.never))
                .notNowButton(getString(R.string.nonAdesso))
                .rateButton(getString(R.string.si))
                .title(getString(R.string.titolo))
                .appLaunched();

        // Needed by the backup and restore drawer actions, which write to and read from a folder
        // on external storage.
        requestStoragePermission(this);

        // Must exist before the companion app check below and before any setting is read.
        favoriteStore = new WatchFacePreferences();
        // getApplication returns -1 until a companion app choice is stored. A non-null launch
        // intent shows which of two companion apps is installed: both installed opens a choice
        // dialog, one installed stores 1 or 2 directly, and none stores nothing, so the check
        // repeats on the next start.
        if (favoriteStore.getApplication(this) == -1) {
            boolean canGetApplicationXiaomi = false;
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
                MaterialSimpleListAdapter.Callback sceltaCallback = new MaterialSimpleListAdapter.Callback() {
                    @Override
                    public void onMaterialListItemSelected(MaterialDialog dialog, int index, MaterialSimpleListItem selection) {
                        // Index 0 stores 1 and index 1 stores 2, the same codes the single-app
                        // branch below uses.
                        favoriteStore.setApplication(MainActivity.this, index + 1);
                        // searchBar is assigned later in onCreate, but this callback runs only on
                        // a tap, after onCreate has finished.
                        searchBar.closeSearch();
                        textFilterOn = false;
                        dialog.dismiss();
                    }
                };
                MaterialSimpleListAdapter itemChooser = new MaterialSimpleListAdapter(sceltaCallback);
                itemChooser.add(new MaterialSimpleListItem.Builder(this).content("MiFit").icon(R.drawable.mifit).backgroundColor(Color.WHITE).build());
                itemChooser.add(new MaterialSimpleListItem.Builder(this).content("Amazfit").icon(R.drawable.amazfit).backgroundColor(Color.WHITE).build());

                // Not cancelable, so the user must pick one of the two items.
                new MaterialDialog.Builder(this)
                        .title(R.string.applicazione)
                        .adapter(itemChooser, null)
                        .cancelable(false)
                        .show();

            } else {
                // se una sola e' installata la identifica
                if (canGetApplicationXiaomi) {
                    // Only the first app is installed: code 1 is stored without asking.
                    favoriteStore.setApplication(this, 1);
                }
                else if (canGetApplicationHuami) {
                    favoriteStore.setApplication(this, 2);
                }
            }
        }

        // The layout must contain all these ids; every later access to these fields assumes they
        // were found.
        drawerLayout = findViewById(R.id.drawer_layout);
        toolbar = findViewById(R.id.tool_bar);
        toolbar.setContentInsetStartWithNavigation(0);
        navigationView = findViewById(R.id.navigation_view);
        // A null tint list keeps the drawer's flag icons in their own colours instead of a single
        // tint.
        navigationView.setItemIconTintList(null);
        recyclerView = findViewById(R.id.recycle_view);
        // Must come before getSupportActionBar, which returns null until a toolbar is set as the
        // action bar.
        setSupportActionBar(toolbar);

        searchBar = findViewById(R.id.searchBar);
        searchBar.setOnSearchActionListener(this);
        searchBar.setCardViewElevation(10);
        // Every text change filters the adapter at once; there is no separate search step.
        searchBar.addTextChangeListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The text goes to the filter with a "^S^" prefix, so typing "sun" sends "^S^sun".
                // The static adapter is read on each keystroke, so the filter always targets the
                // latest adapter.
                adapter.getFilter().filter("^S^" + searchBar.getText());
                MainActivity.textFilterOn = true;
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Captured by the drawer callbacks below to set the flag icon.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Handles every drawer item: country items break to a shared ending after the switch,
        // while all other items return directly.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                int itemId = item.getItemId();
                Intent myIntent;
                MaterialSimpleListAdapter itemChooser;
                favoriteToggled = false;
                // favoriteItem comes from onCreateOptionsMenu, so this assumes the options menu
                // was created before the drawer is used.
                favoriteItem.setIcon(R.drawable.ic_favorite_black_24dp);

                switch (itemId) {
                    // Starts the purchase; its result returns through onPurchasesUpdated.
                    case R.id.menu_stop_ads:
                        launchRemoveAdsPurchase();
                        drawerLayout.closeDrawers();
                        return true;
                    case R.id.menu_info:
                        // Each direct action starts its screen and closes the drawer before
                        // returning.
                        myIntent = new Intent(MainActivity.this, AboutActivity.class);
                        MainActivity.this.startActivity(myIntent);
                        drawerLayout.closeDrawers();
                        return true;
                    case R.id.menu_help:
                        // The tutorial screen is another class also named MainActivity, hence the
                        // fully qualified name.
                        myIntent = new Intent(MainActivity.this, zenrivan.gts.tutorial.MainActivity.class);
                        MainActivity.this.startActivity(myIntent);
                        drawerLayout.closeDrawers();
                        return true;
                    case R.id.menu_privacy:
                        // Opens the privacy page with ACTION_VIEW in whatever app handles web
                        // links.
                        Uri uri = Uri.parse("https://watchfaces.example/privacy");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                        drawerLayout.closeDrawers();
                        return true;
                    case R.id.menu_backup:
                        // The backup folder is a fixed subfolder of the external storage root.
                        File sdCard = Environment.getExternalStorageDirectory();
                        String basePathStorage = sdCard.getAbsolutePath() + "/AmazFit_WF/backup";
                        File external = new File(basePathStorage);
                        // mkdirs creates the folder and any missing parents; it does nothing when
                        // the folder already exists.
                        external.mkdirs();
                        // Six preference files, each written to its own file name. The restore
                        // branch below must keep the same pairs of file name and preference name.
                        backupPreferences(external, "pref.xml", "WF");
                        backupPreferences(external, "rati.xml", "PREFS_RATING");
                        backupPreferences(external, "tuto.xml", "PREFS_TUTORIAL");
                        backupPreferences(external, "colo.xml", "PREFS_COLORE_BIP");
                        backupPreferences(external, "band.xml", "PREFS_BANDIERA");
                        backupPreferences(external, "tema.xml", "THEME");
                        // The toast follows the six calls whatever they return.
                        ToastCompat.makeText(MainActivity.this, MainActivity.this.getString(R.string.esporta_ok), Toast.LENGTH_SHORT).show();
                        drawerLayout.closeDrawers();
                        return true;
                    case R.id.menu_restore:
                        // Reads from the same folder and names as the backup. A missing file makes
                        // that single restore return false and leaves its preferences as they
                        // were, while the others still run.
                        File sdCardImport = Environment.getExternalStorageDirectory();
                        String basePathRestore = sdCardImport.getAbsolutePath() + "/AmazFit_WF/backup";
                        File externalRestore = new File(basePathRestore);
                        externalRestore.mkdirs();
                        File pathRestore = new File(externalRestore, "pref.xml");
                        // Each call replaces its whole preference file with the saved map, in the
                        // same order the backup wrote them.
                        restorePreferences(pathRestore, "WF");
                        restorePreferences(new File(externalRestore, "rati.xml"), "PREFS_RATING");
                        restorePreferences(new File(externalRestore, "tuto.xml"), "PREFS_TUTORIAL");
                        restorePreferences(new File(externalRestore, "colo.xml"), "PREFS_COLORE_BIP");
                        restorePreferences(new File(externalRestore, "band.xml"), "PREFS_BANDIERA");
                        restorePreferences(new File(externalRestore, "tema.xml"), "THEME");
                        // The activity relaunches afterwards, so the restored values are read from
                        // scratch.
                        ToastCompat.makeText(MainActivity.this, MainActivity.this.getString(R.string.importa_ok), Toast.LENGTH_SHORT).show();
                        // restart the app so the restored preferences are loaded
                        myIntent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // finish and then start the launch intent, as in the consent reset path.
                        finish();
                        startActivity(myIntent);
                        drawerLayout.closeDrawers();
                        return true;
                    // Picks the default country flag. The chosen index is stored with setFlag
                    // first, then the same mapping as in updateCountryFlag fetches that country.
                    case R.id.menu_scelta_lingua_default:
                        MaterialSimpleListAdapter.Callback sceltaCallback = new MaterialSimpleListAdapter.Callback() {
                            @Override
                            public void onMaterialListItemSelected(MaterialDialog dialog, int index, MaterialSimpleListItem selection) {
                                // Stored before the switch, so the choice becomes the startup
                                // default next time.
                                favoriteStore.setFlag(MainActivity.this, index);
                                searchBar.closeSearch();
                                textFilterOn = false;
                                // Cases follow the order in which the 27 items are added below;
                                // for example, index 2 fetches "EN" and checks menu_en.
                                switch (index) {
                                    case 0:
                                        showSearchResults("AL");
                                        selectedCountry = "AL";
                                        actionBar.setIcon(R.drawable.flag_al);
                                        favoritesOnly = false;
                                        navigationView.setCheckedItem(R.id.menu_all);
                                        break;
                                    case 1:
                                        showSearchResults("IT");
                                        selectedCountry = "IT";
                                        actionBar.setIcon(R.drawable.flag_it);
                                        favoritesOnly = false;
                                        navigationView.setCheckedItem(R.id.menu_it);
                                        break;
                                    case 2:
                                        showSearchResults("EN");
                                        selectedCountry = "EN";
                                        actionBar.setIcon(R.drawable.flag_en);
                                        favoritesOnly = false;
                                        navigationView.setCheckedItem(R.id.menu_en);
                                        break;
                                    case 3:
                                        showSearchResults("EU");
                                        selectedCountry = "EU";
                                        actionBar.setIcon(R.drawable.flag_eu);
                                        favoritesOnly = false;
                                        navigationView.setCheckedItem(R.id.menu_eu);
                                        break;
                                    case 4:
                                        showSearchResults("RU");
                                        selectedCountry = "RU";
                                        actionBar.setIcon(R.drawable.flag_ru);
                                        favoritesOnly = false;
                                        navigationView.setCheckedItem(R.id.menu_ru);
                                        break;
                                    case 5:
                                        showSearchResults("PB");
                                        selectedCountry = "PB";
                                        actionBar.setIcon(R.drawable.flag_pb);
                                        favoritesOnly = false;
                                        navigationView.setCheckedItem(R.id.menu_pb);
                                        break;
                                    case 6:
                                        showSearchResults("ES");
                                        selectedCountry = "ES";
                                        actionBar.setIcon(R.drawable.flag_es);
                                        favoritesOnly = false;
                                        navigationView.setCheckedItem(R.id.menu_es);
                                        break;
                                    case 7:
                                        showSearchResults("DE");
                                        selectedCountry = "DE";
                                        actionBar.setIcon(R.drawable.flag_de);
                                        favoritesOnly = false;
                                        navigationView.setCheckedItem(R.id.menu_de);
                                        break;
                                    case 8:
                                        showSearchResults("FR");
                                        selectedCountry = "FR";
                                        actionBar.setIcon(R.drawable.flag_fr);
                                        favoritesOnly = false;
                                        navigationView.setCheckedItem(R.id.menu_fr);
                                        break;
                                    case 9:
                                        showSearchResults("PO");
                                        selectedCountry = "PO";
                                        actionBar.setIcon(R.drawable.flag_po);
                                        favoritesOnly = false;
                                        navigationView.setCheckedItem(R.id.menu_po);
                                        break;
                                    case 10:
                                        showSearchResults("CZ");
                                        selectedCountry = "CZ";
                                        actionBar.setIcon(R.drawable.flag_cz);
                                        favoritesOnly = false;
                                        navigationView.setCheckedItem(R.id.menu_cz);
                                        break;
                                    case 11:
                                        showSearchResults("HU");
                                        selectedCountry = "HU";
                                        actionBar.setIcon(R.drawable.flag_hu);
                                        favoritesOnly = false;
                                        navigationView.setCheckedItem(R.id.menu_hu);
                                        break;
                                    case 12:
                                        showSearchResults("UC");
                                        selectedCountry = "UC";
                                        actionBar.setIcon(R.drawable.flag_uc);
                                        favoritesOnly = false;
                                        navigationView.setCheckedItem(R.id.menu_uc);
                                        break;
                                    case 13:
                                        showSearchResults("IN");
                                        selectedCountry = "IN";
                                        actionBar.setIcon(R.drawable.flag_in);
                                        favoritesOnly = false;
                                        navigationView.setCheckedItem(R.id.menu_in);
                                        break;
                                    case 14:
                                        showSearchResults("TU");
                                        selectedCountry = "TU";
                                        actionBar.setIcon(R.drawable.flag_tu);
                                        favoritesOnly = false;
                                        navigationView.setCheckedItem(R.id.menu_tu);
                                        break;
                                    case 15:
                                        showSearchResults("OL");
                                        selectedCountry = "OL";
                                        actionBar.setIcon(R.drawable.flag_ol);
                                        favoritesOnly = false;
                                        navigationView.setCheckedItem(R.id.menu_ol);
                                        break;
                                    case 16:
                                        showSearchResults("SK");
                                        selectedCountry = "SK";
                                        actionBar.setIcon(R.drawable.flag_sk);
                                        favoritesOnly = false;
                                        navigationView.setCheckedItem(R.id.menu_sk);
                                        break;
                                    case 17:
                                        showSearchResults("NO");
                                        selectedCountry = "NO";
                                        actionBar.setIcon(R.drawable.flag_no);
                                        favoritesOnly = false;
                                        navigationView.setCheckedItem(R.id.menu_no);
                                        break;
                                    case 18:
                                        showSearchResults("FI");
                                        selectedCountry = "FI";
                                        actionBar.setIcon(R.drawable.flag_fi);
                                        favoritesOnly = false;
                                        navigationView.setCheckedItem(R.id.menu_fi);
                                        break;
                                    case 19:
                                        showSearchResults("ET");
                                        selectedCountry = "ET";
                                        actionBar.setIcon(R.drawable.flag_et);
                                        favoritesOnly = false;
                                        navigationView.setCheckedItem(R.id.menu_et);
                                        break;
                                    case 20:
                                        showSearchResults("SV");
                                        selectedCountry = "SV";
                                        actionBar.setIcon(R.drawable.flag_sv);
                                        favoritesOnly = false;
                                        navigationView.setCheckedItem(R.id.menu_sv);
                                        break;
                                    case 21:
                                        showSearchResults("RO");
                                        selectedCountry = "RO";
                                        actionBar.setIcon(R.drawable.flag_ro);
                                        favoritesOnly = false;
                                        navigationView.setCheckedItem(R.id.menu_ro);
                                        break;
                                    case 22:
                                        showSearchResults("GR");
                                        selectedCountry = "GR";
                                        actionBar.setIcon(R.drawable.flag_gr);
                                        favoritesOnly = false;
                                        navigationView.setCheckedItem(R.id.menu_gr);
                                        break;
                                    case 23:
                                        showSearchResults("CI");
                                        selectedCountry = "CI";
                                        actionBar.setIcon(R.drawable.flag_ci);
                                        favoritesOnly = false;
                                        navigationView.setCheckedItem(R.id.menu_ci);
                                        break;
                                    case 24:
                                        showSearchResults("JP");
                                        selectedCountry = "JP";
                                        actionBar.setIcon(R.drawable.flag_jp);
                                        favoritesOnly = false;
                                        navigationView.setCheckedItem(R.id.menu_jp);
                                        break;
                                    case 25:
                                        showSearchResults("KO");
                                        selectedCountry = "KO";
                                        actionBar.setIcon(R.drawable.flag_ko);
                                        favoritesOnly = false;
                                        navigationView.setCheckedItem(R.id.menu_ko);
                                        break;
                                    case 26:
                                        showSearchResults("TH");
                                        selectedCountry = "TH";
                                        actionBar.setIcon(R.drawable.flag_th);
                                        favoritesOnly = false;
                                        navigationView.setCheckedItem(R.id.menu_th);
                                        break;
                                    // An index outside 0 to 26 closes the dialog without touching
                                    // the filter icon.
                                    default:
                                        dialog.dismiss();
                                        return;
                                }
                                // The filter icon returns to its idle look, since a new list is
                                // loading.
                                filterMenuItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                dialog.dismiss();
                            }
                        };

                        // Item order here defines the index passed to the callback, so it must
                        // match the switch above.
                        itemChooser = new MaterialSimpleListAdapter(sceltaCallback);
                        itemChooser.add(new MaterialSimpleListItem.Builder(MainActivity.this).content(R.string.all).icon(R.drawable.flag_al).backgroundColor(Color.WHITE).build());
                        itemChooser.add(new MaterialSimpleListItem.Builder(MainActivity.this).content(R.string.italia).icon(R.drawable.flag_it).backgroundColor(Color.WHITE).build());
                        itemChooser.add(new MaterialSimpleListItem.Builder(MainActivity.this).content(R.string.inglese).icon(R.drawable.flag_en).backgroundColor(Color.WHITE).build());
                        itemChooser.add(new MaterialSimpleListItem.Builder(MainActivity.this).content(R.string.euro).icon(R.drawable.flag_eu).backgroundColor(Color.WHITE).build());
                        itemChooser.add(new MaterialSimpleListItem.Builder(MainActivity.this).content(R.string.russia).icon(R.drawable.flag_ru).backgroundColor(Color.WHITE).build());
                        itemChooser.add(new MaterialSimpleListItem.Builder(MainActivity.this).content(R.string.brasile).icon(R.drawable.flag_pb).backgroundColor(Color.WHITE).build());
                        itemChooser.add(new MaterialSimpleListItem.Builder(MainActivity.this).content(R.string.spagna).icon(R.drawable.flag_es).backgroundColor(Color.WHITE).build());
                        itemChooser.add(new MaterialSimpleListItem.Builder(MainActivity.this).content(R.string.germania).icon(R.drawable.flag_de).backgroundColor(Color.WHITE).build());
                        itemChooser.add(new MaterialSimpleListItem.Builder(MainActivity.this).content(R.string.francia).icon(R.drawable.flag_fr).backgroundColor(Color.WHITE).build());
                        itemChooser.add(new MaterialSimpleListItem.Builder(MainActivity.this).content(R.string.polonia).icon(R.drawable.flag_po).backgroundColor(Color.WHITE).build());
                        itemChooser.add(new MaterialSimpleListItem.Builder(MainActivity.this).content(R.string.cechia).icon(R.drawable.flag_cz).backgroundColor(Color.WHITE).build());
                        itemChooser.add(new MaterialSimpleListItem.Builder(MainActivity.this).content(R.string.ungheria).icon(R.drawable.flag_hu).backgroundColor(Color.WHITE).build());
                        itemChooser.add(new MaterialSimpleListItem.Builder(MainActivity.this).content(R.string.ucraina).icon(R.drawable.flag_uc).backgroundColor(Color.WHITE).build());
                        itemChooser.add(new MaterialSimpleListItem.Builder(MainActivity.this).content(R.string.indonesia).icon(R.drawable.flag_in).backgroundColor(Color.WHITE).build());
                        itemChooser.add(new MaterialSimpleListItem.Builder(MainActivity.this).content(R.string.turchia).icon(R.drawable.flag_tu).backgroundColor(Color.WHITE).build());
                        itemChooser.add(new MaterialSimpleListItem.Builder(MainActivity.this).content(R.string.olanda).icon(R.drawable.flag_ol).backgroundColor(Color.WHITE).build());
                        itemChooser.add(new MaterialSimpleListItem.Builder(MainActivity.this).content(R.string.slovacchia).icon(R.drawable.flag_sk).backgroundColor(Color.WHITE).build());
                        itemChooser.add(new MaterialSimpleListItem.Builder(MainActivity.this).content(R.string.norvegia).icon(R.drawable.flag_no).backgroundColor(Color.WHITE).build());
                        itemChooser.add(new MaterialSimpleListItem.Builder(MainActivity.this).content(R.string.finlandia).icon(R.drawable.flag_fi).backgroundColor(Color.WHITE).build());
                        itemChooser.add(new MaterialSimpleListItem.Builder(MainActivity.this).content(R.string.estonia).icon(R.drawable.flag_et).backgroundColor(Color.WHITE).build());
                        itemChooser.add(new MaterialSimpleListItem.Builder(MainActivity.this).content(R.string.svezia).icon(R.drawable.flag_sv).backgroundColor(Color.WHITE).build());
                        itemChooser.add(new MaterialSimpleListItem.Builder(MainActivity.this).content(R.string.romania).icon(R.drawable.flag_ro).backgroundColor(Color.WHITE).build());
                        itemChooser.add(new MaterialSimpleListItem.Builder(MainActivity.this).content(R.string.grecia).icon(R.drawable.flag_gr).backgroundColor(Color.WHITE).build());
                        itemChooser.add(new MaterialSimpleListItem.Builder(MainActivity.this).content(R.string.cina).icon(R.drawable.flag_ci).backgroundColor(Color.WHITE).build());
                        itemChooser.add(new MaterialSimpleListItem.Builder(MainActivity.this).content(R.string.giappone).icon(R.drawable.flag_jp).backgroundColor(Color.WHITE).build());
                        itemChooser.add(new MaterialSimpleListItem.Builder(MainActivity.this).content(R.string.corea).icon(R.drawable.flag_ko).backgroundColor(Color.WHITE).build());
                        itemChooser.add(new MaterialSimpleListItem.Builder(MainActivity.this).content(R.string.thailandia).icon(R.drawable.flag_th).backgroundColor(Color.WHITE).build());

                        // This dialog can be dismissed without a choice, in which case nothing
                        // changes.
                        new MaterialDialog.Builder(MainActivity.this)
                                .title(R.string.bandiera_predefinita)
                                .adapter(itemChooser, null)
                                .show();

                        // The drawer closes at once while the dialog stays open.
                        drawerLayout.closeDrawers();
                        return true;
                    case R.id.menu_tema:
                        // Re-applies the current colours before the chooser opens.
                        applyThemeColors(primaryColor, secondaryColor);

                        // Offers only the colorPalette entries, with no custom input; the choice
                        // arrives in onColorSelection.
                        new ColorChooserDialog.Builder(MainActivity.this, R.string.color_palette)
                                .titleSub(R.string.scegli_colore)
                                .accentMode(false)
                                .allowUserColorInput(false)
                                .customColors(colorPalette, null)
                                .doneButton(R.string.md_done_label)
                                .cancelButton(R.string.cancel)
                                .backButton(R.string.back)
                                .dynamicButtonColor(true)
                                .show(MainActivity.this);

                        drawerLayout.closeDrawers();
                        return true;
                    // Picks a watch colour and then reloads the current country list.
                    case R.id.menu_gts_color:
                        sceltaCallback = new MaterialSimpleListAdapter.Callback() {
                            @Override
                            public void onMaterialListItemSelected(MaterialDialog dialog, int index, MaterialSimpleListItem selection) {
                                favoriteStore.getFlag(MainActivity.this);
                                // Stores the index of the tapped thumbnail, 0 to 5 in the order
                                // the six items are added below.
                                favoriteStore.setWatchColor(MainActivity.this, index);
                                searchBar.closeSearch();
                                textFilterOn = false;
                                // Re-fetches the country currently shown; while selectedCountry is
                                // still empty, the default case only closes the dialog.
                                switch (selectedCountry) {
                                    case "AL":
                                        showSearchResults("AL");
                                        actionBar.setIcon(R.drawable.flag_al);
                                        filterMenuItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        favoritesOnly = false;
                                        break;
                                    case "IT":
                                        showSearchResults("IT");
                                        actionBar.setIcon(R.drawable.flag_it);
                                        filterMenuItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        favoritesOnly = false;
                                        break;
                                    case "EN":
                                        showSearchResults("EN");
                                        actionBar.setIcon(R.drawable.flag_en);
                                        filterMenuItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        favoritesOnly = false;
                                        break;
                                    case "EU":
                                        showSearchResults("EU");
                                        actionBar.setIcon(R.drawable.flag_eu);
                                        filterMenuItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        favoritesOnly = false;
                                        break;
                                    case "RU":
                                        showSearchResults("RU");
                                        actionBar.setIcon(R.drawable.flag_ru);
                                        filterMenuItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        favoritesOnly = false;
                                        break;
                                    case "PB":
                                        showSearchResults("PB");
                                        actionBar.setIcon(R.drawable.flag_pb);
                                        filterMenuItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        favoritesOnly = false;
                                        break;
                                    case "ES":
                                        showSearchResults("ES");
                                        actionBar.setIcon(R.drawable.flag_es);
                                        filterMenuItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        favoritesOnly = false;
                                        break;
                                    case "DE":
                                        showSearchResults("DE");
                                        actionBar.setIcon(R.drawable.flag_de);
                                        filterMenuItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        favoritesOnly = false;
                                        break;
                                    case "FR":
                                        showSearchResults("FR");
                                        actionBar.setIcon(R.drawable.flag_fr);
                                        filterMenuItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        favoritesOnly = false;
                                        break;
                                    case "PO":
                                        showSearchResults("PO");
                                        actionBar.setIcon(R.drawable.flag_po);
                                        filterMenuItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        favoritesOnly = false;
                                        break;
                                    case "CZ":
                                        showSearchResults("CZ");
                                        actionBar.setIcon(R.drawable.flag_cz);
                                        filterMenuItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        favoritesOnly = false;
                                        break;
                                    case "HU":
                                        showSearchResults("HU");
                                        actionBar.setIcon(R.drawable.flag_hu);
                                        filterMenuItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        favoritesOnly = false;
                                        break;
                                    case "UC":
                                        showSearchResults("UC");
                                        actionBar.setIcon(R.drawable.flag_uc);
                                        filterMenuItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        favoritesOnly = false;
                                        break;
                                    case "IN":
                                        showSearchResults("IN");
                                        actionBar.setIcon(R.drawable.flag_in);
                                        filterMenuItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        favoritesOnly = false;
                                        break;
                                    case "TU":
                                        showSearchResults("TU");
                                        actionBar.setIcon(R.drawable.flag_tu);
                                        filterMenuItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        favoritesOnly = false;
                                        break;
                                    case "OL":
                                        showSearchResults("OL");
                                        actionBar.setIcon(R.drawable.flag_ol);
                                        filterMenuItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        favoritesOnly = false;
                                        break;
                                    case "SK":
                                        showSearchResults("SK");
                                        actionBar.setIcon(R.drawable.flag_sk);
                                        filterMenuItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        favoritesOnly = false;
                                        break;
                                    case "NO":
                                        showSearchResults("NO");
                                        actionBar.setIcon(R.drawable.flag_no);
                                        filterMenuItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        favoritesOnly = false;
                                        break;
                                    case "FI":
                                        showSearchResults("FI");
                                        actionBar.setIcon(R.drawable.flag_fi);
                                        filterMenuItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        favoritesOnly = false;
                                        break;
                                    case "ET":
                                        showSearchResults("ET");
                                        actionBar.setIcon(R.drawable.flag_et);
                                        filterMenuItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        favoritesOnly = false;
                                        break;
                                    case "SV":
                                        showSearchResults("SV");
                                        actionBar.setIcon(R.drawable.flag_sv);
                                        filterMenuItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        favoritesOnly = false;
                                        break;
                                    case "RO":
                                        showSearchResults("RO");
                                        actionBar.setIcon(R.drawable.flag_ro);
                                        filterMenuItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        favoritesOnly = false;
                                        break;
                                    case "GR":
                                        showSearchResults("GR");
                                        actionBar.setIcon(R.drawable.flag_gr);
                                        filterMenuItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        favoritesOnly = false;
                                        break;
                                    case "CI":
                                        showSearchResults("CI");
                                        actionBar.setIcon(R.drawable.flag_ci);
                                        filterMenuItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        favoritesOnly = false;
                                        break;
                                    case "JP":
                                        showSearchResults("JP");
                                        actionBar.setIcon(R.drawable.flag_jp);
                                        filterMenuItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        favoritesOnly = false;
                                        break;
                                    case "KO":
                                        showSearchResults("KO");
                                        actionBar.setIcon(R.drawable.flag_ko);
                                        filterMenuItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                        favoritesOnly = false;
                                        break;
                                    case "TH":
                                        showSearchResults("TH");
                                        actionBar.setIcon(R.drawable.flag_th);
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

                        // Six thumbnail items with empty text; their position is the watch colour
                        // that gets stored.
                        itemChooser = new MaterialSimpleListAdapter(sceltaCallback);
                        itemChooser.add(new MaterialSimpleListItem.Builder(MainActivity.this).content("").icon(R.drawable.nero_ok_thumb).backgroundColor(Color.WHITE).build());
                        itemChooser.add(new MaterialSimpleListItem.Builder(MainActivity.this).content("").icon(R.drawable.grigio_ok_thumb).backgroundColor(Color.WHITE).build());
                        itemChooser.add(new MaterialSimpleListItem.Builder(MainActivity.this).content("").icon(R.drawable.rosso_ok_thumb).backgroundColor(Color.WHITE).build());
                        itemChooser.add(new MaterialSimpleListItem.Builder(MainActivity.this).content("").icon(R.drawable.oro_ok_thumb).backgroundColor(Color.WHITE).build());
                        itemChooser.add(new MaterialSimpleListItem.Builder(MainActivity.this).content("").icon(R.drawable.blu_ok_thumb).backgroundColor(Color.WHITE).build());
                        itemChooser.add(new MaterialSimpleListItem.Builder(MainActivity.this).content("").icon(R.drawable.rosa_ok_thumb).backgroundColor(Color.WHITE).build());
                        new MaterialDialog.Builder(MainActivity.this)
                                .title(R.string.colore_predefinito)
                                .adapter(itemChooser, null)
                                .show();

                        drawerLayout.closeDrawers();
                        return true;
                    case R.id.menu_scelta_tipo_visualizzazione:
                        sceltaCallback = new MaterialSimpleListAdapter.Callback() {
                            @Override
                            public void onMaterialListItemSelected(MaterialDialog dialog, int index, MaterialSimpleListItem selection) {
                                favoriteStore.getFlag(MainActivity.this);
                                // Stores index + 1 as the column count, so the first item gives 1
                                // and the second gives 2, matching the getViewType check in
                                // onCreate.
                                favoriteStore.setViewType(MainActivity.this, index + 1);
                                // A new grid layout takes effect at once, without a restart.
                                recyclerView.setLayoutManager(new GridLayoutManager(MainActivity.this, index + 1));
                                // The adapter is set again so the RecyclerView rebinds its rows
                                // with the new layout.
                                recyclerView.setAdapter(adapter);
                                dialog.dismiss();
                                return;
                            }
                        };

                        itemChooser = new MaterialSimpleListAdapter(sceltaCallback);
                        itemChooser.add(new MaterialSimpleListItem.Builder(MainActivity.this).content("1 WF").icon(R.drawable.una_wf).backgroundColor(Color.WHITE).build());
                        itemChooser.add(new MaterialSimpleListItem.Builder(MainActivity.this).content("2 WFs").icon(R.drawable.due_wf).backgroundColor(Color.WHITE).build());
                        new MaterialDialog.Builder(MainActivity.this)
                                .title(R.string.numeroWF)
                                .adapter(itemChooser, null)
                                .show();

                        drawerLayout.closeDrawers();
                        return true;
                    // Country items fetch that country for this session only; setFlag is not
                    // called, so the startup default stays as stored.
                    case R.id.menu_all:
                        favoritesOnly = false;
                        showSearchResults("AL");
                        selectedCountry = "AL";
                        actionBar.setIcon(R.drawable.flag_al);
                        searchBar.closeSearch();
                        textFilterOn = false;
                        // break leads to the shared ending after the switch, which resets the
                        // filter icon and closes the drawer.
                        break;
                    case R.id.menu_it:
                        favoritesOnly = false;
                        showSearchResults("IT");
                        selectedCountry = "IT";
                        actionBar.setIcon(R.drawable.flag_it);
                        searchBar.closeSearch();
                        textFilterOn = false;

                        break;
                    case R.id.menu_en:
                        favoritesOnly = false;
                        showSearchResults("EN");
                        selectedCountry = "EN";
                        actionBar.setIcon(R.drawable.flag_en);
                        searchBar.closeSearch();
                        textFilterOn = false;

                        break;
                    case R.id.menu_eu:
                        favoritesOnly = false;
                        showSearchResults("EU");
                        selectedCountry = "EU";
                        actionBar.setIcon(R.drawable.flag_eu);
                        searchBar.closeSearch();
                        textFilterOn = false;

                        break;
                    case R.id.menu_ru:
                        favoritesOnly = false;
                        showSearchResults("RU");
                        selectedCountry = "RU";
                        actionBar.setIcon(R.drawable.flag_ru);
                        searchBar.closeSearch();
                        textFilterOn = false;
                        break;
                    case R.id.menu_pb:
                        favoritesOnly = false;
                        showSearchResults("PB");
                        selectedCountry = "PB";
                        actionBar.setIcon(R.drawable.flag_pb);
                        searchBar.closeSearch();
                        textFilterOn = false;
                        break;
                    case R.id.menu_es:
                        favoritesOnly = false;
                        showSearchResults("ES");
                        selectedCountry = "ES";
                        actionBar.setIcon(R.drawable.flag_es);
                        searchBar.closeSearch();
                        textFilterOn = false;
                        break;
                    case R.id.menu_de:
                        favoritesOnly = false;
                        showSearchResults("DE");
                        selectedCountry = "DE";
                        actionBar.setIcon(R.drawable.flag_de);
                        searchBar.closeSearch();
                        textFilterOn = false;
                        break;
                    case R.id.menu_fr:
                        favoritesOnly = false;
                        showSearchResults("FR");
                        selectedCountry = "FR";
                        actionBar.setIcon(R.drawable.flag_fr);
                        searchBar.closeSearch();
                        textFilterOn = false;
                        break;
                    case R.id.menu_po:
                        favoritesOnly = false;
                        showSearchResults("PO");
                        selectedCountry = "PO";
                        actionBar.setIcon(R.drawable.flag_po);
                        searchBar.closeSearch();
                        textFilterOn = false;
                        break;
                    case R.id.menu_cz:
                        favoritesOnly = false;
                        showSearchResults("CZ");
                        selectedCountry = "CZ";
                        actionBar.setIcon(R.drawable.flag_cz);
                        searchBar.closeSearch();
                        textFilterOn = false;
                        break;
                    case R.id.menu_hu:
                        favoritesOnly = false;
                        showSearchResults("HU");
                        selectedCountry = "HU";
                        actionBar.setIcon(R.drawable.flag_hu);
                        searchBar.closeSearch();
                        textFilterOn = false;
                        break;
                    case R.id.menu_uc:
                        favoritesOnly = false;
                        showSearchResults("UC");
                        selectedCountry = "UC";
                        actionBar.setIcon(R.drawable.flag_uc);
                        searchBar.closeSearch();
                        textFilterOn = false;
                        break;
                    case R.id.menu_in:
                        favoritesOnly = false;
                        showSearchResults("IN");
                        selectedCountry = "IN";
                        actionBar.setIcon(R.drawable.flag_in);
                        searchBar.closeSearch();
                        textFilterOn = false;
                        break;
                    case R.id.menu_tu:
                        favoritesOnly = false;
                        showSearchResults("TU");
                        selectedCountry = "TU";
                        actionBar.setIcon(R.drawable.flag_tu);
                        searchBar.closeSearch();
                        textFilterOn = false;
                        break;
                    case R.id.menu_ol:
                        favoritesOnly = false;
                        showSearchResults("OL");
                        selectedCountry = "OL";
                        actionBar.setIcon(R.drawable.flag_ol);
                        searchBar.closeSearch();
                        textFilterOn = false;
                        break;
                    case R.id.menu_sk:
                        favoritesOnly = false;
                        showSearchResults("SK");
                        selectedCountry = "SK";
                        actionBar.setIcon(R.drawable.flag_sk);
                        searchBar.closeSearch();
                        textFilterOn = false;
                        break;
                    case R.id.menu_no:
                        favoritesOnly = false;
                        showSearchResults("NO");
                        selectedCountry = "NO";
                        actionBar.setIcon(R.drawable.flag_no);
                        searchBar.closeSearch();
                        textFilterOn = false;
                        break;
                    case R.id.menu_fi:
                        favoritesOnly = false;
                        showSearchResults("FI");
                        selectedCountry = "FI";
                        actionBar.setIcon(R.drawable.flag_fi);
                        searchBar.closeSearch();
                        textFilterOn = false;
                        break;
                    case R.id.menu_et:
                        favoritesOnly = false;
                        showSearchResults("ET");
                        selectedCountry = "ET";
                        actionBar.setIcon(R.drawable.flag_et);
                        searchBar.closeSearch();
                        textFilterOn = false;
                        break;
                    case R.id.menu_sv:
                        favoritesOnly = false;
                        showSearchResults("SV");
                        selectedCountry = "SV";
                        actionBar.setIcon(R.drawable.flag_sv);
                        searchBar.closeSearch();
                        textFilterOn = false;
                        break;
                    case R.id.menu_ro:
                        favoritesOnly = false;
                        showSearchResults("RO");
                        selectedCountry = "RO";
                        actionBar.setIcon(R.drawable.flag_ro);
                        searchBar.closeSearch();
                        textFilterOn = false;
                        break;
                    case R.id.menu_gr:
                        favoritesOnly = false;
                        showSearchResults("GR");
                        selectedCountry = "GR";
                        actionBar.setIcon(R.drawable.flag_gr);
                        searchBar.closeSearch();
                        textFilterOn = false;
                        break;
                    case R.id.menu_ci:
                        favoritesOnly = false;
                        showSearchResults("CI");
                        selectedCountry = "CI";
                        actionBar.setIcon(R.drawable.flag_ci);
                        searchBar.closeSearch();
                        textFilterOn = false;
                        break;
                    case R.id.menu_jp:
                        favoritesOnly = false;
                        showSearchResults("JP");
                        selectedCountry = "JP";
                        actionBar.setIcon(R.drawable.flag_jp);
                        searchBar.closeSearch();
                        textFilterOn = false;
                        break;
                    case R.id.menu_ko:
                        favoritesOnly = false;
                        showSearchResults("KO");
                        selectedCountry = "KO";
                        actionBar.setIcon(R.drawable.flag_ko);
                        searchBar.closeSearch();
                        textFilterOn = false;
                        break;
                    case R.id.menu_th:
                        favoritesOnly = false;
                        showSearchResults("TH");
                        selectedCountry = "TH";
                        actionBar.setIcon(R.drawable.flag_th);
                        searchBar.closeSearch();
                        textFilterOn = false;
                        break;
                    // Lets the user change a consent given earlier.
                    case R.id.menu_gdpr:
                        // Clears the stored consent and relaunches, so the consent flow runs from
                        // the start.
                        consentInfo.reset();
                        // restart the app so the consent is asked again
                        myIntent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        finish();
                        startActivity(myIntent);
                        drawerLayout.closeDrawers();
                        return true;
                    // Any other item only closes the drawer.
                    default:
                        drawerLayout.closeDrawers();
                        return true;
                }

                // Reached only by the country items, which break out of the switch.
                filterMenuItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                drawerLayout.closeDrawers();
                return true;
            }
        });

        // Built before any list task is queued below, because those tasks use it on their
        // background thread.
        decoder = Encryption.getDefault(Base64Utils.encodedPackageName(getApplicationContext()), "PaO", new byte[16]);

        // The toggle links the toolbar's navigation button to the drawer.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_toggle_open, R.string.drawer_toggle_close);
        // syncState matches the icon to the current drawer state; registering the toggle as a
        // drawer listener keeps the icon following swipes.
        drawerToggle.syncState();
        drawerLayout.addDrawerListener(drawerToggle);

        // A stored view type of 2 gives two columns; any other value, including an unset one,
        // gives one.
        layoutManager = favoriteStore.getViewType(this) == 2 ? new GridLayoutManager(this, 2) : new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(layoutManager);
        // loadedWatchfaces starts empty, so the adapter begins with no items until loadWatchfaces fills
        // it.
        adapter = new WatchFaceAdapter(loadedWatchfaces, this);
        // Attaching an adapter at once lets the RecyclerView lay out before the first fetch
        // returns.
        recyclerView.setAdapter(adapter);

        TextView emptyView = findViewById(R.id.tv_no_data);

        // Reads the static adapter just assigned above; with loadedWatchfaces still empty, the
        // empty message starts visible.
        WatchFaceAdapter adapter = MainActivity.adapter;
        if (adapter == null || adapter.getFilteredWatchFaces().size() == 0)
            emptyView.setVisibility(View.VISIBLE);
        else
            emptyView.setVisibility(View.INVISIBLE);

        swipeRefresh = findViewById(R.id.swip_refresh);
        swipeRefresh.setRefreshing(false);
        // Disabled, so the pull gesture is off from the start.
        swipeRefresh.setEnabled(false);
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary);
        // Kept in place for when the layout is enabled; it only redraws after a delay.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshAfterDelay();
            }
        });

        ArrayList<Integer> themeColors = new ArrayList<>();
        // getThemeColors must return at least three entries, in this order: index 0 primary, 1
        // secondary, 2 text colour. A shorter list throws IndexOutOfBoundsException.
        themeColors = favoriteStore.getThemeColors(this);
        primaryColor = themeColors.get(0);
        secondaryColor = themeColors.get(1);
        textColor = themeColors.get(2);

        // Applies the stored colours at start.
        applyThemeColors(primaryColor, secondaryColor);

        Intent intent = getIntent();
        // An "id" extra opens a given watch face instead of the stored default flag.
        String id = intent.getStringExtra("id");
        // Stored before the branch so that updateCountryFlag, which may run later from the consent
        // callbacks, knows a shared id was given.
        sharedWatchFaceId = id;

        if (id == null || id.equals("")) {
            singleFaceRequested = false;
            // Same mapping as updateCountryFlag; -1 or any value above 26 matches no case and
            // queues no fetch here.
            int flag = favoriteStore.getFlag(this);
            switch (flag) {
                case 0:
                    showSearchResults("AL");
                    selectedCountry = "AL";
                    actionBar.setIcon(R.drawable.flag_al);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_all);
                    break;
                case 1:
                    showSearchResults("IT");
                    selectedCountry = "IT";
                    actionBar.setIcon(R.drawable.flag_it);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_it);
                    break;
                case 2:
                    showSearchResults("EN");
                    selectedCountry = "EN";
                    actionBar.setIcon(R.drawable.flag_en);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_en);
                    break;
                case 3:
                    showSearchResults("EU");
                    selectedCountry = "EU";
                    actionBar.setIcon(R.drawable.flag_eu);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_eu);
                    break;
                case 4:
                    showSearchResults("RU");
                    selectedCountry = "RU";
                    actionBar.setIcon(R.drawable.flag_ru);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_ru);
                    break;
                case 5:
                    showSearchResults("PB");
                    selectedCountry = "PB";
                    actionBar.setIcon(R.drawable.flag_pb);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_pb);
                    break;
                case 6:
                    showSearchResults("ES");
                    selectedCountry = "ES";
                    actionBar.setIcon(R.drawable.flag_es);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_es);
                    break;
                case 7:
                    showSearchResults("DE");
                    selectedCountry = "DE";
                    actionBar.setIcon(R.drawable.flag_de);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_de);
                    break;
                case 8:
                    showSearchResults("FR");
                    selectedCountry = "FR";
                    actionBar.setIcon(R.drawable.flag_fr);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_fr);
                    break;
                case 9:
                    showSearchResults("PO");
                    selectedCountry = "PO";
                    actionBar.setIcon(R.drawable.flag_po);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_po);
                    break;
                case 10:
                    showSearchResults("CZ");
                    selectedCountry = "CZ";
                    actionBar.setIcon(R.drawable.flag_cz);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_cz);
                    break;
                case 11:
                    showSearchResults("HU");
                    selectedCountry = "HU";
                    actionBar.setIcon(R.drawable.flag_hu);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_hu);
                    break;
                case 12:
                    showSearchResults("UC");
                    selectedCountry = "UC";
                    actionBar.setIcon(R.drawable.flag_uc);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_uc);
                    break;
                case 13:
                    showSearchResults("IN");
                    selectedCountry = "IN";
                    actionBar.setIcon(R.drawable.flag_in);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_in);
                    break;
                case 14:
                    showSearchResults("TU");
                    selectedCountry = "TU";
                    actionBar.setIcon(R.drawable.flag_tu);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_tu);
                    break;
                case 15:
                    showSearchResults("OL");
                    selectedCountry = "OL";
                    actionBar.setIcon(R.drawable.flag_ol);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_ol);
                    break;
                case 16:
                    showSearchResults("SK");
                    selectedCountry = "SK";
                    actionBar.setIcon(R.drawable.flag_sk);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_sk);
                    break;
                case 17:
                    showSearchResults("NO");
                    selectedCountry = "NO";
                    actionBar.setIcon(R.drawable.flag_no);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_no);
                    break;
                case 18:
                    showSearchResults("FI");
                    selectedCountry = "FI";
                    actionBar.setIcon(R.drawable.flag_fi);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_fi);
                    break;
                case 19:
                    showSearchResults("ET");
                    selectedCountry = "ET";
                    actionBar.setIcon(R.drawable.flag_et);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_et);
                    break;
                case 20:
                    showSearchResults("SV");
                    selectedCountry = "SV";
                    actionBar.setIcon(R.drawable.flag_sv);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_sv);
                    break;
                case 21:
                    showSearchResults("RO");
                    selectedCountry = "RO";
                    actionBar.setIcon(R.drawable.flag_ro);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_ro);
                    break;
                case 22:
                    showSearchResults("GR");
                    selectedCountry = "GR";
                    actionBar.setIcon(R.drawable.flag_gr);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_gr);
                    break;
                case 23:
                    showSearchResults("CI");
                    selectedCountry = "CI";
                    actionBar.setIcon(R.drawable.flag_ci);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_ci);
                    break;
                case 24:
                    showSearchResults("JP");
                    selectedCountry = "JP";
                    actionBar.setIcon(R.drawable.flag_jp);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_jp);
                    break;
                case 25:
                    showSearchResults("KO");
                    selectedCountry = "KO";
                    actionBar.setIcon(R.drawable.flag_ko);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_ko);
                    break;
                case 26:
                    showSearchResults("TH");
                    selectedCountry = "TH";
                    actionBar.setIcon(R.drawable.flag_th);
                    favoritesOnly = false;
                    navigationView.setCheckedItem(R.id.menu_th);
                    break;
            }
        } else {
            // With an id present, the stored flag is skipped entirely and singleFaceRequested is
            // set.
            singleFaceRequested = true;
            sharedWatchFaceId = intent.getStringExtra("id");
        }

        // Always queues the group names request. With an empty watchFaceGroups, showSearchResults
        // has already queued one, so two names requests can run back to back.
        loadWatchfaces();

        // Suggestions are shown only when a non-empty watch face id arrived with the intent.
        if (sharedWatchFaceId != null && !sharedWatchFaceId.equals("")) {
            // Queued after the names request, so the single-face fetch runs second;
            // showSearchSuggestions may queue one more names request behind it.
            showSearchSuggestions(sharedWatchFaceId);
        }
    }

    /**
     * Keeps the items other handlers change later: the favorite icon, the remove-ads item and the
     * filter icon. Returning true shows the menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        favoriteItem = menu.findItem(R.id.action_favorite);
        noAdsItem = menu.findItem(R.id.action_noads);
        filterMenuItem = menu.findItem(R.id.action_search);
        MenuItem bookmarksItem = menu.findItem(R.id.action_bin_bip);
        // The bin item is hidden each time the menu is created.
        bookmarksItem.setVisible(false);

        return true;
    }


    /**
     * Handles the toolbar actions. Each id has its own if block; favorite returns early, while the
     * others fall through to the superclass call at the end.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        int id = menuItem.getItemId();

        // && binds tighter than ||, so this reads (adapter != null && list not empty) || bin ||
        // noads: the remove-ads and bin actions work even with no faces loaded, and anything else
        // shows the no-faces toast.
        if (adapter != null && adapter.getWatchFaces().size() != 0 || id == R.id.action_bin_bip || id == R.id.action_noads) {
            // Manage the selection
            if (id == R.id.action_favorite) {

                // favoritesFilterOn is raised here and lowered only when favorites are switched
                // off again. It therefore stays true while the favorites filter is active.
                favoritesFilterOn = true;

                searchBar.closeSearch();

                // favoriteToggled tracks the heart's state; a second tap clears the filter by
                // passing an empty string.
                if (favoriteToggled) {
                    // favorite toggled by user, remove filter and clear toggle
                    favoriteToggled = false;

                    favoritesFilterOn = false;
                    favoriteItem.setIcon(R.drawable.ic_favorite_black_24dp);
                    adapter.getFilter().filter("");
                } else {
                    // favorite enabled, set toggle and filter by favorites
                    favoriteToggled = true;
                    favoriteItem.setIcon(R.drawable.ic_favorite_red_24dp);
                    adapter.getFilter().filter(FAVORITE_TAG);
                }
                return true;
            }
            // Opens a random face from the visible list.
            if (id == R.id.action_random) {

                // The count must match the filtered list that is indexed below.
                int randomizer = adapter.getItemCount();
                if (randomizer > 0) {
                    Random rd = new Random();
                    // the random item to select, returned with value from 0 to randomizer-1
                    int itemNumber = rd.nextInt(randomizer);
                    WatchFaceDetails watchFace = adapter.getFilteredWatchFaces().get(itemNumber);


                    // The extras carry the face details and the three theme colours to
                    // WatchFaceActivity under fixed keys.
                    Intent activityChangeIntent = new Intent(this, WatchFaceActivity.class);

                    // Put info on watch being displayed into Intent
                    activityChangeIntent.putExtra("WATCHFACE_CARATTERISTICHE", watchFace.getFeatures());
                    activityChangeIntent.putExtra("WATCHFACE_TAGS", watchFace.getTags());
                    activityChangeIntent.putExtra("WATCHFACE_AUTORE", watchFace.getAuthor());
                    activityChangeIntent.putExtra("WATCHFACE_URL", watchFace.getPreviewUrl());
                    activityChangeIntent.putExtra("WATCHFACE_NAZIONE", watchFace.getCountry());
                    activityChangeIntent.putExtra("WATCHFACE_NOME", watchFace.getName());

                    activityChangeIntent.putExtra("COLORE_PRIMARIO", primaryColor);
                    activityChangeIntent.putExtra("COLORE_SECONDARIO", secondaryColor);
                    activityChangeIntent.putExtra("COLORE_TESTO", textColor);

                    // Switch to new activity
                    this.startActivity(activityChangeIntent);

                }
            }
            if (id == R.id.action_sort) {
                // Single-choice sort dialog. It opens with sortOrder preselected, and the
                // chosen index goes straight to sortWatchfaces.
                new MaterialDialog.Builder(this)
                        .title(R.string.ordinamento)
                        .items(R.array.ordinamento_per)
                        .widgetColor(secondaryColor)
                        .positiveColor(secondaryColor)
                        .itemsCallbackSingleChoice(sortOrder, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View view, int i, CharSequence charSequence) {
                                // Sorting applies to the list currently shown and changes only the
                                // in-memory sortOrder.
                                sortWatchfaces(i);
                                return false;
                            }
                        })
                        .positiveText(R.string.ok)
                        .show();
            }
            // Launches the purchase directly; this works even with no faces loaded, thanks to the
            // guard above.
            if (id == R.id.action_noads) {
                launchRemoveAdsPurchase();
            }

            // Opens CaricaBin with two boolean extras; the item itself is hidden in
            // onCreateOptionsMenu.
            if (id == R.id.action_bin_bip) {

                Intent downloadWatchFace = new Intent(getBaseContext(), CaricaBin.class);
                downloadWatchFace.putExtra("binBip", true);
                downloadWatchFace.putExtra("binBipNew", false);
                this.startActivity(downloadWatchFace);

            }

            // Builds the tag filter dialog, restores its toggles from the saved states and shows
            // it. The callback runs when the positive button is pressed.
            if (id == R.id.action_search) {

                MaterialDialog filtri = new MaterialDialog.Builder(this)
                        .widgetColor(primaryColor)
                        .customView(R.layout.custom_filtri, true)
                        .itemsColor(secondaryColor)
                        .buttonRippleColor(secondaryColor)
                        .positiveColor(primaryColor)
                        .title(R.string.app_name)
                        .itemsCallbackMultiChoice(null, new MaterialDialog.ListCallbackMultiChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
                                // Three outputs: stringItems collects required tag codes after a
                                // "^F^" prefix, stringExcluded collects excluded ones, and
                                // stringStati records each toggle as 0 off, 1 mid or 2 on, joined
                                // by "-".
                                String stringItems = "^F^";
                                String stringExcluded = "";
                                String stringStati = "";
                                View view = dialog.getCustomView();
                                // Toggle mode maps each toggle to one tag code: 1 B, 2 A, 5 C, 6
                                // G, 7 F, 8 E, 9 H, 10 J, 11 D, 12 K, 13 N, 14 M, 15 V, 16 W, 17
                                // T, 18 3, 19 4, 20 5, 21 6, 22 7, 23 8, 24 9, 25 0. Worked case:
                                // toggle 1 on, toggle 2 off and the rest mid give "^F^B|", "A|"
                                // and "2-0-1-…-1".
                                if (!favoritesOnly) {
                                    // on makes the tag required, off excludes it, and mid leaves
                                    // it free while still recording its state.
                                    switch (((TriStateToggleButton) view.findViewById(R.id.toggle_num1)).getToggleStatus()) {
                                        case off:
                                            stringExcluded = stringExcluded + "B|";
                                            stringStati = stringStati + "0-";

                                            break;
                                        case mid:
                                            stringStati = stringStati + "1-";

                                            break;
                                        case on:
                                            stringItems = stringItems + "B|";
                                            stringStati = stringStati + "2-";
                                            break;
                                    }

                                    switch (((TriStateToggleButton) view.findViewById(R.id.toggle_num2)).getToggleStatus()) {
                                        case off:
                                            stringExcluded = stringExcluded + "A|";
                                            stringStati = stringStati + "0-";

                                            break;
                                        case mid:

                                            stringStati = stringStati + "1-";
                                            break;
                                        case on:
                                            stringItems = stringItems + "A|";
                                            stringStati = stringStati + "2-";

                                            break;
                                    }

                                    // toggles 3 and 4 are always neutral

                                    stringStati = stringStati + "1-";

                                    stringStati = stringStati + "1-";

                                    switch (((TriStateToggleButton) view.findViewById(R.id.toggle_num5)).getToggleStatus()) {
                                        case off:
                                            stringExcluded = stringExcluded + "C|";
                                            stringStati = stringStati + "0-";

                                            break;
                                        case mid:

                                            stringStati = stringStati + "1-";
                                            break;
                                        case on:
                                            stringItems = stringItems + "C|";
                                            stringStati = stringStati + "2-";

                                            break;
                                    }

                                    switch (((TriStateToggleButton) view.findViewById(R.id.toggle_num6)).getToggleStatus()) {
                                        case off:
                                            stringExcluded = stringExcluded + "G|";
                                            stringStati = stringStati + "0-";

                                            break;
                                        case mid:

                                            stringStati = stringStati + "1-";
                                            break;
                                        case on:
                                            stringItems = stringItems + "G|";
                                            stringStati = stringStati + "2-";

                                            break;
                                    }

                                    switch (((TriStateToggleButton) view.findViewById(R.id.toggle_num7)).getToggleStatus()) {
                                        case off:
                                            stringExcluded = stringExcluded + "F|";
                                            stringStati = stringStati + "0-";

                                            break;
                                        case mid:

                                            stringStati = stringStati + "1-";
                                            break;
                                        case on:
                                            stringItems = stringItems + "F|";
                                            stringStati = stringStati + "2-";

                                            break;
                                    }

                                    switch (((TriStateToggleButton) view.findViewById(R.id.toggle_num8)).getToggleStatus()) {
                                        case off:
                                            stringExcluded = stringExcluded + "E|";
                                            stringStati = stringStati + "0-";

                                            break;
                                        case mid:

                                            stringStati = stringStati + "1-";
                                            break;
                                        case on:
                                            stringItems = stringItems + "E|";
                                            stringStati = stringStati + "2-";

                                            break;
                                    }

                                    switch (((TriStateToggleButton) view.findViewById(R.id.toggle_num9)).getToggleStatus()) {
                                        case off:
                                            stringExcluded = stringExcluded + "H|";
                                            stringStati = stringStati + "0-";

                                            break;
                                        case mid:

                                            stringStati = stringStati + "1-";
                                            break;
                                        case on:
                                            stringItems = stringItems + "H|";
                                            stringStati = stringStati + "2-";

                                            break;
                                    }

                                    switch (((TriStateToggleButton) view.findViewById(R.id.toggle_num10)).getToggleStatus()) {
                                        case off:
                                            stringExcluded = stringExcluded + "J|";
                                            stringStati = stringStati + "0-";

                                            break;
                                        case mid:

                                            stringStati = stringStati + "1-";
                                            break;
                                        case on:
                                            stringItems = stringItems + "J|";
                                            stringStati = stringStati + "2-";

                                            break;
                                    }

                                    switch (((TriStateToggleButton) view.findViewById(R.id.toggle_num11)).getToggleStatus()) {
                                        case off:
                                            stringExcluded = stringExcluded + "D|";
                                            stringStati = stringStati + "0-";

                                            break;
                                        case mid:

                                            stringStati = stringStati + "1-";
                                            break;
                                        case on:
                                            stringItems = stringItems + "D|";
                                            stringStati = stringStati + "2-";

                                            break;
                                    }

                                    switch (((TriStateToggleButton) view.findViewById(R.id.toggle_num12)).getToggleStatus()) {
                                        case off:
                                            stringExcluded = stringExcluded + "K|";
                                            stringStati = stringStati + "0-";

                                            break;
                                        case mid:

                                            stringStati = stringStati + "1-";
                                            break;
                                        case on:
                                            stringItems = stringItems + "K|";
                                            stringStati = stringStati + "2-";

                                            break;
                                    }

                                    switch (((TriStateToggleButton) view.findViewById(R.id.toggle_num13)).getToggleStatus()) {
                                        case off:
                                            stringExcluded = stringExcluded + "N|";
                                            stringStati = stringStati + "0-";

                                            break;
                                        case mid:

                                            stringStati = stringStati + "1-";
                                            break;
                                        case on:
                                            stringItems = stringItems + "N|";
                                            stringStati = stringStati + "2-";

                                            break;
                                    }

                                    switch (((TriStateToggleButton) view.findViewById(R.id.toggle_num14)).getToggleStatus()) {
                                        case off:
                                            stringExcluded = stringExcluded + "M|";
                                            stringStati = stringStati + "0-";

                                            break;
                                        case mid:

                                            stringStati = stringStati + "1-";
                                            break;
                                        case on:
                                            stringItems = stringItems + "M|";
                                            stringStati = stringStati + "2-";

                                            break;
                                    }

                                    switch (((TriStateToggleButton) view.findViewById(R.id.toggle_num15)).getToggleStatus()) {
                                        case off:
                                            stringExcluded = stringExcluded + "V|";
                                            stringStati = stringStati + "0-";

                                            break;
                                        case mid:

                                            stringStati = stringStati + "1-";
                                            break;
                                        case on:
                                            stringItems = stringItems + "V|";
                                            stringStati = stringStati + "2-";

                                            break;
                                    }

                                    switch (((TriStateToggleButton) view.findViewById(R.id.toggle_num16)).getToggleStatus()) {
                                        case off:
                                            stringExcluded = stringExcluded + "W|";
                                            stringStati = stringStati + "0-";

                                            break;
                                        case mid:

                                            stringStati = stringStati + "1-";
                                            break;
                                        case on:
                                            stringItems = stringItems + "W|";
                                            stringStati = stringStati + "2-";

                                            break;
                                    }

                                    switch (((TriStateToggleButton) view.findViewById(R.id.toggle_num17)).getToggleStatus()) {
                                        case off:
                                            stringExcluded = stringExcluded + "T|";
                                            stringStati = stringStati + "0-";

                                            break;
                                        case mid:

                                            stringStati = stringStati + "1-";
                                            break;
                                        case on:
                                            stringItems = stringItems + "T|";
                                            stringStati = stringStati + "2-";

                                            break;
                                    }

                                    switch (((TriStateToggleButton) view.findViewById(R.id.toggle_num18)).getToggleStatus()) {
                                        case off:
                                            stringExcluded = stringExcluded + "3|";
                                            stringStati = stringStati + "0-";

                                            break;
                                        case mid:

                                            stringStati = stringStati + "1-";
                                            break;
                                        case on:
                                            stringItems = stringItems + "3|";
                                            stringStati = stringStati + "2-";

                                            break;
                                    }

                                    switch (((TriStateToggleButton) view.findViewById(R.id.toggle_num19)).getToggleStatus()) {
                                        case off:
                                            stringExcluded = stringExcluded + "4|";
                                            stringStati = stringStati + "0-";

                                            break;
                                        case mid:

                                            stringStati = stringStati + "1-";
                                            break;
                                        case on:
                                            stringItems = stringItems + "4|";
                                            stringStati = stringStati + "2-";

                                            break;
                                    }

                                    switch (((TriStateToggleButton) view.findViewById(R.id.toggle_num20)).getToggleStatus()) {
                                        case off:
                                            stringExcluded = stringExcluded + "5|";
                                            stringStati = stringStati + "0-";

                                            break;
                                        case mid:

                                            stringStati = stringStati + "1-";
                                            break;
                                        case on:
                                            stringItems = stringItems + "5|";
                                            stringStati = stringStati + "2-";

                                            break;
                                    }

                                    switch (((TriStateToggleButton) view.findViewById(R.id.toggle_num21)).getToggleStatus()) {
                                        case off:
                                            stringExcluded = stringExcluded + "6|";
                                            stringStati = stringStati + "0-";

                                            break;
                                        case mid:

                                            stringStati = stringStati + "1-";
                                            break;
                                        case on:
                                            stringItems = stringItems + "6|";
                                            stringStati = stringStati + "2-";

                                            break;
                                    }

                                    switch (((TriStateToggleButton) view.findViewById(R.id.toggle_num22)).getToggleStatus()) {
                                        case off:
                                            stringExcluded = stringExcluded + "7|";
                                            stringStati = stringStati + "0-";

                                            break;
                                        case mid:

                                            stringStati = stringStati + "1-";
                                            break;
                                        case on:
                                            stringItems = stringItems + "7|";
                                            stringStati = stringStati + "2-";

                                            break;
                                    }

                                    switch (((TriStateToggleButton) view.findViewById(R.id.toggle_num23)).getToggleStatus()) {
                                        case off:
                                            stringExcluded = stringExcluded + "8|";
                                            stringStati = stringStati + "0-";

                                            break;
                                        case mid:

                                            stringStati = stringStati + "1-";
                                            break;
                                        case on:
                                            stringItems = stringItems + "8|";
                                            stringStati = stringStati + "2-";

                                            break;
                                    }

                                    switch (((TriStateToggleButton) view.findViewById(R.id.toggle_num24)).getToggleStatus()) {
                                        case off:
                                            stringExcluded = stringExcluded + "9|";
                                            stringStati = stringStati + "0-";

                                            break;
                                        case mid:

                                            stringStati = stringStati + "1-";
                                            break;
                                        case on:
                                            stringItems = stringItems + "9|";
                                            stringStati = stringStati + "2-";

                                            break;
                                    }

                                    // The last entry gets no trailing dash, so the saved string
                                    // splits into exactly 25 parts, one per restore case.
                                    switch (((TriStateToggleButton) view.findViewById(R.id.toggle_num25)).getToggleStatus()) {
                                        case off:
                                            stringExcluded = stringExcluded + "0|";
                                            stringStati = stringStati + "0";

                                            break;
                                        case mid:

                                            stringStati = stringStati + "1";
                                            break;
                                        case on:
                                            stringItems = stringItems + "0|";
                                            stringStati = stringStati + "2";

                                            break;
                                    }
                                } else {
                                    // Favorites mode reads the checked indices of the dialog list
                                    // instead. Its 29 indices map to tag codes, including codes no
                                    // toggle has: 1, 2, O, P, Q and R. Example: indices 0 and 4
                                    // give "^F^B|C|".
                                    if (Arrays.asList(which).contains(0))
                                        stringItems = stringItems + "B|";
                                    if (Arrays.asList(which).contains(1))
                                        stringItems = stringItems + "A|";

                                    if (Arrays.asList(which).contains(2))
                                        stringItems = stringItems + "1|";
                                    if (Arrays.asList(which).contains(3))
                                        stringItems = stringItems + "2|";


                                    if (Arrays.asList(which).contains(4))
                                        stringItems = stringItems + "C|";
                                    if (Arrays.asList(which).contains(5))
                                        stringItems = stringItems + "G|";
                                    if (Arrays.asList(which).contains(6))
                                        stringItems = stringItems + "F|";
                                    if (Arrays.asList(which).contains(7))
                                        stringItems = stringItems + "E|";
                                    if (Arrays.asList(which).contains(8))
                                        stringItems = stringItems + "H|";
                                    if (Arrays.asList(which).contains(9))
                                        stringItems = stringItems + "J|";
                                    if (Arrays.asList(which).contains(10))
                                        stringItems = stringItems + "D|";
                                    if (Arrays.asList(which).contains(11))
                                        stringItems = stringItems + "K|";
                                    if (Arrays.asList(which).contains(12))
                                        stringItems = stringItems + "N|";
                                    if (Arrays.asList(which).contains(13))
                                        stringItems = stringItems + "M|";
                                    if (Arrays.asList(which).contains(14))
                                        stringItems = stringItems + "V|";
                                    if (Arrays.asList(which).contains(15))
                                        stringItems = stringItems + "W|";
                                    if (Arrays.asList(which).contains(16))
                                        stringItems = stringItems + "T|";
                                    if (Arrays.asList(which).contains(17))
                                        stringItems = stringItems + "3|";
                                    if (Arrays.asList(which).contains(18))
                                        stringItems = stringItems + "4|";
                                    if (Arrays.asList(which).contains(19))
                                        stringItems = stringItems + "5|";
                                    if (Arrays.asList(which).contains(20))
                                        stringItems = stringItems + "6|";
                                    if (Arrays.asList(which).contains(21))
                                        stringItems = stringItems + "7|";
                                    if (Arrays.asList(which).contains(22))
                                        stringItems = stringItems + "8|";
                                    if (Arrays.asList(which).contains(23))
                                        stringItems = stringItems + "9|";
                                    if (Arrays.asList(which).contains(24))
                                        stringItems = stringItems + "0|";
                                    if (Arrays.asList(which).contains(25))
                                        stringItems = stringItems + "O|";
                                    if (Arrays.asList(which).contains(26))
                                        stringItems = stringItems + "P|";
                                    if (Arrays.asList(which).contains(27))
                                        stringItems = stringItems + "Q|";
                                    if (Arrays.asList(which).contains(28))
                                        stringItems = stringItems + "R|";

                                    // No states or exclusions are kept in this mode, so the saved
                                    // toggle string becomes empty.
                                    stringStati = "";
                                    stringExcluded = "";
                                }
                                // Reset on every selection.
                                dialogShown = false;

                                // Drops the three-character prefix: "^F^B|C|" becomes "B|C|", and
                                // with nothing required the result is empty.
                                filterText = stringItems.substring(3, stringItems.length());

                                // excludedTags holds the excluded tags as "X|" pieces, e.g. "A|".
                                // It is empty in favorites mode.
                                excludedTags = stringExcluded;

                                // Saved so that the next opening of the dialog restores the
                                // toggles.
                                favoriteStore.setFilterToggles(MainActivity.this, stringStati);
                                // The filter icon shows as active whenever anything is required or
                                // excluded.
                                if (filterText.equals("") && excludedTags.equals(""))
                                    filterMenuItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                else
                                    filterMenuItem.setIcon(R.drawable.ic_filtro_attivo);

                                // The adapter receives the required and excluded parts separated
                                // by "§", for example "^F^B|§A|", or "^F^§" when nothing is set.
                                adapter.getFilter().filter(stringItems + "§" + stringExcluded);

                                return true; // allow selection
                            }
                        })
                        .positiveText(R.string.ricerca)
                        .build();

                // Restores the toggles from the last saved stringStati. Each entry is passed to
                // Integer.parseInt. An entry that is not an integer throws NumberFormatException.
                // Entries beyond index 24 match no case and are ignored. The empty string saved in
                // favorites mode restores nothing.
                String stati = favoriteStore.getFilterToggles(this);
                String[] splitted = stati.isEmpty() ? new String[0] : stati.split("-");
                for (int i = 0; i < splitted.length; i++) {
                    switch (i) {
                        // Each toggle is set to 0 first and then to the saved value; the values 0,
                        // 1 and 2 match the codes written by the callback.
                        case 0:
                            ((TriStateToggleButton) filtri.getCustomView().findViewById(R.id.toggle_num1)).setToggleStatus(0);
                            ((TriStateToggleButton) filtri.getCustomView().findViewById(R.id.toggle_num1)).setToggleStatus(Integer.parseInt(splitted[i]));

                            break;
                        case 1:
                            ((TriStateToggleButton) filtri.getCustomView().findViewById(R.id.toggle_num2)).setToggleStatus(0);
                            ((TriStateToggleButton) filtri.getCustomView().findViewById(R.id.toggle_num2)).setToggleStatus(Integer.parseInt(splitted[i]));

                            break;
                        // Toggles 3 and 4 are always restored to mid, matching the fixed "1-"
                        // entries the callback writes for them.
                        case 2:
                            ((TriStateToggleButton) filtri.getCustomView().findViewById(R.id.toggle_num3)).setToggleStatus(0);
                            ((TriStateToggleButton) filtri.getCustomView().findViewById(R.id.toggle_num3)).setToggleStatus(1);

                            break;
                        case 3:
                            ((TriStateToggleButton) filtri.getCustomView().findViewById(R.id.toggle_num4)).setToggleStatus(0);
                            ((TriStateToggleButton) filtri.getCustomView().findViewById(R.id.toggle_num4)).setToggleStatus(1);

                            break;
                        case 4:
                            ((TriStateToggleButton) filtri.getCustomView().findViewById(R.id.toggle_num5)).setToggleStatus(0);
                            ((TriStateToggleButton) filtri.getCustomView().findViewById(R.id.toggle_num5)).setToggleStatus(Integer.parseInt(splitted[i]));

                            break;
                        case 5:
                            ((TriStateToggleButton) filtri.getCustomView().findViewById(R.id.toggle_num6)).setToggleStatus(0);
                            ((TriStateToggleButton) filtri.getCustomView().findViewById(R.id.toggle_num6)).setToggleStatus(Integer.parseInt(splitted[i]));

                            break;
                        case 6:
                            ((TriStateToggleButton) filtri.getCustomView().findViewById(R.id.toggle_num7)).setToggleStatus(0);
                            ((TriStateToggleButton) filtri.getCustomView().findViewById(R.id.toggle_num7)).setToggleStatus(Integer.parseInt(splitted[i]));

                            break;
                        case 7:
                            ((TriStateToggleButton) filtri.getCustomView().findViewById(R.id.toggle_num8)).setToggleStatus(0);
                            ((TriStateToggleButton) filtri.getCustomView().findViewById(R.id.toggle_num8)).setToggleStatus(Integer.parseInt(splitted[i]));

                            break;
                        case 8:
                            ((TriStateToggleButton) filtri.getCustomView().findViewById(R.id.toggle_num9)).setToggleStatus(0);
                            ((TriStateToggleButton) filtri.getCustomView().findViewById(R.id.toggle_num9)).setToggleStatus(Integer.parseInt(splitted[i]));

                            break;
                        case 9:
                            ((TriStateToggleButton) filtri.getCustomView().findViewById(R.id.toggle_num10)).setToggleStatus(0);
                            ((TriStateToggleButton) filtri.getCustomView().findViewById(R.id.toggle_num10)).setToggleStatus(Integer.parseInt(splitted[i]));

                            break;
                        case 10:
                            ((TriStateToggleButton) filtri.getCustomView().findViewById(R.id.toggle_num11)).setToggleStatus(0);
                            ((TriStateToggleButton) filtri.getCustomView().findViewById(R.id.toggle_num11)).setToggleStatus(Integer.parseInt(splitted[i]));

                            break;
                        case 11:
                            ((TriStateToggleButton) filtri.getCustomView().findViewById(R.id.toggle_num12)).setToggleStatus(0);
                            ((TriStateToggleButton) filtri.getCustomView().findViewById(R.id.toggle_num12)).setToggleStatus(Integer.parseInt(splitted[i]));

                            break;
                        case 12:
                            ((TriStateToggleButton) filtri.getCustomView().findViewById(R.id.toggle_num13)).setToggleStatus(0);
                            ((TriStateToggleButton) filtri.getCustomView().findViewById(R.id.toggle_num13)).setToggleStatus(Integer.parseInt(splitted[i]));

                            break;
                        case 13:
                            ((TriStateToggleButton) filtri.getCustomView().findViewById(R.id.toggle_num14)).setToggleStatus(0);
                            ((TriStateToggleButton) filtri.getCustomView().findViewById(R.id.toggle_num14)).setToggleStatus(Integer.parseInt(splitted[i]));

                            break;
                        case 14:
                            ((TriStateToggleButton) filtri.getCustomView().findViewById(R.id.toggle_num15)).setToggleStatus(0);
                            ((TriStateToggleButton) filtri.getCustomView().findViewById(R.id.toggle_num15)).setToggleStatus(Integer.parseInt(splitted[i]));

                            break;
                        case 15:
                            ((TriStateToggleButton) filtri.getCustomView().findViewById(R.id.toggle_num16)).setToggleStatus(0);
                            ((TriStateToggleButton) filtri.getCustomView().findViewById(R.id.toggle_num16)).setToggleStatus(Integer.parseInt(splitted[i]));

                            break;
                        case 16:
                            ((TriStateToggleButton) filtri.getCustomView().findViewById(R.id.toggle_num17)).setToggleStatus(0);
                            ((TriStateToggleButton) filtri.getCustomView().findViewById(R.id.toggle_num17)).setToggleStatus(Integer.parseInt(splitted[i]));

                            break;
                        case 17:
                            ((TriStateToggleButton) filtri.getCustomView().findViewById(R.id.toggle_num18)).setToggleStatus(0);
                            ((TriStateToggleButton) filtri.getCustomView().findViewById(R.id.toggle_num18)).setToggleStatus(Integer.parseInt(splitted[i]));

                            break;
                        case 18:
                            ((TriStateToggleButton) filtri.getCustomView().findViewById(R.id.toggle_num19)).setToggleStatus(0);
                            ((TriStateToggleButton) filtri.getCustomView().findViewById(R.id.toggle_num19)).setToggleStatus(Integer.parseInt(splitted[i]));

                            break;
                        case 19:
                            ((TriStateToggleButton) filtri.getCustomView().findViewById(R.id.toggle_num20)).setToggleStatus(0);
                            ((TriStateToggleButton) filtri.getCustomView().findViewById(R.id.toggle_num20)).setToggleStatus(Integer.parseInt(splitted[i]));

                            break;
                        case 20:
                            ((TriStateToggleButton) filtri.getCustomView().findViewById(R.id.toggle_num21)).setToggleStatus(0);
                            ((TriStateToggleButton) filtri.getCustomView().findViewById(R.id.toggle_num21)).setToggleStatus(Integer.parseInt(splitted[i]));

                            break;
                        case 21:
                            ((TriStateToggleButton) filtri.getCustomView().findViewById(R.id.toggle_num22)).setToggleStatus(0);
                            ((TriStateToggleButton) filtri.getCustomView().findViewById(R.id.toggle_num22)).setToggleStatus(Integer.parseInt(splitted[i]));

                            break;

                        case 22:
                            ((TriStateToggleButton) filtri.getCustomView().findViewById(R.id.toggle_num23)).setToggleStatus(0);
                            ((TriStateToggleButton) filtri.getCustomView().findViewById(R.id.toggle_num23)).setToggleStatus(Integer.parseInt(splitted[i]));

                            break;
                        case 23:
                            ((TriStateToggleButton) filtri.getCustomView().findViewById(R.id.toggle_num24)).setToggleStatus(0);
                            ((TriStateToggleButton) filtri.getCustomView().findViewById(R.id.toggle_num24)).setToggleStatus(Integer.parseInt(splitted[i]));

                            break;
                        case 24:
                            ((TriStateToggleButton) filtri.getCustomView().findViewById(R.id.toggle_num25)).setToggleStatus(0);
                            ((TriStateToggleButton) filtri.getCustomView().findViewById(R.id.toggle_num25)).setToggleStatus(Integer.parseInt(splitted[i]));

                            break;
                    }

                }

                // The dialog is shown only after every saved state has been applied.
                filtri.show();

            }
        } else {
            // Most actions need loaded faces; this tells the user that none are available.
            ToastCompat.makeText(this, getString(R.string.noWF), Toast.LENGTH_SHORT).show();
        }
        // Lets the superclass handle the ids not covered above.
        return super.onOptionsItemSelected(menuItem);
    }


    public static boolean started = false;
    public static int counter = 0;
    public static int position = 0;
    public static boolean reloadRequested = false;
    /**
     * The single list shared by every adapter: onCreate and onPostExecute both wrap this same
     * object, so clearing it in onPostExecute also empties the adapter still on screen until the
     * new one replaces it.
     */
    private ArrayList<WatchFaceDetails> loadedWatchfaces = new ArrayList<>();
    /**
     * Written by FetchWatchfacesTask on its background thread and returned as its result; null
     * marks a failed request.
     */
    JSONArray watchfacesJson = null;
    /**
     * The same role for FetchWatchfaceNamesTask.
     */
    JSONArray localItems = null;

    /**
     * Runs before the menu shows and after every invalidateOptionsMenu call. It shows or hides the
     * toolbar and drawer purchase items by adsRemoved, and the GDPR entry by the current consent
     * status.
     */
    @Override
    public boolean onPrepareOptionsMenu ( Menu menu) {
        // Looks the drawer up again instead of using the field; both refer to the same view.
        NavigationView navigationView = findViewById(R.id.navigation_view);
        Menu navigationMenu = navigationView.getMenu();
        removeAdsMenuItem = navigationMenu.findItem(R.id.menu_stop_ads);
        MenuItem gdprSettingsMenuItem = navigationMenu.findItem(R.id.menu_gdpr);
        if (adsRemoved) {
            menu.findItem(R.id.action_noads).setVisible(false);
            removeAdsMenuItem.setVisible(false);
            gdprSettingsMenuItem.setVisible(false);
        } else {
            menu.findItem(R.id.action_noads).setVisible(true);
            removeAdsMenuItem.setVisible(true);

            // The consent settings entry appears only while the consent status is REQUIRED.
            if (isConsentRequired()) {
                gdprSettingsMenuItem.setVisible(true);
            } else {
                gdprSettingsMenuItem.setVisible(false);
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Fetches the watch face list for the current query, parses each JSON item into
     * WatchFaceDetails and installs a fresh adapter. It takes no URL arguments; the request URL
     * comes from the decoder.
     */
    private class FetchWatchfacesTask extends AsyncTask<URL, Void, JSONArray> {
        private ProgressDialog progressDialog;

        public FetchWatchfacesTask(MainActivity activity) {
            this.progressDialog = new ProgressDialog(activity);
        }

        @Override
        protected JSONArray doInBackground(URL... params) {
            // Cleared first, so any failure below returns null, which onPostExecute reports with
            // the no-connection toast.
            MainActivity.this.watchfacesJson = null;
            // Without a network no request is made and null is returned.
            if (new NetworkChecker(MainActivity.this).isConnected()) {
                String paramoper;
                // After a negative consent outcome the alternative operation is sent; otherwise
                // the full-list operation is sent.
                if(consentDialogShown)
                    paramoper="leggiSolo50GTS";
                else
                    paramoper="leggiTutteConTagsGTS";
                // A single-face request wins over the consent choice: the flag is cleared here so
                // only the next fetch asks for the single watch face named by query.
                if(singleFaceRequested) {
                    singleFaceRequested = false;
                    paramoper="leggiSingolaWFConTagsGTS";
                }
                // Form fields: oper selects the server operation and id carries the query, a
                // country code or a watch face id.
                FormBody fb = new FormBody.Builder().add("oper", paramoper).add("id", MainActivity.this.query).build();
                // Allows 20 seconds each for connecting and for reading the reply.
                OkHttpClient client = new OkHttpClient().newBuilder().connectTimeout(20000L, TimeUnit.MILLISECONDS).readTimeout(20000L, TimeUnit.MILLISECONDS).build();
                // The request URL is decrypted from a string resource on each run.
                Request request = new Request.Builder().url(MainActivity.this.decoder.decryptOrNull(MainActivity.this.getString(R.string.princ1))).post(fb).build();
                String json = null;
                try {
                    // A blocking call, which is acceptable here because doInBackground runs off
                    // the UI thread.
                    Response response = client.newCall(request).execute();
                    try {
                        json = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                    // A network failure leaves json null, so the result stays null.
                    Log.e("XXXXXXX", "errore get wfs");
                }
                // Only a received body is parsed; anything else keeps the null result.
                if (json != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(json);
                        // Expected reply: an object with a boolean "error" and, when it is false,
                        // a "watchfaces" array; a missing key or invalid JSON is logged and the
                        // result stays null.
                        boolean error = jsonObj.getBoolean("error");
                        if (!error)
                            MainActivity.this.watchfacesJson = jsonObj.getJSONArray("watchfaces");
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                }
            }
            // Returns the field, not a local value, so the result is whatever the parse above
            // stored.
            return MainActivity.this.watchfacesJson;
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            // The progress dialog closes whatever the result.
            if (this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            if (result != null) {
                // Refilled from scratch; items with missing fields are skipped, so the count can
                // be lower than the array length.
                loadedWatchfaces.clear();
                // Fallback date for faces whose last-comment timestamp does not parse.
                Calendar cal = Calendar.getInstance();
                cal.set(1976, Calendar.JANUARY, 26);
                Date defaultDate = cal.getTime();

                // Preview image base, decrypted once per batch rather than per item.
                String antp = MainActivity.this.decoder.decryptOrNull(MainActivity.this.getString(R.string.antep1));

                for (int i = 0; i < result.length(); i++) {
                    try {
                        // Every key read below must be present: one missing key throws
                        // JSONException and skips only that item.
                        JSONObject jsonObj = result.getJSONObject(i);
                        String id = jsonObj.getString("id");
                        int brand_id = jsonObj.getInt("dow");
                        int downloads_c3s = jsonObj.getInt("cds");
                        int downloads_c3m = jsonObj.getInt("cdm");
                        int likes_count = jsonObj.getInt("cra");
                        int likes_sum = jsonObj.getInt("sra");
                        String country = jsonObj.getString("naz");
                        String features = jsonObj.getString("car");
                        String desc_string = jsonObj.getString("att");
                        String author = jsonObj.getString("aut");
                        String tags = jsonObj.getString("tags");
                        // The preview URL is the base plus the id plus ".png"; for id "123" it
                        // ends in "123.png".
                        String previewUrl = antp + id + ".png";
                        Boolean isNew = false;
                        // Read without keeping the value; an item lacking "ins" is skipped here
                        // through the exception.
                        jsonObj.getString("ins");
                        String duc = jsonObj.getString("duc");
                        // Date-only format with the default locale; an unparsable value leaves
                        // dateIns null and isNew false.
                        SimpleDateFormat insFormatter = new SimpleDateFormat("yyyy-MM-dd");
                        Calendar cal2 = Calendar.getInstance();
                        Date dateIns = null;
                        try {
                            dateIns = insFormatter.parse(jsonObj.getString("ins"));
                            Date today = Calendar.getInstance().getTime();
                            cal2.setTime(dateIns);
                            // This moves the insert date forward 10 days; an item inserted on 1
                            // March counts as new (isNew true) until 11 March. The shifted date,
                            // not the raw one, is what gets stored as dateIns.
                            cal2.add(Calendar.DAY_OF_YEAR, 10);
                            dateIns = cal2.getTime();
                            if (dateIns.after(today))
                                isNew = true;
                        } catch (ParseException e) {
                            isNew = false;
                        }
                        // Date-and-time format for the last comment; on failure the fallback date
                        // is kept.
                        SimpleDateFormat ducFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date dateDuc = defaultDate;
                        try {
                            dateDuc = ducFormatter.parse(duc);
                            // A round trip through the calendar only; this date is not shifted.
                            cal2.setTime(dateDuc);
                            dateDuc = cal2.getTime();
                        } catch (ParseException ignored) {
                        }
                        // Asks favoriteStore whether this id is stored there.
                        boolean exists = favoriteStore.hasWatchFace(MainActivity.this, id);
                        float review = 0.0F;
                        // Average rating: likes_sum 45 over likes_count 10 gives 4.5, and zero
                        // ratings give 0 instead of a division by zero.
                        if (likes_count > 0) {
                            review = (float) likes_sum / likes_count;
                        }
                        // Argument order must match the WatchFaceDetails constructor: the value of
                        // "dow" goes first, and the second argument is always 0.
                        loadedWatchfaces.add(new WatchFaceDetails(brand_id, 0, likes_count, likes_sum, country, features, id, desc_string, isNew, previewUrl, exists, review, author, downloads_c3s, downloads_c3m, tags, dateIns, dateDuc));
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                }
                // The title shows the total number loaded, such as " (120)"; later filters change
                // it through onListUpdated.
                ActionBar actionBar = MainActivity.this.getSupportActionBar();
                actionBar.setTitle(" (" + loadedWatchfaces.size() + ")");
                actionBar.setDisplayShowTitleEnabled(true);

                // Initialize adapter.
                adapter = new WatchFaceAdapter(loadedWatchfaces, MainActivity.this);
                // sortWatchfaces works on the static adapter, so it must run after the new adapter
                // is assigned and before it is attached.
                sortWatchfaces(sortOrder);
                // The RecyclerView now shows the new adapter, and the old one is dropped.
                recyclerView.setAdapter(adapter);

                // Update empty message.
                TextView emptyMessage = MainActivity.this.findViewById(R.id.tv_no_data);
                // The empty message follows the filtered size of the new adapter.
                emptyMessage.setVisibility((adapter != null && adapter.getFilteredWatchFaces().size() != 0) ? View.INVISIBLE : View.VISIBLE);

            } else {
                // A null result, whether from no network, an IO error or an error reply, shows the
                // no-internet toast, and the previous list stays on screen.
                ToastCompat.makeText(MainActivity.this, MainActivity.this.getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Shows a blocking dialog while the request runs; back and outside touches cannot cancel
         * it.
         */
        @Override
        protected void onPreExecute() {
            this.progressDialog.setMessage(MainActivity.this.getString(R.string.leggoTxtWF));
            this.progressDialog.setCancelable(false);
            this.progressDialog.setCanceledOnTouchOutside(false);
            this.progressDialog.show();
        }
    }
    /**
     * Loads the watch face groups with their file names into the static watchFaceGroups list,
     * using the same request and error handling as the list fetch.
     */
    private class FetchWatchfaceNamesTask extends AsyncTask<URL, Void, JSONArray> {
        /**
         * Created on the UI thread, like the list task's dialog.
         */
        private ProgressDialog progressDialog;

        public FetchWatchfaceNamesTask(MainActivity activity) {
            this.progressDialog = new ProgressDialog(activity);
        }

        @Override
        protected JSONArray doInBackground(URL... params) {
            MainActivity mainActivity = MainActivity.this;
            // Cleared first, as in the list task, so that a failure returns null.
            mainActivity.localItems = null;
            if (new NetworkChecker(mainActivity).isConnected()) {
                // This request sends only the operation, with no id.
                String paramoper = "getNomiFileBinAmazFit";
                FormBody fb = new FormBody.Builder().add("oper", paramoper).build();
                OkHttpClient client = new OkHttpClient().newBuilder().connectTimeout(20000L, TimeUnit.MILLISECONDS).readTimeout(20000L, TimeUnit.MILLISECONDS).build();
                Request request = new Request.Builder().url(MainActivity.this.decoder.decryptOrNull(MainActivity.this.getString(R.string.princ1))).post(fb).build();
                String json = null;
                try {
                    Response response = client.newCall(request).execute();
                    try {
                        json = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                    Log.e("XXXXXXX", "errore get wfs");
                }
                if (json != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(json);
                        // Same reply shape as the list request: "error" plus a "watchfaces" array.
                        boolean error = jsonObj.getBoolean("error");
                        if (!error)
                            MainActivity.this.localItems = jsonObj.getJSONArray("watchfaces");
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                }
            }
            return MainActivity.this.localItems;
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            if (this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }

            // Only a successful reply touches watchFaceGroups; a failed one leaves the earlier
            // groups in place.
            if (result != null) {
                // Cleared before refilling, so a successful reply fully replaces the groups.
                watchFaceGroups.clear();
                for (int i = 0; i < result.length(); i++) {
                    try {
                        JSONObject jsonObj = result.getJSONObject(i);
                        int id = jsonObj.getInt("id");
                        String nomeWf = jsonObj.getString("nome_wf");
                        String nomiFiles = jsonObj.getString("nomi_file");
                        // Each group keeps its numeric id, its name and the file names string as
                        // received; items missing a key are skipped.
                        watchFaceGroups.add(new WatchFaceGroup(id, nomeWf, nomiFiles));
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                }
            } else {
                // A failure gives the same toast as the list task, so one lost connection can show
                // it twice.
                ToastCompat.makeText(MainActivity.this, MainActivity.this.getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Same blocking dialog as the list task; with both tasks queued, the dialogs appear one
         * after another.
         */
        @Override
        protected void onPreExecute() {
            this.progressDialog.setMessage(MainActivity.this.getString(R.string.leggoTxtWF));
            this.progressDialog.setCancelable(false);
            this.progressDialog.setCanceledOnTouchOutside(false);
            this.progressDialog.show();
        }
    }
}
