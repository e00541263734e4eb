/*
 * Robolectric tests of CaricaBin, which copies a chosen file over the skin folders of a built-in
 * face under Android/data/com.huami.watch.hmwatchmanager. Each test writes a file into external
 * storage, opens the screen through the list's toolbar item and picks the file in the AlertDialog
 * picker. It then picks a face from a MaterialDialog list and checks the files written and the
 * follow-up offer dialog.
 */
package zenrivan.gts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import zenrivan.gts.watchfaces.R;

public class CaricaBinJobsTest extends AppTestCase {
    /**
     * Robolectric's external storage root: the picker lists files from here, and the skin folders
     * are written under it.
     */
    private final File storage = Environment.getExternalStorageDirectory();

    /** Opens the screen from the list's toolbar item, as MainActivity starts it. */
    private CaricaBin open() {
        MainActivity list = startList(1);
        // The toolbar item should start CaricaBin with binBip true and binBipNew false, which the
        // asserts below check before the screen is built from that intent.
        list.toolbar.getMenu().performIdentifierAction(R.id.action_bin_bip, 0);
        Intent intent = started(list, CaricaBin.class);
        assertTrue(intent.getBooleanExtra("binBip", false));
        assertFalse(intent.getBooleanExtra("binBipNew", true));
        return Robolectric.buildActivity(CaricaBin.class, intent).setup().get();
    }

    private void pick(String name) {
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Items are matched by their exact label. A name that is not listed gives -1.
        int index = Arrays.asList(shadowOf(picker).getItems()).indexOf(name);
        shadowOf(picker).clickOnItem(index);
        idle();
    }

    @Test
    public void aBinReplacesEveryIdOfTheChosenFaceAndOffersTheCompanionApp() throws Exception {
        byte[] bin = Files.readAllBytes(new File("stubs/server/files/bin/neon_steps.bin").toPath());
        Files.write(new File(storage, "mine.bin").toPath(), bin);
        CaricaBin screen = open();
        pick("mine.bin");
        // The face at index 2 is stored under two ids, so the same bytes must land in both 100004
        // and 100005.
        pickListItem(latestMaterialDialog(), 2);
        File skins = new File(storage, "Android/data/com.huami.watch.hmwatchmanager/files/watch_skin_local");
        assertArrayEquals(bin, Files.readAllBytes(new File(skins, "100004/100004.bin").toPath()));
        assertArrayEquals(bin, Files.readAllBytes(new File(skins, "100005/100005.bin").toPath()));
        MaterialDialog offer = latestMaterialDialog();
        assertEquals("1024", offer.getTitleView().getText().toString());
        // Zepp is not installed here, so the positive button shows the noAMAZFIT toast and closes
        // the screen.
        offer.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(screen.getString(R.string.noAMAZFIT), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withZeppInstalledTheOfferOpensIt() throws Exception {
        // install gives the package a launcher activity, so the offer's positive button can start
        // it.
        install("com.huami.watch.hmwatchmanager");
        Files.write(new File(storage, "mine.bin").toPath(), new byte[]{1, 2, 3});
        CaricaBin screen = open();
        pick("mine.bin");
        pickListItem(latestMaterialDialog(), 0);
        assertTrue(new File(storage, "Android/data/com.huami.watch.hmwatchmanager/files/watch_skin_local/100002/100002.bin").isFile());
        latestMaterialDialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("com.huami.watch.hmwatchmanager", shadowOf(screen).getNextStartedActivity().getPackage());
    }

    @Test
    public void withTheFaceGroupsNotLoadedThePickedFaceIsStillOffered() throws Exception {
        Files.write(new File(storage, "mine.bin").toPath(), new byte[]{1, 2, 3});
        open();
        // The groups are cleared after opening but before picking, so the offer must still show
        // the name of the face that was picked.
        MainActivity.watchFaceGroups.clear();
        pick("mine.bin");
        pickListItem(latestMaterialDialog(), 0);
        assertEquals("Digital watch", latestMaterialDialog().getTitleView().getText().toString());
    }

    @Test
    public void aFileThatIsNotABinIsRefusedAndClosingThePickerCloses() throws Exception {
        Files.write(new File(storage, "photo.png").toPath(), new byte[]{1});
        CaricaBin screen = open();
        // A file that is not a .bin is refused with a toast, and the screen finishes.
        pick("photo.png");
        assertEquals(screen.getString(R.string.filenonvalido), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());

        CaricaBin again = open();
        // Closing the picker with its negative button also finishes the screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(again.isFinishing());
    }
}
