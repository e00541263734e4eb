package zenrivan.gts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import zenrivan.gts.watchfaces.R;

public class AdsAndBillingJobsTest extends AppTestCase {
    /**
     * The banner's container. A child count of 0 means no AdView was ever added.
     */
    private FrameLayout adSpace(MainActivity activity) {
        return activity.findViewById(R.id.ad_view_container);
    }

    /**
     * The consent dialog is found by its content text, and is null while it is not shown.
     */
    private MaterialDialog consentDialog(MainActivity activity) {
        return shownDialog(activity.getString(R.string.pubblicita));
    }

    /**
     * Invalidating and then idling makes the activity rebuild its options menu, so item visibility
     * reflects the current ad state.
     */
    private void optionsMenu(MainActivity activity) {
        activity.invalidateOptionsMenu();
        idle();
    }

    @Test
    public void withNothingOwnedAdsAreAllowedAndTheBannerFailsHarmlessly() {
        MainActivity activity = startList(2);
        waitUntil(() -> MainActivity.adsEnabled);
        waitUntil(() -> shownNames(activity).size() == 2);
        // The banner cannot load in tests, yet the AdView stays in place and the container stays
        // visible.
        assertTrue(adSpace(activity).getChildAt(0) instanceof AdView);
        assertEquals(View.VISIBLE, adSpace(activity).getVisibility());
        assertEquals(R.drawable.flag_en, shadowOf(activity.toolbar.getLogo()).getCreatedFromResId());
        optionsMenu(activity);
        assertTrue(activity.toolbar.getMenu().findItem(R.id.action_noads).isVisible());
        assertTrue(activity.navigationView.getMenu().findItem(R.id.menu_stop_ads).isVisible());
    }

    @Test
    public void withBillingUnavailableThereIsNoConsentRoundAndNoAds() {
        // Set before the start so that billing setup reports unavailable. Ads then never turn on
        // and the consent round is skipped.
        BillingClient.setupResponseCode = BillingClient.BillingResponseCode.BILLING_UNAVAILABLE;
        MainActivity activity = startList(1);
        assertEquals("* PlayStore error *", ShadowToast.getTextOfLatestToast());
        assertFalse(MainActivity.adsEnabled);
        assertEquals(0, adSpace(activity).getChildCount());
        assertEquals(null, consentDialog(activity));
    }

    private MainActivity withoutConsent() {
        // Storing IABTCF_gdprApplies=1 before the activity starts is what brings up the consent
        // dialog. Ads stay off until it is answered.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("IABTCF_gdprApplies", 1).apply();
        prefs.setTutorialState(app);
        prefs.setFlag(app, 2);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> consentDialog(activity) != null);
        assertTrue(MainActivity.consentDialogShown);
        assertFalse(MainActivity.adsEnabled);
        return activity;
    }

    @Test
    public void withoutConsentOkAppliesTheFlag() {
        MainActivity activity = withoutConsent();
        // OK continues with the stored flag 2, shown as the flag_en logo, and without a banner.
        consentDialog(activity).getActionButton(DialogAction.POSITIVE).performClick();
        waitUntil(() -> MainActivity.adapter != null && shownNames(activity).size() == 2);
        assertEquals(R.drawable.flag_en, shadowOf(activity.toolbar.getLogo()).getCreatedFromResId());
        assertEquals(0, adSpace(activity).getChildCount());
    }

    @Test
    public void withoutConsentAskAgainRestartsTheApp() {
        MainActivity activity = withoutConsent();
        // Ask-again finishes this activity and goes back through SplashActivity.
        consentDialog(activity).getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutConsentThePremiumButtonStartsThePurchase() {
        MainActivity activity = withoutConsent();
        // The premium button starts a purchase. With nothing recorded it ends in the "😭" toast and
        // ads stay on.
        consentDialog(activity).getActionButton(DialogAction.NEUTRAL).performClick();
        waitUntil(() -> "😭".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(MainActivity.adsRemoved);
    }

    @Test
    public void removingAdsEndsUnpaid() {
        MainActivity activity = startList(1);
        // No purchase is recorded, so the flow ends unpaid and the banner stays visible.
        activity.toolbar.getMenu().performIdentifierAction(R.id.action_noads, 0);
        waitUntil(() -> "😭".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(MainActivity.adsRemoved);
        assertEquals(View.VISIBLE, adSpace(activity).getVisibility());
    }

    @Test
    public void aRecordedPurchaseRemovesTheAdsAndIsRecognisedAtTheNextStart() {
        MainActivity activity = startList(1);
        waitUntil(() -> MainActivity.adsEnabled);
        // The purchase is recorded before the menu action, so the flow finds it, shows the hearts
        // toast and acknowledges it.
        Purchase purchase = BillingClient.recordPurchase(BillingClient.PRODUCT_ID);
        activity.toolbar.getMenu().performIdentifierAction(R.id.action_noads, 0);
        waitUntil(() -> "❤️ ❤️ ❤️".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil(purchase::isAcknowledged);
        assertTrue(MainActivity.adsRemoved);
        assertEquals(View.GONE, adSpace(activity).getVisibility());
        optionsMenu(activity);
        assertFalse(activity.toolbar.getMenu().findItem(R.id.action_noads).isVisible());
        assertFalse(activity.navigationView.getMenu().findItem(R.id.menu_stop_ads).isVisible());
        assertFalse(activity.navigationView.getMenu().findItem(R.id.menu_gdpr).isVisible());

        // Resetting the static flags simulates a fresh start. BillingClient is only reset in
        // @Before, so the recorded purchase is still there for the new activity to recognise.
        MainActivity.adsRemoved = MainActivity.adsEnabled = false;
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> MainActivity.adsRemoved);
        assertEquals(View.GONE, adSpace(next).getVisibility());
        assertFalse(MainActivity.adsEnabled);
    }

    @Test
    public void theDrawersConsentItemResetsConsentAndRestarts() {
        MainActivity activity = startList(1);
        waitUntil(() -> MainActivity.adsEnabled);
        // This drawer item finishes the activity, starts SplashActivity and clears consent, so ad
        // requests are no longer allowed.
        activity.navigationView.getMenu().performIdentifierAction(R.id.menu_gdpr, 0);
        assertTrue(activity.isFinishing());
        assertNotEquals(null, started(activity, SplashActivity.class));
        assertFalse(com.google.android.ump.UserMessagingPlatform.getConsentInformation(app).canRequestAds());
    }

    @Test
    public void theFaceScreenCountsVisitsAndLetsTheUserThroughWhenNoRewardedAdLoads() {
        // Set directly instead of starting the list, so the face screen behaves as if ads were on.
        MainActivity.adsEnabled = true;
        Intent intent = new Intent(app, WatchFaceActivity.class).putExtra("WATCHFACE_URL", "http://127.0.0.1:8734/png/neon_steps.png")
                .putExtra("WATCHFACE_NAZIONE", "IT").putExtra("WATCHFACE_TAGS", "neon").putExtra("WATCHFACE_NOME", "neon_steps");
        int before = prefs.getRewardCounter(app);
        Robolectric.buildActivity(WatchFaceActivity.class, intent).setup();
        // Each opening of the face screen counts one visit.
        assertEquals(before + 1, prefs.getRewardCounter(app));

        // A counter this high makes the screen show the views-ended offer. No rewarded ad loads in
        // tests, so after idling the dialog closes, the screen stays open and the counter restarts
        // at 1.
        prefs.setRewardCounter(app, 5555);
        WatchFaceActivity face = Robolectric.buildActivity(WatchFaceActivity.class, intent).setup().get();
        MaterialDialog offer = shownDialog(face.getString(R.string.visualizzazioni_terminate));
        idle();
        assertFalse(offer.isShowing());
        assertFalse(face.isFinishing());
        assertEquals(1, prefs.getRewardCounter(app));
    }
}
