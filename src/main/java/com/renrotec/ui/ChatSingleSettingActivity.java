/*
 * Chat settings for one friend, received as a Friend under the "userId" extra. The friend's
 * loginsign is the key for a pinned-chat flag, stored as TopChatInfo rows through xUtils DbUtils.
 * The screen also switches the speaker option of the chat SDK, opens ReportActivity for this
 * friend, and returns RESULT_OK to its caller once clearing the history is confirmed. setTopChat
 * reads both starting states when the view is built, and onClick flips them and swaps the on/off
 * icons.
 */
package com.renrotec.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.renrotec.R;
import com.renrotec.bean.Friend;
import com.renrotec.bean.TopChatInfo;
import com.renrotec.util.CommonUtil;

public class ChatSingleSettingActivity extends BaseActivity implements View.OnClickListener {

    EMChatOptions chatOptions;
    Friend f;
    /**
     * Set from the SDK chat options in setTopChat, then kept in step with every toggle in onClick.
     */
    private Boolean isSpeaker;
    ImageView ivTopChat, ivSpeaker;
    /**
     * True when a TopChatInfo row with this friend's loginsign exists at load time, then flipped
     * by each tap.
     */
    private Boolean isTopChat;
    private DbUtils dbUtils;
    private TopChatInfo topChatInfo;

    @Override
    public void initHeadView(View v) {
        ((TextView) v.findViewById(R.id.tv_title)).setText("聊天设置");
    }

    @Override
    public void getDate() {
        f = (Friend) getIntent().getSerializableExtra("userId");
        flBase.removeAllViews();
        flBase.addView(createLoadedView());
    }

    private View createLoadedView() {
        View view = CommonUtil.inflate(R.layout.activity_chat_single_setting);
        ivTopChat = (ImageView) view.findViewById(R.id.iv_top_chat);
        ivSpeaker= (ImageView) view.findViewById(R.id.iv_speaker);
        view.findViewById(R.id.rl_top_chat).setOnClickListener(this);
        view.findViewById(R.id.clear_all_history).setOnClickListener(this);
        view.findViewById(R.id.rl_report_group).setOnClickListener(this);
        view.findViewById(R.id.rl_speaker).setOnClickListener(this);
        setTopChat();
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_top_chat:
                try {
                    // Turning pinning off deletes every row whose topChatId equals the friend's
                    // loginsign; turning it on saves one new row.
                    if (isTopChat) {
                        ivTopChat.setImageResource(R.mipmap.btn_off);
                        isTopChat = false;
                        dbUtils.delete(TopChatInfo.class,
                                WhereBuilder.b().and("topChatId", "==", f.getLoginsign()));
                    } else {
                        ivTopChat.setImageResource(R.mipmap.btn_on);
                        isTopChat = true;
                        dbUtils.save(new TopChatInfo(f.getLoginsign()));
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }

                break;
            case R.id.rl_speaker:
                if (isSpeaker) {
                    isSpeaker = false;
                    // Changes the options object held by the chat manager singleton, so the
                    // setting is not kept per friend.
                    chatOptions.setUseSpeaker(isSpeaker);
                    ivSpeaker.setImageResource(R.mipmap.btn_off);
                } else {
                    isSpeaker = true;
                    chatOptions.setUseSpeaker(isSpeaker);
                    ivSpeaker.setImageResource(R.mipmap.btn_on);
                }
                break;
            case R.id.clear_all_history:
                clearAllHistory();
                break;
            case R.id.rl_report_group:
                // The friend's loginsign travels under "groupId", with type passed as the string
                // "1".
                startActivity(new Intent(this, ReportActivity.class).putExtra("groupId", f.getLoginsign()).putExtra("type", "1"));
                break;
        }
    }

    /**
     * 确认后设置清除历史记录的返回结果
     */
    private void clearAllHistory() {
        showDialog("清除聊天记录就找不回来了，要清吗？", null, this, new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                // Nothing is deleted here; the only effect is setting RESULT_OK for the activity
                // that started this one, and cancelling leaves the result unchanged.
                setResult(RESULT_OK);
            }
        });
    }

    /**
     * 初始化扬声器和置顶聊天状态
     */
    private void setTopChat() {
        // Taken from the chat manager so the speaker toggle in onClick changes the same options
        // object.
        chatOptions = EMChatManager.getInstance().getChatOptions();
        isSpeaker = chatOptions.getUseSpeaker();
        if (isSpeaker) {
            ivSpeaker.setImageResource(R.mipmap.btn_on);
        } else {
            ivSpeaker.setImageResource(R.mipmap.btn_off);
        }
        try {
            dbUtils = CommonUtil.getDbUtils();
            // findFirst returns null when no row matches, which is what marks the chat as not
            // pinned.
            topChatInfo = dbUtils.findFirst(Selector.from(TopChatInfo.class)
                    .where("topChatId", "==", f.getLoginsign()));
            if (topChatInfo != null) {
                ivTopChat.setImageResource(R.mipmap.btn_on);
                isTopChat = true;
            } else {
                ivTopChat.setImageResource(R.mipmap.btn_off);
                isTopChat = false;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
