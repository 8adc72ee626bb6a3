/*
 * Shows one published lesson with its photo carousel, details, teacher profile and a paged
 * question list that the teacher can answer. getDate first fetches the teacher profile; only on
 * success does getQADate fetch the first page of questions, and only then is the layout built and
 * filled, because setDate and initTeacherInfo read both results. Any failure on these first loads
 * swaps the base frame to the error view. The question list is hidden until the header row is
 * toggled, and more pages load from the list footer. Answers post to the server and are prepended
 * locally to the chosen question.
 */
package com.renrotec.ui;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.DemoApplication;
import com.nispok.snackbar.Snackbar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrotec.R;
import com.renrotec.adapter.ClassAdapter;
import com.renrotec.adapter.ImageViewAdapter;
import com.renrotec.bean.AnswerList;
import com.renrotec.bean.QuestionList;
import com.renrotec.bean.ReleaseCoaching;
import com.renrotec.bean.Response;
import com.renrotec.bean.TeacherComment;
import com.renrotec.bean.TeacherInfo;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;
import com.renrotec.widget.DropDownListView;

import java.util.ArrayList;

import org.apache.http.Header;

public class ClassActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    DropDownListView lvClass;
    View headView;
    /**
     * Lesson details read from the intent extra "detail"; its id keys both the question query and
     * posted answers.
     */
    ReleaseCoaching releaseContent;
    /**
     * Image paths for the header pager; null or empty skips the pager setup entirely.
     */
    ArrayList<String> paths;
    ViewPager vpClass;
    TextView tvTitle, tvUnableTIme, tvTeacherName, tvPrice, tvAddress, tvGrade, tvClassCourse, tvCycle, tvIntroduction, tvName;
    LinearLayout llPoints;
    /**
     * Index of the indicator dot that is currently enabled, always kept in the range 0 to
     * paths.size()-1.
     */
    int currentPoint = 0;
    TeacherInfo teacherInfo;
    LinearLayout llTeacherSummary, llRz, llTeacherRz;
    ImageView ivTeacherSummary, ivHeader, ivMale, ivAnswer;
    RelativeLayout rlTeacherSummary, rlAnswer;
    TextView tvTeacherCourse, tvTeacherGrade, tvTeachTime, tvTeacheLocation, tvStudent, tvCourse;

    ImageViewAdapter vpAdapter;

    View answerView;
    LinearLayout llAnswer, llqa;
    EditText etAnasser;
    Button btAnswer;
    /**
     * Adapter position of the question being answered, set when a row's reply control is tapped
     * and used to index qList in answer().
     */
    int answerPosition;
    /**
     * List the adapter actually displays: empty while the question section is collapsed, a copy of
     * qList's references when expanded, and extended with later pages.
     */
    ArrayList<QuestionList> qAList;

    ClassAdapter adapter;
    /**
     * Paging flag from the last question response; 1 means another page exists and the list footer
     * may be shown.
     */
    int hasnext;
    /**
     * Every question loaded so far; it is kept even when the displayed list is cleared, so
     * re-expanding restores them without a request.
     */
    ArrayList<QuestionList> qList;
    /**
     * Tells getQADate whether a request is a follow-up page (append and finish the footer) or the
     * first load (build the whole view).
     */
    Boolean isLoadingMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setIsFull(false);
        super.onCreate(savedInstanceState);
    }


    @Override
    public void getDate() {
        // Both intent values must be read before any request, since the callbacks and view setup
        // depend on them.
        releaseContent = getIntent().getParcelableExtra("detail");
        paths = getIntent().getStringArrayListExtra("paths");
        isLoadingMore = false;
        Http http = new Http(this);
        // Chained loading: the question request is only issued once the teacher profile is stored,
        // so initTeacherInfo never runs with a null teacherInfo.
        http.post(Wconstant.teacherInfo(), RequestUtil.teacherQualifications(this, null), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                if (null != response && response.getResult() == 1) {
                    teacherInfo = response.getData().getTeacherinfo();
                    getQADate();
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

    /**
     * Time cursor for the request: the first page uses the current time, a later page uses the
     * creation time of the list entry at the last index of qList, parsed as a long.
     */
    private void getQADate() {
        long limitDate;
        if (isLoadingMore) {
            limitDate = Long.valueOf(qAList.get(qList.size() - 1).getCreatetime());
        } else {
            limitDate = System.currentTimeMillis();
        }
        Http http = new Http(this);
        http.post(Wconstant.lessonQaList(), RequestUtil.lessonQaList(this, releaseContent.getId(), limitDate), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                if (null != response && response.getResult() == 1) {
                    hasnext = response.getHasnext();
                    // Clearing the flag before appending lets the next footer tap start a new page
                    // request.
                    if (isLoadingMore) {
                        isLoadingMore = false;
                        qList.addAll(response.getData().getQuestionlist());
                        qAList.addAll(response.getData().getQuestionlist());
                        adapter.notifyDataSetChanged();
                        lvClass.onBottomComplete();
                        // When the server reports no further page, the footer is turned off so it
                        // cannot trigger another request.
                        if (hasnext != 1) {
                            lvClass.setOnBottomStyle(false);
                        }
                    } else {
                        // First page: the list is stored only in qList, and the layout is built
                        // afterwards so initView can bind it.
                        qList = response.getData().getQuestionlist();
                        flBase.removeAllViews();
                        flBase.addView(createLoadedView());
                    }
                } else {
                    flBase.removeAllViews();
                    flBase.addView(errorView);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(i, headers, bytes, throwable);
                // A failed follow-up page leaves the loaded list on screen and only resets the
                // footer; a failed first load replaces everything with the error view.
                if (isLoadingMore) {
                    isLoadingMore = false;
                    lvClass.onBottomComplete();
                } else {
                    flBase.removeAllViews();
                    flBase.addView(errorView);
                }
            }
        });
    }


    public View createLoadedView() {
        View classView = CommonUtil.inflate(R.layout.activity_classroom);
        initView(classView);
        return classView;
    }

    /**
     * Order matters here: the header is built and attached before the adapter is set, and setDate
     * runs after addHeadView because it writes into the header's views.
     */
    private void initView(View classView) {
        lvClass = (DropDownListView) classView.findViewById(R.id.lv_class);
        lvClass.setOnBottomStyle(false);
        addHeadView();
        lvClass.addHeaderView(headView);
        // Any touch on the list dismisses the keyboard, clears the draft and hides the answer bar;
        // returning false lets the list still scroll.
        lvClass.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                etAnasser.setText("");
                llAnswer.setVisibility(View.GONE);
                return false;
            }
        });

        llAnswer = (LinearLayout) classView.findViewById(R.id.ll_answer);
        etAnasser = (EditText) classView.findViewById(R.id.et_answer_content);
        btAnswer = (Button) classView.findViewById(R.id.btn_answer);
        btAnswer.setOnClickListener(this);
        setDate();
        // The adapter starts with an empty list, so no questions show until the question header
        // row is expanded.
        qAList = new ArrayList<>();
        adapter = new ClassAdapter(qAList, "teacher");
        lvClass.setAdapter(adapter);
        adapter.setOnClickLitener(new ClassAdapter.OnClickLitener() {
            @Override
            public void onClick(View view, int position) {
                // The tapped position becomes the target for answer(), which looks up the
                // question's id in qList at that index.
                answerPosition = position;
                llAnswer.setVisibility(View.VISIBLE);
            }
        });
        lvClass.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before the request so getQADate picks the paging cursor and the
                // append branch.
                isLoadingMore = true;
                getQADate();
            }
        });
    }

    /**
     * Builds the list header: the pager (only when paths has entries), lesson fields, a collapsed
     * teacher summary and the question toggle row.
     */
    private void addHeadView() {
        headView = CommonUtil.inflate(R.layout.class_header);
        if (paths != null && paths.size() > 0) {
            vpClass = (ViewPager) headView.findViewById(R.id.vp_class);
            // Pager height is three quarters of the screen width, e.g. a 1080 px wide screen gives
            // an 810 px tall pager.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.getScreenWidth(this) * 3 / 4);
            vpClass.setLayoutParams(params);
            // Indicator dots and auto-scrolling are only set up for two or more images; a single
            // image just gets the adapter.
            if (paths.size() > 1) {
                llPoints = (LinearLayout) headView.findViewById(R.id.ll_vp_points);
                setViewPagerPosition();
            } else {
                vpAdapter = new ImageViewAdapter(paths, this);
                vpClass.setAdapter(vpAdapter);
            }

        }
        tvTitle = (TextView) headView.findViewById(R.id.tv_class_title);
        tvUnableTIme = (TextView) headView.findViewById(R.id.tv_unable_time);
        tvTeacherName = (TextView) headView.findViewById(R.id.tv_class_teacher);
        tvPrice = (TextView) headView.findViewById(R.id.tv_class_price);
        tvIntroduction = (TextView) headView.findViewById(R.id.tv_course_introduce);
        tvGrade = (TextView) headView.findViewById(R.id.tv_release_grade);
        tvClassCourse = (TextView) headView.findViewById(R.id.tv_release_course);
        tvCycle = (TextView) headView.findViewById(R.id.tv_release_cycle);
        tvAddress = (TextView) headView.findViewById(R.id.tv_release_address);
        ivTeacherSummary = (ImageView) headView.findViewById(R.id.iv_teacher_summary);
        rlTeacherSummary = (RelativeLayout) headView.findViewById(R.id.rl_teacher_summary);
        llTeacherSummary = (LinearLayout) headView.findViewById(R.id.ll_teacher_summary);
        // The arrow's tag holds the expanded state read by expand(); false means collapsed,
        // matching the zero height set on the next line.
        ivTeacherSummary.setTag(false);
        llTeacherSummary.getLayoutParams().height = 0;
        rlTeacherSummary.setOnClickListener(this);

        ivHeader = (ImageView) headView.findViewById(R.id.iv_summary_icon);
        tvName = (TextView) headView.findViewById(R.id.tv_summary_name);

        ivMale = (ImageView) headView.findViewById(R.id.iv_summary_male);
        tvTeacherCourse = (TextView) headView.findViewById(R.id.tv_teacher_teach_curriculum);
        tvTeacherGrade = (TextView) headView.findViewById(R.id.tv_teacher_teach_grade);
        llTeacherRz = (LinearLayout) headView.findViewById(R.id.ll_teacher_rz);
        tvTeachTime = (TextView) headView.findViewById(R.id.tv_teach_time);
        tvTeacheLocation = (TextView) headView.findViewById(R.id.tv_teach_location);
        tvStudent = (TextView) headView.findViewById(R.id.tv_student_count);
        tvCourse = (TextView) headView.findViewById(R.id.tv_course_count);
        llRz = (LinearLayout) headView.findViewById(R.id.ll_teacher_comment);

        ivAnswer = (ImageView) headView.findViewById(R.id.iv_answer);
        rlAnswer = (RelativeLayout) headView.findViewById(R.id.rl_answer);
        // Same tag convention for the question toggle: false means the question list is collapsed.
        ivAnswer.setTag(false);
        rlAnswer.setOnClickListener(this);
    }

    private void setDate() {
        // Validity 1 means no expiry; otherwise the deadline is formatted as a date.
        if (1 == releaseContent.getIseffective()) {
            tvUnableTIme.setText("永久有效");
        } else {
            tvUnableTIme.setText("有效期至" + CommonUtil.getDate(releaseContent.getDeadline()));
        }
        tvTitle.setText(releaseContent.getTheme());
        tvTeacherName.setText("授课老师：" + CommonUtil.getStringData(this, "teacherName", ""));
        // A charge of -1 marks a negotiable price; any other value is shown as a price per cycle.
        if (-1 == releaseContent.getCoursecharge()) {
            tvPrice.setText("课程费用：面议");
        } else {
            tvPrice.setText("课程费用：" + releaseContent.getCoursecharge() + "元/周期");
        }
        tvAddress.setText(releaseContent.getTeachlocation());
        tvGrade.setText("面向年级：" + CommonUtil.getTypeName(DemoApplication.grade, releaseContent.getGrade()));
        tvClassCourse.setText("课程科目：" + CommonUtil.getTypeName(DemoApplication.coursetype, releaseContent.getSubjectcode()));
        // Period 1 is a two-week cycle and 2 a four-week cycle; any other value leaves the cycle
        // text as the layout set it.
        if (1 == releaseContent.getPeriod()) {
            tvCycle.setText("两周/周期\n" + CommonUtil.getDate(releaseContent.getTeachtimestart()) + "至" + CommonUtil.getDate(releaseContent.getTeachtimeend()));
        } else if (2 == releaseContent.getPeriod()) {
            tvCycle.setText("四周/周期\n" + CommonUtil.getDate(releaseContent.getTeachtimestart()) + "至" + CommonUtil.getDate(releaseContent.getTeachtimeend()));
        }
        if (!TextUtils.isEmpty(releaseContent.getIntroduction())) {
            tvIntroduction.setText("课程描述：" + releaseContent.getIntroduction());
        } else {
            tvIntroduction.setVisibility(View.GONE);
        }
        initTeacherInfo();
    }

    private void initTeacherInfo() {
        ImageLoader.getInstance().displayImage(teacherInfo.getIcon(), ivHeader);
        tvName.setText(teacherInfo.getTeachername());
        // Sex "0" selects the female icon; every other value, including null, selects the male
        // icon.
        if ("0".equals(teacherInfo.getSex())) {
            ivMale.setImageResource(R.mipmap.female);
        } else {
            ivMale.setImageResource(R.mipmap.male);
        }
        ArrayList<String> labelCodes = teacherInfo.getLabelcodes();
        if (null != labelCodes && labelCodes.size() > 0) {
            // Only the first two label codes are used: index 0 fills the course label and index 1
            // the grade label, so a single code leaves the grade label as laid out.
            for (int i = 0; i < 2 && i < labelCodes.size(); i++) {
                if (i == 0) {
                    tvTeacherCourse.setText(labelCodes.get(0));
                } else {
                    tvTeacherGrade.setText(labelCodes.get(1));
                }
            }
        } else {
            tvTeacherCourse.setVisibility(View.GONE);
            tvTeacherGrade.setVisibility(View.GONE);
        }
        // One layout-params object with a 10 px right margin is shared by every badge added below.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 10, 0);
        if ("1".equals(teacherInfo.getIdcardstatus())) {
            View view = CommonUtil.inflate(R.layout.textview_teacher_renzheng);
            ((TextView) view.findViewById(R.id.tv_rz)).setText("身份认证");
            view.setLayoutParams(params);
            // Each badge is added only while the container holds fewer than three views, so badges
            // are checked in order identity, teacher qualification, senior teacher, education, and
            // later ones are dropped once three are present.
            if (llTeacherRz.getChildCount() < 3) {
                llTeacherRz.addView(view);
            }
        }
        if ("1".equals(teacherInfo.getTercertificationstatus())) {
            View view = CommonUtil.inflate(R.layout.textview_teacher_renzheng);
            ((TextView) view.findViewById(R.id.tv_rz)).setText("教师资格");
            view.setLayoutParams(params);
            if (llTeacherRz.getChildCount() < 3) {
                llTeacherRz.addView(view);
            }
        }
        if ("1".equals(teacherInfo.getProqualificationstatus())) {
            View view = CommonUtil.inflate(R.layout.textview_teacher_renzheng);
            ((TextView) view.findViewById(R.id.tv_rz)).setText("特级教师");
            view.setLayoutParams(params);
            if (llTeacherRz.getChildCount() < 3) {
                llTeacherRz.addView(view);
            }
        }
        if ("1".equals(teacherInfo.getAcadqualificationstatus())) {
            View view = CommonUtil.inflate(R.layout.textview_teacher_renzheng);
            TextView tv = ((TextView) view.findViewById(R.id.tv_rz));
            tv.setText(teacherInfo.getEducationalbackground());
            view.setLayoutParams(params);
            if (llTeacherRz.getChildCount() < 3) {
                llTeacherRz.addView(view);
            }
        }
        tvTeachTime.setText("教龄：" + teacherInfo.getSeniority() + "年");
        tvTeacheLocation.setText(teacherInfo.getAddressname());
        tvStudent.setText(teacherInfo.getStudentnum());
        tvCourse.setText(teacherInfo.getCoursenum());

        ArrayList<TeacherComment> cList = teacherInfo.getCommentlist();
        if (cList != null) {
            // The loop starts at index 1, so the first comment entry is never rendered.
            for (int i = 1; i < cList.size(); i++) {
                TeacherComment tComment = cList.get(i);
                View v = CommonUtil.inflate(R.layout.teacher_comment);
                TextView tv = (TextView) v.findViewById(R.id.tv_teacher_comment);
                TextView tvPb = (TextView) v.findViewById(R.id.tv_comment_pb);
                ProgressBar pb = (ProgressBar) v.findViewById(R.id.pb_teacher_comment);
                tv.setText(tComment.getOptions());
                // Turns a percentage string into a whole number for the bar, e.g. "87.5%" splits
                // to "87.5", then to "87", giving progress 87.
                String progress = tComment.getPercent().split("%")[0].split("\\.")[0];
                tvPb.setText(tComment.getPercent());
                pb.setProgress(Integer.parseInt(progress));
                llRz.addView(v);
            }
        }
    }

    @Override
    public void initHeadView(View v) {
        ((TextView) v.findViewById(R.id.tv_title)).setText("课堂");
    }


    /**
     * Builds one dot per image, enables the first, attaches the adapter and starts auto-scrolling
     * from page 0.
     */
    private void setViewPagerPosition() {
        llPoints.removeAllViews();
        for (int i = 0; i < paths.size(); i++) {
            View view = new View(this);
            view.setBackgroundResource(R.drawable.point_bg);
            view.setEnabled(false);
            // Dots are 20 by 20 px with 20 px spacing between them and a 10 px bottom margin.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20, 20);
            if (i != 0) {
                lp.leftMargin = 20;
            }
            lp.bottomMargin = 10;
            view.setLayoutParams(lp);
            llPoints.addView(view);

        }
        llPoints.getChildAt(0).setEnabled(true);
        vpAdapter = new ImageViewAdapter(paths, this);
        vpClass.setAdapter(vpAdapter);
        // Pending callbacks are removed first so calling this again does not stack two auto-scroll
        // timers.
        mHandler.removeCallbacksAndMessages(null);
        vpClass.setOnPageChangeListener(this);
        currentPoint=0;
        vpClass.setCurrentItem(0);
        mHandler.postDelayed(mRunnable, 3000L);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * The page index is reduced modulo the image count before choosing a dot, e.g. with 3 images
     * page 4 enables dot 1 and disables the previous one.
     */
    @Override
    public void onPageSelected(int position) {
        llPoints.getChildAt(currentPoint).setEnabled(false);
        llPoints.getChildAt(position % paths.size()).setEnabled(true);
        currentPoint = position % paths.size();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private Handler mHandler = new Handler();

    // Advances the pager every 3 seconds
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // The page change goes through viewHandler; then any pending copy of this runnable is
            // removed before reposting, so only one is ever scheduled.
            viewHandler.sendEmptyMessage(0);
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(mRunnable, 3000L);
        }
    };

    private final Handler viewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Moves exactly one page forward each tick; onPageSelected then updates the dots.
            vpClass.setCurrentItem(vpClass.getCurrentItem() + 1);
        }
    };

    @Override
    protected void onDestroy() {
        // Both handlers are emptied so no delayed tick touches the pager after the activity is
        // gone.
        mHandler.removeCallbacksAndMessages(null);
        viewHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_answer:
                // Whitespace-only input is trimmed to empty and ignored, so no request is sent.
                String answer = etAnasser.getText().toString().trim();
                if (!TextUtils.isEmpty(answer)) {
                    answer(answer);
                }
                break;
            case R.id.rl_teacher_summary:
                expand(llTeacherSummary, ivTeacherSummary);
                break;
            case R.id.rl_answer:
                // The toggle does nothing until the first page of questions has arrived.
                if (qList != null) {
                    Boolean tag = (Boolean) ivAnswer.getTag();
                    // Collapsing clears only the displayed list and hides the footer; expanding
                    // copies qList back and shows the footer only if hasnext is 1.
                    if (tag) {
                        qAList.clear();
                        ivAnswer.setTag(false);
                        ivAnswer.setImageResource(R.mipmap.down_arr);
                        lvClass.setOnBottomStyle(false);
                    } else {
                        qAList.addAll(qList);
                        ivAnswer.setTag(true);
                        ivAnswer.setImageResource(R.mipmap.up_arr);
                        if (hasnext == 1) {
                            lvClass.setOnBottomStyle(true);
                        }
                    }
                    adapter.notifyDataSetChanged();

                    // Position 0 is the header view, so selecting 1 scrolls to the first question.
                    if (qAList.size() > 0)
                        lvClass.setSelection(1);
                }
                break;
        }
    }

    /**
     * Posts the reply against the question at answerPosition, then, on success, inserts it locally
     * instead of reloading the list.
     */
    private void answer(final String content) {
        hideKeyboard();
        Http http = new Http(this);
        http.post(Wconstant.lessonQa(), RequestUtil.lessonQa(this, releaseContent.getId(), content, qList.get(answerPosition).getId()), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                if (null != response && response.getResult() == 1) {
                    QuestionList ql = qList.get(answerPosition);
                    AnswerList al = new AnswerList();
                    al.setContent(content);
                    al.setCreatetime(System.currentTimeMillis() + "");
                    // The new answer goes at the front of the question's answer list with the
                    // current time; qAList holds the same question objects as qList, so the
                    // displayed row changes as well.
                    ql.getAnswerlist().add(0, al);
                    adapter.notifyDataSetChanged();
                    llAnswer.setVisibility(View.GONE);
                    etAnasser.setText("");
                } else {
                    Snackbar.with(ClassActivity.this).text("回复失败").duration(Snackbar.SnackbarDuration.LENGTH_SHORT).color(getResources().getColor(R.color.nofi_color)).show(ClassActivity.this);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(i, headers, bytes, throwable);
                Snackbar.with(ClassActivity.this).text("回复失败,请检查网络").duration(Snackbar.SnackbarDuration.LENGTH_SHORT).color(getResources().getColor(R.color.nofi_color)).show(ClassActivity.this);
            }
        });
    }


    /**
     * Toggles a section between zero height and its content height, using the arrow's Boolean tag
     * as the current state and swapping the arrow icon to match.
     */
    private void expand(final View v, final ImageView iv) {
        final ViewGroup.LayoutParams params = v.getLayoutParams();
        // The animation starts from the current measured height, e.g. opening a collapsed section
        // with 400 px of content animates 0 to 400 over 300 ms.
        int height = v.getMeasuredHeight();
        int targetHeight;
        boolean flag = (boolean) iv.getTag();
        if (flag) {
            iv.setTag(false);
            iv.setImageResource(R.mipmap.down_arr);
            targetHeight = 0;
        } else {
            iv.setTag(true);
            iv.setImageResource(R.mipmap.up_arr);
            targetHeight = measureContentHeight(v);
        }
        ValueAnimator va = ValueAnimator.ofInt(height, targetHeight);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator va) {
                // Each frame writes the animated value into the shared params and reapplies them
                // to trigger a new layout.
                params.height = (int) va.getAnimatedValue();
                v.setLayoutParams(params);
            }
        });
        Integer duration = 300;
        va.setDuration(duration);
        va.start();
    }

    /**
     * 测量某view的高度
     */
    private int measureContentHeight(View v) {
        // Measures at the view's current width with a 2000 px ceiling, so the result never exceeds
        // 2000; it also leaves the params height set to wrap content until the animation
        // overwrites it.
        int width;
        width = v.getMeasuredWidth();
        v.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                2000, View.MeasureSpec.AT_MOST);
        v.measure(widthMeasureSpec, heightMeasureSpec);
        return v.getMeasuredHeight();
    }
}
