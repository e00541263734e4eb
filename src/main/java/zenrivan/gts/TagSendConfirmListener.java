/*
 * On confirmation, sets the activity's watchFaceId from the tag path and starts SendTagsTask with
 * it.
 */
package zenrivan.gts;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class TagSendConfirmListener implements MaterialDialog.SingleButtonCallback {
    final TagSendClickListener tagListener;

    TagSendConfirmListener(TagSendClickListener listener) {
        tagListener = listener;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        // file name between the last '/' and the 4-character extension
        tagListener.activity.watchFaceId = tagListener.tag.substring(tagListener.tag.lastIndexOf("/") + 1, tagListener.tag.length() - 4);
        // For example, a tag of "faces/123.bin" sets watchFaceId to "123"; a tag with fewer than
        // four characters after the last '/' makes substring throw.
        tagListener.activity.new SendTagsTask(tagListener.activity).execute(tagListener.activity.watchFaceId);
    }
}
