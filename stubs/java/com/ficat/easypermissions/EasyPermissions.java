// Stand-in for EasyPermissions (not served here): asks for permissions through the platform and reports the result to its callback.
package com.ficat.easypermissions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class EasyPermissions {
    private final Activity activity;

    private EasyPermissions(Activity activity) {
        this.activity = activity;
    }

    public static EasyPermissions with(Activity activity) {
        return new EasyPermissions(activity);
    }

    public RequestExecutor request(String... permissions) {
        return new RequestExecutor(activity, permissions);
    }

    /** Opens this app's page in the system settings, where permissions can be granted. */
    public static void goToSettingsActivity(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }
}
