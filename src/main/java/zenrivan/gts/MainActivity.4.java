package zenrivan.gts;
import android.Manifest;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.color.ColorChooserDialog;
import com.android.billingclient.api.m_2;
import com.google.android.material.navigation.NavigationView;
import com.mancj.materialsearchbar.MaterialSearchBar;

import it.beppi.tristatetogglebutton_library.TriStateToggleButton;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import zenrivan.gts.watchfaces.R;

/**
 * Main screen of the app. It handles the toolbar actions: favorites, random pick, sort, remove-ads
 * purchase, bin upload and the filter dialog. It also keeps the current list and filter state in
 * static fields, so other classes read them without holding this activity.
 */
public class MainActivity extends AppCompatActivity implements m_2,
        WatchFaceAdapter.OnListUpdatedListener, ColorChooserDialog.ColorCallback,
        NavigationView.OnNavigationItemSelectedListener, MaterialSearchBar.OnSearchActionListener {

    private static String[] storagePermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static WatchFaceAdapter adapter;

    public static String FAVORITE_TAG = "PREFERITE";

    public static MaterialSearchBar searchBar = null;

    public static boolean flagEnabled = false;

    public static boolean dataLoaded = false;

    public static int colorRed = 0;

    public static int colorGreen = 0;

    public static int textColor = 0;

    public static int columnCount2 = 2;

    public static boolean favoritesOnly = false;

    public static ArrayList<WatchFaceGroup> watchFaces = new ArrayList<>();

    public static boolean dialogShown = false;

    public static String filterText = "";

    public static String countryCode = "";

    /**
     * Flag for the ads check, in an AtomicBoolean so it can be set once from any thread.
     */
    private final AtomicBoolean adsChecked = new AtomicBoolean(false);
    /**
     * True while the favorites filter applied from the menu is active.
     */
    private boolean favoriteToggled = false;
    public WatchFacePreferences favoriteStore;
    GridLayoutManager gridLayoutManager;
    /**
     * Menu icon that we need to update when favorite changes
     */
    MenuItem favoriteItem;
    /**
     * Menu icon that we need to update when filter changes
     */
    MenuItem filterMenuItem;
    androidx.appcompat.app.b_2 drawerToggle;
    private k.a.a.b_2 colorPicker;

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        int id = menuItem.getItemId();

        // `&&` binds tighter than `||`. Bin upload and remove-ads therefore run even when the
        // adapter is null or holds no watch faces. Every other action needs a non-empty list, and
        // otherwise falls to the toast in the else branch.
        if (adapter != null && adapter.getWatchFaces().size() != 0 || id == R.id.action_bin_bip || id == R.id.action_noads) {
            // Manage the selection
            if (id == R.id.action_favorite) {

                // dataLoaded is raised here and lowered only when favorites are switched off
                // again. It therefore stays true while the favorites filter is active.
                dataLoaded = true;

                // The search bar is called on every favorites toggle, before the filter changes.
                // searchBar is static and must already be set here, or this throws
                // NullPointerException.
                searchBar.i();

                // favoriteToggled alternates on each tap. The icon and the filter are always
                // changed together, so the icon reflects which filter is applied.
                if (favoriteToggled) {
                    // favorite toggled by user, remove filter and clear toggle
                    favoriteToggled = false;

                    dataLoaded = false;
                    favoriteItem.setIcon(R.drawable.ic_favorite_black_24dp);
                    // An empty filter string shows the whole list again.
                    adapter.getFilter().filter("");
                } else {
                    // favorite enabled, set toggle and filter by favorites
                    favoriteToggled = true;
                    favoriteItem.setIcon(R.drawable.ic_favorite_red_24dp);
                    // FAVORITE_TAG is the filter string the adapter receives for favorites mode.
                    adapter.getFilter().filter(FAVORITE_TAG);
                }
                return true;
            }
            if (id == R.id.action_random) {

                // The count comes from getItemCount, but the item is taken from the filtered list.
                // The two must be the same size, or get(itemNumber) can go out of range.
                int randomizer = adapter.getItemCount();
                if (randomizer > 0) {
                    Random rd = new Random();
                    // the random item to select, returned with value from 0 to randomizer-1
                    int itemNumber = rd.nextInt(randomizer);
                    WatchFaceDetails watchFace = adapter.getFilteredWatchFaces().get(itemNumber);


                    Intent activityChangeIntent = new Intent(this, WatchFaceActivity.class);

                    // Put info on watch being displayed into Intent
                    activityChangeIntent.putExtra("WATCHFACE_CARATTERISTICHE", watchFace.getThumbnailUrl());
                    activityChangeIntent.putExtra("WATCHFACE_TAGS", watchFace.getVersion());
                    activityChangeIntent.putExtra("WATCHFACE_AUTORE", watchFace.getTitle());
                    activityChangeIntent.putExtra("WATCHFACE_URL", watchFace.getAuthor());
                    activityChangeIntent.putExtra("WATCHFACE_NAZIONE", watchFace.getDescription());
                    activityChangeIntent.putExtra("WATCHFACE_NOME", watchFace.getCategory());

                    // The current theme colors are passed along so the detail screen uses the same
                    // colors.
                    activityChangeIntent.putExtra("COLORE_PRIMARIO", colorRed);
                    activityChangeIntent.putExtra("COLORE_SECONDARIO", colorGreen);
                    activityChangeIntent.putExtra("COLORE_TESTO", textColor);

                    // Switch to new activity
                    this.startActivity(activityChangeIntent);

                }
            }
            if (id == R.id.action_sort) {
                // Single-choice sort dialog. It opens with columnCount2 preselected, and the
                // chosen index goes straight to sortWatchfaces.
                new MaterialDialog.Builder(this)
                        .L(R.string.ordinamento)
                        .r(R.array.ordinamento_per)
                        .P(colorGreen)
                        .E(colorGreen)
                        .itemsCallbackSingleChoice(columnCount2, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View view, int i, CharSequence charSequence) {
                                sortWatchfaces(i);
                                // Returning false here; the sort has already run.
                                return false;
                            }
                        })
                        .G(R.string.ok)
                        .I();
            }
            if (id == R.id.action_noads) {
                launchRemoveAdsPurchase();
            }

            if (id == R.id.action_bin_bip) {

                // Opens the bin upload screen in the "binBip" mode, with "binBipNew" off.
                Intent downloadWatchFace = new Intent(getBaseContext(), CaricaBin.class);
                downloadWatchFace.putExtra("binBip", true);
                downloadWatchFace.putExtra("binBipNew", false);
                this.startActivity(downloadWatchFace);

            }

            if (id == R.id.action_search) {

                // The filter dialog uses a custom view with the tristate toggles, plus a
                // multi-choice list callback. With favoritesOnly false the toggles are read;
                // otherwise the checked indexes are.
                MaterialDialog filtri = new MaterialDialog.Builder(this)
                        .P(colorRed)
                        .customView(R.layout.custom_filtri, true)
                        .v(colorGreen)
                        .d(colorGreen)
                        .E(colorRed)
                        .L(R.string.app_name)
                        .itemsCallbackMultiChoice(null, new MaterialDialog.ListCallbackMultiChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
                                // The filter string starts with the fixed three-character prefix
                                // "^F^". Each included tag is appended as "X|". Excluded tags are
                                // collected separately and joined after a "§" when the filter
                                // runs. For example, with toggle 1 on and toggle 2 off, the filter
                                // is "^F^B|§A|".
                                String stringItems = "^F^";
                                String stringExcluded = "";
                                // stringStati records every toggle position as a digit: 0 = off, 1
                                // = mid, 2 = on. The digits are joined with "-" and saved, so the
                                // dialog can restore the toggles the next time it opens. Its order
                                // must match the restore switch below, where entry i belongs to
                                // toggle_num(i+1).
                                String stringStati = "";
                                View view = dialog.r();
                                // The toggle branch fills all three strings. The favorites branch
                                // reads only the checked list indexes and leaves stringStati and
                                // stringExcluded empty.
                                if (!favoritesOnly) {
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

                                    // Last toggle: no trailing "-". A full save is 25 digits with
                                    // 24 separators, e.g. "1-1-1-1-...-1". split("-") then yields
                                    // exactly 25 entries.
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
                                    // Each list index 0..28 adds one fixed tag. Indexes not listed
                                    // here add nothing. Several checked indexes simply
                                    // concatenate, e.g. 0 and 4 give "^F^B|C|".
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

                                    // Nothing is excluded in this mode, and the saved toggle state
                                    // is overwritten with an empty string.
                                    stringStati = "";
                                    stringExcluded = "";
                                }
                                // Cleared every time a selection is confirmed.
                                dialogShown = false;

                                // Drops the three-character "^F^" prefix, so filterText holds only
                                // the included tags, e.g. "B|C|". It is empty when nothing was
                                // selected.
                                filterText = stringItems.substring(3, stringItems.length());

                                // countryCode holds the excluded tags as "X|" pieces, e.g. "A|".
                                // It is empty in favorites mode.
                                countryCode = stringExcluded;

                                // Saved on every confirmation, so the next opening restores this
                                // state.
                                favoriteStore.setBeepToggle(MainActivity.this, stringStati);
                                // The plain filter icon shows only when there are neither included
                                // nor excluded tags. Any selection, including exclusions alone,
                                // shows the active-filter icon.
                                if (filterText.equals("") && countryCode.equals(""))
                                    filterMenuItem.setIcon(R.drawable.ic_filter_list_black_24dp);
                                else
                                    filterMenuItem.setIcon(R.drawable.ic_filtro_attivo);

                                // The adapter receives the full string, prefix and "§" separator
                                // included. The separator is always present, even when the
                                // excluded part is empty, e.g. "^F^§".
                                adapter.getFilter().filter(stringItems + "§" + stringExcluded);

                                // Returning true lets the dialog accept the selection.
                                return true; // allow selection
                            }
                        })
                        .G(R.string.ricerca)
                        .c();

                // Restores the toggles from the last saved stringStati. Each entry is passed to
                // Integer.parseInt. An entry that is not an integer throws NumberFormatException.
                // Entries beyond index 24 match no case and are ignored.
                String stati = favoriteStore.getBeepToggle(this);
                String[] splitted = stati.split("-");
                for (int i = 0; i < splitted.length; i++) {
                    switch (i) {
                        // Each case first sets status 0 and then the stored value.
                        case 0:
                            ((TriStateToggleButton) filtri.r().findViewById(R.id.toggle_num1)).setToggleStatus(0);
                            ((TriStateToggleButton) filtri.r().findViewById(R.id.toggle_num1)).setToggleStatus(Integer.parseInt(splitted[i]));

                            break;
                        case 1:
                            ((TriStateToggleButton) filtri.r().findViewById(R.id.toggle_num2)).setToggleStatus(0);
                            ((TriStateToggleButton) filtri.r().findViewById(R.id.toggle_num2)).setToggleStatus(Integer.parseInt(splitted[i]));

                            break;
                        // Toggles 3 and 4 always go to mid (1), whatever was stored, matching the
                        // fixed "1" written for them on save.
                        case 2:
                            ((TriStateToggleButton) filtri.r().findViewById(R.id.toggle_num3)).setToggleStatus(0);
                            ((TriStateToggleButton) filtri.r().findViewById(R.id.toggle_num3)).setToggleStatus(1);

                            break;
                        case 3:
                            ((TriStateToggleButton) filtri.r().findViewById(R.id.toggle_num4)).setToggleStatus(0);
                            ((TriStateToggleButton) filtri.r().findViewById(R.id.toggle_num4)).setToggleStatus(1);

                            break;
                        case 4:
                            ((TriStateToggleButton) filtri.r().findViewById(R.id.toggle_num5)).setToggleStatus(0);
                            ((TriStateToggleButton) filtri.r().findViewById(R.id.toggle_num5)).setToggleStatus(Integer.parseInt(splitted[i]));

                            break;
                        case 5:
                            ((TriStateToggleButton) filtri.r().findViewById(R.id.toggle_num6)).setToggleStatus(0);
                            ((TriStateToggleButton) filtri.r().findViewById(R.id.toggle_num6)).setToggleStatus(Integer.parseInt(splitted[i]));

                            break;
                        case 6:
                            ((TriStateToggleButton) filtri.r().findViewById(R.id.toggle_num7)).setToggleStatus(0);
                            ((TriStateToggleButton) filtri.r().findViewById(R.id.toggle_num7)).setToggleStatus(Integer.parseInt(splitted[i]));

                            break;
                        case 7:
                            ((TriStateToggleButton) filtri.r().findViewById(R.id.toggle_num8)).setToggleStatus(0);
                            ((TriStateToggleButton) filtri.r().findViewById(R.id.toggle_num8)).setToggleStatus(Integer.parseInt(splitted[i]));

                            break;
                        case 8:
                            ((TriStateToggleButton) filtri.r().findViewById(R.id.toggle_num9)).setToggleStatus(0);
                            ((TriStateToggleButton) filtri.r().findViewById(R.id.toggle_num9)).setToggleStatus(Integer.parseInt(splitted[i]));

                            break;
                        case 9:
                            ((TriStateToggleButton) filtri.r().findViewById(R.id.toggle_num10)).setToggleStatus(0);
                            ((TriStateToggleButton) filtri.r().findViewById(R.id.toggle_num10)).setToggleStatus(Integer.parseInt(splitted[i]));

                            break;
                        case 10:
                            ((TriStateToggleButton) filtri.r().findViewById(R.id.toggle_num11)).setToggleStatus(0);
                            ((TriStateToggleButton) filtri.r().findViewById(R.id.toggle_num11)).setToggleStatus(Integer.parseInt(splitted[i]));

                            break;
                        case 11:
                            ((TriStateToggleButton) filtri.r().findViewById(R.id.toggle_num12)).setToggleStatus(0);
                            ((TriStateToggleButton) filtri.r().findViewById(R.id.toggle_num12)).setToggleStatus(Integer.parseInt(splitted[i]));

                            break;
                        case 12:
                            ((TriStateToggleButton) filtri.r().findViewById(R.id.toggle_num13)).setToggleStatus(0);
                            ((TriStateToggleButton) filtri.r().findViewById(R.id.toggle_num13)).setToggleStatus(Integer.parseInt(splitted[i]));

                            break;
                        case 13:
                            ((TriStateToggleButton) filtri.r().findViewById(R.id.toggle_num14)).setToggleStatus(0);
                            ((TriStateToggleButton) filtri.r().findViewById(R.id.toggle_num14)).setToggleStatus(Integer.parseInt(splitted[i]));

                            break;
                        case 14:
                            ((TriStateToggleButton) filtri.r().findViewById(R.id.toggle_num15)).setToggleStatus(0);
                            ((TriStateToggleButton) filtri.r().findViewById(R.id.toggle_num15)).setToggleStatus(Integer.parseInt(splitted[i]));

                            break;
                        case 15:
                            ((TriStateToggleButton) filtri.r().findViewById(R.id.toggle_num16)).setToggleStatus(0);
                            ((TriStateToggleButton) filtri.r().findViewById(R.id.toggle_num16)).setToggleStatus(Integer.parseInt(splitted[i]));

                            break;
                        case 16:
                            ((TriStateToggleButton) filtri.r().findViewById(R.id.toggle_num17)).setToggleStatus(0);
                            ((TriStateToggleButton) filtri.r().findViewById(R.id.toggle_num17)).setToggleStatus(Integer.parseInt(splitted[i]));

                            break;
                        case 17:
                            ((TriStateToggleButton) filtri.r().findViewById(R.id.toggle_num18)).setToggleStatus(0);
                            ((TriStateToggleButton) filtri.r().findViewById(R.id.toggle_num18)).setToggleStatus(Integer.parseInt(splitted[i]));

                            break;
                        case 18:
                            ((TriStateToggleButton) filtri.r().findViewById(R.id.toggle_num19)).setToggleStatus(0);
                            ((TriStateToggleButton) filtri.r().findViewById(R.id.toggle_num19)).setToggleStatus(Integer.parseInt(splitted[i]));

                            break;
                        case 19:
                            ((TriStateToggleButton) filtri.r().findViewById(R.id.toggle_num20)).setToggleStatus(0);
                            ((TriStateToggleButton) filtri.r().findViewById(R.id.toggle_num20)).setToggleStatus(Integer.parseInt(splitted[i]));

                            break;
                        case 20:
                            ((TriStateToggleButton) filtri.r().findViewById(R.id.toggle_num21)).setToggleStatus(0);
                            ((TriStateToggleButton) filtri.r().findViewById(R.id.toggle_num21)).setToggleStatus(Integer.parseInt(splitted[i]));

                            break;
                        case 21:
                            ((TriStateToggleButton) filtri.r().findViewById(R.id.toggle_num22)).setToggleStatus(0);
                            ((TriStateToggleButton) filtri.r().findViewById(R.id.toggle_num22)).setToggleStatus(Integer.parseInt(splitted[i]));

                            break;

                        case 22:
                            ((TriStateToggleButton) filtri.r().findViewById(R.id.toggle_num23)).setToggleStatus(0);
                            ((TriStateToggleButton) filtri.r().findViewById(R.id.toggle_num23)).setToggleStatus(Integer.parseInt(splitted[i]));

                            break;
                        case 23:
                            ((TriStateToggleButton) filtri.r().findViewById(R.id.toggle_num24)).setToggleStatus(0);
                            ((TriStateToggleButton) filtri.r().findViewById(R.id.toggle_num24)).setToggleStatus(Integer.parseInt(splitted[i]));

                            break;
                        case 24:
                            ((TriStateToggleButton) filtri.r().findViewById(R.id.toggle_num25)).setToggleStatus(0);
                            ((TriStateToggleButton) filtri.r().findViewById(R.id.toggle_num25)).setToggleStatus(Integer.parseInt(splitted[i]));

                            break;
                    }

                }

                // The toggles are set before the dialog is shown, so it opens with the restored
                // state.
                filtri.show();

            }
        } else {
            // Shown when the list is empty or missing and the action needs watch faces.
            g.a.a.a.c_2.a(this, getString(R.string.noWF), 0).show();
        }
        // Every path falls through to the superclass handler, including the ones handled above.
        return super.onOptionsItemSelected(menuItem);
    }

}
