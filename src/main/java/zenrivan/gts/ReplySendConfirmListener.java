/*
 * Sends a reply once the user confirms it. It copies the typed text onto the activity and works
 * out which comment id the reply belongs to. It then starts SendCommentTask with the watch face id
 * and that id, and closes the reply dialog.
 */
package zenrivan.gts;

import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class ReplySendConfirmListener implements MaterialDialog.SingleButtonCallback {
    final ReplySubmitClickListener submitListener;

    ReplySendConfirmListener(ReplySubmitClickListener listener) {
        submitListener = listener;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        // The text goes onto the activity's commentInput before the task is started, as it does
        // for new comments.
        submitListener.replyListener.activity.commentInput = new EditText(submitListener.replyListener.activity);
        submitListener.replyListener.activity.commentInput.setText(submitListener.input.getText());
        // replies attach to the parent comment when there is one, otherwise to the comment itself
        String commentId = Integer.toString(WatchFaceActivity.comments.get(submitListener.replyListener.position).getParentId() == 0 ? WatchFaceActivity.comments.get(submitListener.replyListener.position).getId() : WatchFaceActivity.comments.get(submitListener.replyListener.position).getParentId());
        submitListener.replyListener.activity.new SendCommentTask(submitListener.replyListener.activity)
                .execute(submitListener.replyListener.activity.watchFaceId, commentId);
        // The reply dialog closes only after the send has started.
        submitListener.dialog.dismiss();
    }
}
