/*
 * Shows a teacher landing screen through the base activity's loading flow. getDate posts a
 * message-header request; on success it keeps the advice list and swaps flBase's content for a
 * newly inflated grid, while an unsuccessful or failed response shows errorView instead. The grid
 * takes its icons from a fixed resource array and its labels from a string array, and taps on the
 * first four cells open the notification, task, tutoring or release screens. The header's right
 * icon opens the teacher centre with request 200, whose OK result closes this screen too. The
 * order-message row uses request 1 to reset its labels once its messages are read.
 */
package com.renrotec.ui;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chatuidemo.DemoApplication;
import com.renrotec.R;
import com.renrotec.bean.MessageItem;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;
import com.renrotec.widget.MyGridView;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 教师首页
 */
public class TeacherHomePageActivity extends com.renrotec.ui.BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Filled by createLoadedView. The adapter indexes both arrays by position and counts by names,
     * so the string array must not be longer than imgs.
     */
    int[] imgs;
    String[] names;

    MyGridView gvHome;
    TeacherHomePagerAdapter tHAdapter;
    /**
     * Null until a successful response.
     */
    ArrayList<MessageItem> adviceList;

    @Override
    public void getDate() {
        Http http = new Http(this);
        http.post(Wconstant.messageHeader(), RequestUtil.myGrp(this), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                if (response != null && response.getResult() == 1) {
                    adviceList = response.getData().getAdvicelist();
                    // removeAllViews clears whatever the base had in flBase before the new content
                    // or error view goes in.
                    flBase.removeAllViews();
                    flBase.addView(createLoadedView());
                } else {
                    flBase.removeAllViews();
                    flBase.addView(errorView);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(i, headers, bytes, throwable);
                flBase.removeAllViews();
                flBase.addView(errorView);
            }
        });
    }

    @Override
    public void initHeadView(View v) {
        setStatusBar(R.id.status_bar);
        ((TextView) v.findViewById(R.id.tv_title)).setText("i教师");
        ImageView iv = (ImageView) v.findViewById(R.id.img_plus);
        iv.setVisibility(View.VISIBLE);
        iv.setImageResource(R.mipmap.teacher_right_icon);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With request 200, an OK result from the teacher centre finishes this screen as
                // well.
                startActivityForResult(new Intent(TeacherHomePageActivity.this, TeacherCenterActivity.class), 200);
            }
        });
        v.findViewById(R.id.img_back).setVisibility(View.VISIBLE);
        v.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Runs on every successful load, so the arrays, views and adapter are rebuilt each time.
     */
    private View createLoadedView() {
        imgs = new int[]{R.mipmap.teacher_homepage_nofication, R.mipmap.teacher_homepage_taskmanager, R.mipmap.teacher_homepage_hometutor, R.mipmap.teacher_homepage_publish, R.mipmap.teacher_homepage_contant};
        names = getResources().getStringArray(R.array.teacher_homepager);
        View view = CommonUtil.inflate(R.layout.activity_teacher_homepage);
        findView(view);
        return view;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200 && resultCode == RESULT_OK) {
            finish();
        } else if (requestCode == 1) {
            if (resultCode == RESULT_OK) { // 已读
                tvOrderCount.setText("订单消息");
                tvOrderNewMSg.setText("暂无新的订单消息");
            }
        }
    }

    TextView tvOrderCount;
    TextView tvOrderNewMSg;

    /**
     * Wires the order row's click to onClick, keeps its two labels for onActivityResult, then
     * attaches a new adapter to the grid.
     */
    private void findView(View v) {
        v.findViewById(R.id.ll_order_msg).setOnClickListener(this);
        tvOrderCount = (TextView) v.findViewById(R.id.tv_teacher_homepage_order);
        tvOrderNewMSg = (TextView) v.findViewById(R.id.tv_teacher_homepage_message);
        if (adviceList != null && adviceList.size() > 0) {
            for (int i = 0; i < adviceList.size(); i++) {
                if ("1".equals(adviceList.get(i).getType())) {
                    MessageItem item = adviceList.get(i);
                    break;
                }
            }
        }

        gvHome = (MyGridView) v.findViewById(R.id.gb_teacher_homepager);
        tHAdapter = new TeacherHomePagerAdapter();
        gvHome.setAdapter(tHAdapter);
        gvHome.setOnItemClickListener(this);
    }

    /**
     * Holds a cell's three child views in the cell's tag, so recycled cells skip findViewById.
     */
    static class ViewHolder {
        ImageView ivIcon;
        TextView tvName;
        TextView tvMsg;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only positions 0 to 3 have actions; any later cell does nothing.
        switch (position) {
            case 0: // 通知中心
                startActivity(new Intent(this, NotifiCenterActivity_.class));
                break;
            case 1: // 任务中心
                startActivity(new Intent(this, TaskCenterActivity_.class));
                break;
            case 2: // 家教
                startActivity(new Intent(this, HomeTutorActivity.class));
                break;
            case 3: // 发布
                // Release needs the dictionary in DemoApplication.kwbxtype; 1001 is cached under
                // "release" to mark the start as coming from this release entry.
                if (DemoApplication.kwbxtype != null && DemoApplication.kwbxtype.size() > 0) {
                    CommonUtil.cacheIntData(this, "release", 1001); // 来自发布
                    startActivity(new Intent(this, ReleaseCoachingActivity.class));
                } else {
                    showErrorMsg("无法获取到发布字典");
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the order row is registered with this listener, so every click here opens order
        // messages with request 1.
        startActivityForResult(new Intent(this, OrderMessageActivity.class).putExtra("type", "1"), 1);
    }

    /**
     * The cell count follows names. Cells are addressed by position alone, so getItem returns null
     * and getItemId returns 0.
     */
    public class TeacherHomePagerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return names.length;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            TeacherHomePageActivity.ViewHolder vHolder;
            if (convertView == null) {
                convertView = CommonUtil.inflate(R.layout.teacher_homepager_gridview_item);
                vHolder = new TeacherHomePageActivity.ViewHolder();
                vHolder.ivIcon = (ImageView) convertView.findViewById(R.id.img_icon);
                vHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                vHolder.tvMsg = (TextView) convertView.findViewById(R.id.tv_msg);
                convertView.setTag(vHolder);
            } else {
                vHolder = (TeacherHomePageActivity.ViewHolder) convertView.getTag();
            }
            vHolder.ivIcon.setImageResource(imgs[position]);
            vHolder.tvName.setText(names[position]);
            // Only the first cell shows its message text; the others keep its space with
            // INVISIBLE, which also resets recycled cells.
            if (position == 0) {
                vHolder.tvMsg.setVisibility(View.VISIBLE);
            } else {
                vHolder.tvMsg.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }
    }
}
