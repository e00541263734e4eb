package zenrivan.gts;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import watchfaces.server.StandInServer;
import zenrivan.gts.watchfaces.R;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityListTest {
    StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.fromCheckout().start(8734);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void showsTheStoredCountrysFaces() throws Exception {
        WatchFacePreferences prefs = new WatchFacePreferences();
        prefs.setTutorialState(RuntimeEnvironment.getApplication());
        prefs.setFlag(RuntimeEnvironment.getApplication(), 1);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.recycle_view);
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
