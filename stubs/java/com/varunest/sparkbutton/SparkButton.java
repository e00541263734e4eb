// Stand-in for SparkButton (not served here): a checkable heart that toggles on click and calls its
// event listener with the new state. Checked shows red, unchecked grey.
package com.varunest.sparkbutton;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class SparkButton extends FrameLayout {
    private final ImageView image;
    private final ShapeDrawable heart = new ShapeDrawable(new OvalShape());
    private boolean checked;
    private SparkEventListener listener;

    public SparkButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        image = new ImageView(context);
        // A shape has no size of its own, and an ImageView draws nothing of size 0; it scales this one to the view.
        heart.setIntrinsicWidth(36);
        heart.setIntrinsicHeight(36);
        image.setImageDrawable(heart);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setChecked(false);
        setOnClickListener(v -> {
            setChecked(!checked);
            if (listener != null) {
                // Start, event and end fire at once here; the library spaces them around its
                // animation.
                listener.onEventAnimationStart(image, checked);
                listener.onEvent(image, checked);
                listener.onEventAnimationEnd(image, checked);
            }
        });
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        heart.getPaint().setColor(checked ? 0xFFE53935 : 0xFF9E9E9E);
        image.invalidate();
    }

    public void setEventListener(SparkEventListener listener) {
        this.listener = listener;
    }
}
