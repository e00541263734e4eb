/*
 * Sends a new top-level comment once the user confirms it. It reaches the activity through the
 * submit listener's NewCommentClickListener and copies the dialog's text onto the activity. It
 * then starts SendCommentTask for the current watch face and closes the comment dialog.
 */
package zenrivan.gts;

import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class CommentSendConfirmListener implements MaterialDialog.SingleButtonCallback {
    final CommentSubmitClickListener submitListener;

    CommentSendConfirmListener(CommentSubmitClickListener listener) {
        submitListener = listener;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        // The typed text is put into a new EditText on the activity's commentInput before the task
        // is started, so the text is in place when the task begins.
        submitListener.newCommentListener.activity.commentInput = new EditText(submitListener.newCommentListener.activity);
        submitListener.newCommentListener.activity.commentInput.setText(submitListener.input.getText());
        // "0": a new top-level comment, not a reply
        submitListener.newCommentListener.activity.new SendCommentTask(submitListener.newCommentListener.activity)
                .execute(submitListener.newCommentListener.activity.watchFaceId, "0");
        // The comment dialog is dismissed only after the send has been started.
        submitListener.dialog.dismiss();
    }
}
