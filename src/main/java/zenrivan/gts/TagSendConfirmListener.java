package zenrivan.gts;

import c.a.a.b_2;

/**
 * Handler for the positive button of the tag send confirmation.
 */
class TagSendConfirmListener implements c.a.a.f_2.m_2 {
    final TagSendClickListener tagListener;

    TagSendConfirmListener(TagSendClickListener listener) {
        tagListener = listener;
    }

    @Override
    public void a(c.a.a.f_2 dialog, b_2 which) {
        // file name between the last '/' and the 4-character extension
        tagListener.activity.watchFaceId = tagListener.tag.substring(tagListener.tag.lastIndexOf("/") + 1, tagListener.tag.length() - 4);
        tagListener.activity.new TagUploadTask(tagListener.activity).execute(tagListener.activity.watchFaceId);
    }
}
