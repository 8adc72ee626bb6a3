/*
 * Shows a read-only preview of a parent's tutoring demand passed in through the Intent, then
 * publishes it when the button is clicked. getDate reads the extras and inflates the layout,
 * initView binds the views and sizes the image pager, and initDate fills the text fields from the
 * ReleaseCoaching and ProposerConditions objects. When there is more than one image path, a row of
 * indicator dots is built. A self-reposting 3-second runnable on mHandler then messages
 * viewHandler, which advances the pager by one page. releaseDemand sends the images and a JSON
 * parameter as a multipart POST and opens the parent home screen on success.
 */
package com.renrotec.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrotec.R;
import com.renrotec.adapter.ImageViewAdapter;
import com.renrotec.bean.ProposerConditions;
import com.renrotec.bean.ReleaseCoaching;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.ImageUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;

import internal.org.apache.http.entity.mime.MultipartEntity;
import internal.org.apache.http.entity.mime.content.FileBody;
import internal.org.apache.http.entity.mime.content.StringBody;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.apache.http.Header;

public class DemandPreviewActivity extends BaseActivity implements View.OnClickListener ,ViewPager.OnPageChangeListener{

    ImageViewAdapter vpAdapter;
    ViewPager vpPreview;
    TextView tvUnableTime, tvTitle, tvGrade, tvCourse, tvCycle, tvAddress, tvPrice, tvIntroduction;
    LinearLayout llPoints;
    ReleaseCoaching releaseContent;
    ProposerConditions prop;
    /**
     * Local image paths from the Intent; when null or empty, no pager adapter is set and only the
     * text fields are shown.
     */
    ArrayList<String> paths;
    /**
     * Boxed Boolean, but getBooleanExtra defaults it to false, so the unboxing in releaseDemand
     * has a value.
     */
    Boolean isEdit;
    /**
     * Index of the dot currently enabled, kept in range by the modulo in onPageSelected.
     */
    int currentPoint = 0;

    @Override
    public void initHeadView(View rootView) {
        ((TextView) rootView.findViewById(R.id.tv_title)).setText("预览");
    }

    @Override
    public void getDate() {
        // initDate dereferences both of these objects without null checks, so the launching screen
        // must supply both extras.
        releaseContent = (ReleaseCoaching) getIntent().getParcelableExtra("releaseContent");
        prop = (ProposerConditions) getIntent().getParcelableExtra("proposerConditions");
        paths = getIntent().getStringArrayListExtra("paths");
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        View view = CommonUtil.inflate(R.layout.activity_demand_preview);
        initView(view);
        // The inflated preview replaces whatever the base frame held.
        flBase.removeAllViews();
        flBase.addView(view);
    }

    private void initView(View v) {
        if (paths != null && paths.size() > 0) {
            vpPreview = (ViewPager) v.findViewById(R.id.vp_release_preview);
            // Pager height is three quarters of the screen width, for example 1080 px wide gives
            // 810 px, a 4:3 box.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, CommonUtil.getScreenWidth(this) * 3 / 4);
            vpPreview.setLayoutParams(params);
            // A single image gets only the adapter, with no dots and no auto-scroll; llPoints
            // stays null, which onResume relies on.
            if (paths.size() > 1) {
                llPoints = (LinearLayout) v.findViewById(R.id.ll_vp_points);
                setViewPagerPosition();
            } else {
                vpAdapter = new ImageViewAdapter(paths, this);
                vpPreview.setAdapter(vpAdapter);
            }
        }

        tvUnableTime = (TextView) v.findViewById(R.id.tv_unable_time);
        tvTitle = (TextView) v.findViewById(R.id.tv_release_title);
        tvGrade = (TextView) v.findViewById(R.id.tv_release_grade);
        tvCourse = (TextView) v.findViewById(R.id.tv_release_course);
        tvCycle = (TextView) v.findViewById(R.id.tv_release_cycle);
        tvAddress = (TextView) v.findViewById(R.id.tv_release_address);
        tvPrice = (TextView) v.findViewById(R.id.tv_release_price);
        tvIntroduction = (TextView) v.findViewById(R.id.tv_hope_teach);

        v.findViewById(R.id.bt_release).setOnClickListener(this);

        initDate();
    }

    private void initDate() {
        // An iseffective of 1 means no expiry; any other value shows the formatted deadline.
        if (1 == releaseContent.getIseffective()) {
            tvUnableTime.setText("永久有效");
        } else {
            tvUnableTime.setText("有效期至" + CommonUtil.getDate(releaseContent.getDeadline()));
        }
        tvTitle.setText(releaseContent.getTheme());
        tvGrade.setText("授课年级：" + releaseContent.getGradeName());
        tvCourse.setText("教学科目：" + releaseContent.getSubjectcodeName());
        // Period 1 is two weeks and 2 is four weeks; any other value leaves tvCycle with its
        // layout text.
        if (1 == releaseContent.getPeriod()) {
            tvCycle.setText("两周/周期\n" + CommonUtil.getDate(releaseContent.getTeachtimestart()) + "至" + CommonUtil.getDate(releaseContent.getTeachtimeend()));
        } else if (2 == releaseContent.getPeriod()) {
            tvCycle.setText("四周/周期\n" + CommonUtil.getDate(releaseContent.getTeachtimestart()) + "至" + CommonUtil.getDate(releaseContent.getTeachtimeend()));
        }
        // Location "1" is the student's home and "2" the teacher's; anything else, null included,
        // reads as negotiable.
        if ("1".equals(releaseContent.getTeachlocation())) {
            tvAddress.setText("授课地点：学生上门");
        } else if ("2".equals(releaseContent.getTeachlocation())) {
            tvAddress.setText("授课地点：老师上门");
        } else {
            tvAddress.setText("授课地点：面议");
        }

        // A charge of -1 marks a negotiable fee; otherwise, for example, 150 is shown as
        // "教学费用：150元".
        if (-1 == releaseContent.getCoursecharge()) {
            tvPrice.setText("教学费用：面议");
        } else {
            tvPrice.setText("教学费用：" + releaseContent.getCoursecharge() + "元");
        }


        // Builds one sentence from the conditions; for example, education "本科", an empty major and
        // sex "1" give "学历本科及以上，专业不限，性别男". A sex code outside "0"-"2" appends nothing.
        String introduction="";
        if (!TextUtils.isEmpty(prop.getEducationlimitName())) {
            introduction = "学历" + prop.getEducationlimitName() + "及以上，";
        }
        if (!TextUtils.isEmpty(prop.getMajorlimitcode())) {
            introduction += prop.getMajorlimitcode() + "专业，";
        } else {
            introduction += "专业不限，";
        }
        if (!TextUtils.isEmpty(prop.getSex())) {
            switch (prop.getSex()) {
                case "0":
                    introduction+="性别女";
                    break;
                case "1":
                    introduction+="性别男";
                    break;
                case "2":
                    introduction+="性别不限";
                    break;
            }
        } else {
            introduction+="性别不限";
        }
        if (!TextUtils.isEmpty(prop.getOtherconditiondesc())) {
            introduction += "，" + prop.getOtherconditiondesc() + "。";
        }
        tvIntroduction.setText(introduction);

    }

    /**
     * Only bt_release registers this listener, so every click publishes.
     */
    @Override
    public void onClick(View v) {
        releaseDemand();
    }

    /**
     * 发布！
     */
    private void releaseDemand() {
        showProgressDialog(this, "正在发布...");
        String url;
        // Editing posts to the update endpoint; a new demand posts to the publish endpoint.
        if (isEdit) {
            url = Wconstant.parentUpdate();
        } else {
            url = Wconstant.publishByPatriarch();
        }
        final Http http = new Http(this);
        MultipartEntity entity = new MultipartEntity();
        // Each path is decoded and written back to a file before upload. Paths whose bitmap or
        // saved file is null are skipped, and all files share the part name "files".
        if (paths != null) {
            for (int i = 0; i < paths.size(); i++) {
                Bitmap bitmap = ImageUtil.getimage(paths.get(i));
                if (bitmap!=null) {
                    File f = CommonUtil.saveFile(bitmap);
                    if (f!= null) {
                        entity.addPart("files", new FileBody(f));
                    }
                }
            }
        }
        try {
            // The JSON body carries the demand, the conditions and the edit flag, encoded as
            // UTF-8.
            entity.addPart("jsonparam", new StringBody(RequestUtil.publishByPatriarch(this, releaseContent, prop, isEdit), Charset.forName("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Both callbacks close the progress dialog. Success needs result 1, and a null response
        // only closes the dialog.
        http.post(url, entity, new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                dismissDialog();
                if (response != null && 1 == response.getResult()) {
                    startActivity(new Intent(DemandPreviewActivity.this,ParentHomeActivity_.class));
                } else if (response != null) {
                    showErrorMsg(response.getDesc());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                dismissDialog();
                showErrorMsg("连接服务器失败,请检查网络");
            }
        });
    }

    /**
     * Creates one 20x20 dot per path, disabled, with a 20 px gap before every dot but the first.
     */
    private void setViewPagerPosition() {
        llPoints.removeAllViews();
        View view;
        for (int i = 0; i < paths.size(); i++) {
            view = new View(this);
            view.setBackgroundResource(R.drawable.point_bg);
            view.setEnabled(false);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20, 20);
            if (i != 0) {
                lp.leftMargin = 20;
            }
            lp.bottomMargin = 10;
            view.setLayoutParams(lp);
            llPoints.addView(view);
        }
        // The first dot starts enabled to match page 0 set below.
        llPoints.getChildAt(0).setEnabled(true);
        vpAdapter = new ImageViewAdapter(paths, this);
        vpPreview.setAdapter(vpAdapter);
        // Pending ticks are cleared before the new post, so only one timer chain runs.
        mHandler.removeCallbacksAndMessages(null);
        vpPreview.setOnPageChangeListener(this);
        currentPoint = 0;
        vpPreview.setCurrentItem(0);
        mHandler.postDelayed(mRunnable, 3000);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        llPoints.getChildAt(currentPoint).setEnabled(false);
        // Maps the page position onto a dot; with 3 images, position 4 gives 4 % 3 = 1, so the
        // second dot lights.
        llPoints.getChildAt(position % paths.size()).setEnabled(true);
        currentPoint = position % paths.size();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Override
    protected void onResume() {
        super.onResume();
        // llPoints is set only for multiple images, so single-image previews never restart the
        // timer.
        if (llPoints != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(mRunnable, 3000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both handlers are cleared so the pager is not advanced while the screen is paused.
        mHandler.removeCallbacksAndMessages(null);
        viewHandler.removeCallbacksAndMessages(null);
    }

    private Handler mHandler = new Handler();
    /**
     * Each run sends one advance message and schedules itself again 3000 ms later, forming the
     * repeating auto-scroll.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            viewHandler.sendEmptyMessage(0);
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(mRunnable, 3000);
        }
    };

    private final Handler viewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Moves one page forward; what happens past the last page depends on the adapter's
            // page count.
            vpPreview.setCurrentItem(vpPreview.getCurrentItem() + 1);  //下一张
        }
    };
}
