package zenrivan.gts;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.color.ColorChooserDialog;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.material.navigation.NavigationView;
import com.mancj.materialsearchbar.MaterialSearchBar;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import java.io.IOException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zenrivan.gts.ads.Defaults;
import zenrivan.gts.watchfaces.R;

public class MainActivity extends AppCompatActivity implements PurchasesUpdatedListener,
        WatchFaceAdapter.OnListUpdatedListener,
        ColorChooserDialog.ColorCallback,
        NavigationView.OnNavigationItemSelectedListener,
        MaterialSearchBar.OnSearchActionListener {

    public static boolean consentDialogShown;
    public static WatchFaceAdapter adapter;
    private static String[] storagePermissions = {"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
    public static boolean started = false;
    public static int counter = 0;
    public static int position = 0;
    public static int columnCount2 = 2;
    public static boolean reloadRequested = false;
    public static ArrayList<WatchFaceGroup> watchFaces = new ArrayList<>();
    public static boolean adsRemoved = false;

    String query = "";
    NavigationView navigationView;
    RecyclerView recyclerView;
    GridLayoutManager gridLayoutManager;
    MenuItem removeAdsMenuItem;

    public WatchFacePreferences favoriteStore;
    private k.a.a.b_2 decoder;
    String currentCategory;

    private ArrayList<WatchFaceDetails> loadedWatchfaces = new ArrayList<>();

    JSONArray countries = null;
    JSONArray localItems = null;

    Defaults adStore = new Defaults();
    public boolean colorChanged = false;

    @Override
    public boolean onPrepareOptionsMenu ( Menu menu) {
        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
        Menu navigationMenu = navigationView.getMenu();
        removeAdsMenuItem = navigationMenu.findItem(R.id.menu_stop_ads);
        MenuItem gdprSettingsMenuItem = navigationMenu.findItem(R.id.menu_gdpr);
        // With ads removed, the toolbar action, the drawer item and the consent settings are all
        // hidden; otherwise the consent entry shows only when consent is required.
        if (adsRemoved) {
            menu.findItem(R.id.action_noads).setVisible(false);
            removeAdsMenuItem.setVisible(false);
            gdprSettingsMenuItem.setVisible(false);
        } else {
            menu.findItem(R.id.action_noads).setVisible(true);
            removeAdsMenuItem.setVisible(true);

            if (isConsentRequired()) {
                gdprSettingsMenuItem.setVisible(true);
            } else {
                gdprSettingsMenuItem.setVisible(false);
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Loads the watch face list on a background thread and shows a blocking progress dialog until
     * the result is applied on the UI thread.
     */
    private class FetchWatchfacesTask extends AsyncTask<URL, Void, JSONArray> {
        private ProgressDialog progressDialog;

        public FetchWatchfacesTask(MainActivity activity) {
            this.progressDialog = new ProgressDialog(activity);
        }

        @Override
        protected JSONArray doInBackground(URL... params) {
            MainActivity mainActivity = MainActivity.this;
            // The field is cleared first so a failed or offline fetch returns null, and
            // onPostExecute then shows the no-internet message instead of reusing the last result.
            mainActivity.countries = null;
            if (new NetworkChecker(mainActivity).isConnected()) {
                String paramoper;
                // Once the consent dialog has been shown only the short list is requested; before
                // that the full list with tags is requested.
                if(consentDialogShown)
                    paramoper="leggiSolo50GTS";
                else
                    paramoper="leggiTutteConTagsGTS";
                // A colour change wins over the consent choice: the flag is cleared here so only
                // the next fetch asks for the single watch face named by query.
                if(colorChanged) {
                    colorChanged = false;
                    paramoper="leggiSingolaWFConTagsGTS";
                }
                FormBody fb = new FormBody.Builder().a("oper", paramoper).a("id", MainActivity.this.query).build();
                // Both timeouts are 20000 ms, so a stalled server call blocks for about 20 seconds
                // at most before the IOException path is taken.
                OkHttpClient client = new OkHttpClient().newBuilder().b(20000L, TimeUnit.MILLISECONDS).c(20000L, TimeUnit.MILLISECONDS).build();
                Request request = new Request.Builder().g(MainActivity.this.decoder.b(MainActivity.this.getString(R.string.princ1))).e(fb).build();
                String json = null;
                try {
                    // The response body is read once and is only used when it was read without
                    // error; any IO failure leaves json null.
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
                        boolean error = jsonObj.getBoolean("error");
                        // When the server reports an error the field stays null and is handled
                        // exactly like a network failure.
                        if (!error)
                            MainActivity.this.countries = jsonObj.getJSONArray("watchfaces");
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                }
            }
            return MainActivity.this.countries;
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            // The dialog can only be closed here, since onPreExecute makes it non-cancelable;
            // every outcome passes through this check.
            if (this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            if (result != null) {
                // The list is cleared only when a result arrived, so a failed fetch leaves the
                // earlier list and adapter as they were.
                loadedWatchfaces.clear();
                Calendar cal = Calendar.getInstance();
                cal.set(1976, 0, 26);
                Date defaultDate = cal.getTime();

                String antp = MainActivity.this.decoder.b(MainActivity.this.getString(R.string.antep1));

                for (int i = 0; i < result.length(); i++) {
                    try {
                        JSONObject jsonObj = result.getJSONObject(i);
                        String id = jsonObj.getString("id");
                        int brand_id = jsonObj.getInt("dow");
                        int downloads_c3s = jsonObj.getInt("cds");
                        int downloads_c3m = jsonObj.getInt("cdm");
                        int likes_count = jsonObj.getInt("cra");
                        int likes_sum = jsonObj.getInt("sra");
                        String name = jsonObj.getString("naz");
                        String icon = jsonObj.getString("car");
                        String desc_string = jsonObj.getString("att");
                        String cat_string = jsonObj.getString("aut");
                        String tags = jsonObj.getString("tags");
                        String previewUrl = antp + id + ".png";
                        Boolean paGcl = Boolean.FALSE;
                        jsonObj.getString("ins");
                        String duc = jsonObj.getString("duc");
                        SimpleDateFormat insFormatter = new SimpleDateFormat("yyyy-MM-dd");
                        Calendar cal2 = Calendar.getInstance();
                        // dateIns stays null if "ins" cannot be parsed, and that null is passed on
                        // to WatchFaceDetails, so consumers must accept a missing insert date.
                        Date dateIns = null;
                        try {
                            dateIns = insFormatter.parse(jsonObj.getString("ins"));
                            Date today = Calendar.getInstance().getTime();
                            cal2.setTime(dateIns);
                            // Calendar field 6 is DAY_OF_YEAR, so this moves the insert date
                            // forward 10 days; an item inserted on 1 March counts as new (paGcl
                            // true) until 11 March. The shifted date, not the raw one, is what
                            // gets stored as dateIns.
                            cal2.add(6, 10);
                            dateIns = cal2.getTime();
                            if (dateIns.after(today))
                                paGcl = Boolean.TRUE;
                        } catch (ParseException e) {
                            paGcl = Boolean.FALSE;
                        }
                        SimpleDateFormat ducFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        // The fixed date set above is the fallback when "duc" does not parse, so
                        // dateDuc is never null and unparsable items sort as the oldest.
                        Date dateDuc = defaultDate;
                        try {
                            dateDuc = ducFormatter.parse(duc);
                            cal2.setTime(dateDuc);
                            dateDuc = cal2.getTime();
                        } catch (ParseException ignored) {
                        }
                        boolean exists = favoriteStore.hasWatchFace(MainActivity.this, id);
                        float review = 0.0F;
                        // A zero count would divide by zero, so unrated items keep a review of
                        // 0.0; for example a sum of 14 over 4 ratings gives 3.5.
                        if (likes_count > 0) {
                            review = (float) likes_sum / likes_count;
                        }
                        loadedWatchfaces.add(new WatchFaceDetails(brand_id, 0, likes_count, likes_sum, name, icon, id, desc_string, paGcl, previewUrl, exists, review, cat_string, downloads_c3s, downloads_c3m, tags, dateIns, dateDuc));
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                }
                ActionBar actionBar = MainActivity.this.getSupportActionBar();
                actionBar.z(" (" + loadedWatchfaces.size() + ")");
                actionBar.t(true);

                // Initialize adapter.
                adapter = new WatchFaceAdapter(loadedWatchfaces, MainActivity.this);
                sortWatchfaces(columnCount2);
                recyclerView.setAdapter(adapter);

                // Update empty message.
                TextView emptyMessage = MainActivity.this.findViewById(R.id.tv_no_data);
                // The empty message reads the filtered list, so it also appears when items were
                // loaded but the current filter hides all of them.
                emptyMessage.setVisibility((adapter != null && adapter.getFilteredWatchFaces().size() != 0) ? View.INVISIBLE : View.VISIBLE);

            } else {
                g.a.a.a.c_2.a(MainActivity.this, MainActivity.this.getString(R.string.no_internet), 0).show();
            }
        }

        @Override
        protected void onPreExecute() {
            this.progressDialog.setMessage(MainActivity.this.getString(R.string.leggoTxtWF));
            this.progressDialog.setCancelable(false);
            this.progressDialog.setCanceledOnTouchOutside(false);
            this.progressDialog.show();
        }
    }
    /**
     * Loads the watch face groups with their file names into the static watchFaces list, using the
     * same request and error handling as the list fetch.
     */
    private class FetchWatchfaceNamesTask extends AsyncTask<URL, Void, JSONArray> {
        private ProgressDialog progressDialog;

        public FetchWatchfaceNamesTask(MainActivity activity) {
            this.progressDialog = new ProgressDialog(activity);
        }

        @Override
        protected JSONArray doInBackground(URL... params) {
            MainActivity mainActivity = MainActivity.this;
            // As in the other task, clearing first makes a failed or offline request end in null
            // and the no-internet message.
            mainActivity.localItems = null;
            if (new NetworkChecker(mainActivity).isConnected()) {
                String paramoper = "getNomiFileBinAmazFit";
                FormBody fb = new FormBody.Builder().a("oper", paramoper).build();
                OkHttpClient client = new OkHttpClient().newBuilder().b(20000L, TimeUnit.MILLISECONDS).c(20000L, TimeUnit.MILLISECONDS).build();
                Request request = new Request.Builder().g(MainActivity.this.decoder.b(MainActivity.this.getString(R.string.princ1))).e(fb).build();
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

            if (result != null) {
                // The shared static list is emptied only after a usable result, so a failed fetch
                // keeps the earlier groups.
                watchFaces.clear();
                for (int i = 0; i < result.length(); i++) {
                    try {
                        JSONObject jsonObj = result.getJSONObject(i);
                        int id = jsonObj.getInt("id");
                        String nomeWf = jsonObj.getString("nome_wf");
                        String nomiFiles = jsonObj.getString("nomi_file");
                        watchFaces.add(new WatchFaceGroup(id, nomeWf, nomiFiles));
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                }
            } else {
                g.a.a.a.c_2.a(MainActivity.this, MainActivity.this.getString(R.string.no_internet), 0).show();
            }
        }

        @Override
        protected void onPreExecute() {
            this.progressDialog.setMessage(MainActivity.this.getString(R.string.leggoTxtWF));
            this.progressDialog.setCancelable(false);
            this.progressDialog.setCanceledOnTouchOutside(false);
            this.progressDialog.show();
        }
    }
}
