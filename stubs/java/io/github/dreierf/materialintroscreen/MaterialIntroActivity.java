// Stand-in for material-intro-screen (not served here): a small intro that shows its slides in order.
package io.github.dreierf.materialintroscreen;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import io.github.dreierf.materialintroscreen.animations.ViewTranslationWrapper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Shows one slide at a time: background, image, title, description and the slide's message button.
 * The next button asks for the slide's permissions, if any are missing, and moves on; a needed
 * permission that is refused keeps the slide. After the last slide onLastSlidePassed() is called.
 */
public abstract class MaterialIntroActivity extends AppCompatActivity {
    private final List<SlideFragment> slides = new ArrayList<>();
    private final List<MessageButtonBehaviour> behaviours = new ArrayList<>();
    private int position = -1;
    private LinearLayout root;
    private ImageView image;
    private TextView title, description;
    private Button messageButton, back, next;
    private ViewTranslationWrapper backTranslation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(48, 48, 48, 48);
        image = new ImageView(this);
        title = new TextView(this);
        title.setTextSize(22);
        description = new TextView(this);
        messageButton = new Button(this);
        back = new Button(this);
        back.setText("Back");
        next = new Button(this);
        next.setText("Next");
        // Slides change here only through the Back and Next buttons, unlike the library, whose
        // slides sit in a pager the user can also swipe.
        for (View view : new View[]{image, title, description, messageButton, back, next}) {
            root.addView(view);
        }
        setContentView(root);
        backTranslation = new ViewTranslationWrapper(back);
        back.setOnClickListener(v -> show(Math.max(0, position - 1)));
        next.setOnClickListener(v -> passSlide());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (position < 0 && !slides.isEmpty()) {
            show(0);
        }
    }

    public void addSlide(SlideFragment slide) {
        addSlide(slide, null);
    }

    public void addSlide(SlideFragment slide, MessageButtonBehaviour behaviour) {
        slides.add(slide);
        behaviours.add(behaviour);
    }

    /**
     * The flag is ignored in this stub, unlike the library, where it turns on a fade as the last
     * slide is left.
     */
    public void enableLastSlideAlphaExitTransition(boolean enable) {
    }

    public ViewTranslationWrapper getBackButtonTranslationWrapper() {
        return backTranslation;
    }

    /** Called once the user passes the last slide. */
    public void onLastSlidePassed() {
    }

    private void show(int index) {
        position = index;
        SlideFragment slide = slides.get(index);
        root.setBackgroundColor(getResources().getColor(slide.backgroundColor));
        next.setBackgroundColor(getResources().getColor(slide.buttonsColor));
        image.setImageResource(slide.image);
        image.setVisibility(slide.image == 0 ? View.GONE : View.VISIBLE);
        title.setText(slide.title);
        description.setText(slide.description);
        MessageButtonBehaviour behaviour = behaviours.get(index);
        messageButton.setVisibility(behaviour == null ? View.GONE : View.VISIBLE);
        if (behaviour != null) {
            messageButton.setText(behaviour.buttonText);
            messageButton.setOnClickListener(behaviour.clickListener);
        }
        backTranslation.enterTranslate(index == 0 ? 0f : 1f);
    }

    private void passSlide() {
        SlideFragment slide = slides.get(position);
        Set<String> missing = new LinkedHashSet<>();
        for (String[] group : new String[][]{slide.neededPermissions, slide.possiblePermissions}) {
            for (String permission : group) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        if (missing.isEmpty()) {
            moveOn();
        } else {
            requestPermissions(missing.toArray(new String[0]), 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (String permission : slides.get(position).neededPermissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        moveOn();
    }

    private void moveOn() {
        if (position + 1 < slides.size()) {
            show(position + 1);
        } else {
            onLastSlidePassed();
        }
    }
}
