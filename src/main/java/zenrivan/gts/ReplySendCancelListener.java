package zenrivan.gts;

import c.a.a.b_2;

/**
 * Handler for the negative button of the reply confirmation; it does nothing, so the reply dialog
 * stays open.
 */
class ReplySendCancelListener implements c.a.a.f_2.m_2 {
    final ReplySubmitClickListener submitListener;

    ReplySendCancelListener(ReplySubmitClickListener listener) {
        submitListener = listener;
    }

    @Override
    public void a(c.a.a.f_2 dialog, b_2 which) {

    }
}
