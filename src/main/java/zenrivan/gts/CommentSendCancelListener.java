/*
 * Callback for the negative button of the send-comment confirmation; its onClick does nothing, so
 * the comment dialog and its typed text stay as they were.
 */
package zenrivan.gts;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class CommentSendCancelListener implements MaterialDialog.SingleButtonCallback {
    final CommentSubmitClickListener submitListener;

    CommentSendCancelListener(CommentSubmitClickListener listener) {
        submitListener = listener;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {

    }
}
