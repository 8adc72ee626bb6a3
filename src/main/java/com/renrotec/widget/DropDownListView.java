package com.renrotec.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

/**
 * A ListView with a "load more" button as its footer: shown while setOnBottomStyle(true), it calls
 * the bottom listener when tapped and waits (disabled) until onBottomComplete.
 */
public class DropDownListView extends ListView {
    private Button footerButton;
    private boolean onBottomStyle;
    private View.OnClickListener onBottomListener;

    public DropDownListView(Context context) {
        super(context);
        init(context);
    }

    public DropDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        footerButton = new Button(context);
        footerButton.setText("查看更多");
        footerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBottomListener != null) {
                    footerButton.setText("加载中…");
                    footerButton.setEnabled(false);
                    onBottomListener.onClick(v);
                }
            }
        });
    }

    /** Shows (true) or hides (false) the "load more" footer. */
    public void setOnBottomStyle(boolean isOnBottomStyle) {
        if (isOnBottomStyle && !onBottomStyle) {
            addFooterView(footerButton);
        } else if (!isOnBottomStyle && onBottomStyle) {
            removeFooterView(footerButton);
        }
        onBottomStyle = isOnBottomStyle;
    }

    public void setOnBottomListener(View.OnClickListener listener) {
        onBottomListener = listener;
    }

    /** Ends a load: the footer can be tapped again. */
    public void onBottomComplete() {
        footerButton.setText("查看更多");
        footerButton.setEnabled(true);
    }
}
