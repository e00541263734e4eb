/*
 * Feeds a RecyclerView of watch faces, showing a filtered view over a full list and letting each
 * card open a detail screen or toggle a favorite. The constructor points the full list and the
 * shown list at the same list. getFilter builds a Filter that reads search text, include and
 * exclude strings and favorite flags from MainActivity statics; its publishResults swaps in the
 * result, calls MainActivity.sortWatchfaces, then notifies the RecyclerView and the
 * OnListUpdatedListener. onCreateViewHolder captures the Context on its first call, which binding
 * and the click handlers depend on. Favorites are stored through WatchFacePreferences under a key
 * cut from the preview URL and mirrored on the WatchFaceDetails object.
 */
package zenrivan.gts;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.varunest.sparkbutton.SparkButton;
import com.varunest.sparkbutton.SparkEventListener;

import java.util.ArrayList;
import java.util.Date;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import zenrivan.gts.watchfaces.R;

/**
 * Positions in every callback index filteredWatchFaces, not watchFaces, so the two lists must not
 * be mixed up when mapping a position to a face.
 */
public class WatchFaceAdapter extends RecyclerView.Adapter<WatchFaceAdapter.WatchFaceViewHolder> implements Filterable {

    /**
     * Full list that every filter pass starts from, so faces dropped from the shown list come back
     * on the next pass.
     */
    private ArrayList<WatchFaceDetails> watchFaces;
    /**
     * List the RecyclerView shows; it is the same object as watchFaces until publishResults first
     * replaces it.
     */
    private ArrayList<WatchFaceDetails> filteredWatchFaces;

    @Override
    public Filter getFilter() {
        // A new Filter is created on each call, so it keeps no state between runs; everything it
        // needs is read from MainActivity and this adapter.
        return new Filter() {
            @Override
            protected Filter.FilterResults performFiltering(CharSequence charSequence) {
                // split drops trailing empty strings, but an empty input still yields one empty
                // element, which is why the checks below test element 0 and not only the length.
                // For example "" gives [""] and "a|b|" gives ["a", "b"].
                String[] includedValues = MainActivity.filterText.split("\\|");
                String[] excludedValues = MainActivity.excludedTags.split("\\|");
                // When favoritesFilterOn is set, only favorite faces pass the filter.
                boolean onlyFavorites = MainActivity.favoritesFilterOn;

                // An empty search string matches every face, because contains("") is true for any
                // string, leaving the include, exclude and favorite rules to decide.
                String charString = MainActivity.searchBar.getText();
                // The shown list stays as it is while filtering runs. publishResults later
                // replaces it with the filtered copy.
                ArrayList<WatchFaceDetails> filteredList = new ArrayList<>();
                // included and notExcluded start true, so an empty include or exclude list never
                // rejects a face.
                for (WatchFaceDetails face : watchFaces) {
                    boolean included = true;
                    int includeHits = 0;
                    boolean notExcluded = true;
                    int excludeHits = 0;
                    // every value of the first list must match
                    if ((includedValues.length > 0) && !includedValues[0].equals("")) {
                        // Include rule: every value must be a substring of the features. For
                        // example, with filterText "a|b", a face whose features are "xab" gives
                        // includeHits = 2, which equals the 2 values, so it passes. If the
                        // features are null, nothing matches and the face is dropped.
                        for (String valore : includedValues) {
                            if (face.getFeatures() != null && face.getFeatures().contains(valore)) {
                                includeHits++;
                            }
                        }
                        if (includeHits != includedValues.length) {
                            included = false;
                        }
                    }
                    // no value of the second list may match
                    if ((excludedValues.length > 0) && !excludedValues[0].equals("")) {
                        // Exclude rule: one matching value is enough to drop the face. With
                        // excludedTags "x|y" and features "ay", excludeHits becomes 1 and the face
                        // is dropped; null features never match, so they never exclude.
                        for (String valore : excludedValues) {
                            if (face.getFeatures() != null && face.getFeatures().contains(valore)) {
                                excludeHits++;
                            }
                        }
                        if (excludeHits > 0) {
                            notExcluded = false;
                        }
                    }

                    // Case-insensitive match on tags, name or author, combined with both list
                    // rules.
                    if ((face.getTags().toUpperCase().contains(charString.toUpperCase()) || face.getName().toUpperCase().contains(charString.toUpperCase()) || face.getAuthor().toUpperCase().contains(charString.toUpperCase())) && included && notExcluded) {
                        if (!onlyFavorites || (onlyFavorites && face.isFavorite())) {
                            filteredList.add(face);
                        }
                    }
                }

                // Only values is filled; publishResults reads nothing else from the result.
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The cast holds because performFiltering stores an ArrayList of WatchFaceDetails
                // in values. From here on filteredWatchFaces is a separate list object from
                // watchFaces.
                filteredWatchFaces = (ArrayList<WatchFaceDetails>) filterResults.values;

                // Sorting runs before notifyDataSetChanged, so whatever
                // MainActivity.sortWatchfaces changes is in place when the rows are bound again.
                MainActivity.sortWatchfaces(MainActivity.sortOrder);
                notifyDataSetChanged();
                // The listener is told last, after the RecyclerView already has the new list, so
                // getItemCount already reports the new count.
                listener.onListUpdated();
            }
        };
    }


    @Override
    public int getItemCount() {
        // Counts the shown list, not the full one, so positions passed to onBindViewHolder index
        // filteredWatchFaces.
        return filteredWatchFaces.size();
    }

    public ArrayList<WatchFaceDetails> getWatchFaces() {
        return watchFaces;
    }

    public ArrayList<WatchFaceDetails> getFilteredWatchFaces() {
        return filteredWatchFaces;
    }

    /**
     * Null until the first onCreateViewHolder call takes it from the parent view; binding and the
     * click handlers use it afterwards.
     */
    private Context context = null;
    /**
     * Reads the view type and watch color and writes the favorite set; created once in the
     * constructor and shared by all holders.
     */
    WatchFacePreferences prefs;

    /**
     * Callback run after each filter result has been published and the RecyclerView notified.
     */
    public interface OnListUpdatedListener {
        void onListUpdated();
    }

    OnListUpdatedListener listener;

    /**
     * Both fields get the same list object, so until the first filter run the shown list and the
     * full list are one list.
     */
    public WatchFaceAdapter(ArrayList<WatchFaceDetails> notes, OnListUpdatedListener listenerInput) {
        watchFaces = notes;
        filteredWatchFaces = notes;
        prefs = new WatchFacePreferences();
        listener = listenerInput;
    }

    @Override
    public void onBindViewHolder(WatchFaceViewHolder holder, int position) {
        WatchFaceDetails watchFace = filteredWatchFaces.get(position);
        // Glide needs the Context captured in onCreateViewHolder; RecyclerView creates a holder
        // through onCreateViewHolder before binding it, so context is set by now.
        Glide.with(context)
                .load(watchFace.getPreviewUrl())
                .into(holder.watchFaceImage);

        // Sets the favorite button from isFavorite, because holders are recycled and keep the old
        // state.
        if (watchFace.isFavorite()) {
            holder.favoriteButton.setChecked(true);
        } else {
            holder.favoriteButton.setChecked(false);
        }

        // Each badge is set on both branches, so a recycled holder does not keep a badge from its
        // previous face.
        if (watchFace.isNew()) {
            holder.newBadge.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space, so the card layout does not
            // shift between faces.
            holder.newBadge.setVisibility(View.INVISIBLE);
        }

        // The comments badge shows only for a last comment date after the fixed cutoff. A null
        // date hides it.
        if ((watchFace.getLastCommentDate() != null) && (watchFace.getLastCommentDate().after(new Date(631148400000L)))) {
            holder.commentsBadge.setVisibility(View.VISIBLE);
        } else {
            holder.commentsBadge.setVisibility(View.INVISIBLE);
        }

        // Score, vote count and name are overwritten on every bind, so recycled holders show the
        // current face.
        holder.ratingBar.setRating(watchFace.getScore());
        holder.downloadCount.setText(Integer.toString(watchFace.getVotes()));
        holder.nameText.setText(watchFace.getName());
        // The country code picks a flag drawable; a code not listed here leaves flagImage showing
        // whatever it had before.
        switch (watchFace.getCountry()) {
            case "EN":
                holder.flagImage.setImageResource(R.drawable.flag_en);
                break;
            case "CI":
                holder.flagImage.setImageResource(R.drawable.flag_ci);
                break;
            case "TU":
                holder.flagImage.setImageResource(R.drawable.flag_tu);
                break;
            case "CZ":
                holder.flagImage.setImageResource(R.drawable.flag_cz);
                break;
            case "KO":
                holder.flagImage.setImageResource(R.drawable.flag_ko);
                break;
            case "OL":
                holder.flagImage.setImageResource(R.drawable.flag_ol);
                break;
            case "PO":
                holder.flagImage.setImageResource(R.drawable.flag_po);
                break;
            case "HU":
                holder.flagImage.setImageResource(R.drawable.flag_hu);
                break;
            case "GR":
                holder.flagImage.setImageResource(R.drawable.flag_gr);
                break;
            case "FI":
                holder.flagImage.setImageResource(R.drawable.flag_fi);
                break;
            case "SK":
                holder.flagImage.setImageResource(R.drawable.flag_sk);
                break;
            case "NO":
                holder.flagImage.setImageResource(R.drawable.flag_no);
                break;
            case "SV":
                holder.flagImage.setImageResource(R.drawable.flag_sv);
                break;
            case "DE":
                holder.flagImage.setImageResource(R.drawable.flag_de);
                break;
            case "IT":
                holder.flagImage.setImageResource(R.drawable.flag_it);
                break;
            case "FR":
                holder.flagImage.setImageResource(R.drawable.flag_fr);
                break;
            case "ES":
                holder.flagImage.setImageResource(R.drawable.flag_es);
                break;
            case "IN":
                holder.flagImage.setImageResource(R.drawable.flag_in);
                break;
            case "PB":
                holder.flagImage.setImageResource(R.drawable.flag_pb);
                break;
            case "RU":
                holder.flagImage.setImageResource(R.drawable.flag_ru);
                break;
            case "EU":
                holder.flagImage.setImageResource(R.drawable.flag_eu);
                break;
            case "TH":
                holder.flagImage.setImageResource(R.drawable.flag_th);
                break;
            case "JP":
                holder.flagImage.setImageResource(R.drawable.flag_jp);
                break;
            case "RO":
                holder.flagImage.setImageResource(R.drawable.flag_ro);
                break;
            case "UC":
                holder.flagImage.setImageResource(R.drawable.flag_uc);
                break;
            case "ET":
                holder.flagImage.setImageResource(R.drawable.flag_et);
                break;
            default:
                break;
        }
        // The template image is set only outside favoritesOnly mode, the mode in which
        // onCreateViewHolder inflates layout_watchface_cor. Values of getWatchColor outside 0 to 5
        // leave templateImage unchanged.
        if (!MainActivity.favoritesOnly) {
            int type = prefs.getWatchColor(context);
            switch (type) {
                case 0:
                    holder.templateImage.setImageResource(R.drawable.nero_ok);
                    break;
                case 1:
                    holder.templateImage.setImageResource(R.drawable.grigio_ok);
                    break;
                case 2:
                    holder.templateImage.setImageResource(R.drawable.rosso_ok);
                    break;
                case 3:
                    holder.templateImage.setImageResource(R.drawable.oro_ok);
                    break;
                case 4:
                    holder.templateImage.setImageResource(R.drawable.blu_ok);
                    break;
                case 5:
                    holder.templateImage.setImageResource(R.drawable.rosa_ok);
                    break;
            }
        }
    }

    @Override
    public WatchFaceViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // Captured once from the first parent; later holders reuse the same Context.
        if (context == null) {
            context = parent.getContext();
        }
        // The view type is read only when a holder is created, so a changed preference affects
        // holders created afterwards, not those already made.
        int type = prefs.getViewType(context);

        View layoutView;
        // favoritesOnly takes precedence over the stored view type; otherwise type 2 selects
        // layout_watchface and any other value layout_watchface_grande.
        if (MainActivity.favoritesOnly) {
            layoutView = LayoutInflater.from(context)
                    .inflate(R.layout.layout_watchface_cor, parent, false);
        } else if (type == 2) {
            layoutView = LayoutInflater.from(context)
                    .inflate(R.layout.layout_watchface, parent, false);
        } else {
            layoutView = LayoutInflater.from(context)
                    .inflate(R.layout.layout_watchface_grande, parent, false);
        }
        final WatchFaceViewHolder holder = new WatchFaceViewHolder(layoutView);

        // The listener is set once here rather than in onBindViewHolder, which is why it carries
        // no face of its own.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so the item bound now is used, not the one at creation. A
                // tap before the list is laid out again after a change has no position.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                WatchFaceDetails watchFace = filteredWatchFaces.get(position);

                // The detail screen receives the face's fields and MainActivity's three colors
                // under fixed string keys, which WatchFaceActivity must read with the same names.
                Intent intent = new Intent(context, WatchFaceActivity.class);

                intent.putExtra("WATCHFACE_CARATTERISTICHE", watchFace.getFeatures());
                intent.putExtra("WATCHFACE_TAGS", watchFace.getTags());
                intent.putExtra("WATCHFACE_AUTORE", watchFace.getAuthor());
                intent.putExtra("WATCHFACE_URL", watchFace.getPreviewUrl());
                intent.putExtra("WATCHFACE_NAZIONE", watchFace.getCountry());
                intent.putExtra("WATCHFACE_NOME", watchFace.getName());
                intent.putExtra("COLORE_PRIMARIO", MainActivity.primaryColor);
                intent.putExtra("COLORE_SECONDARIO", MainActivity.secondaryColor);
                intent.putExtra("COLORE_TESTO", MainActivity.textColor);
                context.startActivity(intent);
            }
        });

        // Looked up from layoutView with the same id the holder uses, so this is the same button
        // as holder.favoriteButton.
        final SparkButton favoriteButton = layoutView.findViewById(R.id.preferito);

        // The three listener methods come from the SparkButton library. Only onEvent handles the
        // toggle.
        favoriteButton.setEventListener(new SparkEventListener() {
            @Override
            public void onEvent(ImageView button, boolean buttonState) {
                // buttonState true means the button was just checked: the face is added to the
                // stored favorites and flagged, so a later filter run with favoritesFilterOn keeps
                // it.
                if (buttonState) {
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    WatchFaceDetails watchFace = filteredWatchFaces.get(position);
                    // file name without the path and the four-character extension
                    String enabledWatchFace = watchFace.getPreviewUrl().substring(watchFace.getPreviewUrl().lastIndexOf("/") + 1, watchFace.getPreviewUrl().length() - 4);
                    prefs.addWatchFace(context, enabledWatchFace);
                    watchFace.setFavorite(true);
                } else {
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    WatchFaceDetails watchFace = filteredWatchFaces.get(position);
                    // Same key as when checking; for example a preview URL ending in
                    // "/faces/abc.png" gives "abc", so removeWatchFace targets the entry
                    // addWatchFace created.
                    String disabledWatchFace = watchFace.getPreviewUrl().substring(watchFace.getPreviewUrl().lastIndexOf("/") + 1, watchFace.getPreviewUrl().length() - 4);
                    prefs.removeWatchFace(context, disabledWatchFace);
                    watchFace.setFavorite(false);
                    // While favoritesFilterOn, the list holds only favorites. An unchecked face is
                    // therefore removed from the shown list immediately.
                    if (MainActivity.favoritesFilterOn) {
                        // notifyDataSetChanged follows because every row after the removed
                        // position has shifted down by one.
                        filteredWatchFaces.remove(position);
                        notifyDataSetChanged();
                    }
                }
            }

            // Nothing is done at animation start or end; the state change is fully handled in
            // onEvent.
            @Override
            public void onEventAnimationEnd(ImageView button, boolean buttonState) {

            }

            @Override
            public void onEventAnimationStart(ImageView button, boolean buttonState) {

            }
        });

        return holder;
    }

    /**
     * Holds the views of one card, looked up once so binding does not search the layout again.
     */
    static class WatchFaceViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        ImageView watchFaceImage;
        SparkButton favoriteButton;
        ImageView newBadge;
        ImageView commentsBadge;
        ImageView templateImage;
        MaterialRatingBar ratingBar;
        TextView downloadCount;
        TextView nameText;
        ImageView flagImage;

        private WatchFaceViewHolder(View itemView) {
            super(itemView);
            // The inflated root is cast to CardView, so every layout chosen in onCreateViewHolder
            // must have a CardView as its root.
            cardView = (CardView) itemView;
            watchFaceImage = itemView.findViewById(R.id.imageview_watchFace);
            favoriteButton = itemView.findViewById(R.id.preferito);
            newBadge = itemView.findViewById(R.id.novita);
            commentsBadge = itemView.findViewById(R.id.commenti_inseriti);
            templateImage = itemView.findViewById(R.id.imageview_watchFace_template);
            ratingBar = itemView.findViewById(R.id.rating_bar);
            downloadCount = itemView.findViewById(R.id.numero_download);
            nameText = itemView.findViewById(R.id.nomeWatchface);
            flagImage = itemView.findViewById(R.id.immagineBandiera);
        }
    }
}
