/*
 * Checks the comment typed in the new-comment dialog when its send button is pressed. Text outside
 * the allowed length only gets a toast, and the dialog stays open. Text within it opens a yes/no
 * confirmation whose buttons go to CommentSendConfirmListener and CommentSendCancelListener. Those
 * listeners use the three fields kept here to reach the activity, the input and the dialog.
 */
package zenrivan.gts;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import me.drakeet.support.toast.ToastCompat;

import zenrivan.gts.watchfaces.R;

class CommentSubmitClickListener implements View.OnClickListener {
    /**
     * Gives the confirm listener access to the activity, including its watchFaceId and
     * commentInput.
     */
    final NewCommentClickListener newCommentListener;
    final EditText input;
    final MaterialDialog dialog;

    CommentSubmitClickListener(NewCommentClickListener listener, EditText input, MaterialDialog dialog) {
        newCommentListener = listener;
        this.input = input;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Lengths 11 to 1000 pass; for example, 10 characters shows the too-short toast and 1001
        // shows the too-long one.
        if (input.getText().length() <= 10)
            ToastCompat
                    .makeText(newCommentListener.activity.getApplicationContext(), R.string.commento_troppo_corto, Toast.LENGTH_SHORT)
                    .show();
        else if (input.getText().length() > 1000) {
            ToastCompat
                    .makeText(newCommentListener.activity.getApplicationContext(), R.string.commento_troppo_lungo, Toast.LENGTH_SHORT)
                    .show();
        } else
            new MaterialDialog
                    .Builder(newCommentListener.activity)
                    .title(R.string.attenzione)
                    .content(R.string.conferma_invio_commento)
                    .positiveText(R.string.si_esco)
                    .negativeText(R.string.no_esco)
                    .onPositive(new CommentSendConfirmListener(CommentSubmitClickListener.this))
                    .onNegative(new CommentSendCancelListener(CommentSubmitClickListener.this))
                    .show();
    }
}
