/*
 * Opens the new-comment dialog for a WatchFaceActivity and routes its send button to
 * CommentSubmitClickListener, which checks and confirms the text before anything is sent.
 */
package zenrivan.gts;

import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import zenrivan.gts.watchfaces.R;

class NewCommentClickListener implements View.OnClickListener {
    final WatchFaceActivity activity;

    NewCommentClickListener(WatchFaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Each click builds a new dialog, so no text carries over from an earlier one.
        MaterialDialog dialog = new MaterialDialog.Builder(activity)
                .title(R.string.label_nuovo_commento)
                .customView(R.layout.nuovo_commento, true)
                .positiveText(R.string.invia_commento)
                .negativeText(R.string.cancel)
                .build();


        View positiveAction = dialog.getActionButton(DialogAction.POSITIVE);

        dialog.show();

        // The input comes from the nuovo_commento custom layout and is handed, with the dialog, to
        // the submit listener.
        EditText input = dialog.getCustomView().findViewById(R.id.testo_commento);

        positiveAction.setEnabled(true);

        // A plain click listener replaces the dialog's own handling of the positive button, so the
        // dialog closes only when CommentSendConfirmListener dismisses it.
        positiveAction.setOnClickListener(
                new CommentSubmitClickListener(NewCommentClickListener.this, input, dialog));
    }
}
