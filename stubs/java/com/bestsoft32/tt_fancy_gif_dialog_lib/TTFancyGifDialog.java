// Stand-in for TTFancyGifDialog (not served here): a plain dialog with its title, message, image and two buttons.
package com.bestsoft32.tt_fancy_gif_dialog_lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.ImageView;

public class TTFancyGifDialog {
    public static class Builder {
        private final Activity activity;
        private String title, message, positiveText, negativeText, positiveColour, negativeColour;
        private int gifResource;
        private boolean cancellable;
        private TTFancyGifDialogListener positive, negative;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveBtnText(String text) {
            positiveText = text;
            return this;
        }

        public Builder setPositiveBtnBackground(String colour) {
            positiveColour = colour;
            return this;
        }

        public Builder setNegativeBtnText(String text) {
            negativeText = text;
            return this;
        }

        public Builder setNegativeBtnBackground(String colour) {
            negativeColour = colour;
            return this;
        }

        public Builder setGifResource(int resource) {
            gifResource = resource;
            return this;
        }

        public Builder isCancellable(boolean cancellable) {
            this.cancellable = cancellable;
            return this;
        }

        public Builder OnPositiveClicked(TTFancyGifDialogListener listener) {
            positive = listener;
            return this;
        }

        public Builder OnNegativeClicked(TTFancyGifDialogListener listener) {
            negative = listener;
            return this;
        }

        /** Builds the dialog and shows it. */
        public TTFancyGifDialog build() {
            // A plain ImageView shows only the resource's first frame, so a GIF is not animated as
            // the library's dialog animates it.
            ImageView image = new ImageView(activity);
            image.setImageResource(gifResource);
            // Uses the platform AlertDialog, with the image as its view, in place of the library's
            // own layout.
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setView(image)
                    .setCancelable(cancellable)
                    .setPositiveButton(positiveText, (d, w) -> positive.OnClick())
                    .setNegativeButton(negativeText, (d, w) -> negative.OnClick())
                    .show();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackgroundColor(Color.parseColor(positiveColour));
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackgroundColor(Color.parseColor(negativeColour));
            return new TTFancyGifDialog();
        }
    }
}
