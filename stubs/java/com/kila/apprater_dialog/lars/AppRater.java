// Stand-in for AppRater-Dialog (not served here): counts launches and days in preferences and shows
// its rate / not now / never dialog once the thresholds are met; "never" ends the prompts.
package com.kila.apprater_dialog.lars;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class AppRater {
    static final String PREFS = "apprater";

    public static class StarBuilder {
        private final Context context;
        private final String packageName;
        private int timesToLaunch;
        private int timesToLaunchInterval;
        private int daysToWait;
        private String message, never, notNow, rate, title;

        public StarBuilder(Context context, String packageName) {
            this.context = context;
            this.packageName = packageName;
        }

        public StarBuilder showDefault() {
            return this;
        }

        public StarBuilder minimumNumberOfStars(int stars) {
            return this;
        }

        public StarBuilder timesToLaunch(int times) {
            timesToLaunch = times;
            return this;
        }

        public StarBuilder timesToLaunchInterval(int times) {
            timesToLaunchInterval = times;
            return this;
        }

        public StarBuilder daysToWait(int days) {
            daysToWait = days;
            return this;
        }

        public StarBuilder message(String text) {
            message = text;
            return this;
        }

        public StarBuilder neverButton(String text) {
            never = text;
            return this;
        }

        public StarBuilder notNowButton(String text) {
            notNow = text;
            return this;
        }

        public StarBuilder rateButton(String text) {
            rate = text;
            return this;
        }

        public StarBuilder title(String text) {
            title = text;
            return this;
        }

        /**
         * Counts this launch; shows the dialog and returns true once the launches reach the
         * threshold and the days since the first launch reach daysToWait.
         */
        public boolean appLaunched() {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            if (prefs.getBoolean("never", false)) {
                return false;
            }
            long now = System.currentTimeMillis();
            long first = prefs.getLong("first", now);
            int launches = prefs.getInt("launches", 0) + 1;
            int needed = prefs.getInt("needed", timesToLaunch);
            prefs.edit().putLong("first", first).putInt("launches", launches).putInt("needed", needed).apply();
            if (launches < needed || now - first < daysToWait * 86400000L) {
                return false;
            }
            new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(rate, (d, w) -> {
                        prefs.edit().putBoolean("never", true).apply();
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                    })
                    .setNeutralButton(notNow, (d, w) -> prefs.edit().putInt("needed", launches + timesToLaunchInterval).apply())
                    .setNegativeButton(never, (d, w) -> prefs.edit().putBoolean("never", true).apply())
                    .show();
            return true;
        }
    }
}
