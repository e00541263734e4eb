// Stand-in for material-intro-screen (not served here): a small intro that shows its slides in order.
package io.github.dreierf.materialintroscreen;

/** One slide: its colours, image, texts and permissions. */
public class SlideFragment {
    int backgroundColor;
    int buttonsColor;
    int image;
    String title;
    String description;
    String[] neededPermissions = new String[0];
    String[] possiblePermissions = new String[0];
}
