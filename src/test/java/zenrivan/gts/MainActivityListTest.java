/*
 * Checks the list MainActivity first shows for a stored country (row contents, title count and the
 * static face groups), and the toast shown when the local server does not answer.
 */
package zenrivan.gts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import zenrivan.gts.watchfaces.R;

public class MainActivityListTest extends AppTestCase {
    @Test
    public void showsTheStoredCountrysFacesAndTheFaceGroups() {
        // Flag 1 is Italy, which has three faces, so the title reads " (3)" and the rows show the
        // Italian flag.
        MainActivity activity = startList(1);
        assertEquals(3, list(activity).getAdapter().getItemCount());
        assertEquals(" (3)", activity.getSupportActionBar().getTitle().toString());
        View row = row(list(activity), 0);
        assertEquals(MainActivity.adapter.getFilteredWatchFaces().get(0).getName(), text(row, R.id.nomeWatchface));
        assertEquals(R.drawable.flag_it, shadowOf(((android.widget.ImageView) row.findViewById(R.id.immagineBandiera)).getDrawable()).getCreatedFromResId());
        // The first three group titles are fixed by the sample data.
        assertEquals(Arrays.asList("Digital watch", "Enjoying Christmas", "1024"),
                Arrays.asList(MainActivity.watchFaceGroups.get(0).getTitle(), MainActivity.watchFaceGroups.get(1).getTitle(), MainActivity.watchFaceGroups.get(2).getTitle()));
    }

    @Test
    public void noInternetToastWhenTheServerDoesNotAnswer() {
        // The server is stopped before the activity is built, so the first fetch fails.
        server.stop();
        // Marking the tutorial done and storing a flag makes MainActivity load a list at once
        // instead of routing elsewhere.
        prefs.setTutorialState(app);
        prefs.setFlag(app, 1);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> activity.getString(R.string.no_internet).equals(ShadowToast.getTextOfLatestToast()));
    }
}
