/*
 * Shows an alternative tutorial built like IntroActivity but with different opening steps. The
 * first slide carries a message button that opens a store listing, later slides cover applying a
 * watch face, and a storage-permission slide takes the place of the location one. No slide depends
 * on the Android version, so all eight slides always appear. Passing the last slide stores the
 * tutorial state through WatchFacePreferences and then starts MainActivity in a new, cleared task.
 */
package zenrivan.gts.tutorial;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import io.github.dreierf.materialintroscreen.MaterialIntroActivity;
import io.github.dreierf.materialintroscreen.MessageButtonBehaviour;
import io.github.dreierf.materialintroscreen.SlideFragmentBuilder;
import io.github.dreierf.materialintroscreen.animations.IViewTranslation;

import zenrivan.gts.MainActivity;
import zenrivan.gts.WatchFacePreferences;
import zenrivan.gts.watchfaces.R;

public class IntroActivityNoMiFitZepp extends MaterialIntroActivity {
    /**
     * Null until onLastSlidePassed creates it.
     */
    public WatchFacePreferences helper;

    @Override
    public void onLastSlidePassed(){
        super.onLastSlidePassed();

        Intent i = new Intent(IntroActivityNoMiFitZepp.this, MainActivity.class);
        // These flags clear the existing task, so pressing back from MainActivity leaves the app
        // instead of reopening the tutorial.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        helper = new WatchFacePreferences();

        // Runs before startActivity, so the state is already written when MainActivity starts.
        helper.setTutorialState(this);

        startActivity(i);
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        enableLastSlideAlphaExitTransition(true);

        getBackButtonTranslationWrapper().setEnterTranslation(new IViewTranslation() {
            @Override
            public void translate(View view, float fraction) {
                view.setAlpha(fraction);
            }
        });

        // Pairs a click listener with the button label from installa_notify. It has to be built
        // first because the first addSlide call takes it.
        final MessageButtonBehaviour buttonGuidedStepSlide = new MessageButtonBehaviour(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.mc.amazfit1"));
                // Setting the package confines the view intent to the store app, so the link is
                // not offered to browsers or other handlers.
                intent.setPackage("com.android.vending");
                startActivity(intent);
            }
        }, getResources().getString(R.string.installa_notify));

        // The button is passed through the two-argument addSlide, alongside the first slide.
        addSlide(new SlideFragmentBuilder().backgroundColor(R.color.prima_schermata)
                .buttonsColor(me.jfenn.attribouter.R.color.colorAccent)
                .image(R.drawable.tutorial_pic_2_no_mifit)
                .title(getResources().getString(R.string.attenzione_android11))
                .description(getResources().getString(R.string.istruzioni_notify))
                .build(), buttonGuidedStepSlide);

        // Like the first slide, this one uses an image specific to this flow. The next three
        // slides reuse IntroActivity's select-flag, select-watch-face and download slides.
        addSlide(new SlideFragmentBuilder().backgroundColor(R.color.prima_schermata)
                .buttonsColor(me.jfenn.attribouter.R.color.colorAccent)
                .image(R.drawable.tutorial_pic_3_no_mifit)
                .title(getResources().getString(R.string.istruzioni_notify_open))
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

        // An image-and-title slide with no description, like the three before it.
        addSlide(new SlideFragmentBuilder().backgroundColor(R.color.prima_schermata)
                .buttonsColor(me.jfenn.attribouter.R.color.colorAccent)
                .image(R.drawable.tutorial_pic_8_3_no_mifit)
                .title(getResources().getString(R.string.applicaWF_R))
                .build());

        // WRITE_EXTERNAL_STORAGE is listed as both a possible and a needed permission for this
        // slide, which has a storage-themed image and texts.
        addSlide(new SlideFragmentBuilder().backgroundColor(R.color.prima_schermata)
                .buttonsColor(me.jfenn.attribouter.R.color.colorAccent)
                .possiblePermissions(new String[]{WRITE_EXTERNAL_STORAGE})
                .neededPermissions(new String[]{WRITE_EXTERNAL_STORAGE})
                .image(R.drawable.storage)
                .title(getResources().getString(R.string.permission))
                .description(getResources().getString(R.string.permission_2))
                .build());

        // Text-only closing slide, the eighth; passing it triggers onLastSlidePassed.
        addSlide(new SlideFragmentBuilder().backgroundColor(R.color.prima_schermata)
                .buttonsColor(me.jfenn.attribouter.R.color.colorAccent)

                .title(getResources().getString(R.string.tutorial_finito))
                .description(getResources().getString(R.string.tutorial_finito_1))
                .build());
    }
}
