/*
 * Callback for the negative button of the send-reply confirmation; its onClick does nothing, so
 * the reply dialog and its text stay as they were.
 */
package zenrivan.gts;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class ReplySendCancelListener implements MaterialDialog.SingleButtonCallback {
    final ReplySubmitClickListener submitListener;

    ReplySendCancelListener(ReplySubmitClickListener listener) {
        submitListener = listener;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {

    }
}
