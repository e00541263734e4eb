/*
 * Checks a reply's length when the reply dialog's send button is pressed. Text outside the allowed
 * range only gets a toast, and the dialog stays open. Text within it opens a yes/no confirmation
 * handled by ReplySendConfirmListener or ReplySendCancelListener. Those listeners read the fields
 * here to reach the replied-to position, the input and the dialog.
 */
package zenrivan.gts;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import me.drakeet.support.toast.ToastCompat;

import zenrivan.gts.watchfaces.R;

class ReplySubmitClickListener implements View.OnClickListener {
    final ReplyClickListener replyListener;
    /**
     * Typed as TextView to match the view ReplyClickListener finds; only its text is read.
     */
    final TextView input;
    final MaterialDialog dialog;

    ReplySubmitClickListener(ReplyClickListener listener, TextView input, MaterialDialog dialog) {
        replyListener = listener;
        this.input = input;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Lengths 11 to 1000 pass; for example, 10 characters is too short and 1001 too long, so
        // each shows its toast instead of the confirmation.
        if (input.getText().length() <= 10)
            ToastCompat
                    .makeText(replyListener.activity.getApplicationContext(), R.string.commento_troppo_corto, Toast.LENGTH_SHORT)
                    .show();
        else if (input.getText().length() > 1000) {
            ToastCompat
                    .makeText(replyListener.activity.getApplicationContext(), R.string.commento_troppo_lungo, Toast.LENGTH_SHORT)
                    .show();
        } else
            new MaterialDialog
                    .Builder(replyListener.activity)
                    .title(R.string.attenzione)
                    .content(R.string.conferma_invio_commento)
                    .positiveText(R.string.si_esco)
                    .negativeText(R.string.no_esco)
                    .onPositive(new ReplySendConfirmListener(ReplySubmitClickListener.this))
                    .onNegative(new ReplySendCancelListener(ReplySubmitClickListener.this))
                    .show();
    }
}
