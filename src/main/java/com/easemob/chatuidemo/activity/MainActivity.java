package com.easemob.chatuidemo.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.adapter.MyFragAdapter;
import com.renrotec.R;

/**
 * The main screen: its tabs in a pager, with a red dot on the tabs that have news.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    public static MainActivity activityInstance;
    private ViewPager pager;
    private final int[] tabs = {R.id.tab_chat, R.id.tab_friends, R.id.tab_discover, R.id.tab_user};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityInstance = this;
        setContentView(R.layout.activity_main);
        pager = (ViewPager) findViewById(R.id.vp_main);
        Fragment[] fragments = {};
        pager.setAdapter(new MyFragAdapter(getSupportFragmentManager(), fragments));
        pager.setOffscreenPageLimit(fragments.length);
        for (int tab : tabs) {
            findViewById(tab).setOnClickListener(this);
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < tabs.length; i++) {
                    findViewById(tabs[i]).setSelected(i == position);
                }
            }
        });
        findViewById(tabs[0]).setSelected(true);
        DemoApplication.getInstance().updateConfigs(this);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v.getId() && i < pager.getAdapter().getCount()) {
                pager.setCurrentItem(i, false);
            }
        }
    }

    public void setUserdot(boolean show) {
        findViewById(R.id.iv_user_dot).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setCircledot(boolean show) {
        findViewById(R.id.iv_circle_dot).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (activityInstance == this) {
            activityInstance = null;
        }
    }
}
