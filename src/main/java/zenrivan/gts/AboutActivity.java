/*
 * Shows a single padded TextView with the app name and, on the next line, the installed
 * versionName. No layout resource is used.
 */
package zenrivan.gts;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import zenrivan.gts.watchfaces.R;

/**
 * The about screen: the app's name and version.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String version;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the version line is left empty and the screen still
            // opens.
            version = "";
        }
        TextView text = new TextView(this);
        text.setPadding(48, 48, 48, 48);
        text.setTextSize(18);
        text.setText(getString(R.string.app_name) + "\n" + version);
        setContentView(text);
    }
}
