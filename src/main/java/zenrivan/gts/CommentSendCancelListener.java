package zenrivan.gts;

import c.a.a.b_2;

/**
 * Handler for the negative button of the comment send confirmation; it does nothing, so declining
 * just closes the confirmation and leaves the comment dialog open.
 */
class CommentSendCancelListener implements c.a.a.f_2.m_2 {
    final CommentSubmitClickListener submitListener;

    CommentSendCancelListener(CommentSubmitClickListener listener) {
        submitListener = listener;
    }

    @Override
    public void a(c.a.a.f_2 dialog, b_2 which) {

    }
}
