/* Stand-in for BetterSpinner (not served by any registry): an AutoCompleteTextView that cannot be typed in and shows its whole list when touched. */
package com.weiwangcn.betterspinner.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

public class BetterSpinner extends AutoCompleteTextView {

    public BetterSpinner(Context context) {
        super(context);
        init();
    }

    public BetterSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BetterSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setThreshold(0);
        setKeyListener(null); // no keyboard input; the text comes from the list or setText
        setCursorVisible(false);
        setClickable(true); // a tap is a click (see performClick), not a request for focus
        setFocusableInTouchMode(false);
    }

    @Override
    public boolean enoughToFilter() {
        return true;
    }

    /** A tap opens the whole list (the current text does not filter it), or closes it when open. */
    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (isPopupShowing()) {
            dismissDropDown();
        } else if (getAdapter() != null) {
            performFiltering("", 0);
            showDropDown();
        }
        return handled;
    }
}
