package zenrivan.gts;

import c.a.a.b_2;

/**
 * Handler for the negative button of the tag send confirmation; it does nothing.
 */
class TagSendCancelListener implements c.a.a.f_2.m_2 {
    final TagSendClickListener tagListener;

    TagSendCancelListener(TagSendClickListener listener) {
        tagListener = listener;
    }

    @Override
    public void a(c.a.a.f_2 dialog, b_2 which) {

    }
}
