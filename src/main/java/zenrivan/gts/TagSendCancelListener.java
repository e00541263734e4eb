/*
 * Callback for the negative button of the send-tags confirmation; its onClick does nothing, so no
 * tags are sent.
 */
package zenrivan.gts;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class TagSendCancelListener implements MaterialDialog.SingleButtonCallback {
    final TagSendClickListener tagListener;

    TagSendCancelListener(TagSendClickListener listener) {
        tagListener = listener;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {

    }
}
