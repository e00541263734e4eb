// Stand-in for material-intro-screen (not served here): a small intro that shows its slides in order.
package io.github.dreierf.materialintroscreen.animations;

import android.view.View;

/** Applies its enter translation to one view as the slides move away from the first one. */
public class ViewTranslationWrapper {
    private final View view;
    private IViewTranslation enter;

    public ViewTranslationWrapper(View view) {
        this.view = view;
    }

    public ViewTranslationWrapper setEnterTranslation(IViewTranslation translation) {
        enter = translation;
        return this;
    }

    public void enterTranslate(float percentage) {
        if (enter != null) {
            enter.translate(view, percentage);
        }
    }
}
