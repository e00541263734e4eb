package zenrivan.gts.tutorial;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Starts the tutorial that fits the phone: IntroActivity when a companion app (Mi Fit or Zepp) is
 * installed, IntroActivityNoMiFitZepp otherwise.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean companion = isInstalled("com.xiaomi.hm.health") || isInstalled("com.huami.watch.hmwatchmanager");
        startActivity(new Intent(this, companion ? IntroActivity.class : IntroActivityNoMiFitZepp.class));
        finish();
    }

    private boolean isInstalled(String packageName) {
        return getPackageManager().getLaunchIntentForPackage(packageName) != null;
    }
}
