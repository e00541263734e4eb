/*
 * Shows a first-run tutorial as slides built with material-intro-screen and, once the last slide
 * is passed, opens MainActivity in a fresh task. onCreate adds the slides in display order and
 * inserts a notification-permission slide only on newer Android versions. onLastSlidePassed
 * records the tutorial state through WatchFacePreferences before it starts the main screen. The
 * helper field stays null until that last step.
 */
package zenrivan.gts.tutorial;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.POST_NOTIFICATIONS;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import io.github.dreierf.materialintroscreen.MaterialIntroActivity;
import io.github.dreierf.materialintroscreen.SlideFragmentBuilder;
import io.github.dreierf.materialintroscreen.animations.IViewTranslation;

import zenrivan.gts.MainActivity;
import zenrivan.gts.WatchFacePreferences;
import zenrivan.gts.watchfaces.R;

public class IntroActivity extends MaterialIntroActivity {
    /**
     * Created only in onLastSlidePassed, so it is null before then.
     */
    public WatchFacePreferences helper;

    @Override
    public void onLastSlidePassed(){
        super.onLastSlidePassed();

        Intent i = new Intent(IntroActivity.this, MainActivity.class);
        // NEW_TASK combined with CLEAR_TASK empties the current task before MainActivity starts,
        // so pressing back there does not return to this tutorial.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        helper = new WatchFacePreferences();

        // Called before startActivity, so the tutorial state is stored before MainActivity is
        // launched.
        helper.setTutorialState(this);

        startActivity(i);
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        enableLastSlideAlphaExitTransition(true);

        // The back button's alpha follows the enter fraction: it is invisible at 0, half
        // transparent at 0.5 and fully opaque at 1.
        getBackButtonTranslationWrapper().setEnterTranslation(new IViewTranslation() {
            @Override
            public void translate(View view, float fraction) {
                view.setAlpha(fraction);
            }
        });

        // Every slide shares the same background and button colors. The button color comes from
        // the attribouter library's resources rather than from this app's.
        addSlide(new SlideFragmentBuilder().backgroundColor(R.color.prima_schermata)
                .buttonsColor(me.jfenn.attribouter.R.color.colorAccent)
                .image(R.drawable.tutorial_pic_2)
                .title(getResources().getString(R.string.open_menu))
                .build());

        addSlide(new SlideFragmentBuilder().backgroundColor(R.color.prima_schermata)
                .buttonsColor(me.jfenn.attribouter.R.color.colorAccent)
                .image(R.drawable.tutorial_pic_3)
                .title(getResources().getString(R.string.select_flag))
                .build());

        addSlide(new SlideFragmentBuilder().backgroundColor(R.color.prima_schermata)
                .buttonsColor(me.jfenn.attribouter.R.color.colorAccent)
                .image(R.drawable.tutorial_pic_4)
                .title(getResources().getString(R.string.select_wf))
                .build());

        addSlide(new SlideFragmentBuilder().backgroundColor(R.color.prima_schermata)
                .buttonsColor(me.jfenn.attribouter.R.color.colorAccent)
                .image(R.drawable.tutorial_pic_5)
                .title(getResources().getString(R.string.click_download))
                .build());

        // This slide has an image but no title or description.
        addSlide(new SlideFragmentBuilder().backgroundColor(R.color.prima_schermata)
                .buttonsColor(me.jfenn.attribouter.R.color.colorAccent)
                .image(R.drawable.tutorial_pic_6)
                .build());

        // Location is listed as both a possible and a needed permission. The notification slide
        // that follows lists its permission only as possible.
        addSlide(new SlideFragmentBuilder().backgroundColor(R.color.prima_schermata)
                .buttonsColor(me.jfenn.attribouter.R.color.colorAccent)
                .possiblePermissions(new String[]{ACCESS_FINE_LOCATION})
                .neededPermissions(new String[]{ACCESS_FINE_LOCATION})
                .image(R.drawable.bluetooth)
                .title(getResources().getString(R.string.location_access))
                .description(getResources().getString(R.string.location_message))
                .build());

        // Android 13 Notification
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2)
            addSlide(new SlideFragmentBuilder().backgroundColor(R.color.prima_schermata)
                    .buttonsColor(me.jfenn.attribouter.R.color.colorAccent)
                    .possiblePermissions(new String[]{POST_NOTIFICATIONS})
                    .image(R.drawable.notifica)
                    .title(getResources().getString(R.string.notifica_titolo))
                    .description(getResources().getString(R.string.notifica_descrizione))
                    .build());

        // Text-only final slide. With the conditional notification slide, there are eight slides
        // on API levels above S_V2 and seven otherwise.
        addSlide(new SlideFragmentBuilder().backgroundColor(R.color.prima_schermata)
                .buttonsColor(me.jfenn.attribouter.R.color.colorAccent)

                .title(getResources().getString(R.string.tutorial_finito))
                .description(getResources().getString(R.string.tutorial_finito_1))
                .build());
    }
}
