/*
 * Shows a paged social feed with comments, replies, an emoji keyboard and a menu for publishing
 * new posts. The first visible lazyLoad requests page one and then builds the list, adapter,
 * pull-to-refresh header and emoji pager in initView. The request's handler uses dataList and
 * prvDynamicList, which initView creates right after the request is started. Server items are
 * converted into DynamicItemBean objects in dataList, a list the adapter also reads.
 * Pull-to-refresh clears and reloads it, and load-more appends pages keyed by the last item's
 * talkid. Comment and reply actions rebind btnSend, so only the most recently opened target
 * receives the next send. Camera, gallery and text results are forwarded to SendTextActivity under
 * request code 1000.
 */
package com.easemob.chatuidemo.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.MainActivity;
import com.easemob.chatuidemo.adapter.ExpressionAdapter;
import com.easemob.chatuidemo.adapter.ExpressionPagerAdapter;
import com.easemob.chatuidemo.utils.CommonUtils;
import com.easemob.chatuidemo.utils.SmileUtils;
import com.easemob.chatuidemo.widget.ExpandGridView;
import com.easemob.util.PathUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.marshalchen.ultimaterecyclerview.CustomUltimateRecyclerview;
import com.marshalchen.ultimaterecyclerview.ObservableScrollState;
import com.marshalchen.ultimaterecyclerview.ObservableScrollViewCallbacks;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.nispok.snackbar.Snackbar;
import com.renrotec.R;
import com.renrotec.bean.CommentItem;
import com.renrotec.bean.FriendCircleItem;
import com.renrotec.bean.RecommendItem;
import com.renrotec.bean.Response;
import com.renrotec.fragment.LazyFragment;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.ui.FriendsHintActivity_;
import com.renrotec.ui.FriendsRecommendActivity_;
import com.renrotec.ui.GuideCircleActivity_;
import com.renrotec.ui.SendTextActivity;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;
import com.renrotec.widget.DividerItemDecoration;
import com.renrotec.widget.friends.adapter.DynamicCenterAdapter;
import com.renrotec.widget.friends.entity.DynamicCommentBean;
import com.renrotec.widget.friends.entity.DynamicGreetInfo;
import com.renrotec.widget.friends.entity.DynamicItemBean;
import com.renrotec.widget.friends.entity.DynamicReviewInfo;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.utils.PhotoPickerIntent;

import org.apache.http.Header;

/**
 * One View.OnClickListener implementation serves the top bar, input field, emoji button, publish
 * button and every entry of the publish menu, dispatched by view id in onClick.
 */
public class FriendsFragment extends LazyFragment implements View.OnClickListener {

    /**
     * Duration in milliseconds shared by the intro, show and hide toolbar slide animations, each
     * of which also waits 300 ms before starting.
     */
    private static final int ANIM_DURATION_TOOLBAR = 300;
    /**
     * Bundle keys under which newInstance stores its two string arguments.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * a camera capture from a gallery pick.
     */
    public static final int REQUEST_CODE_CAMERA = 18;
    public static final int REQUEST_CODE_LOCAL = 19;
    Toolbar bar;
    Toolbar actionLayout;
    /**
     * Set only by showTopbar and hideTopbar, and only on API 14 and up, where the animation
     * actually runs.
     */
    boolean TOP_BAR_IS_HIDE = false;
    /**
     * Cleared on the first full lazyLoad, so the first-run guide check runs at most once per
     * fragment instance.
     */
    boolean isFrist = true;
    /**
     * Obtained in onCreateView and reused by the scroll callback and hideKeyboard, so neither
     * needs to look up the service again.
     */
    InputMethodManager im;
    RelativeLayout relInput;
    Button btnSend;
    // -- 键盘
    private View.OnClickListener commentBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view)
        {
            final int pos = (Integer) view.getTag();

            // 列表中的位置
            final int position = (Integer) view.getTag();

            // Items whose click field equals "0" open nothing; any other value shows the input bar
            // with the emoji panel closed and the keyboard raised.
            if(!dataList.get(pos-1).click.equals("0"))
            {
                relInput.setVisibility(View.VISIBLE);
                ll_face_container.setVisibility(View.GONE);
                edInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(edInput, 0);
                prvDynamicList.mRecyclerView.smoothScrollToPosition(position);
                // The listener is replaced on every open, and showEt replaces it as well, so a
                // send always targets the post or comment opened last.
                btnSend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (edInput.getText().length() > 0) {
                            String content = edInput.getText().toString();
                            // A null replaybyid makes this a top-level comment on the post rather
                            // than a reply.
                            sendFriendCircleComment(dataList.get(pos-1).id, null, pos-1, content);
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            // Hiding the bar and clearing the text come after the send call,
                            // because sendFriendCircleComment reads the text from edInput itself
                            // before this clears it.
                            imm.hideSoftInputFromWindow(prvDynamicList.getWindowToken(), 0); //强制隐藏键盘
                            relInput.setVisibility(View.GONE);
                            edInput.setText("");
                        }
                    }
                });
            }
        }
    };
    /**
     * Set by selectPicFromCamera just before launching the camera, and read back in
     * onActivityResult to find the captured photo.
     */
    private File cameraFile;
    /**
     * The same list instance is given to the adapter, so initData appends to it and getData clears
     * it, followed by notifyDataSetChanged, instead of swapping in a new list.
     */
    private List<DynamicItemBean> dataList;
    private DynamicCenterAdapter mAdapter;
    private CustomUltimateRecyclerview prvDynamicList;
    View header;
    /**
     * Emoji resource names ee_1 to ee_72 built by getExpressionRes; the pager shows only part of
     * them.
     */
    private List<String> reslist;
    // 动态表情列表
    private ViewPager expressionViewpager;
    // 表情
    LinearLayout ll_face_container;
    private EditText edInput;
    /**
     * Creates the fragment and stores both strings in its arguments bundle under ARG_PARAM1 and
     * ARG_PARAM2.
     */
    public static FriendsFragment newInstance(String param1, String param2) {
        FriendsFragment fragment = new FriendsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void startIntroAnimation() {
        // Moves the toolbar up by its own height, then animates it back to 0 after a 300 ms delay.
        // The guard matches the TargetApi annotation, so on older devices the bar stays where it
        // is.
        if (Build.VERSION.SDK_INT >= 14) {
            int actionbarSize = bar.getHeight();
            bar.setTranslationY(-actionbarSize);
            bar.animate().translationY(0).setDuration(ANIM_DURATION_TOOLBAR).setStartDelay(300);
        }
    }

    /**
     * Only finds the views needed before data loads and marks the fragment prepared. The rest of
     * the setup is deferred to initView, which runs from lazyLoad.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_friends, container, false);
        bar = (Toolbar) mView.findViewById(R.id.toolbar);
        relInput = (RelativeLayout)mView.findViewById(R.id.rel_input);
        mView.findViewById(R.id.img_publish).setOnClickListener(this);
        // lazyLoad returns early until this flag is set, so no request starts before the layout
        // exists.
        isPrepared = true;


        // 表情
        expressionViewpager = (ViewPager) mView.findViewById(R.id.vPager);
        //   表情布局
        ll_face_container = (LinearLayout) mView.findViewById(R.id.ll_face_container);


         im  =(InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    View mView;
    @Override
    public void lazyLoad() {
        super.lazyLoad();
        // Loads only when the view exists, the fragment is visible and nothing has been loaded
        // yet. The flag is set before the request, so a second visibility change does not start a
        // second load.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }

        mHasLoadedOnce = true;

        //加载数据
        getData();
        initView(mView);
        if(isFrist) {
            isFrist=false;
            // The preference defaults to true, so a missing key counts as the first opening;
            // showGuide writes false so the guide appears only once.
            boolean isFirstOpenApp = CommonUtil.getBooleanData(getActivity(), "first_circle", true);
            if (isFirstOpenApp) {
                try {
                    // Any exception while launching the guide is printed and swallowed, so the
                    // list still finishes setting up.
                    showGuide();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

   void showGuide()
    {
        // FLAG_ACTIVITY_NO_ANIMATION shows the guide screen without the usual transition.
        Intent intent =  new Intent(getActivity(), GuideCircleActivity_.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);

        CommonUtil.cacheBooleanData(getActivity(), "first_circle", false);
    }
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void showTopbar(){
        int STATUS_BAR_HEIGHT = CommonUtil.getStatusBarHeight(getActivity());
        if (Build.VERSION.SDK_INT >= 14) {
            int actionbarSize = actionLayout.getHeight()+STATUS_BAR_HEIGHT;
            actionLayout.setTranslationY(-actionbarSize);
            actionLayout.animate().translationY(0).setDuration(ANIM_DURATION_TOOLBAR).setStartDelay(300);
            TOP_BAR_IS_HIDE = false;
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void hideTopbar(){
        int STATUS_BAR_HEIGHT = CommonUtil.getStatusBarHeight(getActivity());
        if (Build.VERSION.SDK_INT >= 14) {
            int actionbarSize = actionLayout.getHeight()+STATUS_BAR_HEIGHT;
            actionLayout.setTranslationY(0);
            actionLayout.animate().translationY(-actionbarSize).setDuration(ANIM_DURATION_TOOLBAR).setStartDelay(300);
            TOP_BAR_IS_HIDE = true;
        }
    }
    /**
     * Wires the input bar, the recycler list with its adapter, divider and scroll callback, the
     * pull-to-refresh header and the two-page emoji pager. It uses getView() for the dots, so it
     * must run after onCreateView has returned.
     */
    private void initView(View v){
        actionLayout = (Toolbar) v.findViewById(R.id.top_bar);
        actionLayout.setOnClickListener(this);
        // 输入框
        edInput = (EditText) v.findViewById(R.id.etInput);// 表情输入框
        edInput.setOnClickListener(this);
        // 发送按钮
        btnSend = (Button) v.findViewById(R.id.btn_send);
        // 表情按钮 弹出表情键盘
        v.findViewById(R.id.iv_emoticons_normal).setOnClickListener(this);
        prvDynamicList = (CustomUltimateRecyclerview)v.findViewById(R.id.prvDynamicList);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        prvDynamicList.setLayoutManager(linearLayoutManager);
        // A new empty list and adapter are created here, which initData later fills through the
        // same list reference.
        dataList = new ArrayList<DynamicItemBean>();
        mAdapter = new DynamicCenterAdapter(getActivity(), dataList, commentBtnClickListener);
        prvDynamicList.setAdapter(mAdapter);

        // Draws a 1 dp divider in the long_line color between rows, following the layout manager's
        // vertical orientation.
        prvDynamicList.addItemDecoration(new DividerItemDecoration(
                getActivity(), linearLayoutManager.getOrientation(),CommonUtil.dip2px(1),R.color.long_line));
        prvDynamicList.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, final boolean dragging) {
                // Only a finger drag collapses the input UI. It hides the keyboard if it is
                // active, hides the bar and the emoji panel, and resets the hint that showEt may
                // have changed to a reply prompt.
                if(dragging){
                  boolean  isOpen = im.isActive();//isOpen若返回true，则表示输入法打开
                    if(isOpen)
                    {
                        im.hideSoftInputFromWindow(prvDynamicList.getWindowToken(), 0);
                    }
                    relInput.setVisibility(View.GONE);
                    edInput.setHint("说点什么吧...");
                    ll_face_container.setVisibility(View.GONE);
                }
            }

            @Override
            public void onDownMotionEvent() {

            }

            @Override
            public void onUpOrCancelMotionEvent(ObservableScrollState observableScrollState) {

            }
        });
        // Must precede refreshingMaterial, which configures prvDynamicList.mPtrFrameLayout with
        // its own header and handler.
        prvDynamicList.setCustomSwipeToRefresh();
        refreshingMaterial();
        // Requests 72 names, but the pages below use only indices 35 to 71, that is ee_36 to
        // ee_72.
        reslist = getExpressionRes(72);
        // 初始化表情viewpager
        List<View> views = new ArrayList<View>();
        View gv1 = getGridChildView(1);
        View gv2 = getGridChildView(2);
        views.add(gv1);
        views.add(gv2);

        // Page indicator dots. With only two pages, position 0 highlights dot1 and any other
        // position highlights dot2.
        final ImageView dot1 = (ImageView) getView().findViewById(R.id.dot1);
        final ImageView dot2 = (ImageView) getView().findViewById(R.id.dot2);
        expressionViewpager.setAdapter(new ExpressionPagerAdapter(views));
        expressionViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if(position==0){
                    dot1.setImageResource(R.mipmap.select_dot);
                    dot2.setImageResource(R.mipmap.normal_dot);
                }else{
                    dot2.setImageResource(R.mipmap.select_dot);
                    dot1.setImageResource(R.mipmap.normal_dot);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {


            }
        });

    }

    /**
     * Installs a material-style pull-to-refresh header with the google_colors scheme. The layout
     * params -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
     */
    void refreshingMaterial(){
        final MaterialHeader materialHeader = new MaterialHeader(getActivity());
        int[] colors = getResources().getIntArray(R.array.google_colors);
        materialHeader.setColorSchemeColors(colors);
        materialHeader.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        materialHeader.setPadding(0, 15, 0, 10);
        materialHeader.setPtrFrameLayout(prvDynamicList.mPtrFrameLayout);
        prvDynamicList.mPtrFrameLayout.setEnabledNextPtrAtOnce(true);
        prvDynamicList.mPtrFrameLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.bg_f2));
        prvDynamicList.mPtrFrameLayout.autoRefresh(false);
        prvDynamicList.mPtrFrameLayout.setHeaderView(materialHeader);
        prvDynamicList.mPtrFrameLayout.addPtrUIHandler(materialHeader);
        prvDynamicList.mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list content is scrolled to its top, as
                // the library's default check decides.
                boolean canbePullDown = PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                return canbePullDown;
            }
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Load-more is switched off for the duration of the refresh, so a page request
                // does not append to a list that is about to be cleared. initData switches it back
                // on.
                prvDynamicList.disableLoadmore();
                getData();
            }
        });
    }
    /**
     * Recommendation list from the latest first-page response, passed whole as the "data" extra
     * when the recommend row is tapped.
     */
    public ArrayList<RecommendItem> recommendItems;
    /**
     * Inflates a fresh header on every first-page load. It shows the recommend row only for a
     * non-empty list, and the hint row only for a non-zero unread message count. The "show_dot"
     * preference decides both the header badge and the dot on MainActivity.
     */
    void setHeader(ArrayList<RecommendItem> list,int msgCount) {
        header = getActivity().getLayoutInflater().inflate(R.layout.view_mine_bar_empty, prvDynamicList.mRecyclerView, false);
        header.findViewById(R.id.rel_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),FriendsRecommendActivity_.class);
                intent.putExtra("data",recommendItems);
                startActivity(intent);
            }
        });
        header.findViewById(R.id.rel_hint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // v is the rel_hint view itself, so the badge is found within it and hidden before
                // the hint screen opens.
                v.findViewById(R.id.unread_msg_number).setVisibility(View.GONE);
                Intent intent = new Intent(getActivity(),FriendsHintActivity_.class);
                startActivity(intent);
                // Clearing the preference and MainActivity's dot keeps the badge from returning on
                // the next setHeader.
                CommonUtil.cacheBooleanData(getActivity(),"show_dot",false);
                MainActivity.activityInstance.setCircledot(false);

            }
        });
        SimpleDraweeView img_head = (SimpleDraweeView)header.findViewById(R.id.img_head);
        // A null or empty list hides the row. The avatar comes from the first recommendation only,
        // and only when its head url is not empty.
        if(list!=null&&list.size()>0) {
            header.findViewById(R.id.rel_top).setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(list.get(0).getHeadurl()))
            img_head.setImageURI(Uri.parse(list.get(0).getHeadurl()));
        }else
            header.findViewById(R.id.rel_top).setVisibility(View.GONE);
        // A count of 0 hides the hint row whatever "show_dot" holds, and in that case
        // MainActivity's dot is left unchanged.
        if(msgCount==0) {
            header.findViewById(R.id.rel_hint).setVisibility(View.GONE);
        }else {
            header.findViewById(R.id.rel_hint).setVisibility(View.VISIBLE);
            if(CommonUtil.getBooleanData(getActivity(),"show_dot",false)) {
                header.findViewById(R.id.unread_msg_number).setVisibility(View.VISIBLE);
                MainActivity.activityInstance.setCircledot(true);
            }
            else {
                header.findViewById(R.id.unread_msg_number).setVisibility(View.GONE);
                MainActivity.activityInstance.setCircledot(false);
            }
        }
        prvDynamicList.setNormalHeader(header);
    }

    /**
     * Builds one emoji grid page. Page 1 holds reslist indices 35 to 54 (ee_36 to ee_55, 20 icons)
     * and page 2 holds 55 to the end (ee_56 to ee_72, 17 icons), each followed by a delete key.
     */
    private View getGridChildView(int i) {
        View view = View.inflate(getActivity(), R.layout.expression_gridview, null);
        ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
        List<String> list = new ArrayList<String>();
        if (i == 1) {
            List<String> list1 = reslist.subList(35, 55);
            list.addAll(list1);
        } else if (i == 2) {
            list.addAll(reslist.subList(55, reslist.size()));
        }
        // The delete key always sits in the last cell of both pages.
        list.add("delete_expression");
        final ExpressionAdapter expressionAdapter = new ExpressionAdapter(getActivity(), 1, list);
        gv.setAdapter(expressionAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String filename = expressionAdapter.getItem(position);
                try {
                    if (filename != "delete_expression") { // 不是删除键，显示表情
                        // 这里用的反射，所以混淆的时候不要混淆SmileUtils这个类
                        Class clz = Class.forName("com.easemob.chatuidemo.utils.SmileUtils");
                        Field field = clz.getField(filename);
                        edInput.append(SmileUtils.getSmiledText(getActivity(), (String) field.get(null)));
                    } else { // 删除文字或者表情
                        if (!TextUtils.isEmpty(edInput.getText())) {

                            // Deletes backwards from the cursor. If the text from the last "[" to
                            // the cursor is a known emoji key, the whole token is removed;
                            // otherwise one character is. For example, "ab[x]" with the cursor at
                            // 5 becomes "ab" when "[x]" is a key, else "ab[x".
                            int selectionStart = edInput.getSelectionStart();// 获取光标的位置
                            if (selectionStart > 0) {
                                String body = edInput.getText().toString();
                                String tempStr = body.substring(0, selectionStart);
                                int i = tempStr.lastIndexOf("[");// 获取最后一个表情的位置
                                if (i != -1) {
                                    CharSequence cs = tempStr.substring(i, selectionStart);
                                    if (SmileUtils.containsKey(cs.toString()))
                                        edInput.getEditableText().delete(i, selectionStart);
                                    else
                                        edInput.getEditableText().delete(selectionStart - 1, selectionStart);
                                } else {
                                    edInput.getEditableText().delete(selectionStart - 1, selectionStart);
                                }
                            }
                        }

                    }
                } catch (Exception e) {
                }
            }
        });
        return view;
    }

    /**
     * Returns names "ee_1" to "ee_" plus getSum in order; 72 gives 72 names, and 0 or less gives
     * an empty list.
     */
    public List<String> getExpressionRes(int getSum) {
        List<String> reslist = new ArrayList<String>();
        for (int x = 1; x <= getSum; x++) {
            String filename = "ee_" + x;
            reslist.add(filename);

        }
        return reslist;

    }

    /**
     * Makes the hint row and its badge visible in the current header. It does nothing before
     * setHeader has run, and any error from a missing view is printed rather than thrown.
     */
    public void showHint(){
        if(header!=null) {
            try {
                prvDynamicList.findViewById(R.id.rel_hint).setVisibility(View.VISIBLE);
                prvDynamicList.findViewById(R.id.unread_msg_number).setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Appends one DynamicItemBean per server item without clearing dataList; getData clears it
     * before a refresh. It then notifies or creates the adapter, re-attaches the load-more
     * listener and toggles the loading, empty and error panels.
     */
    private void initData(List<FriendCircleItem>list)
    {
        int count = list.size();
        for(int i=0;i<count;i++)
        {
            FriendCircleItem item = list.get(i);
            DynamicItemBean bean = new DynamicItemBean();
            bean.dynamicUserName = item.getUsername();
            bean.dynamicContent  = item.getTalkcontent();
            bean.talkid = item.getTalkid();
            bean.id = item.getId();
            bean.ipraised = item.getIpraised();
            bean.publishTime = item.getDatatime();
            bean.headUrl = item.getHeadurl();
            bean.userid = item.getUserid();
            bean.sourcelist = item.getSourcelist();
            bean.click = item.getClick();
            for(int j = 0;j<item.getImglist().size();j++)
            {
                // Every image link gets the "!thumb320" suffix before it is stored in the bean's
                // image list.
                bean.dynamicList.add(item.getImglist().get(j).getImgLink()+"!thumb320");
            }
            bean.greetInfo = new DynamicGreetInfo();
            int greetCount = item.getPraiselist().size();
            for(int greetIndex = 0;greetIndex<greetCount;greetIndex++)
            {
                // Only praiser nicknames are kept, so greetList is a list of display names.
                bean.greetInfo.greetList.add(item.getPraiselist().get(greetIndex).getPraisernickname());
            }

            bean.reviewInfo = new DynamicReviewInfo();
            int reviewCount = item.getCommentlist().size();
            for(int reviewIndex = 0;reviewIndex<reviewCount;reviewIndex++)
            {
                // Each comment keeps its commenter and reply-to nicknames, content, commenter id
                // and comment id. showEt later reads the id as the reply target.
                CommentItem commentItem = item.getCommentlist().get(reviewIndex);
                DynamicCommentBean  object = new DynamicCommentBean();
                String commentUser = commentItem.getCommenternickname();
                String replyUser =   commentItem.getReplaybynickname();
                object.setCommentUserName(commentUser);
                object.setReplyUserName(replyUser);
                object.setCommentContent(commentItem.getContent());
                object.setCommenterid(commentItem.getCommenterid());
                object.setId(commentItem.getId());
                bean.reviewInfo.reviewList.add(object);
            }
            dataList.add(bean);

        }

        // mAdapter is null only if initView has not run; otherwise the shared list has already
        // changed and only needs a notify.
        if(mAdapter == null) {
            mAdapter = new DynamicCenterAdapter(getActivity(),dataList, commentBtnClickListener);
            prvDynamicList.setAdapter(mAdapter);
        }
        else
            mAdapter.notifyDataSetChanged();
        prvDynamicList.enableLoadmore();
        mAdapter.setCustomLoadMoreView(LayoutInflater.from(getActivity()).inflate(R.layout.refresh_listview_footer, null));
        prvDynamicList.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                // Uses the last item's talkid, parsed as a long, as the cursor for the next page.
                // An empty list requests nothing.
                if(dataList.size()>0) {
                    getData(Long.valueOf(dataList.get(dataList.size() - 1).talkid));
                }
            }
        });
        // Counts the whole list, so a first page of 7 items leaves load-more off, while 10 or more
        // keep it on until a page reports no next page.
        if(dataList.size()<10){
            prvDynamicList.disableLoadmore();
        }
        // An empty feed shows the empty panel, whose button opens SendTextActivity to write the
        // first post.
        if(dataList.size()==0)
        {
            getView().findViewById(R.id.loading).setVisibility(View.GONE);
            getView().findViewById(R.id.lin_err).setVisibility(View.GONE);
            getView().findViewById(R.id.lin_empty).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.btn_send_circle).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), SendTextActivity.class));
                }
            });
        }
            else
        {
            getView().findViewById(R.id.loading).setVisibility(View.GONE);
            getView().findViewById(R.id.lin_err).setVisibility(View.GONE);
            getView().findViewById(R.id.lin_empty).setVisibility(View.GONE);
        }
    }

    /**
     * Loads the first page with cursor 0 and page size "10". Success always ends the refresh
     * animation. A result of 1 replaces the list contents, the header and the recommendations; any
     * other result only hides the loading view.
     */
    public void getData()
    {
        Http http =new Http(getActivity());
        http.post(Wconstant.friendCircle(), RequestUtil.friendCircle(getActivity(),0L,"10"), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                prvDynamicList.mPtrFrameLayout.refreshComplete();
                if(response.getResult()==1)
                {
                    dataList.clear();
                   prvDynamicList.mRecyclerView.removeAllViews();
                    recommendItems=response.getData().getRecommendlist();
                    setHeader(recommendItems,response.getData().getNoreadmsg());
                    initData(response.getData().getFriendCircleList());

                }
                else
                {
                    getView().findViewById(R.id.loading).setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // The failure may arrive after the view is gone, so the refresh frame is
                // null-checked and a failing getView() lookup is caught.
                if(prvDynamicList!=null &&prvDynamicList.mPtrFrameLayout !=null)
                prvDynamicList.mPtrFrameLayout.refreshComplete();
                try{
                getView().findViewById(R.id.loading).setVisibility(View.GONE);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Loads the next page after the given talkid cursor and appends it through initData. Failures
     * are ignored, which leaves the current list unchanged.
     */
    private void getData(long date)
    {
        Http http =new Http(getActivity());
        http.post(Wconstant.friendCircle(), RequestUtil.friendCircle(getActivity(),date,"10"), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                if(response.getResult()==1)
                {
                    initData(response.getData().getFriendCircleList());
                    // Must follow initData, which re-enables load-more; a hasnext of 0 then turns
                    // it off for good until the next refresh.
                    if(response.getHasnext()==0)
                        prvDynamicList.disableLoadmore();

                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }
    /**
     * Opens the input bar as a reply to comment positon of bean. The hint shows at most 6
     * characters of the name, so "abcdefgh" becomes "回复abcdef：". The send button is rebound with
     * that comment's id as replaybyid.
     */
    public void showEt(final DynamicItemBean bean, int positon)
    {
        relInput.setVisibility(View.VISIBLE);
        ll_face_container.setVisibility(View.GONE);


        String replyName =  bean.reviewInfo.reviewList.get(positon).getCommentUserName();
        String id = bean.reviewInfo.reviewList.get(positon).getId();
        String temp = replyName;
        if(temp.length()>6)
            temp = temp.substring(0,6);
        edInput.setHint("回复"+temp+"：");
        edInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edInput, 0);
        final String finalId = id;
        final String finalReplyName = replyName;
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edInput.getText().length() > 0) {
                    String content = edInput.getText().toString();
                    sendFriendCircleComment(bean.id,finalId ,bean,finalReplyName,content);
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(prvDynamicList.getWindowToken(), 0); //强制隐藏键盘
                    relInput.setVisibility(View.GONE);
                    edInput.setText("");
                }
            }
        });
    }
    /**
     * Posts the trimmed text currently in edInput, and returns without a request if it is empty.
     * content is used only for the local copy added on success. That copy has the current nickname
     * and the reply name but no comment id or commenter id.
     */
    private void sendFriendCircleComment(String talkId, String replaybyid, final DynamicItemBean bean, final String replyName, final String content) {
        Http http = new Http(getActivity());
        String comment = edInput.getText().toString().trim();
        if (TextUtils.isEmpty(comment))
            return;
        // Without a network connection nothing is sent and a bottom Snackbar reports it instead.
        if (CommonUtils.isNetWorkConnected(getActivity()))
            http.post(Wconstant.friendCircleComment(),
                    RequestUtil.friendCircleComment(getActivity(), comment, talkId, "1", replaybyid),
                    new GsonHandler() {
                        @Override
                        public void onSuccess(Response response) {
                            super.onSuccess(response);
                            if (response.getResult() == 1) {
                                DynamicCommentBean b = new DynamicCommentBean();
                                b.setCommentUserName(Wconstant.getNickname(getActivity()));
                                b.setCommentContent(content);
                                b.setReplyUserName(replyName);
                                bean.reviewInfo.reviewList.add(b);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                showMsg(response.getDesc());
                            }
                        }

                        @Override
                        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                            super.onFailure(i, headers, bytes, throwable);
                        }
                    });
        else
            Snackbar.with(getActivity())
                    .position(Snackbar.SnackbarPosition.BOTTOM)
                    .text("网络不可用")
                    .backgroundDrawable(R.color.nofi_color)
                    .show(getActivity());
    }
    /**
     * Same request as the reply overload, but for a top-level comment addressed by dataList index.
     * It also closes the emoji panel, and its local copy carries no reply name.
     */
    private void sendFriendCircleComment(String talkId, String replaybyid, final int pos, final String content) {
        Http http = new Http(getActivity());
        ll_face_container.setVisibility(View.GONE);
        String comment = edInput.getText().toString().trim();
        if (TextUtils.isEmpty(comment))
            return;
        if (CommonUtils.isNetWorkConnected(getActivity()))
            http.post(Wconstant.friendCircleComment(),
                    RequestUtil.friendCircleComment(getActivity(), comment, talkId, "1", replaybyid),
                    new GsonHandler() {
                        @Override
                        public void onSuccess(Response response) {
                            super.onSuccess(response);
                            if (response.getResult() == 1) {
                                DynamicCommentBean b = new DynamicCommentBean();
                                b.setCommentUserName(Wconstant.getNickname(getActivity()));
                                b.setCommentContent(content);
                                // pos is read when the response arrives, so the copy goes to
                                // whichever item sits at that index in dataList at that moment.
                                dataList.get(pos).reviewInfo.reviewList.add(b);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                showMsg(response.getDesc());
                            }
                        }

                        @Override
                        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                            super.onFailure(i, headers, bytes, throwable);
                        }
                    });
        else
            Snackbar.with(getActivity())
                    .position(Snackbar.SnackbarPosition.BOTTOM)
                    .text("网络不可用")
                    .backgroundDrawable(R.color.nofi_color)
                    .show(getActivity());
    }

    /**
     * Only re-shows the hint row and badge; it does not reload the feed.
     */
    public  void refresh()
    {
        showHint();
    }


    /**
     * Time of the last top bar tap that started a double-tap window, in milliseconds.
     */
    long exitTime = 0;
    private void hideKeyboard() {

        im.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar:
                // A second tap within 2000 ms of the recorded tap scrolls to the top. Taps at 0
                // and 1500 ms scroll; taps at 0 and 2500 ms just record the new time. A scroll
                // does not reset the time, so a third quick tap also scrolls.
                if ((System.currentTimeMillis() - exitTime) > 2000)  //两次点击间隔大于2秒，只记录本次点击时间
                {
                    exitTime = System.currentTimeMillis();        //更新exitTime
                }
                else
                {
                    // 双击标题栏回到列表顶部
                    prvDynamicList.scrollVerticallyToPosition(0);
                }


                break;
            // Toggles the emoji panel and always hides the soft keyboard, so the two never show
            // together.
            case R.id.iv_emoticons_normal:// 点击显示表情框
                if( ll_face_container.getVisibility()==View.GONE)
                    ll_face_container.setVisibility(View.VISIBLE);
                else
                    ll_face_container.setVisibility(View.GONE);
                hideKeyboard();
                break;
            case R.id.tv_text:
                // Started through the activity, so the code 1000 result is delivered to the
                // activity rather than to this fragment.
                getActivity().startActivityForResult(new Intent(getActivity(), SendTextActivity.class).putExtra("IS_TEXT",true),1000);
                popWindow.dismiss();
                break;
            case R.id.img_publish:
                createPopWindow();
                break;
            case R.id.etInput:
                ll_face_container.setVisibility(View.GONE);
                break;

            case R.id.tv_from_gallery:
                popWindow.dismiss();
                // Started from the fragment, so the picked paths return to this fragment's
                // onActivityResult under REQUEST_CODE_LOCAL. Up to 9 photos can be chosen, with
                // camera and GIF options shown.
                PhotoPickerIntent intent = new PhotoPickerIntent(getActivity());
                intent.setPhotoCount(9);
                intent.setShowCamera(true);
                intent.setShowGif(true);
                startActivityForResult(intent, REQUEST_CODE_LOCAL);

                break;
            case R.id.tv_from_capture:
                selectPicFromCamera();
                popWindow.dismiss();
                break;

            case R.id.tv_select_picture_cancel:
                popWindow.dismiss();
                break;
        }



    }
    /**
     * Returns with a message when there is no SD card. Otherwise it shows the progress dialog,
     * which onActivityResult dismisses. The photo file is named from the user name, the current
     * milliseconds and ".jpg" in the image path, and EXTRA_OUTPUT makes the camera write to it.
     */
    public void selectPicFromCamera() {
        if (!CommonUtils.isExitsSdcard()) {
            String st = getResources().getString(R.string.sd_card_does_not_exist);
            showMsg(st);
            return;
        }
        showProgressDialog(getActivity());
        cameraFile = new File(PathUtil.getInstance().getImagePath(), DemoApplication.getInstance().getUserName() + System.currentTimeMillis() + ".jpg");
        // Creates the image directory if needed, so the camera can write the file.
        cameraFile.getParentFile().mkdirs();
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)),
                REQUEST_CODE_CAMERA);
    }

    /**
     * Created once by showProgressDialog and reused after that; dismissDialog is a no-op while it
     * is null.
     */
    MaterialDialog dlg;
    public void dismissDialog() {
        if (dlg != null)
            dlg.dismiss();

    }

    public void showMsg(String msg) {
        Snackbar.with(getActivity())
                .text(msg)
                .duration(Snackbar.SnackbarDuration.LENGTH_SHORT)
                .color(getResources().getColor(R.color.nofi_color))
                .show(getActivity());
    }

    /**
     * The first call builds a non-cancelable, indeterminate progress dialog, so back presses and
     * outside taps do not close it; later calls re-show the same instance.
     */
    public void showProgressDialog(Context context) {
        if (dlg != null)
            dlg.show();
        else {
            dlg = new MaterialDialog.Builder(context)
                    .title("提示")
                    .content("请求中")
                    .progress(true, 0)
                    .negativeColorRes(R.color.text_0a)
                    .titleColorRes(R.color.text_0a)
                    .contentColorRes(R.color.text)
                    .negativeText("取消")
                    .cancelable(false)

                    .theme(Theme.LIGHT)
                    .build();
            dlg.show();
        }

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The dialog is dismissed for every result, including a cancelled camera.
        dismissDialog();
        if (resultCode == Activity.RESULT_OK) {
            // Camera and gallery results are both forwarded to SendTextActivity through the
            // activity, with code 1000, as "path" for the captured file and "paths" for the list
            // from "SELECTED_PHOTOS".
            if (requestCode == REQUEST_CODE_CAMERA) { // 发送照片
                if (CommonUtils.isExitsSdcard()) {
                    String path = cameraFile.getPath();
                    Intent sendIntent =  new Intent(getActivity(), SendTextActivity.class);
                    if (path != null) {
                        sendIntent.putExtra("path",path);
                        getActivity().startActivityForResult(sendIntent, 1000);
                    }
                }
            } else if (requestCode == REQUEST_CODE_LOCAL) { // 发送本地图片
                    Intent sendIntent =  new Intent(getActivity(), SendTextActivity.class);
                sendIntent.putStringArrayListExtra("paths",data.getStringArrayListExtra("SELECTED_PHOTOS"));
                    getActivity().startActivityForResult(sendIntent, 1000);
            } else  if (requestCode == 1000) {
                refresh();
            }

        }

    }

    /**
     * Replaced by a new dialog on each publish tap; the menu entries dismiss it through onClick.
     */
    Dialog popWindow;
    /**
     * Builds a dialog at the bottom of the screen, as wide as the display, with the
     * dialogWindowAnim animation. Its four entries route to this fragment's onClick, and a tap on
     * the menu background closes it.
     */
    private void createPopWindow() {
        View menu = LayoutInflater.from(getActivity()).inflate(R.layout.user_follow_menu5, null);
        popWindow = new Dialog(getActivity(), R.style.newsDialog);
        popWindow.setContentView(menu);
        menu.findViewById(R.id.tv_from_gallery).setOnClickListener(this);
        menu.findViewById(R.id.tv_from_capture).setOnClickListener(this);
        menu.findViewById(R.id.tv_select_picture_cancel).setOnClickListener(this);
        menu.findViewById(R.id.tv_text).setOnClickListener(this);
        menu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });
        Window dialogWindow = popWindow.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
        dialogWindow.setGravity(Gravity.BOTTOM| Gravity.CENTER_HORIZONTAL);

        WindowManager m = getActivity().getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
        // Setting the width to the display width makes the menu span the whole screen instead of
        // the theme's default dialog width.
        lp.width = d.getWidth();
        dialogWindow.setAttributes(lp);
        popWindow.show();


    }

}
