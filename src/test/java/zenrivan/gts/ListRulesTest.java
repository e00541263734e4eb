/*
 * Checks two MainActivity rules on the sample faces: feature-code include and exclude lists held
 * in static fields, and the consent check that reads IAB TCF values from default shared
 * preferences. Each filter case sets the static fields, re-runs the adapter filter and then waits,
 * because Filter.filter publishes its results asynchronously.
 */
package zenrivan.gts;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import org.junit.Test;

import java.util.Arrays;

public class ListRulesTest extends AppTestCase {
    @Test
    public void theIncludeListNeedsEveryCodeAndTheExcludeListAnyOne() {
        MainActivity activity = startList(0);
        // Codes are pipe-terminated; requiring both B and H leaves two faces, so a face must carry
        // every listed code.
        MainActivity.filterText = "B|H|";
        MainActivity.excludedTags = "";
        MainActivity.adapter.getFilter().filter("");
        waitUntil(() -> shownNames(activity).size() == 2);
        assertTrue(shownNames(activity).containsAll(Arrays.asList("sunrise_digital", "neon_steps")));
        MainActivity.filterText = "";
        // Excluding N or T drops any face carrying either code, which leaves three.
        MainActivity.excludedTags = "N|T|";
        MainActivity.adapter.getFilter().filter("");
        waitUntil(() -> shownNames(activity).size() == 3);
        assertTrue(shownNames(activity).containsAll(Arrays.asList("sunrise_digital", "neon_steps", "berlin_minimal")));
    }

    @Test
    public void consentNeedsPurposeOneEveryFlexiblePurposeAndVendorConsent() {
        MainActivity activity = startList(1);
        android.content.SharedPreferences iab = PreferenceManager.getDefaultSharedPreferences(activity);
        // With no IABTCF_gdprApplies value stored, GDPR is treated as not applying.
        assertFalse(activity.gdprApplies());
        iab.edit().putInt("IABTCF_gdprApplies", 1).putString("IABTCF_PurposeConsents", "1111111111").apply();
        assertTrue(activity.gdprApplies());
        assertTrue(activity.hasConsent());
        // Position n of each digit string is purpose n. Here consent covers purposes 1, 2 and 7,
        // and legitimate interest alone still passes purposes 9 and 10.
        iab.edit().putString("IABTCF_PurposeConsents", "1100001000").putString("IABTCF_PurposeLegitimateInterests", "0000000011").apply();
        assertTrue(activity.hasConsent());
        // Purpose 9 now has neither consent nor legitimate interest, so the check fails.
        iab.edit().putString("IABTCF_PurposeLegitimateInterests", "0000000010").apply();
        assertFalse(activity.hasConsent());
        // Legitimate interest cannot replace consent for purpose 1.
        iab.edit().putString("IABTCF_PurposeConsents", "0111111111").putString("IABTCF_PurposeLegitimateInterests", "1111111111").apply();
        assertFalse(activity.hasConsent());
        // A vendor consent string of "0" fails even with every purpose consented.
        iab.edit().putString("IABTCF_PurposeConsents", "1111111111").putString("IABTCF_VendorConsents", "0").apply();
        assertFalse(activity.hasConsent());
        // A two-digit consent string leaves the later purposes unset, so the check fails even with
        // vendor consent.
        iab.edit().putString("IABTCF_PurposeConsents", "11").putString("IABTCF_PurposeLegitimateInterests", "").putString("IABTCF_VendorConsents", "1").apply();
        assertFalse(activity.hasConsent());
    }
}
