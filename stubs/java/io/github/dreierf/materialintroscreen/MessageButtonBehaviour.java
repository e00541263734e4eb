// Stand-in for material-intro-screen (not served here): a small intro that shows its slides in order.
package io.github.dreierf.materialintroscreen;

import android.view.View;

public class MessageButtonBehaviour {
    final View.OnClickListener clickListener;
    final String buttonText;

    public MessageButtonBehaviour(View.OnClickListener clickListener, String buttonText) {
        this.clickListener = clickListener;
        this.buttonText = buttonText;
    }
}
