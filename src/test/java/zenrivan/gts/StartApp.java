/*
 * Walks the app's activity chain under Robolectric with native graphics. Each activity is built
 * from the intent its predecessor started, idled, drawn into a bitmap and saved as a numbered PNG.
 * The walk ends after eight screens or when an activity starts nothing.
 */
package zenrivan.gts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import watchfaces.server.StandInServer;

/**
 * Starts the app as its host would: the stand-in server, then the launcher activity, then each
 * activity the app asks for, saving a picture of every screen reached under target/screens. Run
 * with {@code mvn test -Dtest=StartApp}; {@code -Dstart.link=URL} opens a link instead.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Port 8734 is the address the app fetches faces from.
        StandInServer server = StandInServer.fromCheckout().start(8734);
        File folder = new File("target/screens");
        folder.mkdirs();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        String link = System.getProperty("start.link");
        // An empty start.link is ignored, so the launcher intent is kept.
        if (link != null && !link.isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        }
        Activity activity = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // At most eight screens are captured, so a chain of activities that keep starting each
        // other still ends.
        for (int screen = 1; activity != null && screen <= 8; screen++) {
            // 60 rounds advance the main looper by 6 s of virtual time in total, while the 20 ms
            // real sleeps, about 1.2 s in all, let background threads and server replies land.
            for (int i = 0; i < 60; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            View decor = activity.getWindow().getDecorView();
            // Bitmap.createBitmap rejects a zero width or height, so an unmeasured decor view
            // still yields a 1x1 image.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // Files are named by screen number and class, for example 1-SplashActivity.png.
            File file = new File(folder, screen + "-" + activity.getClass().getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen " + screen + ": " + file.getAbsolutePath());
            // Only the next started intent is followed; its target class is loaded by name and
            // built with that intent.
            Intent next = shadowOf(activity).getNextStartedActivity();
            activity = next == null ? null
                    : (Activity) Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        server.stop();
    }
}
