package com.renrotec.widget.chipEditText;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An input that shows the chosen people as chips ahead of the text being typed.
 */
public class ChipEditText extends EditText {
    private final ChipTextViewHelper chipTextViewHelper;

    public ChipEditText(Context context) {
        super(context);
        chipTextViewHelper = new ChipTextViewHelper(this);
    }

    public ChipEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        chipTextViewHelper = new ChipTextViewHelper(this);
    }

    public ChipTextViewHelper getChipTextViewHelper() {
        return chipTextViewHelper;
    }
}
