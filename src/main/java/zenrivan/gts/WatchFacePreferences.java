package zenrivan.gts;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zenrivan.gts.ads.RatingEntry;

/**
 * The type Watch face preferences.
 */
public class WatchFacePreferences {

    /**
     * Gets application.
     *
     * @param context the context
     *
     * @return the application selected
     */
    public int getApplication(final Context context) {
        // The companion app stored by setApplication: 1 Mi Fit, 2 Zepp, -1 when none is stored yet.
        final SharedPreferences prefs = context.getSharedPreferences(
                "PREFS_APPLICAZIONE", Context.MODE_PRIVATE);
        if (prefs.contains("APPLICAZIONE")) {
            return new Gson().fromJson(prefs.getString("APPLICAZIONE", null), Integer.class);
        }
        return -1;
    }

    /**
     * Gets default columns.
     *
     * @param context the context
     *
     * @return the default columns
     */
    public int getDefaultColumns(final Context context) {
        return 2;
    }

    /**
     * Add watch face.
     *
     * @param context    the context
     * @param watchFaceId the watch face id
     */
    public void addWatchFace(final Context context, final String watchFaceId) {
        // A null return means nothing was ever stored. Duplicates are not checked, so adding an id
        // twice stores it twice.
        List<String> watchFaceIds = getWatchFaceIds(context);
        if (watchFaceIds == null) {
            watchFaceIds = new ArrayList<>();
        }
        watchFaceIds.add(watchFaceId);
        saveWatchFaceIds(context, watchFaceIds);
    }

    /**
     * Add rating.
     *
     * @param context    the context
     * @param watchFaceId the watch face id
     * @param rating     the rating
     */
    public void addRating(final Context context, final String watchFaceId, final String rating) {
        // Any existing entry for this watch face is removed first, so each id keeps at most one
        // rating and the newest rating goes last.
        List<RatingEntry> watchFaceIds = getRatings(context);
        if (watchFaceIds != null) {
            for (int i = 0; i < watchFaceIds.size(); i++) {
                if (watchFaceIds.get(i).getWatchFaceId().equals(watchFaceId)) {
                    watchFaceIds.remove(i);
                    // Stops after the first match, which is enough while the one-entry-per-id rule
                    // holds.
                    break;
                }
            }
        } else
            watchFaceIds = new ArrayList<>();

        watchFaceIds.add(new RatingEntry(watchFaceId, rating));
        saveRatings(context, watchFaceIds);
    }

    /**
     * Has watch face boolean.
     *
     * @param context    the context
     * @param watchFaceId the watch face id
     *
     * @return the boolean
     */
    public boolean hasWatchFace(final Context context, final String watchFaceId) {
        List<String> watchFaceIds = getWatchFaceIds(context);
        if (watchFaceIds != null) {
            for (final String id : watchFaceIds) {
                if (id.equals(watchFaceId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Gets flag.
     *
     * @param context the context
     *
     * @return the flag
     */
    public int getFlag(final Context context) {
        // Every value is stored as a JSON string, not a native int, so readers must decode it the
        // same way.
        final SharedPreferences prefs = context.getSharedPreferences(
                "PREFS_BANDIERA", Context.MODE_PRIVATE);
        if (prefs.contains("BANDIERA")) {
            final String bandiera = prefs.getString("BANDIERA", null);
            return new Gson().fromJson(bandiera, Integer.class);
        }
        // Returns -1 when no flag has been saved.
        return -1;
    }

    /**
     * Gets theme colors.
     *
     * @param context the context
     *
     * @return the theme colors
     */
    public ArrayList<Integer> getThemeColors(final Context context) {
        ArrayList<Integer> colors;
        final SharedPreferences prefs = context.getSharedPreferences(
                "THEME", Context.MODE_PRIVATE);
        if (prefs.contains("COLORS")) {
            final String themeColorsString = prefs.getString("COLORS", null);
            final List<Integer> l = Arrays.asList(new Gson().fromJson(themeColorsString, Integer[].class));
            colors = new ArrayList<>(l);
        } else {
            colors = new ArrayList<>();
            // Default theme colors as ARGB ints.
            colors.add(-16739862);
            colors.add(-16743725);
            colors.add(Color.WHITE);
        }
        return colors;
    }

    /**
     * Gets watch face ids.
     *
     * @param context the context
     *
     * @return the watch face ids
     */
    public ArrayList<String> getWatchFaceIds(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(
                "WF", Context.MODE_PRIVATE);
        // Returns null, not an empty list, when the key is absent; callers check for null.
        if (prefs.contains("WF_ID")) {
            final String watchFaceIdsString = prefs.getString("WF_ID", null);
            final List<String> l = Arrays.asList(new Gson().fromJson(watchFaceIdsString, String[].class));
            return new ArrayList<>(l);

        }
        return null;
    }

    /**
     * Gets watch color.
     *
     * @param context the context
     *
     * @return the watch color
     */
    public int getWatchColor(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(
                "PREFS_COLORE_BIP", Context.MODE_PRIVATE);
        if (prefs.contains("COLORE_BIP")) {
            final String colore = prefs.getString("COLORE_BIP", null);
            return new Gson().fromJson(colore, Integer.class);
        }
        return 0;
    }

    /**
     * Gets reward counter.
     *
     * @param context the context
     *
     * @return the reward counter
     */
    public int getRewardCounter(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(
                "PREFS_CTR_REWARD", Context.MODE_PRIVATE);
        if (prefs.contains("CTR_REWARD")) {
            final String counter = prefs.getString("CTR_REWARD", null);
            return new Gson().fromJson(counter, Integer.class);
        }
        return 0;
    }

    /**
     * Gets ratings.
     *
     * @param context the context
     *
     * @return the ratings
     */
    public ArrayList<RatingEntry> getRatings(final Context context) {
        final ArrayList<RatingEntry> ratings = new ArrayList<>();
        final SharedPreferences prefs = context.getSharedPreferences(
                "PREFS_RATING", Context.MODE_PRIVATE);
        if (prefs.contains("RATINGS")) {
            final Gson gson = new Gson();
            // Entries are joined with a multi-character separator, and each one is decoded as
            // JSON. A separator inside a stored value would split that entry.
            final String[] ratingArray = TextUtils.split(prefs.getString("RATINGS", ""),
                    "‚‗‚");
            for (String rating : ratingArray) {
                ratings.add(gson.fromJson(rating,
                        RatingEntry.class));
            }
        }
        // Never returns null; returns an empty list when nothing is stored.
        return ratings;
    }

    /**
     * Gets view type.
     *
     * @param context the context
     *
     * @return the view type
     */
    public int getViewType(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(
                "PREFS_TIPO_VISUALIZZAZIONE", Context.MODE_PRIVATE);
        if (prefs.contains("TIPO_VISUALIZZAZIONE")) {
            final String type = prefs.getString("TIPO_VISUALIZZAZIONE", null);
            return new Gson().fromJson(type, Integer.class);
        }
        return 1;
    }

    /**
     * Gets filter toggles.
     *
     * @param context the context
     *
     * @return the filter toggles
     */
    public String getFilterToggles(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(
                "PREFS_TOGGLE_BIP", Context.MODE_PRIVATE);
        if (prefs.contains("TOGGLE_BIP")) {
            final String toggle = prefs.getString("TOGGLE_BIP", null);
            return new Gson().fromJson(toggle, String.class);

        }
        // Default toggle string: 25 entries of "1" separated by '-'.
        return "1-1-1-1-1-1-1-1-1-1-1-1-1-1-1-1-1-1-1-1-1-1-1-1-1";
    }

    /**
     * Gets tutorial state.
     *
     * @param context the context
     *
     * @return the tutorial state
     */
    public String getTutorialState(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(
                "PREFS_TUTORIAL", Context.MODE_PRIVATE);
        if (prefs.contains("TUTORIAL")) {
            final String tutorial = prefs.getString("TUTORIAL", null);
            return new Gson().fromJson(tutorial, String.class);

        }
        // "N" means the tutorial has not been seen; setTutorialState stores "S".
        return "N";
    }

    /**
     * Gets rating for.
     *
     * @param context    the context
     * @param watchFaceId the watch face id
     *
     * @return the rating for
     */
    public String getRatingFor(final Context context, final String watchFaceId) {
        List<RatingEntry> ratings = getRatings(context);
        if (ratings == null) {
            return "0";
        }
        for (int i = 0; i < ratings.size(); i++) {
            if (ratings.get(i).getWatchFaceId().equals(watchFaceId)) {
                return ratings.get(i).getRating();
            }
        }
        // "0" means no rating is stored for this id.
        return "0";
    }

    /**
     * Remove watch face.
     *
     * @param context    the context
     * @param watchFaceId the watch face id
     */
    public void removeWatchFace(final Context context, final String watchFaceId) {
        ArrayList<String> watchFaceIds = getWatchFaceIds(context);
        if (watchFaceIds != null) {
            // Removes only the first occurrence if the id is duplicated.
            watchFaceIds.remove(watchFaceId);
            saveWatchFaceIds(context, watchFaceIds);
        }
    }

    /**
     * Sets application.
     *
     * @param context             the context
     * @param applicationSelected the application selected
     */
    public void setApplication(final Context context, final int applicationSelected) {
        final SharedPreferences prefs = context
                .getSharedPreferences("PREFS_APPLICAZIONE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // The remove before the put in the same editor has no effect of its own; the put
        // overwrites the value.
        editor.remove("APPLICAZIONE");
        editor.putString("APPLICAZIONE",
                new Gson().toJson(applicationSelected));
        // commit() writes synchronously on the calling thread.
        editor.commit();
    }

    /**
     * Sets flag.
     *
     * @param context     the context
     * @param lastFlagId the last flag id
     */
    public void setFlag(final Context context, final int lastFlagId) {
        final SharedPreferences flagPref = context.getSharedPreferences(
                "PREFS_BANDIERA", Context.MODE_PRIVATE);
        SharedPreferences.Editor bandieraEditor = flagPref.edit();
        bandieraEditor.remove("BANDIERA");
        bandieraEditor.putString("BANDIERA",
                new Gson().toJson(lastFlagId));
        bandieraEditor.commit();
    }

    /**
     * Save watch face ids.
     *
     * @param context            the context
     * @param watchFaceIdsList the watch face ids list
     */
    public void saveWatchFaceIds(final Context context, final List<String> watchFaceIdsList) {
        final SharedPreferences preference = context.getSharedPreferences("WF", Context.MODE_PRIVATE);
        SharedPreferences.Editor preferenceEditor = preference.edit();
        preferenceEditor.putString("WF_ID",
                new Gson().toJson(watchFaceIdsList));
        preferenceEditor.commit();
    }

    /**
     * Sets watch color.
     *
     * @param context          the context
     * @param chosenWatchColor the chosen watch color
     */
    public void setWatchColor(final Context context, final int chosenWatchColor) {
        final SharedPreferences pref = context.getSharedPreferences(
                "PREFS_COLORE_BIP", Context.MODE_PRIVATE);
        SharedPreferences.Editor colorEditor = pref.edit();
        colorEditor.remove("COLORE_BIP");
        colorEditor.putString("COLORE_BIP",
                new Gson().toJson(chosenWatchColor));
        colorEditor.commit();

    }

    /**
     * Sets reward counter.
     *
     * @param context       the context
     * @param rewardCounter the reward counter
     */
    public void setRewardCounter(final Context context, final int rewardCounter) {
        final SharedPreferences prefs = context.getSharedPreferences(
                "PREFS_CTR_REWARD", Context.MODE_PRIVATE);
        SharedPreferences.Editor counterEditor = prefs.edit();
        counterEditor.remove("CTR_REWARD");
        counterEditor.putString("CTR_REWARD",
                new Gson().toJson(rewardCounter));
        counterEditor.commit();
    }

    /**
     * Stores each rating as JSON, joined by the same separator that getRatings splits on; both
     * must change together.
     */
    public void saveRatings(final Context context, final List<RatingEntry> ratings) {
        final SharedPreferences pref = context.getSharedPreferences("PREFS_RATING", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        final Gson gson = new Gson();
        ArrayList<String> objStrings = new ArrayList<>();
        for (Object obj : ratings) {
            objStrings.add(gson.toJson(obj));
        }
        // apply() already queues the write; the commit() after it writes the same edit again, this
        // time synchronously.
        editor.putString("RATINGS", TextUtils.join("‚‗‚", objStrings.toArray(new String[objStrings.size()]))).apply();
        editor.commit();
    }

    public void saveThemeColors(final Context context, final List<Integer> themeColors) {
        SharedPreferences prefs = context.getSharedPreferences(
                "THEME", Context.MODE_PRIVATE);
        SharedPreferences.Editor themeColorEditor = prefs.edit();
        themeColorEditor.remove("COLORS");
        themeColorEditor.putString("COLORS",
                new Gson().toJson(themeColors));
        themeColorEditor.commit();
    }


    /**
     * Sets view type.
     *
     * @param context         the context
     * @param viewTypeChosen the view type chosen
     */
    public void setViewType(final Context context, final int viewTypeChosen) {
        final SharedPreferences viewType = context.getSharedPreferences(
                "PREFS_TIPO_VISUALIZZAZIONE", Context.MODE_PRIVATE);
        SharedPreferences.Editor viewTypeEditor = viewType.edit();
        viewTypeEditor.remove("TIPO_VISUALIZZAZIONE");
        viewTypeEditor.putString("TIPO_VISUALIZZAZIONE",
                new Gson().toJson(viewTypeChosen));
        viewTypeEditor.commit();
    }

    /**
     * Sets filter toggles.
     *
     * @param context           the context
     * @param toggleStates the toggle states
     */
    public void setFilterToggles(final Context context, final String toggleStates) {
        final SharedPreferences preferences = context.getSharedPreferences(
                "PREFS_TOGGLE_BIP", Context.MODE_PRIVATE);
        SharedPreferences.Editor editTogglePrefs = preferences
                .edit();
        editTogglePrefs.remove("TOGGLE_BIP");
        editTogglePrefs.putString("TOGGLE_BIP",
                new Gson().toJson(toggleStates));
        editTogglePrefs.commit();
    }

    /**
     * Sets tutorial state.
     *
     * @param context the context
     */
    public void setTutorialState(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(
                "PREFS_TUTORIAL", Context.MODE_PRIVATE);
        SharedPreferences.Editor editTutPrefs = prefs.edit();
        editTutPrefs.remove("TUTORIAL");
        editTutPrefs.putString("TUTORIAL",
                new Gson().toJson("S"));
        editTutPrefs.commit();
    }
}
