/* Stand-in for progresshint's SeekBar (not served by any registry): a SeekBar that reports each progress change to its ProgressHintDelegate. */
package io.techery.progresshint.addition.widget;

import android.content.Context;
import android.util.AttributeSet;

import io.techery.progresshint.ProgressHintDelegate;

/**
 * Shows no popup: the progresshint library's SeekBar draws the hint in a popup that follows the
 * thumb, while this one only hands each progress to the delegate, then to the set listener.
 */
public class SeekBar extends android.widget.SeekBar {
    private final ProgressHintDelegate hintDelegate = new ProgressHintDelegate(this);
    private OnSeekBarChangeListener userListener;

    public SeekBar(Context context) {
        super(context);
        init();
    }

    public SeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
                hintDelegate.onProgressChanged(progress);
                if (userListener != null) {
                    userListener.onProgressChanged(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
                if (userListener != null) {
                    userListener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
                if (userListener != null) {
                    userListener.onStopTrackingTouch(seekBar);
                }
            }
        });
    }

    /** The delegate keeps receiving changes; this listener is called after it. */
    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        userListener = listener;
    }

    public ProgressHintDelegate getHintDelegate() {
        return hintDelegate;
    }
}
