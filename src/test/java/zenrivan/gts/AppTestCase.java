package zenrivan.gts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.billingclient.api.BillingClient;
import com.welie.blessed.StandInWatch;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import watchfaces.server.StandInServer;
import zenrivan.gts.watchfaces.R;

/** Runs the stand-in server on the port princ1 names and resets the app's static state. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected StandInServer server;
    protected final Application app = RuntimeEnvironment.getApplication();
    protected final WatchFacePreferences prefs = new WatchFacePreferences();

    @Before
    public void startServer() throws Exception {
        // Port 8734 must match the URLs the tests use, e.g. in WATCHFACE_URL.
        server = StandInServer.fromCheckout().start(8734);
        BillingClient.reset();
        StandInWatch.batteryLevel = 80;
        StandInWatch.lastReceived = null;
        // MainActivity keeps its state in statics that survive from one test to the next in the
        // same JVM, so each is reset here.
        MainActivity.adapter = null;
        MainActivity.searchBar = null;
        MainActivity.watchFaceGroups.clear();
        MainActivity.textFilterOn = MainActivity.favoritesFilterOn = MainActivity.favoritesOnly = false;
        MainActivity.adsRemoved = MainActivity.adsEnabled = MainActivity.consentDialogShown = MainActivity.dialogShown = false;
        MainActivity.filterText = MainActivity.excludedTags = "";
        MainActivity.sortOrder = 2;
        MainActivity.primaryColor = MainActivity.secondaryColor = MainActivity.textColor = 0;
        // FileProvider keeps its roots in a static cache, which would point at an earlier test's folders.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void stopServer() {
        // Lets the app's background tasks end inside this test, so none finishes in the next one.
        finishBackgroundTasks();
        server.stop();
    }

    protected void finishBackgroundTasks() {
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one after another, so once this latch opens every task queued
        // before it has run. idle() then delivers their posted results.
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        waitUntil(() -> done.getCount() == 0);
        idle();
    }

    /** Runs the main looper, letting background tasks finish, until the condition holds. */
    protected void waitUntil(BooleanSupplier condition) {
        // At most 500 rounds, each a 10 ms sleep plus 50 ms of looper time, so roughly 5 s of real
        // waiting before the test fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checked once more, so the last round's idle still counts.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    protected void idle() {
        // Advances the paused main looper's clock by 50 ms and runs the messages that fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** MainActivity as a later start opens it, with the tutorial done and this flag stored. */
    protected MainActivity startList(int flag) {
        prefs.setTutorialState(app);
        prefs.setFlag(app, flag);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForList(activity);
        waitUntil(() -> !MainActivity.watchFaceGroups.isEmpty());
        return activity;
    }

    /** Waits until a list fetch has ended and its progress dialog is gone. */
    protected void waitForList(MainActivity activity) {
        // Both parts must hold. The empty-view check alone could pass while the progress dialog is
        // still up.
        waitUntil(() -> activity.findViewById(R.id.tv_no_data).getVisibility() != View.GONE
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog && ShadowDialog.getLatestDialog().isShowing()));
    }

    protected RecyclerView list(MainActivity activity) {
        return activity.findViewById(R.id.recycle_view);
    }

    /** The names of the faces the list shows, top to bottom. */
    protected java.util.List<String> shownNames(MainActivity activity) {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (WatchFaceDetails face : MainActivity.adapter.getFilteredWatchFaces()) {
            names.add(face.getName());
        }
        return names;
    }

    /** The last activity of this class that the activity started since the last call, or null. */
    protected android.content.Intent started(android.app.Activity activity, Class<?> type) {
        android.content.Intent found = null;
        // Drains the queue of started activities, so intents that don't match are consumed too and
        // a later call sees none of them.
        for (android.content.Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                found = next;
            }
        }
        return found;
    }

    /** Makes the package look installed, with a launcher activity. */
    protected void install(String packageName) {
        android.content.Intent launch = new android.content.Intent(android.content.Intent.ACTION_MAIN)
                .addCategory(android.content.Intent.CATEGORY_LAUNCHER).setPackage(packageName);
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        // Lets getLaunchIntentForPackage resolve this package, which is how the app decides it is
        // installed.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launch, info);
    }

    /** The last MaterialDialog shown with this text as its content, or null. */
    protected MaterialDialog shownDialog(String content) {
        MaterialDialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Dialogs without a content view are skipped. With several matches the last one shown
            // wins.
            if (dialog instanceof MaterialDialog && ((MaterialDialog) dialog).getContentView() != null
                    && content.equals(((MaterialDialog) dialog).getContentView().getText().toString())) {
                found = (MaterialDialog) dialog;
            }
        }
        return found;
    }

    protected MaterialDialog latestMaterialDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Throws ClassCastException if the latest dialog is not a MaterialDialog. Gives null when
        // no dialog was shown.
        return (MaterialDialog) dialog;
    }

    /** Row i of a list, laid out tall enough that every row has its view. */
    protected View row(RecyclerView rows, int i) {
        // A fixed 720×8000 px layout is tall enough for every row to get a holder. Without one,
        // findViewHolderForAdapterPosition returns null.
        rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 720, 8000);
        return rows.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Taps row i of a list dialog. */
    protected void pickListItem(MaterialDialog dialog, int i) {
        row(dialog.getRecyclerView(), i).performClick();
        idle();
    }

    protected String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
