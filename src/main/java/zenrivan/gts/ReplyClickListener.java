/*
 * Opens a reply dialog for one comment. It shows the quoted comment, parsed as HTML, above a text
 * field and routes the send button to ReplySubmitClickListener. The stored position is read later
 * by ReplySendConfirmListener to find the comment in WatchFaceActivity.comments.
 */
package zenrivan.gts;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import zenrivan.gts.watchfaces.R;

class ReplyClickListener implements View.OnClickListener {
    final WatchFaceActivity activity;
    final String quotedText;
    /**
     * Index into WatchFaceActivity.comments; it must still point at the replied-to comment when
     * the reply is confirmed.
     */
    final int position;

    ReplyClickListener(WatchFaceActivity activity, String quotedText, int position) {
        this.activity = activity;
        this.quotedText = quotedText;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        MaterialDialog dialog = new MaterialDialog.Builder(activity)
                .title(R.string.rispondi_commento)
                .customView(R.layout.dialog_risposta_commento, true)
                .positiveText(R.string.invia_commento)
                .negativeText(R.string.cancel)
                .build();


        View positiveAction = dialog.getActionButton(DialogAction.POSITIVE);

        ((TextView) dialog.getCustomView().findViewById(R.id.testo_commento_quotato)).setText(Html.fromHtml(quotedText));
        dialog.show();

        // Found as a TextView from the dialog_risposta_commento layout; later steps only read its
        // text.
        TextView input = dialog.getCustomView().findViewById(R.id.testo_risposta_commento);

        positiveAction.setEnabled(true);

        // A plain click listener replaces the dialog's own handling of the positive button, so the
        // dialog closes only when ReplySendConfirmListener dismisses it.
        positiveAction.setOnClickListener(
                new ReplySubmitClickListener(ReplyClickListener.this, input, dialog));
    }
}
