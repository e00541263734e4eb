package zenrivan.gts.tutorial;

import io.github.dreierf.materialintroscreen.MaterialIntroActivity;
import io.github.dreierf.materialintroscreen.animations.IViewTranslation;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.POST_NOTIFICATIONS;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import io.github.dreierf.materialintroscreen.SlideFragmentBuilder;

import zenrivan.gts.MainActivity;
import zenrivan.gts.WatchFacePreferences;
import zenrivan.gts.watchfaces.R;

/**
 * Tutorial for the default flow. The slides appear in the order they are added in onCreate.
 */
public class IntroActivity extends MaterialIntroActivity {
    public WatchFacePreferences helper;

    @Override
    public void I(){
        super.I();

        Intent i;
        i = new Intent(IntroActivity.this, MainActivity.class);
        // CLEAR_TASK together with NEW_TASK makes MainActivity the only activity left in the task.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        helper = new WatchFacePreferences();

        // The tutorial state is stored before the switch, so it is already saved when MainActivity
        // starts.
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
                // The view's alpha follows the fraction passed in, so a view is invisible at 0 and
                // fully opaque at 1.
                view.setAlpha(fraction);
            }
        });

        x(new SlideFragmentBuilder().a(R.color.prima_schermata)
                .c(me.jfenn.attribouter.R.color.colorAccent)
                .e(R.drawable.tutorial_pic_2)
                .h(getResources().getString(R.string.open_menu))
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
                .e(R.drawable.tutorial_pic_6)
                .b());

        // This slide carries ACCESS_FINE_LOCATION in both permission arrays. It sits just before
        // the closing slides.
        x(new SlideFragmentBuilder().a(R.color.prima_schermata)
                .c(me.jfenn.attribouter.R.color.colorAccent)
                .g(new String[]{ACCESS_FINE_LOCATION})
                .f(new String[]{ACCESS_FINE_LOCATION})
                .e(R.drawable.bluetooth)
                .h(getResources().getString(R.string.location_access))
                .d(getResources().getString(R.string.location_message))
                .b());

        // Android 13 Notification
        if (Build.VERSION.SDK_INT > 32)
            x(new SlideFragmentBuilder().a(R.color.prima_schermata)
                    .c(me.jfenn.attribouter.R.color.colorAccent)
                    .g(new String[]{POST_NOTIFICATIONS})
                    .e(R.drawable.notifica)
                    .h(getResources().getString(R.string.notifica_titolo))
                    .d(getResources().getString(R.string.notifica_descrizione))
                    .b());

        // This final slide has no image.
        x(new SlideFragmentBuilder().a(R.color.prima_schermata)
                .c(me.jfenn.attribouter.R.color.colorAccent)

                .h(getResources().getString(R.string.tutorial_finito))
                .d(getResources().getString(R.string.tutorial_finito_1))
                .b());
    }
}
