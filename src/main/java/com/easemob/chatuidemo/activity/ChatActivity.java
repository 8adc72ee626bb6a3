package com.easemob.chatuidemo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renrotec.R;
import com.renrotec.bean.Friend;

/**
 * The chat screen (draft, for the build: the chat issue brings the conversation); titled with the
 * friend's nickname (extra "userId") or the group's name (extra "groupName").
 */
public class ChatActivity extends BaseActivity {
    private static ChatActivity activityInstance;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityInstance = this;
        setContentView(R.layout.title_bar);
        setStatusBar(R.id.status_bar);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        Friend friend = (Friend) getIntent().getSerializableExtra("userId");
        String groupName = getIntent().getStringExtra("groupName");
        tvTitle.setText(friend != null ? friend.getNickname() : groupName);
        findViewById(R.id.img_plus).setVisibility(View.GONE);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /** Retitles the open chat (after a remark name change). */
    public static void setNickname(String nickname) {
        if (activityInstance != null && !TextUtils.isEmpty(nickname)) {
            activityInstance.tvTitle.setText(nickname);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (activityInstance == this) {
            activityInstance = null;
        }
    }
}
