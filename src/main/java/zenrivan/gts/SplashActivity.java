/*
 * Shows the splash screen for a fixed delay, then forwards to the tutorial activity when the
 * stored tutorial state is "N", or otherwise to MainActivity. When started from a link, it passes
 * the link's last path segment as the "id" extra.
 */
package zenrivan.gts;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {

    /**
     * Delay in milliseconds before forwarding.
     */
    private static int splashDelay = 2000;
    public WatchFacePreferences prefs;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handler.postDelayed(new Runnable() {
            public void run() {
                prefs = new WatchFacePreferences();
                if (prefs.getTutorialState(SplashActivity.this).equals("N")) {

                    Intent mainIntent = new Intent(SplashActivity.this, zenrivan.gts.tutorial.MainActivity.class);
                    SplashActivity.this.startActivity(mainIntent);
                } else {
                    Intent appLinkIntent = getIntent();
                    String appLinkAction = appLinkIntent.getAction();
                    Uri appLinkData = appLinkIntent.getData();
                    String forwardId = "";
                    Intent forwardIntent = new Intent(SplashActivity.this, MainActivity.class);

                    if (appLinkData != null && !appLinkData.equals("")) {
                        forwardId = appLinkData.toString();
                        // Keeps the text after the last slash. Example: a link ending in
                        // /faces/123 forwards id "123", and a link ending in a slash forwards an
                        // empty id.
                        forwardId = forwardId.substring(forwardId.lastIndexOf("/") + 1, forwardId.length());
                        forwardIntent.putExtra("id", forwardId);
                    }

                    SplashActivity.this.startActivity(forwardIntent);
                }
                // Finishing removes the splash from the back stack, so pressing Back on the next
                // screen does not return here.
                SplashActivity.this.finish();
            }
        }, splashDelay);
    }

    @Override
    protected void onDestroy() {
        // Leaving within the delay cancels the forward.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
