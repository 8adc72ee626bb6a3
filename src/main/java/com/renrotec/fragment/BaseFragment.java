/*
 * Shows a loading view in the frame `flBase` and lets subclasses swap in content, empty or error
 * views once their data arrives. `onCreateView` inflates the shell and the three state views and
 * starts with the loading view. `onActivityCreated` then calls the subclass's `getDate`, which
 * must replace the frame's child itself. The error view's refresh control shows the loading view
 * again and repeats `getDate`.
 */
package com.renrotec.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renrotec.R;
import com.renrotec.util.CommonUtil;

public abstract class BaseFragment extends Fragment {
    public View loadingView;
    public View emptyView;
    public View errorView;
    public FrameLayout flBase;

    public abstract void getDate();

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment, null);
        flBase = (FrameLayout) view.findViewById(R.id.fl_base);
        loadingView = CommonUtil.inflate(R.layout.loading_pager_loading);
        emptyView = CommonUtil.inflate(R.layout.loading_page_empty);
        errorView = CommonUtil.inflate(R.layout.loading_page_error);

        errorView.findViewById(R.id.lin_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flBase.removeAllViews();
                flBase.addView(loadingView);
                // The click runs on the main thread, so this `Handler` posts back to it, and
                // `getDate` starts one second after the loading view appears.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getDate();
                    }
                }, 1000);
            }
        });
        flBase.removeAllViews();
        flBase.addView(loadingView);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDate();
    }
}
