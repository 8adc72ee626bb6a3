/*
 * Once inflation ends, hooks a check listener onto every RadioButton found at any depth. Checking
 * one runs select, which unchecks every other button, records the id and calls the listener;
 * check(id) takes the same path by checking the button itself. Buttons added after inflation are
 * not hooked.
 */
package com.renrotec.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group whose RadioButtons may sit inside nested layouts: checking one unchecks the others
 * and tells the listener.
 */
public class RadioGroup extends LinearLayout {
    private int checkedId = View.NO_ID;
    /**
     * True while select unchecks buttons, so their callbacks are ignored.
     */
    private boolean changing;
    private OnCheckedChangeListener listener;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(RadioGroup group, int checkedId);
    }

    public RadioGroup(Context context) {
        super(context);
    }

    public RadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    /**
     * Nothing happens if the id is not a RadioButton below this group. Checking a button that is
     * already checked fires no callback, so the listener is not called again.
     */
    public void check(int id) {
        View v = findViewById(id);
        if (v instanceof RadioButton) {
            ((RadioButton) v).setChecked(true);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        hook(this);
    }

    private void hook(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                ((RadioButton) child).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                        // Unchecking calls arrive with isChecked false and are ignored.
                        if (isChecked && !changing) {
                            select(button.getId());
                        }
                    }
                });
            } else if (child instanceof ViewGroup) {
                hook((ViewGroup) child);
            }
        }
    }

    private void select(int id) {
        changing = true;
        uncheckOthers(this, id);
        changing = false;
        // Set after the unchecking, so getCheckedRadioButtonId keeps the old id until the others
        // are cleared.
        checkedId = id;
        if (listener != null) {
            listener.onCheckedChanged(this, id);
        }
    }

    private void uncheckOthers(ViewGroup group, int id) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Matching is by id, so every button sharing the chosen id stays checked.
            if (child instanceof RadioButton && child.getId() != id) {
                ((RadioButton) child).setChecked(false);
            } else if (child instanceof ViewGroup) {
                uncheckOthers((ViewGroup) child, id);
            }
        }
    }
}
