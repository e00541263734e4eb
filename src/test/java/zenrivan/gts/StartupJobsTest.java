/*
 * Covers app start-up and its side jobs: splash routing to the tutorial or the list, share links,
 * the companion-app tutorials, the companion-app choice, permission requests and refusals, the
 * rate prompt, the about screen and push notifications. Most cases first mark the tutorial done
 * and store flag 1 through the prefs helper, so MainActivity goes straight to a list. Installed
 * companion apps are faked by package name through install.
 */
package zenrivan.gts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import zenrivan.gts.tutorial.IntroActivity;
import zenrivan.gts.tutorial.IntroActivityNoMiFitZepp;
import zenrivan.gts.watchfaces.R;

public class StartupJobsTest extends AppTestCase {
    /**
     * Package names of the two companion apps that the tutorial and the app choice look for.
     */
    private static final String MI_FIT = "com.xiaomi.hm.health";
    private static final String ZEPP = "com.huami.watch.hmwatchmanager";

    /**
     * The splash finishes once it has routed, so waiting for that means its next intent is queued.
     */
    private Activity splash(Intent intent) {
        Activity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        waitUntil(splash::isFinishing);
        return splash;
    }

    @Test
    public void theSplashOpensTheTutorialFirstAndTheListLater() {
        // On first launch the splash opens the tutorial; once the tutorial state is set, it opens
        // the list with no id extra.
        Activity first = splash(new Intent(Intent.ACTION_MAIN));
        assertNotEquals(null, started(first, zenrivan.gts.tutorial.MainActivity.class));
        prefs.setTutorialState(app);
        Activity later = splash(new Intent(Intent.ACTION_MAIN));
        Intent list = started(later, MainActivity.class);
        assertNull(list.getStringExtra("id"));
    }

    @Test
    public void aShareLinkOpensTheListWithJustThatFace() {
        prefs.setTutorialState(app);
        prefs.setFlag(app, 1);
        // The last path segment of a share link becomes the id extra.
        Activity splash = splash(new Intent(Intent.ACTION_VIEW, Uri.parse("https://watchfaces.example/watchfaces/id/london_fog")));
        Intent list = started(splash, MainActivity.class);
        assertEquals("london_fog", list.getStringExtra("id"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, list).setup().get();
        // The consent round ends by re-applying the flag; the linked face stays.
        waitUntil(() -> MainActivity.adsEnabled);
        // Leftover background work is run so the list is final before it is read.
        finishBackgroundTasks();
        assertEquals(java.util.Arrays.asList("london_fog"), shownNames(activity));

        // A link with an empty id opens the full list, the three faces of flag 1.
        Activity plain = splash(new Intent(Intent.ACTION_VIEW, Uri.parse("https://watchfaces.example/watchfaces/id/")));
        MainActivity all = Robolectric.buildActivity(MainActivity.class, started(plain, MainActivity.class)).setup().get();
        waitUntil(() -> shownNames(all).size() == 3);
    }

    /**
     * The intro's first content child holds the slide; in it, child 1 is the title, child 5 the
     * next button and child 3 the install button.
     */
    private ViewGroup slide(Activity intro) {
        return (ViewGroup) ((ViewGroup) intro.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void theTutorialFitsTheCompanionAppsShowsItsSlidesAndEndsInTheList() {
        // With no companion app installed, the chooser opens the no-companion intro; with Zepp
        // installed, it finishes and opens IntroActivity.
        Activity chooser = Robolectric.buildActivity(zenrivan.gts.tutorial.MainActivity.class).setup().get();
        assertNotEquals(null, started(chooser, IntroActivityNoMiFitZepp.class));
        install(ZEPP);
        chooser = Robolectric.buildActivity(zenrivan.gts.tutorial.MainActivity.class).setup().get();
        assertTrue(chooser.isFinishing());
        assertNotEquals(null, started(chooser, IntroActivity.class));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // The first four slide titles come in this order.
        int[] order = {R.string.open_menu, R.string.select_flag, R.string.select_wf, R.string.click_download};
        for (int title : order) {
            assertEquals(intro.getString(title), ((TextView) slide(intro).getChildAt(1)).getText().toString());
            slide(intro).getChildAt(5).performClick();
        }
        // Next is pressed until the finished slide shows, at most 10 times, so a missing slide
        // fails the assertion instead of looping.
        for (int i = 0; i < 10 && !intro.getString(R.string.tutorial_finito).equals(((TextView) slide(intro).getChildAt(1)).getText().toString()); i++) {
            slide(intro).getChildAt(5).performClick();
        }
        // The state stays N until the last press stores S and opens the list.
        assertEquals("N", prefs.getTutorialState(app));
        slide(intro).getChildAt(5).performClick();
        assertEquals("S", prefs.getTutorialState(app));
        assertNotEquals(null, started(intro, MainActivity.class));
    }

    @Test
    public void theNoCompanionTutorialOffersTheStorePage() {
        IntroActivityNoMiFitZepp intro = Robolectric.buildActivity(IntroActivityNoMiFitZepp.class).setup().get();
        Button install = (Button) slide(intro).getChildAt(3);
        assertEquals(intro.getString(R.string.installa_notify), install.getText().toString());
        // The exception is caught because the click may find no store app to open.
        try {
            install.performClick();
        } catch (android.content.ActivityNotFoundException noStore) {
            // no store app on this host: the intent still went out
        }
        Intent store = shadowOf(intro).getNextStartedActivity();
        // The store intent targets the Play Store package with a details URL.
        assertEquals("com.android.vending", store.getPackage());
        assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/details?id="));
    }

    @Test
    public void theCompanionAppIsAskedOnceOrTakenWhenOnlyOneIsInstalled() {
        install(MI_FIT);
        install(ZEPP);
        prefs.setTutorialState(app);
        prefs.setFlag(app, 1);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MaterialDialog ask = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Among the shown dialogs, the companion-app question is the MaterialDialog titled
            // applicazione.
            if (dialog instanceof MaterialDialog && ((MaterialDialog) dialog).getTitleView().getText().toString().equals(activity.getString(R.string.applicazione))) {
                ask = (MaterialDialog) dialog;
            }
        }
        // Picking index 1 stores application 2.
        pickListItem(ask, 1);
        assertEquals(2, prefs.getApplication(app));
        // Clearing the shown dialogs means only the second launch's dialogs are checked, and none
        // of them asks again.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertTrue(!(dialog instanceof MaterialDialog) || !((MaterialDialog) dialog).getTitleView().getText().toString().equals(activity.getString(R.string.applicazione)));
        }
    }

    @Test
    public void withOneCompanionAppItIsStoredWithoutAsking() {
        install(MI_FIT);
        prefs.setTutorialState(app);
        prefs.setFlag(app, 1);
        Robolectric.buildActivity(MainActivity.class).setup();
        // With only Mi Fit installed, application 1 is stored without a dialog.
        assertEquals(1, prefs.getApplication(app));
    }

    /** Answers the app's last permission request as the platform does, refusing it. */
    private String[] refuseLastRequest(Activity activity) {
        Intent asked = null;
        // The queue is drained and the last started intent kept, which is the permission request.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            asked = next;
        }
        String[] names = asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        // Every requested permission is answered as denied.
        int[] refused = new int[names.length];
        java.util.Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", refused));
        idle();
        return names;
    }

    @Test
    public void permissionsAreAskedOfThePlatformAndARefusalShowsTheSettingsHint() {
        prefs.setTutorialState(app);
        prefs.setFlag(app, 1);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first request has WRITE_EXTERNAL_STORAGE at index 1.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[1]);
        // Refusing that request leads to a notification request; refusing it shows the location
        // rationale, whose positive button asks for fine location.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, refuseLastRequest(activity)[0]);
        shownDialog(activity.getString(R.string.location_message)).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, refuseLastRequest(activity)[0]);
        // Refusing location shows the settings hint toast and opens the app details settings
        // screen.
        assertEquals(activity.getString(R.string.tips_go_setting_to_grant_location), ShadowToast.getTextOfLatestToast());
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void theRatePromptShowsAfterTheLaunchesAndDays() {
        // The apprater prefs are seeded with a first launch 3 days back and 4 launches, so this
        // start meets the prompt's conditions.
        app.getSharedPreferences("apprater", Context.MODE_PRIVATE).edit()
                .putLong("first", System.currentTimeMillis() - 3 * 86400000L).putInt("launches", 4).apply();
        prefs.setTutorialState(app);
        prefs.setFlag(app, 1);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        boolean shown = false;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The prompt is found as a platform AlertDialog titled titolo.
            shown |= dialog instanceof android.app.AlertDialog
                    && activity.getString(R.string.titolo).equals(shadowOf((android.app.AlertDialog) dialog).getTitle().toString());
        }
        assertTrue(shown);
    }

    @Test
    public void aboutShowsTheNameAndVersion() {
        MainActivity activity = startList(1);
        activity.navigationView.getMenu().performIdentifierAction(R.id.menu_info, 0);
        // The info entry starts AboutActivity, which is built from that same intent.
        Activity about = Robolectric.buildActivity(AboutActivity.class, started(activity, AboutActivity.class)).setup().get();
        String shown = ((TextView) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
        // The about text is the app name and version 1.0 on two lines.
        assertEquals(about.getString(R.string.app_name) + "\n1.0", shown);
    }

    @Test
    public void aPushMessageBecomesANotificationThatOpensTheList() {
        FireMsgService service = Robolectric.buildService(FireMsgService.class).create().get();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A message built from null posts nothing; a message with text posts a notification on
        // channel GTS whose tap opens MainActivity.
        service.onMessageReceived(new RemoteMessage(null));
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        service.onMessageReceived(new RemoteMessage("Five new faces from Italy"));
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("GTS", notification.getChannelId());
        assertEquals("Five new faces from Italy", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        PendingIntent open = notification.contentIntent;
        assertEquals(MainActivity.class.getName(), shadowOf(open).getSavedIntent().getComponent().getClassName());
    }
}
