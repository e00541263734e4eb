package zenrivan.gts;
import android.Manifest;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.color.ColorChooserDialog;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.navigation.NavigationView;
import com.mancj.materialsearchbar.MaterialSearchBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;

import zenrivan.gts.ads.Defaults;
import zenrivan.gts.watchfaces.R;

public class MainActivity
        extends
        AppCompatActivity
        implements
        PurchasesUpdatedListener,
        WatchFaceAdapter.OnListUpdatedListener,
        ColorChooserDialog.ColorCallback,
        NavigationView.OnNavigationItemSelectedListener,
        MaterialSearchBar.OnSearchActionListener {

    private static String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static WatchFaceAdapter adapter;

    public static String FAVORITE_TAG = "PREFERITE";

    public static MaterialSearchBar searchBar = null;
    public static boolean flagEnabled = false;

    public static boolean dataLoaded = false;

    public static int columnCount2 = 2;

    public static boolean isRestored = false;

    public static ArrayList<WatchFaceGroup> watchFaces = new ArrayList<>();

    ////////////////////Nav drawer items
    MenuItem favoriteItem, noAdsItem, filterMenuItem;
    Toolbar toolbar;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    ActionBarDrawerToggle drawerToggle;
    RecyclerView recyclerView;

    GridLayoutManager gridLayoutManager;
    public WatchFacePreferences favoriteStore;
    private k.a.a.b_2 externalComponent;
    String currentCategory;

    private SwipeRefreshLayout swipeRefresh;
    MenuItem removeAdsMenuItem;
    AcknowledgePurchaseResponseListener purchaseListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        }
    };

    /**
     * Queries the one-time product "example.gts.remove.ads" and then launches the billing flow
     * with it. This requires billingClient to be set up already, since it is dereferenced without
     * a check.
     */
    private void launchRemoveAdsPurchase() {
        // 1. Crea i parametri della query per ottenere i dettagli del prodotto
        QueryProductDetailsParams queryParams = QueryProductDetailsParams.newBuilder()
                .setProductList(c.f.b.b.j_2.A(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId("example.gts.remove.ads") // ID del prodotto
                        .setProductType("inapp") // o BillingClient.ProductType.SUBS
                        .build()))
                .build();

        // 2. Interroga i dettagli del prodotto

        billingClient.queryProductDetailsAsync(queryParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                // On a failed query the list may be empty, and then no purchase flow starts and
                // nothing else happens. Only the first returned product is used.
                if (!list.isEmpty()) {
                    ProductDetails productDetails = list.get(0); // Prendi il primo risultato

                    // Costruisci i flussi di acquisto
                    c.f.b.b.j_2 productDetailsParamsList =
                            c.f.b.b.j_2.A(BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(productDetails) // Usa l'oggetto ProductDetails
                                    .build());

                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(productDetailsParamsList)
                            .build();

                    // Avvia il flusso di acquisto
                    billingClient.launchBillingFlow(MainActivity.this, billingFlowParams);
                }
            }
        });
    }

    String query = "";
    Integer columnCount = 1;
    private ArrayList<WatchFaceDetails>watchFaceDetails= new ArrayList<>();
    private List<String> nameList = null;
    JSONArray resultsJson = null;
    JSONArray secondaryJson = null;
    public boolean colorChanged = false;
    boolean toggleFlag = false;
    int[] colorPalette = {Color.parseColor("#d50000"), Color.parseColor("#C51162"), Color.parseColor("#AA00FF"),
            Color.parseColor("#6200EA"), Color.parseColor("#304FFE"), Color.parseColor("#2962FF"),
            Color.parseColor("#0091EA"), Color.parseColor("#00B8D4"), Color.parseColor("#00BFA5"),
            Color.parseColor("#00C853"), Color.parseColor("#64DD17"), Color.parseColor("#AEEA00"),
            Color.parseColor("#FFD600"), Color.parseColor("#FFAB00"), Color.parseColor("#FF6D00"),
            Color.parseColor("#795548"), Color.parseColor("#DD2C00"), Color.parseColor("#263238")};
    private AdView adView;
    private FrameLayout adContainer;
    private Float displayDensity;
    private boolean favoriteToggled = false;

    private void applyThemeColors(int primaryColor, int primaryDarkColor) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().q(new ColorDrawable(primaryColor));
        }
        // Status and navigation bar colours exist only from API 21. The drawer header colour is
        // also set only on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(primaryDarkColor);
            getWindow().setNavigationBarColor(primaryColor);
            ((LinearLayout) navigationView.d(0).findViewById(R.id.header)).setBackgroundColor(primaryColor);
        }
    }
    /**
     * The fetch is queued before the check, and the names load is queued after it on the same
     * serial executor. So when watchFaces is empty, loading runs after the search fetch.
     */
    private void showSearchResults(String query){
        searchWatchfaces(query,this.colorChanged);
        dataLoaded=false;
        if(watchFaces==null||watchFaces.size()==0)
            loadWatchfaces();
    }

    private void showSearchSuggestions(String query){
        searchWatchfaces(query,this.colorChanged);
        dataLoaded=false;
        if(watchFaces==null||watchFaces.size()==0)
            loadWatchfaces();
    }

    /**
     * colorChanged is not used here; the query is kept in the field for the task to read. The
     * serial executor makes fetches run one after another, in the order they were requested.
     */
    private void searchWatchfaces(String query,boolean colorChanged){
        this.query=query;
        new FetchWatchfacesTask(this).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }
    /**
     * Also clears the container margins and the swipe layout's bottom margin so the list reaches
     * the screen bottom. The options menu is then rebuilt.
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
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float adWidthPixels = adContainer.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // Converts pixels to dp for the adaptive banner. Example: 1080 px at density 2.75 gives
        // 392 dp, cast down from 392.7.
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.a(this, adWidth);
    }
    private Float getDisplayDensity(){
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return outMetrics.density;
    }
    /**
     * flagIndex is 1-based, so index 1 reads charAt(0). Example: flags "0110" with index 2 gives
     * true, and with index 5 gives false because the string is too short. An index of 0 passes the
     * length check and then throws on charAt(-1).
     */
    private Boolean isFlagSet(String flags, Integer flagIndex) {
        return flags.length()>=flagIndex && flags.charAt(flagIndex-1) == '1';
    }

    // Funzione per controllare se TUTTI i flag sono impostati
    private Boolean allFlagsSet(List<Integer> flagIndices, String flagsString) {
        for (Integer idx : flagIndices) {
            if (!isFlagSet(flagsString, idx)) {
                return false;
            }
        }
        return true;
    }
    /**
     * This returns true only when every index is set in at least one of the two strings. It is an
     * all-of check over the union of both strings, not any-of. An empty index list returns true.
     */
    private Boolean anyFlagSet(List<Integer> flagIndices, String flagsString1, String flagsString2) {
        for (Integer idx : flagIndices) {
            if (!isFlagSet(flagsString1, idx) && !isFlagSet(flagsString2,idx)) {
                return false;
            }
        }
        return true;
    }
    public static boolean isAdLoaded;
    public static boolean adsRemoved;
    private final AtomicBoolean adsChecked = new AtomicBoolean(false);
    private void initializeAds() {
        // getAndSet makes MobileAds initialization run at most once per activity instance, even if
        // this method is called again.
        if (adsChecked.getAndSet(true)) return;
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // Get reference to the FrameLayout where we want to add the AdView
                adContainer = findViewById(R.id.ad_view_container);
                // Posting delays loadBannerAd until the container has gone through layout, so
                // getAdSize can usually read a real width.
                adContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        loadBannerAd();
                    }
                });


            }
        });
    }
    public static boolean dialogShown=false;

    public static boolean consentDialogShown=false;
    private c.f.a.d.c_2 consentInfo;
    public static String filterText="";

    public static String countryCode="";

    public static boolean favoritesOnly=false;
    public static int colorRed=0;

    public static int colorGreen=0;
    public static int textColor=0;

    private static String selectedCountry="";
    public static boolean isBillingReady=false;
    public static boolean adsEnabled=false;

    private BillingClient billingClient;
    private void loadWatchfaces(){
        new FetchWatchfaceNamesTask(this).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }
    private void loadBannerAd() {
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
        // Pads the list by the banner height less 30 so the last rows can scroll clear of the ad.
        // The padding is set on the recyclerView field, not on the rv lookup just above.
        recyclerView.setPadding(0, 0, 0, adSize.b() - 30);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
            }

            @Override
            public void Y() {
            }

            @Override
            public void d() {
            }

            @Override
            public void i() {
            }

            @Override
            public void o() {
            }
        });
    }
    /**
     * Reads a map written by backupPreferences and replaces the SharedPreferences file named
     * packageName with it. Returns true only when the read and the commit both succeed. A missing
     * file, a bad stream or a class outside the allowed list all give false.
     */
    private boolean restorePreferences(File f, String packageName) {
        boolean success = false;
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(new FileInputStream(f)) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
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
                        default:
                            throw new InvalidClassException(desc.getName(), "Unsupported preference type");
                    }
                }

                @Override
                protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                    throw new InvalidClassException("Unsupported preference type");
                }
            };
            SharedPreferences.Editor prefEdit = getSharedPreferences(packageName, MODE_PRIVATE).edit();
            // The editor is cleared before the entries are copied, so after commit the preferences
            // hold exactly the entries of the file. If reading throws, commit is never reached and
            // the existing preferences stay unchanged.
            prefEdit.clear();
            // Only the types accepted by resolveClass above can come out of this read; any other
            // class, including any proxy class, fails with InvalidClassException, so nothing in
            // the file beyond the allowed types is ever built. The cast assumes the top-level
            // object is a Map with String keys, as backupPreferences writes it.
            Map<String, ?> entries = (Map<String, ?>) ois.readObject();
            for (Map.Entry<String, ?> entry : entries.entrySet()) {
                Object v = entry.getValue();
                String key = entry.getKey();

                // HashSet is accepted while reading, but no branch here stores a Set, so
                // string-set entries are dropped on restore. The Number case only allows the
                // superclass of the boxed types to resolve.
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
            }
            prefEdit.commit();
            success = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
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
     * The argument picks the sort key, not a column count: 0 downloads, 1 score, 2 update date
     * then category, 3 category, 4 installs, 5 likes, 6 upload date then category. Every order is
     * descending. Other values leave the list as it is, but they are still stored in columnCount2
     * and the adapter is still notified.
     */
    public static void sortWatchfaces(int columnCount){
        ArrayList<WatchFaceDetails>list;
        switch(columnCount){
            case 0:
                list=adapter.getFilteredWatchFaces();
                Collections.sort(list,
                        new Comparator<WatchFaceDetails>() {
                            @Override
                            public int compare(WatchFaceDetails o1, WatchFaceDetails o2) {
                                // Subtraction stays correct only while the counts are far enough
                                // apart not to overflow int. The same holds for installs and
                                // likes.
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
                                // Scores are compared with relational operators, so no subtraction
                                // overflow can occur here.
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
                                int result= o2.getUpdateDate().compareTo(o1.getUpdateDate());
                                if(result!=0)return result;
                                result=o2.getCategory().compareTo(o1.getCategory());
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
                                return o2.getCategory().compareTo(o1.getCategory());
                            }
                        });

                break;
            case 4:
                list=adapter.getFilteredWatchFaces();
                Collections.sort(list,
                        new Comparator<WatchFaceDetails>() {
                            @Override
                            public int compare(WatchFaceDetails o1, WatchFaceDetails o2) {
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
                                return o2.getLikes()-o1.getLikes();
                            }
                        });
                break;
            case 6:
                list=adapter.getFilteredWatchFaces();
                Collections.sort(list,
                        new Comparator<WatchFaceDetails>() {
                            @Override
                            public int compare(WatchFaceDetails o1, WatchFaceDetails o2) {
                                int result= o2.getUploadDate().compareTo(o1.getUploadDate());
                                if(result!=0)return result;
                                result=o2.getCategory().compareTo(o1.getCategory());
                                return result;
                            }
                        });

                break;
        }
        MainActivity.columnCount2=columnCount;
        adapter.notifyDataSetChanged();
    }

    /**
     * Waits 3 s on a background thread and then stops the refresh spinner on the UI thread. An
     * interrupt only cuts the wait short.
     */
    private void refreshAfterDelay(){
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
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
     * Writes every entry of the SharedPreferences file prefsKey to appDataFolder/name as one
     * serialized Map, in the format restorePreferences reads. Returns true once writeObject
     * succeeds. Errors are only printed.
     */
    private boolean backupPreferences(File appDataFolder, String name, String prefsKey) {
        boolean success = false;
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(new FileOutputStream(new File(appDataFolder, name)));
            SharedPreferences pref = getSharedPreferences(prefsKey, MODE_PRIVATE);
            Map<String, ?> entries = pref.getAll();
            oos.writeObject(entries);
            success = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Flush and close run even after a failed write, so the stream never stays open. A
                // failure here does not change the returned value.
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

}
