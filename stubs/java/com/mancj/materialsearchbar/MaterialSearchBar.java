// Stand-in for MaterialSearchBar (not served here): a search field whose text-change listeners fire
// and whose text can be read and cleared.
package com.mancj.materialsearchbar;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

public class MaterialSearchBar extends FrameLayout {
    private final EditText input;
    private OnSearchActionListener listener;

    public MaterialSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        input = new EditText(context);
        input.setHint("Search");
        input.setSingleLine(true);
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        input.setOnFocusChangeListener((v, focused) -> {
            if (focused && listener != null) {
                listener.onSearchStateChanged(true);
            }
        });
        input.setOnEditorActionListener((v, action, event) -> {
            if (listener != null) {
                listener.onSearchConfirmed(input.getText());
            }
            return true;
        });
    }

    public void addTextChangeListener(TextWatcher watcher) {
        input.addTextChangedListener(watcher);
    }

    /** Clears the text and leaves search mode. */
    public void closeSearch() {
        input.setText("");
        input.clearFocus();
        if (listener != null) {
            listener.onSearchStateChanged(false);
        }
    }

    public String getText() {
        return input.getText().toString();
    }

    public void setOnSearchActionListener(OnSearchActionListener listener) {
        this.listener = listener;
    }

    public void setCardViewElevation(int elevation) {
        setElevation(elevation);
    }

    public interface OnSearchActionListener {
        void onSearchStateChanged(boolean enabled);

        void onSearchConfirmed(CharSequence text);

        /**
         * onButtonClicked is never called in this stub, unlike the library, which calls it when
         * its navigation, speech or back button is tapped.
         */
        void onButtonClicked(int buttonCode);
    }
}
