/*
 * Hosts four tab fragments in a ViewPager and keeps each tab view's selected state matched to the
 * current page. It listens for two refresh broadcasts and routes each to the matching fragment.
 * The static activityInstance lets other screens reach the running instance; SettingActivity
 * finishes it on logout. onDestroy clears it only if it still points here. Push extras forwarded
 * by LoginActivity are handled once, in onCreate.
 */
package com.easemob.chatuidemo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.adapter.MyFragAdapter;
import com.easemob.chatuidemo.fragment.ChatAllHistoryFragment;
import com.easemob.chatuidemo.fragment.DiscoverFragment_;
import com.easemob.chatuidemo.fragment.FriendsFragment;
import com.easemob.chatuidemo.fragment.UserFragment;
import com.easemob.chatuidemo.fragment.UserFragment_;
import com.google.gson.Gson;
import com.renrotec.R;
import com.renrotec.bean.JpushMsg;
import com.renrotec.bean.Response;
import com.renrotec.ui.CircleHintActivity_;
import com.renrotec.ui.attendance.ParentLeaveDetailActivity;
import com.renrotec.ui.teacherclass.TeacherLeaveDetailActivity;

import cn.jpush.android.api.JPushInterface;

/**
 * The main screen: its tabs in a pager, with a red dot on the tabs that have news.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    public static MainActivity activityInstance;
    private ViewPager pager;
    /**
     * The order must match the fragments array below, because tab index i selects page i and the
     * reverse.
     */
    private final int[] tabs = {R.id.tab_chat, R.id.tab_friends, R.id.tab_discover, R.id.tab_user};
    public ChatAllHistoryFragment chatHistoryFragment;
    public FriendsFragment friendsFragment;
    public UserFragment userFragment;
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The friends action refreshes that tab and shows the moments dot. The only other
            // registered action, "com.renrotec.refresh", refreshes the messages tab. Both
            // fragments are assigned before the receiver is registered.
            if ("com.renrotec.refresh.friends".equals(intent.getAction())) {
                friendsFragment.refresh();
                setCircledot(true);
            } else {
                chatHistoryFragment.refresh();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityInstance = this;
        setContentView(R.layout.activity_main);
        pager = (ViewPager) findViewById(R.id.vp_main);
        chatHistoryFragment = new ChatAllHistoryFragment();
        friendsFragment = new FriendsFragment();
        userFragment = new UserFragment_();
        Fragment[] fragments = {chatHistoryFragment, friendsFragment, new DiscoverFragment_(), userFragment};
        pager.setAdapter(new MyFragAdapter(getSupportFragmentManager(), fragments));
        // A limit equal to the page count keeps all four pages alive. This lets the receiver
        // refresh fragments that are not on screen.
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
        // onPageSelected fires only on a page change, so the start page 0 is marked by hand.
        findViewById(tabs[0]).setSelected(true);
        DemoApplication.getInstance().updateConfigs(this);
        IntentFilter filter = new IntentFilter("com.renrotec.refresh");
        filter.addAction("com.renrotec.refresh.friends");
        // Registered in onCreate and unregistered in onDestroy, so each registration is paired
        // with one removal.
        registerReceiver(refreshReceiver, filter);
        openPush(getIntent().getExtras());
    }

    /**
     * A tapped leave notice (sourcetype 9) opens its detail screen, for the role its params name; a
     * moments notice (sourcetype 12) opens the stored moments notices.
     */
    private void openPush(Bundle extras) {
        if (extras == null || extras.getString(JPushInterface.EXTRA_EXTRA) == null) {
            return;
        }
        Gson gson = new Gson();
        JpushMsg msg = gson.fromJson(extras.getString(JPushInterface.EXTRA_EXTRA), JpushMsg.class);
        if (msg != null && "9".equals(msg.getSourcetype())) {
            Response response = gson.fromJson(msg.getParams(), Response.class);
            // Role "1" opens the teacher view and role "2" the parent view, each given the source
            // id as "leaveId". Any other role opens nothing.
            if ("1".equals(response.getRoletype())) {
                startActivity(new Intent(this, TeacherLeaveDetailActivity.class).putExtra("leaveId", msg.getSourceid()));
            } else if ("2".equals(response.getRoletype())) {
                startActivity(new Intent(this, ParentLeaveDetailActivity.class).putExtra("leaveId", msg.getSourceid()));
            }
        } else if (msg != null && "12".equals(msg.getSourcetype())) {
            startActivity(new Intent(this, CircleHintActivity_.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SendTextActivity is started by the moments tab through this activity
        if (requestCode == 1000) {
            friendsFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            // The bound check skips a tab whose index has no page. For example, tab_user is index
            // 3 and the adapter has 4 pages, so page 3 opens. Passing false switches without the
            // scroll animation.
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
        unregisterReceiver(refreshReceiver);
        // Cleared only if it still points to this object, so a newer MainActivity created before
        // this one is destroyed keeps its reference.
        if (activityInstance == this) {
            activityInstance = null;
        }
    }
}
