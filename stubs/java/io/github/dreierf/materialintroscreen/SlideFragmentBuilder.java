// Stand-in for material-intro-screen (not served here): a small intro that shows its slides in order.
package io.github.dreierf.materialintroscreen;

public class SlideFragmentBuilder {
    private final SlideFragment slide = new SlideFragment();

    public SlideFragmentBuilder backgroundColor(int colorRes) {
        slide.backgroundColor = colorRes;
        return this;
    }

    /**
     * build hands back this one slide, which later setters still change; the library makes a new
     * fragment each call.
     */
    public SlideFragment build() {
        return slide;
    }

    public SlideFragmentBuilder buttonsColor(int colorRes) {
        slide.buttonsColor = colorRes;
        return this;
    }

    public SlideFragmentBuilder description(String description) {
        slide.description = description;
        return this;
    }

    public SlideFragmentBuilder image(int drawableRes) {
        slide.image = drawableRes;
        return this;
    }

    public SlideFragmentBuilder neededPermissions(String[] permissions) {
        slide.neededPermissions = permissions;
        return this;
    }

    public SlideFragmentBuilder possiblePermissions(String[] permissions) {
        slide.possiblePermissions = permissions;
        return this;
    }

    public SlideFragmentBuilder title(String title) {
        slide.title = title;
        return this;
    }
}
