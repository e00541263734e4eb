// Stand-in for material-intro-screen (not served here): a small intro that shows its slides in order.
package io.github.dreierf.materialintroscreen.animations;

import android.view.View;

public interface IViewTranslation {
    void translate(View view, float percentage);
}
