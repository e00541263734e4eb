// Stand-in for TriStateToggleButton (not served here): a three-state toggle (off, mid, on) that moves
// on click and reports and takes its state. It starts at mid; off is grey, mid amber, on green, each a rounded bar.
package it.beppi.tristatetogglebutton_library;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.util.AttributeSet;
import android.view.View;

public class TriStateToggleButton extends View {
    private static final int[] COLOURS = {0xFF9E9E9E, 0xFFFFB300, 0xFF43A047};
    private final GradientDrawable shape = new GradientDrawable();
    private ToggleStatus status;

    public enum ToggleStatus { off, mid, on }

    public TriStateToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A rounded shape inset from the view's edges, so toggles side by side stay apart.
        float density = getResources().getDisplayMetrics().density;
        shape.setCornerRadius(density * 12);
        setBackground(new InsetDrawable(shape, (int) (density * 4)));
        setToggleStatus(ToggleStatus.mid.ordinal());
        setOnClickListener(v -> setToggleStatus((status.ordinal() + 1) % 3));
    }

    public ToggleStatus getToggleStatus() {
        return status;
    }

    /** 0 = off, 1 = mid, 2 = on. */
    public void setToggleStatus(int value) {
        status = ToggleStatus.values()[value];
        shape.setColor(COLOURS[value]);
    }
}
