/*
 * Drives the watch face detail screen the way a user does, starting from a card in the list, then
 * checks both the views and the fake server's records. Its tests cover the shown details,
 * two-level comments, posting comments and replies, tags, votes, the download picker, the
 * Bluetooth transfer, a low battery and sharing. The helpers waitUntil, idle, text, row, prefs,
 * app and server are inherited from AppTestCase. Server counts and comment indexes are compared
 * with the starting data that these tests assume.
 */
package zenrivan.gts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.welie.blessed.StandInWatch;

import me.gujun.android.taggroup.TagGroup;
import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import zenrivan.gts.watchfaces.R;

public class WatchFaceActivityJobsTest extends AppTestCase {
    /**
     * Set by open to the list activity whose row click produced the detail intent.
     */
    MainActivity list;

    /** Opens the face from the list's card, as the user does. */
    private WatchFaceActivity open(String id) {
        list = startList(0);
        // indexOf returns -1 if the id is not among the shown names.
        int position = shownNames(list).indexOf(id);
        row(list(list), position).performClick();
        // The intent the list fired is replayed with setup(), so the detail screen runs create,
        // start and resume.
        Intent intent = started(list, WatchFaceActivity.class);
        WatchFaceActivity face = Robolectric.buildActivity(WatchFaceActivity.class, intent).setup().get();
        // Waits until the latest dialog is gone or hidden, so each test starts with no dialog on
        // screen.
        waitUntil(() -> !(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        return face;
    }

    private LinearLayout comments(WatchFaceActivity face) {
        return face.findViewById(R.id.commenti_layout_editor);
    }

    /**
     * Reads MainActivity's static adapter, so tests can check that the list's copy of a face
     * follows server changes; returns null if no name matches.
     */
    private WatchFaceDetails listed(String id) {
        for (WatchFaceDetails details : MainActivity.adapter.getWatchFaces()) {
            if (details.getName().equals(id)) {
                return details;
            }
        }
        return null;
    }

    /**
     * Idles after the click so that work posted by the button has run before the test goes on.
     */
    private void positive(MaterialDialog dialog) {
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    @Test
    public void showsNameAuthorFlagFeaturesTagsAndTemplate() {
        // Set before opening, because the template check at the end expects blu_ok for colour 4.
        prefs.setWatchColor(app, 4);
        WatchFaceActivity face = open("sunrise_digital");
        assertEquals("sunrise_digital", text(face.getWindow().getDecorView(), R.id.nomeWFDettaglio));
        assertEquals("Marta", text(face.getWindow().getDecorView(), R.id.autore_text));
        assertEquals(R.drawable.flag_it, shadowOf(((ImageView) face.findViewById(R.id.immagineBandieraDettaglio)).getDrawable()).getCreatedFromResId());
        // BGFHJC2: digital, data, weekday, steps, heart rate, seconds, 24h
        int[] shown = {R.id.carat_1, R.id.carat_4, R.id.carat_5, R.id.carat_6, R.id.carat_7, R.id.carat_9, R.id.carat_10};
        // The other seven features must be hidden, not just left empty.
        int[] hidden = {R.id.carat_2, R.id.carat_3, R.id.carat_8, R.id.carat_11, R.id.carat_12, R.id.carat_13, R.id.carat_14};
        for (int id : shown) {
            assertEquals(View.VISIBLE, face.findViewById(id).getVisibility());
        }
        for (int id : hidden) {
            assertEquals(View.GONE, face.findViewById(id).getVisibility());
        }
        // The feature label carries a leading space before the localized text.
        assertEquals(" " + face.getString(R.string.digitale), text(face.getWindow().getDecorView(), R.id.carat_1));
        assertEquals(Arrays.asList("sole", "alba"), Arrays.asList(((TagGroup) face.findViewById(R.id.tag_ricerca_confermati)).getTags()));
        assertEquals(R.drawable.blu_ok, shadowOf(((ImageView) face.findViewById(R.id.imageview_watchFace_template)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void commentsShowInTwoLevelsAndTranslateOpensTheBrowser() {
        WatchFaceActivity face = open("sunrise_digital");
        // Comments arrive asynchronously, so the test waits for both rows.
        waitUntil(() -> comments(face).getChildCount() == 2);
        View top = comments(face).getChildAt(0);
        View reply = comments(face).getChildAt(1);
        assertTrue(text(top, R.id.testo_commento).contains("Lovely colours in the morning"));
        assertTrue(text(reply, R.id.testo_commento).contains("Agreed, the seconds look great"));
        // A reply is told apart from its parent only by a larger start padding.
        assertTrue(reply.getPaddingStart() > top.getPaddingStart());
        top.findViewById(R.id.btn_traduci).performClick();
        Intent browser = shadowOf(face).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The comment text is URL-encoded into the link, with spaces written as %20.
        assertTrue(browser.getDataString().endsWith("&text=Lovely%20colours%20in%20the%20morning"));
    }

    @Test
    public void aNewCommentIsCheckedConfirmedAndReachesTheServer() {
        WatchFaceActivity face = open("neon_steps");
        face.findViewById(R.id.btn_invia_commento).performClick();
        MaterialDialog editor = latestMaterialDialog();
        EditText input = editor.getCustomView().findViewById(R.id.testo_commento);
        // Ten characters are rejected as too short.
        input.setText("0123456789");
        positive(editor);
        assertEquals(face.getString(R.string.commento_troppo_corto), ShadowToast.getTextOfLatestToast());
        // new String(new char[1001]) is 1001 NUL characters, and replace turns them into a
        // 1001-character text that is rejected as too long.
        input.setText(new String(new char[1001]).replace('\0', 'x'));
        positive(editor);
        assertEquals(face.getString(R.string.commento_troppo_lungo), ShadowToast.getTextOfLatestToast());
        // A rejected text opens no confirmation, so the editor is still the latest dialog.
        assertTrue(latestMaterialDialog() == editor);

        input.setText("Bright and readable outdoors");
        positive(editor);
        MaterialDialog confirm = latestMaterialDialog();
        // Cancelling the confirmation returns to the open editor.
        confirm.getActionButton(DialogAction.NEGATIVE).performClick();
        idle();
        assertTrue(editor.isShowing());
        // The server still holds its three starting comments, so nothing was sent; this is why the
        // new comment is read at index 3 below.
        assertEquals(1, server.comments().size() - 2);

        positive(editor);
        positive(latestMaterialDialog());
        waitUntil(() -> face.getString(R.string.commentoInviatoCorrettamente).equals(ShadowToast.getTextOfLatestToast()));
        JsonObject sent = server.comments().get(3).getAsJsonObject();
        assertEquals("neon_steps", sent.get("id_watchface").getAsString());
        assertEquals("Bright and readable outdoors", sent.get("commento").getAsString());
        // A parent of 0 marks a top-level comment.
        assertEquals(0, sent.get("id_commento_padre").getAsInt());
        assertFalse(editor.isShowing());
    }

    @Test
    public void aReplyToAReplyGoesUnderTheTopLevelComment() {
        WatchFaceActivity face = open("sunrise_digital");
        waitUntil(() -> comments(face).getChildCount() == 2);
        // Row 1 is the reply, so this answers a reply rather than the top-level comment.
        comments(face).getChildAt(1).findViewById(R.id.btn_rispondi).performClick();
        MaterialDialog dialog = latestMaterialDialog();
        assertEquals("Agreed, the seconds look great", text(dialog.getCustomView(), R.id.testo_commento_quotato));
        ((TextView) dialog.getCustomView().findViewById(R.id.testo_risposta_commento)).setText("Thanks, glad you like it");
        positive(dialog);
        positive(latestMaterialDialog());
        waitUntil(() -> server.comments().size() == 4);
        JsonObject sent = server.comments().get(3).getAsJsonObject();
        // The test expects parent 1, which per its name is the top-level comment rather than the
        // clicked reply.
        assertEquals(1, sent.get("id_commento_padre").getAsInt());
        assertEquals("Thanks, glad you like it", sent.get("commento").getAsString());
    }

    @Test
    public void tagsNeedOneTagAndConfirmation() {
        WatchFaceActivity face = open("classic_hands");
        face.findViewById(R.id.btn_invia_tag).performClick();
        // With no tags entered, a toast is shown and no confirmation dialog opens.
        assertEquals(face.getString(R.string.nessunTagDaInviare), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof MaterialDialog && latestMaterialDialog().isShowing());

        ((TagGroup) face.findViewById(R.id.tag_ricerca_editor)).setTags("elegant", "gold");
        face.findViewById(R.id.btn_invia_tag).performClick();
        positive(latestMaterialDialog());
        waitUntil(() -> face.getString(R.string.tagInviatiCorrettamente).equals(ShadowToast.getTextOfLatestToast()));
        // The new tags are joined to the face's existing tag with "_|_" as the separator.
        assertEquals("classico_|_elegant_|_gold", server.face("classic_hands").get("tags").getAsString());
    }

    @Test
    public void aVoteAddsAVoterASecondReplacesItAndItIsRemembered() {
        WatchFaceActivity face = open("classic_hands");
        MaterialRatingBar stars = face.findViewById(R.id.rating_bar_detail);
        stars.setRating(4);
        face.findViewById(R.id.btn_rating).performClick();
        // The first vote adds one voter, bringing cra to 3 and sra to 10.
        waitUntil(() -> server.face("classic_hands").get("cra").getAsInt() == 3);
        // The vote is stored locally as the rating's float text.
        waitUntil(() -> prefs.getRatingFor(app, "classic_hands").equals("4.0"));
        assertEquals(10, server.face("classic_hands").get("sra").getAsInt());
        assertEquals(3, listed("classic_hands").getRating());
        assertEquals(10f, listed("classic_hands").getStars(), 0);
        // The score is stars per voter: 10 / 3 ≈ 3.333.
        assertEquals(10f / 3, listed("classic_hands").getScore(), 0.001);

        // A second vote replaces the first rather than adding a voter: sra goes 10 − 4 + 1 = 7,
        // and cra stays 3.
        stars.setRating(1);
        face.findViewById(R.id.btn_rating).performClick();
        waitUntil(() -> prefs.getRatingFor(app, "classic_hands").equals("1.0"));
        assertEquals(3, server.face("classic_hands").get("cra").getAsInt());
        assertEquals(7, server.face("classic_hands").get("sra").getAsInt());
        assertEquals(3, listed("classic_hands").getRating());
        assertEquals(7f, listed("classic_hands").getStars(), 0);

        // A zero rating sends nothing, so sra stays 7.
        stars.setRating(0);
        face.findViewById(R.id.btn_rating).performClick();
        idle();
        assertEquals(7, server.face("classic_hands").get("sra").getAsInt());

        // A fresh screen built from the same intent restores the last vote from prefs.
        WatchFaceActivity again = Robolectric.buildActivity(WatchFaceActivity.class, face.getIntent()).setup().get();
        assertEquals(1f, ((MaterialRatingBar) again.findViewById(R.id.rating_bar_detail)).getRating(), 0);
    }

    private MaterialDialog download(WatchFaceActivity face) {
        face.findViewById(R.id.float_action_button).performClick();
        // Waits for the picker dialog, which has the rvListaBand list, rather than any other
        // dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && latestMaterialDialog().getView().findViewById(R.id.rvListaBand) != null);
        return latestMaterialDialog();
    }

    @Test
    public void withNoWatchThePickerOffersTheCompanionApp() {
        WatchFaceActivity face = open("london_fog");
        MaterialDialog picker = download(face);
        // Opening the download counts a download on the server (dow) and in the list's votes.
        assertEquals(51, server.face("london_fog").get("dow").getAsInt());
        assertEquals(51, listed("london_fog").getVotes());
        assertEquals(View.VISIBLE, picker.getView().findViewById(R.id.tv_nessuna_band).getVisibility());
        assertEquals(View.VISIBLE, picker.getView().findViewById(R.id.btn_mifit).getVisibility());
        assertEquals(String.format(face.getString(R.string.non_connesso), "Zepp/Amazfit"), text(picker.getView(), R.id.tv_nessuna_band));
    }

    private BluetoothDevice connectWatch() {
        // Registers a named LE device as connected over GATT on the shadow BluetoothManager, which
        // is where the picker looks for watches.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C0:FF:EE:00:11:22");
        shadowOf(device).setName("Amazfit GTS");
        shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_LE);
        shadowOf((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, device);
        return device;
    }

    private void pickWatch(MaterialDialog picker) {
        RecyclerView rows = picker.getView().findViewById(R.id.rvListaBand);
        // Exactly one row is expected, which is what lets the next test prove that devices without
        // a name are left out.
        assertEquals(1, rows.getAdapter().getItemCount());
        row(rows, 0).performClick();
    }

    @Test
    public void theConnectedWatchReceivesExactlyTheBin() throws Exception {
        // A connected LE device with no name; pickWatch's one-row check requires the picker to
        // skip it.
        BluetoothDevice nameless = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C0:FF:EE:00:11:33");
        shadowOf(nameless).setType(BluetoothDevice.DEVICE_TYPE_LE);
        shadowOf((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, nameless);
        connectWatch();
        WatchFaceActivity face = open("big_ben_time");
        pickWatch(download(face));
        waitUntil(() -> StandInWatch.lastReceived != null);
        // The watch must receive exactly the bytes of the bin file served by the stub server.
        assertArrayEquals(Files.readAllBytes(Path.of("stubs/server/files/bin/big_ben_time.bin")), StandInWatch.lastReceived);
        // Waits for the toast whose text is exactly this string.
        waitUntil(() -> "\ud83c\udf89 \ud83c\udf89  \ud83c\udf89  \ud83c\udf89".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aLowBatteryStopsTheTransfer() {
        connectWatch();
        // Set before opening, so the transfer sees this battery level once the watch is picked.
        StandInWatch.batteryLevel = 15;
        WatchFaceActivity face = open("sunrise_digital");
        pickWatch(download(face));
        waitUntil(() -> shownDialog(face.getString(R.string.livello_batteria)) != null);
        positive(shownDialog(face.getString(R.string.livello_batteria)));
        // Confirming the battery dialog closes the screen, and the watch receives nothing.
        assertTrue(face.isFinishing());
        assertNull(StandInWatch.lastReceived);
    }

    @Test
    public void shareSendsTheFacesLinkAndUpCloses() {
        WatchFaceActivity face = open("neon_steps");
        face.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(face).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the face's link, built from its id.
        assertEquals("https://watchfaces.example/watchfaces/id/neon_steps", share.getStringExtra(Intent.EXTRA_TEXT));
        // The home (up) item closes the screen.
        face.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(face.isFinishing());
    }
}
