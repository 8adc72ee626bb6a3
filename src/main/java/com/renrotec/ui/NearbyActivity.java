/*
 * Builds the nearby screen, a ListView whose header holds category shortcuts plus an endless image
 * carousel with three indicator dots, and whose footer is a loading view. mRunnable posts an empty
 * message to viewHandler every three seconds. viewHandler moves the pager one page forward, and
 * onPageSelected moves the lit dot to position modulo 3. The pull-to-refresh and scroll-to-bottom
 * handlers only run two-second timers that reset the spinner or the loading flag. initView must
 * call addHeader before setViewPagerPosition, because addHeader assigns llPoints and vPager.
 */
package com.renrotec.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.renrotec.R;
import com.renrotec.adapter.NearbyAdapter;

/*
 * 附近主页面
 */
public class NearbyActivity extends com.easemob.chatuidemo.activity.BaseActivity implements ViewPager.OnPageChangeListener,
        SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
    // 刷新控件
    private SwipeRefreshLayout srNearby;
    // 该页面的ListView
    private ListView lvNearby;
    // 声明圆点的Layout
    private LinearLayout llPoints;
    // 是否正在加载更多
    private Boolean isLoadingMore;
    // 声明ViewPager的适配器
    private ImageViewAdapter vpAdapter;
    // 声明小圆点当前的位置
    private int currentPoint;
    // 声明ViewPager的控件
    private ViewPager vPager;
    // 创建handler对象
    private Handler mHandler = new Handler();
    // 用于执行延时发送Handler消息的Runnable执行任务
    private Runnable mRunnable = new Runnable() {
        // 在run方法中完成发送Handler消息的操作
        public void run() {
            // 发送消息给Handler对象
            viewHandler.sendEmptyMessage(0);
            // 清空Handler集合中所有未执行的消息
            mHandler.removeCallbacksAndMessages(null);
            // 再次调用mHandler的postDelayed方法，每次间隔三秒执行一次Runnable对象中的任务
            mHandler.postDelayed(mRunnable, 3000);
        }
    };

    /**
     * The layout must be set before initView, which looks up every view by id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby);
        initView();
    }

    @Override
    protected void onDestroy() {
        // 移除轮播任务和未处理的消息
        mHandler.removeCallbacksAndMessages(null);
        // Also drops any page-advance message already queued, so handleMessage does not move the
        // pager after destroy.
        viewHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /*
     * 初始化页面层级对象
     */
    private void initView() {
        setStatusBar(R.id.nearby_statusbar);
        srNearby = (SwipeRefreshLayout) findViewById(R.id.sl_nearby);
        lvNearby = (ListView) findViewById(R.id.lv_nearby);
        // The back icon uses TitleItemOnClickListener, whose switch has a case only for this id.
        findViewById(R.id.iv_nearby_back).setOnClickListener(new TitleItemOnClickListener());
        addHeader();
        initFooterView();
        NearbyAdapter nByAdapter = new NearbyAdapter(this);
        lvNearby.setAdapter(nByAdapter);
        // Needs the llPoints and vPager found by addHeader, and starts the carousel timer.
        setViewPagerPosition();
        srNearby.setOnRefreshListener(this);
        lvNearby.setOnItemClickListener(this);
        //添加listview滚动状态监听器
        lvNearby.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // At idle, the bottom counts as reached when the last visible position equals
                // getCount() - 1. getCount includes the header and footer, so with one header, 10
                // rows and the footer the count is 12, and the footer at position 11 must be on
                // screen. The flag then blocks repeat triggers for two seconds; nothing else is
                // loaded.
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        break;
                    //停止滚动
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        //如果滚动到列表的底部，并且当前没有在加载更多的话
                        if (view.getLastVisiblePosition() == view.getCount() - 1 && !isLoadingMore) {
                            //把加载更多的状态设置成true
                            isLoadingMore = true;
                            System.out.println("滚动到底部了");
                            //并延时两秒执行
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    //两秒后执行把加载更多的状态设置成false
                                    isLoadingMore = false;
                                }
                            }, 2*1000);
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /*
     * 添加三个指示圆点，设置ViewPager位置
     */
    private void setViewPagerPosition() {
        // 清空默认开关的位置
        llPoints.removeAllViews();

        // Makes three dots of 20 x 20 px, each one after the first with a 20 px left gap. All
        // start disabled, and only the first is enabled after the loop.
        for (int i = 0; i < 3; i++) {
            // 创建出一个View
            View view = new View(this);
            // 设置View的背景
            view.setBackgroundResource(R.drawable.point_bg);
            // 设置开关默认状态
            view.setEnabled(false);
            // 对每个View设置宽高
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20, 20);

            if (i != 0) {
                // 设置左边距
                lp.leftMargin = 20;
            }
            // 设置父容器中的位置
            view.setLayoutParams(lp);
            // 将View添加到父容器中
            llPoints.addView(view);
        }
        // 设置默认选中第一个开关按钮
        llPoints.getChildAt(0).setEnabled(true);
        // 为ViewPager设置Adapter对象
        vpAdapter = new ImageViewAdapter();
        // The listener is attached before setCurrentItem(0), and currentPoint is reset to 0 to
        // match the lit first dot, so onPageSelected always turns off the dot that is really lit.
        vPager.setAdapter(vpAdapter);
        // 清空Handler集合中的所有任务
        mHandler.removeCallbacksAndMessages(null);
        // 为ViewPager设置事件监听器
        vPager.setOnPageChangeListener(this);
        // 默认ViewPager的选中点
        currentPoint = 0;
        // 默认选中ViewPager中第一个条目
        vPager.setCurrentItem(0);
        // 延时三秒发送Runnable到Handler集合中等待执行
        mHandler.postDelayed(mRunnable, 3000);
    }

    /*
     * 添加ListView的头
     */
    private void addHeader() {
        // The header is inflated without a parent and holds the four category items, the dot row
        // and the pager. It is added before initView calls setAdapter, which ListView requires on
        // versions before API 19. The category taps reach TitleItemOnClickListener, which has no
        // case for their ids.
        View nearbyHView = LayoutInflater.from(this).inflate(R.layout.nearby_listview_header,
                null);
        // 教育的点击事件设置
        nearbyHView.findViewById(R.id.ll_edu).setOnClickListener(
                new TitleItemOnClickListener());
        // 美食的点击事件设置
        nearbyHView.findViewById(R.id.ll_food).setOnClickListener(
                new TitleItemOnClickListener());
        // 购物的点击事件设置
        nearbyHView.findViewById(R.id.ll_shopping).setOnClickListener(
                new TitleItemOnClickListener());
        // 游玩的点击事件
        nearbyHView.findViewById(R.id.ll_travel).setOnClickListener(
                new TitleItemOnClickListener());
        // 找到小圆点的ViewGroup
        llPoints = (LinearLayout) nearbyHView.findViewById(R.id.lv_point_group);
        // 找到ViewPager控件
        vPager = (ViewPager) nearbyHView.findViewById(R.id.vp_nearby);
        // 为ListView添加头部布局
        lvNearby.addHeaderView(nearbyHView);
    }
    /*
     * 添加ListView的尾
     */
    private void initFooterView() {
        // The scroll listener unboxes this Boolean, so it must be set here before any scroll
        // event, or unboxing null would throw.
        isLoadingMore = false;
        //refresh_listview_footer.xml是底部进度条的布局文件
        View footerView=View.inflate(this, R.layout.refresh_listview_footer, null);
        //添加底布局在滚动上去的时候，是可以滚动的
        lvNearby.addFooterView(footerView);
    }
    /*
     * 图片适配器
     */
    private class ImageViewAdapter extends PagerAdapter {

        // 视图数量
        @Override
        public int getCount() {
            // Reporting Integer.MAX_VALUE pages lets the carousel keep advancing. Every page is a
            // fresh ImageView with the default head image, and the dots follow position % 3.
            return Integer.MAX_VALUE;
        }

        // 判断视图是否来自于对象
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the ImageView itself, so an identity comparison is enough.
            return view == object;
        }

        // 实例化出来视图view
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iv = new ImageView(getApplicationContext());
            iv.setBackgroundResource(R.mipmap.head_default);
            container.addView(iv);
            return iv;
        }

        // 删除页卡
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are created on demand and removed here, so only the pages the pager keeps
            // exist at any one time.
            container.removeView((View) object);
        }
    }

    /**
     * 点击事件的监听器
     */
    private class TitleItemOnClickListener implements View.OnClickListener {
        // 设置一个标题的点击事件
        @Override
        public void onClick(View v) {
            // Only iv_nearby_back has a case; the header category ids reach this switch and cause
            // no action.
            switch (v.getId()) {
                case R.id.iv_nearby_back:
                    finish();
                    break;
            }
        }
    }
    /*
     * ViewPager的条目改变事件
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The previously lit dot is turned off before the new one is lit. For example, moving from
        // page 5 to page 6 disables dot 2 and enables dot 0, and currentPoint becomes 0.
        llPoints.getChildAt(currentPoint).setEnabled(false);
        llPoints.getChildAt(position % 3).setEnabled(true);
        currentPoint = position % 3;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Created with no Looper argument while the activity is constructed on the main thread, so
     * messages are handled there, where the pager may be changed. Each message advances exactly
     * one page with the default smooth scroll.
     */
    private final Handler viewHandler = new Handler() {
        // 接收到消息后调用方法
        @Override
        public void handleMessage(Message msg) {
            // 实现ViewPager视图切换动画效果
            vPager.setCurrentItem(vPager.getCurrentItem() + 1);
        }
    };
    /*
     * 描述：swipelayout刷新的时候调用的监听事件
     */
    @Override
    public void onRefresh() {
        //实现刷新的动画 2s后取消这个动画
        new Handler().postDelayed(new Runnable() {

            // Nothing is reloaded; the runnable only hides the spinner, and each pull creates a
            // new Handler for it.
            @Override
            public void run() {
                //刷新完成 并隐藏彻底刷新动画
                srNearby.setRefreshing(false);
            }
        }, 2000);

    }
    /*
     * listview条目点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //提示哪一项被点击了。由于ListView包含了头部的ViewPager，所以position应该减一。
        Toast.makeText(NearbyActivity.this, "position:"+(position-1), Toast.LENGTH_SHORT).show();
    }
}
