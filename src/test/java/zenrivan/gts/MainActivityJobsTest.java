/*
 * Drives MainActivity through its toolbar, drawer and dialogs against the sample faces, then
 * checks the shown list, the started intents and what the prefs helper stores. Menu taps go
 * through the two helpers, which drain the main looper so that dialogs and list changes exist
 * before assertions. Work that filters asynchronously is awaited with waitUntil. Every case reads
 * the same static adapter and static fields on MainActivity.
 */
package zenrivan.gts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.color.ColorChooserDialog;

import it.beppi.tristatetogglebutton_library.TriStateToggleButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import zenrivan.gts.watchfaces.R;

public class MainActivityJobsTest extends AppTestCase {
    /**
     * Fires the toolbar item as a tap would, then idles so any dialog or list change it causes is
     * in place before the caller looks.
     */
    private void toolbar(MainActivity activity, int item) {
        activity.toolbar.getMenu().performIdentifierAction(item, 0);
        idle();
    }

    /**
     * Same as the toolbar helper, but for the navigation drawer menu.
     */
    private void drawer(MainActivity activity, int item) {
        activity.navigationView.getMenu().performIdentifierAction(item, 0);
        idle();
    }

    @Test
    public void liveSearchMatchesIdAuthorOrTagsCaseAside() {
        MainActivity activity = startList(0);
        // The search bar's first child is its text field; typing alone runs the filter, with no
        // submit.
        EditText field = (EditText) ((ViewGroup) MainActivity.searchBar).getChildAt(0);
        field.setText("MARTA");
        // Upper-case MARTA, lower-case fog and mixed-case Big_B each leave exactly one face, so
        // matching ignores case.
        waitUntil(() -> shownNames(activity).equals(Arrays.asList("sunrise_digital")));
        field.setText("fog");
        waitUntil(() -> shownNames(activity).equals(Arrays.asList("london_fog")));
        field.setText("Big_B");
        waitUntil(() -> shownNames(activity).equals(Arrays.asList("big_ben_time")));
        // The action bar title carries the shown count in brackets.
        assertEquals(" (1)", activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void aCardClickOpensTheFaceWithTheAdaptersExtras() {
        MainActivity activity = startList(2);
        WatchFaceDetails face = MainActivity.adapter.getFilteredWatchFaces().get(1);
        View card = row(list(activity), 1);
        // a tap before the list is laid out again after a change opens nothing
        MainActivity.adapter.notifyDataSetChanged();
        card.performClick();
        assertEquals(null, started(activity, WatchFaceActivity.class));
        // The row is fetched again after layout, and this time the tap starts the face screen.
        row(list(activity), 1).performClick();
        Intent started = started(activity, WatchFaceActivity.class);
        assertEquals(face.getName(), started.getStringExtra("WATCHFACE_NOME"));
        // The image URL is the local server address on port 8734 plus /png/, the face name and
        // .png.
        assertEquals("http://127.0.0.1:8734/png/" + face.getName() + ".png", started.getStringExtra("WATCHFACE_URL"));
        assertEquals(face.getFeatures(), started.getStringExtra("WATCHFACE_CARATTERISTICHE"));
        assertEquals(face.getAuthor(), started.getStringExtra("WATCHFACE_AUTORE"));
        assertEquals(face.getTags(), started.getStringExtra("WATCHFACE_TAGS"));
        // Flag index 2 is the English entry in the drawer, so the country extra is EN.
        assertEquals("EN", started.getStringExtra("WATCHFACE_NAZIONE"));
    }

    @Test
    public void favouritesAreStoredShownAloneAndLeaveWhenUnhearted() {
        MainActivity activity = startList(1);
        String first = MainActivity.adapter.getFilteredWatchFaces().get(0).getName();
        String second = MainActivity.adapter.getFilteredWatchFaces().get(1).getName();
        // Tapping the heart on each of the first two rows stores both names.
        row(list(activity), 0).findViewById(R.id.preferito).performClick();
        row(list(activity), 1).findViewById(R.id.preferito).performClick();
        assertTrue(prefs.hasWatchFace(app, first));
        assertTrue(prefs.hasWatchFace(app, second));

        // Favourites mode shows only the two hearted faces.
        toolbar(activity, R.id.action_favorite);
        waitUntil(() -> shownNames(activity).size() == 2);
        // Unhearting in favourites mode drops the row at once, so both the filtered list and the
        // adapter count fall to 1 without waiting.
        row(list(activity), 0).findViewById(R.id.preferito).performClick();
        idle();
        assertEquals(1, shownNames(activity).size());
        assertEquals(1, list(activity).getAdapter().getItemCount());
        // Whichever name is still shown, the other one has left the stored set.
        assertFalse(prefs.hasWatchFace(app, shownNames(activity).contains(first) ? second : first));

        // A second toggle leaves favourites mode and brings back all three faces of flag 1.
        toolbar(activity, R.id.action_favorite);
        waitUntil(() -> shownNames(activity).size() == 3);
    }

    @Test
    public void randomOpensAShownFaceOrSaysThereIsNone() {
        // Random opens one of the faces shown for flag 2.
        MainActivity activity = startList(2);
        toolbar(activity, R.id.action_random);
        Intent started = started(activity, WatchFaceActivity.class);
        assertTrue(shownNames(activity).contains(started.getStringExtra("WATCHFACE_NOME")));

        // The Russian entry has no faces, so random shows the noWF toast and starts nothing.
        drawer(activity, R.id.menu_ru);
        waitForList(activity);
        toolbar(activity, R.id.action_random);
        assertEquals(activity.getString(R.string.noWF), ShadowToast.getTextOfLatestToast());
        assertEquals(null, started(activity, WatchFaceActivity.class));
    }

    @Test
    public void theSortDialogSortsTheShownList() {
        MainActivity activity = startList(0);
        // Row n is the expected order after choosing sort option n; option 6 gives the same order
        // as option 0.
        String[][] expected = {
                {"london_fog", "sunrise_digital", "classic_hands", "neon_steps", "big_ben_time", "berlin_minimal"},
                {"berlin_minimal", "sunrise_digital", "neon_steps", "big_ben_time", "classic_hands", "london_fog"},
                {"sunrise_digital", "neon_steps", "big_ben_time", "london_fog", "classic_hands", "berlin_minimal"},
                {"sunrise_digital", "neon_steps", "london_fog", "classic_hands", "big_ben_time", "berlin_minimal"},
                {"classic_hands", "london_fog", "sunrise_digital", "big_ben_time", "neon_steps", "berlin_minimal"},
                {"neon_steps", "big_ben_time", "sunrise_digital", "classic_hands", "berlin_minimal", "london_fog"},
                {"london_fog", "sunrise_digital", "classic_hands", "neon_steps", "big_ben_time", "berlin_minimal"},
        };
        // The dialog is reopened on each pass because the positive button closed the previous one.
        for (int order = 0; order < 7; order++) {
            toolbar(activity, R.id.action_sort);
            MaterialDialog dialog = latestMaterialDialog();
            pickListItem(dialog, order);
            dialog.getActionButton(DialogAction.POSITIVE).performClick();
            idle();
            assertEquals("order " + order, Arrays.asList(expected[order]), shownNames(activity));
        }
    }

    @Test
    public void theFeatureFilterIncludesExcludesAndIsRemembered() {
        MainActivity activity = startList(0);
        toolbar(activity, R.id.action_search);
        MaterialDialog dialog = latestMaterialDialog();
        // on = include B (digital), off = exclude 2 (24h)
        ((TriStateToggleButton) dialog.getCustomView().findViewById(R.id.toggle_num1)).setToggleStatus(2);
        ((TriStateToggleButton) dialog.getCustomView().findViewById(R.id.toggle_num19)).setToggleStatus(1);
        // Each click steps the three-state toggle once.
        dialog.getCustomView().findViewById(R.id.toggle_num5).performClick();
        dialog.getCustomView().findViewById(R.id.toggle_num5).performClick();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // toggle 5 (C, seconds) went mid -> on -> off: excluded
        waitUntil(() -> shownNames(activity).size() == 2);
        assertTrue(shownNames(activity).containsAll(Arrays.asList("neon_steps", "berlin_minimal")));
        // An active filter swaps the menu icon to the active-filter drawable.
        assertEquals(R.drawable.ic_filtro_attivo, shadowOf(activity.filterMenuItem.getIcon()).getCreatedFromResId());

        // Reopening the dialog shows the stored states, and toggle 6, never touched, is still mid.
        toolbar(activity, R.id.action_search);
        MaterialDialog again = latestMaterialDialog();
        assertEquals(TriStateToggleButton.ToggleStatus.on, ((TriStateToggleButton) again.getCustomView().findViewById(R.id.toggle_num1)).getToggleStatus());
        assertEquals(TriStateToggleButton.ToggleStatus.off, ((TriStateToggleButton) again.getCustomView().findViewById(R.id.toggle_num5)).getToggleStatus());
        assertEquals(TriStateToggleButton.ToggleStatus.mid, ((TriStateToggleButton) again.getCustomView().findViewById(R.id.toggle_num6)).getToggleStatus());

        // favourites mode stores no toggle state; the dialog still opens after it
        MainActivity.favoritesOnly = true;
        again.getActionButton(DialogAction.POSITIVE).performClick();
        toolbar(activity, R.id.action_search);
        // After that save, toggle 1 reads mid again.
        assertEquals(TriStateToggleButton.ToggleStatus.mid, ((TriStateToggleButton) latestMaterialDialog().getCustomView().findViewById(R.id.toggle_num1)).getToggleStatus());
    }

    @Test
    public void eachCountryEntryReloadsItsListAndShowsItsFlag() {
        MainActivity activity = startList(0);
        // items and flags are parallel arrays of 27 entries in drawer order.
        int[] items = {R.id.menu_all, R.id.menu_it, R.id.menu_en, R.id.menu_eu, R.id.menu_ru, R.id.menu_pb, R.id.menu_es, R.id.menu_de,
                R.id.menu_fr, R.id.menu_po, R.id.menu_cz, R.id.menu_hu, R.id.menu_uc, R.id.menu_in, R.id.menu_tu, R.id.menu_ol,
                R.id.menu_sk, R.id.menu_no, R.id.menu_fi, R.id.menu_et, R.id.menu_sv, R.id.menu_ro, R.id.menu_gr, R.id.menu_ci,
                R.id.menu_jp, R.id.menu_ko, R.id.menu_th};
        int[] flags = {R.drawable.flag_al, R.drawable.flag_it, R.drawable.flag_en, R.drawable.flag_eu, R.drawable.flag_ru, R.drawable.flag_pb,
                R.drawable.flag_es, R.drawable.flag_de, R.drawable.flag_fr, R.drawable.flag_po, R.drawable.flag_cz, R.drawable.flag_hu,
                R.drawable.flag_uc, R.drawable.flag_in, R.drawable.flag_tu, R.drawable.flag_ol, R.drawable.flag_sk, R.drawable.flag_no,
                R.drawable.flag_fi, R.drawable.flag_et, R.drawable.flag_sv, R.drawable.flag_ro, R.drawable.flag_gr, R.drawable.flag_ci,
                R.drawable.flag_jp, R.drawable.flag_ko, R.drawable.flag_th};
        for (int i = 0; i < items.length; i++) {
            drawer(activity, items[i]);
            waitForList(activity);
            // The sample data has 6 faces in all, 3 Italian, 2 English and 1 German (entry 7), and
            // none for any other entry.
            int expected = i == 0 ? 6 : i == 1 ? 3 : i == 2 ? 2 : i == 7 ? 1 : 0;
            assertEquals("entry " + i, expected, list(activity).getAdapter().getItemCount());
            assertEquals("entry " + i, flags[i], shadowOf(activity.toolbar.getLogo()).getCreatedFromResId());
            // The no-data text is visible only when the list is empty.
            assertEquals("entry " + i, expected == 0 ? View.VISIBLE : View.INVISIBLE, activity.findViewById(R.id.tv_no_data).getVisibility());
        }
    }

    @Test
    public void theDefaultFlagIsUsedAtTheNextStart() {
        MainActivity activity = startList(0);
        drawer(activity, R.id.menu_scelta_lingua_default);
        // Index 7 is the German entry, whose single face is berlin_minimal.
        pickListItem(latestMaterialDialog(), 7);
        waitForList(activity);
        assertEquals(7, prefs.getFlag(app));
        activity.finish();
        // A new activity reads the stored default flag at startup and shows that country's list.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForList(next);
        assertEquals(Arrays.asList("berlin_minimal"), shownNames(next));
    }

    @Test
    public void theThemeColourIsStoredAndApplied() {
        MainActivity activity = startList(1);
        drawer(activity, R.id.menu_tema);
        // The colour chooser fragment is found by the tag MaterialDialogs gives it.
        ColorChooserDialog chooser = (ColorChooserDialog) activity.getSupportFragmentManager().findFragmentByTag("[MD_COLOR_CHOOSER]");
        int red = activity.colorPalette[0];
        // The selection callback is called directly instead of tapping a swatch.
        activity.onColorSelection(chooser, red);
        // The chosen colour is stored as the first theme colour, painted on the header and copied
        // to the static primaryColor.
        assertEquals(red, (int) prefs.getThemeColors(app).get(0));
        assertEquals(red, ((ColorDrawable) activity.findViewById(R.id.header).getBackground()).getColor());
        assertEquals(red, MainActivity.primaryColor);
    }

    @Test
    public void theDeviceColourIsStoredAndShownOnTheCards() {
        MainActivity activity = startList(1);
        drawer(activity, R.id.menu_gts_color);
        // Picking index 3 stores 3, and each card's template image switches to the oro_ok
        // drawable.
        pickListItem(latestMaterialDialog(), 3);
        waitForList(activity);
        assertEquals(3, prefs.getWatchColor(app));
        ImageView template = row(list(activity), 0).findViewById(R.id.imageview_watchFace_template);
        assertEquals(R.drawable.oro_ok, shadowOf(template.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void oneOrTwoColumns() {
        MainActivity activity = startList(1);
        drawer(activity, R.id.menu_scelta_tipo_visualizzazione);
        // Index 1 gives two columns and stores view type 2; index 0 gives one column.
        pickListItem(latestMaterialDialog(), 1);
        assertEquals(2, ((GridLayoutManager) list(activity).getLayoutManager()).getSpanCount());
        assertEquals(2, prefs.getViewType(app));
        drawer(activity, R.id.menu_scelta_tipo_visualizzazione);
        pickListItem(latestMaterialDialog(), 0);
        assertEquals(1, ((GridLayoutManager) list(activity).getLayoutManager()).getSpanCount());
    }

    @Test
    public void privacyAndHelpOpenTheirScreens() {
        MainActivity activity = startList(1);
        drawer(activity, R.id.menu_privacy);
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        // Earlier intents started by the activity are skipped until the ACTION_VIEW one for the
        // privacy page.
        while (!Intent.ACTION_VIEW.equals(privacy.getAction())) {
            privacy = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://watchfaces.example/privacy", privacy.getDataString());
        drawer(activity, R.id.menu_help);
        assertNotEquals(null, started(activity, zenrivan.gts.tutorial.MainActivity.class));
    }

    @Test
    public void backupAndRestoreBringBackTheStoredValues() throws Exception {
        MainActivity activity = startList(1);
        // A favourite and a THEME string set are stored first, so the round trip can be checked.
        prefs.addWatchFace(app, "neon_steps");
        app.getSharedPreferences("THEME", 0).edit().putStringSet("SET", Collections.singleton("red")).commit();
        drawer(activity, R.id.menu_backup);
        assertEquals(activity.getString(R.string.esporta_ok), ShadowToast.getTextOfLatestToast());
        // The backup writes pref.xml and band.xml under AmazFit_WF/backup on external storage.
        File folder = new File(Environment.getExternalStorageDirectory(), "AmazFit_WF/backup");
        assertTrue(new File(folder, "pref.xml").isFile());
        assertTrue(new File(folder, "band.xml").isFile());

        // The flag is changed from 1 and the favourite dropped, so restore has to bring both back.
        prefs.setFlag(app, 2);
        prefs.removeWatchFace(app, "neon_steps");
        drawer(activity, R.id.menu_restore);
        assertEquals(1, prefs.getFlag(app));
        assertTrue(prefs.hasWatchFace(app, "neon_steps"));
        assertEquals(Collections.singleton("red"), app.getSharedPreferences("THEME", 0).getStringSet("SET", null));
        // After restoring, the activity finishes and starts another activity.
        assertTrue(activity.isFinishing());
        assertNotEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    /**
     * band.xml is written with Java serialization and holds a Date under BANDIERA; restore leaves
     * the stored flag at 1.
     */
    @Test
    public void aBackupHoldingAnotherClassIsRefused() throws Exception {
        MainActivity activity = startList(1);
        File folder = new File(Environment.getExternalStorageDirectory(), "AmazFit_WF/backup");
        folder.mkdirs();
        HashMap<String, Object> entries = new HashMap<>();
        entries.put("BANDIERA", new Date());
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(folder, "band.xml")))) {
            out.writeObject(entries);
        }
        drawer(activity, R.id.menu_restore);
        assertEquals(1, prefs.getFlag(app));
    }

    @Test
    public void backAsksBeforeLeaving() {
        MainActivity activity = startList(1);
        // Back opens a confirm dialog: the negative button keeps the activity, the positive one
        // finishes it.
        activity.onBackPressed();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }
}
