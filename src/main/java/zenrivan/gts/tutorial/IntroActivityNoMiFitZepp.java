package zenrivan.gts.tutorial;

import io.github.dreierf.materialintroscreen.MaterialIntroActivity;
import io.github.dreierf.materialintroscreen.MessageButtonBehaviour;
import io.github.dreierf.materialintroscreen.animations.IViewTranslation;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import io.github.dreierf.materialintroscreen.SlideFragmentBuilder;

import zenrivan.gts.MainActivity;
import zenrivan.gts.WatchFacePreferences;
import zenrivan.gts.watchfaces.R;

/**
 * Tutorial variant whose first slide carries a button that opens a store page. The remaining steps
 * mirror the default tutorial with different images and a storage permission slide.
 */
public class IntroActivityNoMiFitZepp extends MaterialIntroActivity {
    public WatchFacePreferences helper;

    @Override
    public void I(){
        super.I();

        Intent i;
        i = new Intent(IntroActivityNoMiFitZepp.this, MainActivity.class);
        // Clears the task so the tutorial is not kept under MainActivity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        helper = new WatchFacePreferences();

        helper.setTutorialState(this);

        startActivity(i);
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        A(true);

        C().f(new IViewTranslation() {
            @Override
            public void a(View view, float fraction) {
                view.setAlpha(fraction);
            }
        });

        // The button's click opens the store listing.
        final MessageButtonBehaviour buttonGuidedStepSlide = new MessageButtonBehaviour(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.mc.amazfit1"));
                // Limits the intent to the Play Store package. If that app is missing, no activity
                // matches and startActivity throws ActivityNotFoundException.
                intent.setPackage("com.android.vending");
                startActivity(intent);
            }
        }, getResources().getString(R.string.installa_notify));

        // The button is passed through y() rather than x(), alongside the first slide.
        y(new SlideFragmentBuilder().a(R.color.prima_schermata)
                .c(me.jfenn.attribouter.R.color.colorAccent)
                .e(R.drawable.tutorial_pic_2_no_mifit)
                .h(getResources().getString(R.string.attenzione_android11))
                .d(getResources().getString(R.string.istruzioni_notify))
                .b(), buttonGuidedStepSlide);

        x(new SlideFragmentBuilder().a(R.color.prima_schermata)
                .c(me.jfenn.attribouter.R.color.colorAccent)
                .e(R.drawable.tutorial_pic_3_no_mifit)
                .h(getResources().getString(R.string.istruzioni_notify_open))
                .b());

        x(new SlideFragmentBuilder().a(R.color.prima_schermata)
                .c(me.jfenn.attribouter.R.color.colorAccent)
                .e(R.drawable.tutorial_pic_3)
                .h(getResources().getString(R.string.select_flag))
                .b());

        x(new SlideFragmentBuilder().a(R.color.prima_schermata)
                .c(me.jfenn.attribouter.R.color.colorAccent)
                .e(R.drawable.tutorial_pic_4)
                .h(getResources().getString(R.string.select_wf))
                .b());

        x(new SlideFragmentBuilder().a(R.color.prima_schermata)
                .c(me.jfenn.attribouter.R.color.colorAccent)
                .e(R.drawable.tutorial_pic_5)
                .h(getResources().getString(R.string.click_download))
                .b());

        x(new SlideFragmentBuilder().a(R.color.prima_schermata)
                .c(me.jfenn.attribouter.R.color.colorAccent)
                .e(R.drawable.tutorial_pic_8_3_no_mifit)
                .h(getResources().getString(R.string.applicaWF_R))
                .b());

        // This slide carries WRITE_EXTERNAL_STORAGE in both permission arrays. It is added on
        // every API level.
        x(new SlideFragmentBuilder().a(R.color.prima_schermata)
                .c(me.jfenn.attribouter.R.color.colorAccent)
                .g(new String[]{WRITE_EXTERNAL_STORAGE})
                .f(new String[]{WRITE_EXTERNAL_STORAGE})
                .e(R.drawable.storage)
                .h(getResources().getString(R.string.permission))
                .d(getResources().getString(R.string.permission_2))
                .b());

        // This closing slide is the same as the one in the default tutorial, with no image.
        x(new SlideFragmentBuilder().a(R.color.prima_schermata)
                .c(me.jfenn.attribouter.R.color.colorAccent)

                .h(getResources().getString(R.string.tutorial_finito))
                .d(getResources().getString(R.string.tutorial_finito_1))
                .b());
    }
}
