// Stand-in for TTFancyGifDialog (not served here): a plain dialog with its title, message, image and two buttons.
package com.bestsoft32.tt_fancy_gif_dialog_lib;

public interface TTFancyGifDialogListener {
    void OnClick();
}
