/*
 * Shows the circle notifications stored in this user's local database, one inflated row per stored
 * message, sorted by pushtime in descending order. The sender's nickname comes from each message's
 * params JSON. Unread rows use a different text color. Tapping a row marks it read, saves it, and
 * opens UserCircleDetail_ with the message's source id. The rows are built once in init and are
 * not rebuilt on resume.
 */
package com.renrotec.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.renrotec.R;
import com.renrotec.bean.JpushCircleMsg;
import com.renrotec.bean.Response;
import com.renrotec.util.Wconstant;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_circle_hint)
public class CircleHintActivity extends com.easemob.chatuidemo.activity.BaseActivity {
    @ViewById(R.id.toolbar)
    Toolbar bar;
    private static final int ANIM_DURATION_TOOLBAR = 300;
    @ViewById
    LinearLayout lin_content;

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void startIntroAnimation() {
        if (Build.VERSION.SDK_INT >= 14) {
            int actionbarSize = bar.getHeight();
            bar.setTranslationY(-actionbarSize);
            bar.animate().translationY(0).setDuration(ANIM_DURATION_TOOLBAR).setStartDelay(300);
        }
    }

    @AfterViews
    void init() {
        hideNavigation();
        setSupportActionBar(bar);
        getSupportActionBar().setTitle("");

        // The database is named by the current user id, so each user reads only their own stored
        // messages.
        final DbUtils dbUtils = DbUtils.create(CircleHintActivity.this, Wconstant.getUserid(CircleHintActivity.this));
        try {
            // The second argument to orderBy asks for descending order, so the largest pushtime is
            // shown first.
            List<JpushCircleMsg> list = dbUtils.findAll(Selector.from(JpushCircleMsg.class).orderBy("pushtime", true));

            if (list != null) {
                Gson g = new Gson();
                for (final JpushCircleMsg msg : list) {
                    View view = getLayoutInflater().inflate(R.layout.circle_hint_item, null);
                    final TextView tvName = (TextView) view.findViewById(R.id.tv_name);
                    final TextView tvHint = (TextView) view.findViewById(R.id.tv_hint);

                    // params is parsed as a full Response only to read the sender's nickname from
                    // its data.
                    Response p = g.fromJson(msg.getParams(), Response.class);
                    tvName.setText(p.getData().getNickname());//发送人
                    tvHint.setText(msg.getMsgcontent());
                    // Read rows use the normal text color and unread rows use the highlight color.
                    if (msg.is_read()) {
                        tvHint.setTextColor(getResources().getColor(R.color.text));
                    } else {
                        tvHint.setTextColor(getResources().getColor(R.color.text_0a));
                    }
                    lin_content.addView(view);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The flag and color change in memory first, so the row looks read
                            // even if the save fails. A failed save is only printed, and the
                            // detail screen still opens.
                            msg.setIs_read(true);
                            tvHint.setTextColor(getResources().getColor(R.color.text));

                            //更新数据库 变为已读 点击跳转
                            try {
                                dbUtils.saveOrUpdate(msg);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            Intent intent = new Intent(getApplicationContext(), UserCircleDetail_.class);
                            // The message's source id is passed as "talkid" to identify the post
                            // on the detail screen.
                            intent.putExtra("talkid", msg.getSourceid());
                            startActivity(intent);
                        }
                    });
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The status bar is set here, and no menu items are added.
        setStatusBar(R.id.favor_status_bar);
        return true;
    }


    @Click(R.id.img_back)
    void btnClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }


}
