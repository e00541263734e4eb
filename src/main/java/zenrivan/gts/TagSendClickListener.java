/*
 * Asks for confirmation before sending the activity's tags. With no tags in tagGroup it only shows
 * a toast. Otherwise a yes/no dialog passes the choice to TagSendConfirmListener or
 * TagSendCancelListener.
 */
package zenrivan.gts;

import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import me.drakeet.support.toast.ToastCompat;

import zenrivan.gts.watchfaces.R;

class TagSendClickListener implements View.OnClickListener {
    final WatchFaceActivity activity;
    /**
     * A path-like string; TagSendConfirmListener takes the watch face id from its last segment.
     */
    final String tag;

    TagSendClickListener(WatchFaceActivity activity, String tag) {
        this.activity = activity;
        this.tag = tag;
    }

    @Override
    public void onClick(View v) {
        // The tags are counted on each click, so tags added after this listener was created are
        // included.
        if (activity.tagGroup.getTags().length == 0) {
            ToastCompat
                    .makeText(activity.getApplicationContext(),
                            R.string.nessunTagDaInviare, Toast.LENGTH_SHORT)
                    .show();
        } else {
            new MaterialDialog
                    .Builder(activity)
                    .title(R.string.attenzione)
                    .content(R.string.inviaTag)
                    .positiveText(R.string.si_esco)
                    .negativeText(R.string.no_esco)
                    .onPositive(new TagSendConfirmListener(TagSendClickListener.this))
                    .onNegative(new TagSendCancelListener(TagSendClickListener.this))
                    .show();
        }
    }
}
