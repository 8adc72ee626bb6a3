/*
 * Order center with four tabs: all, awaiting payment, in progress and completed. They sit over a
 * LazyViewPager. getDate creates the four fragments and then inflates the tab layout, and the
 * adapter serves the fragments from orderFragments by position. Tab clicks move the pager, and
 * page changes move the tab highlight through currentTabIndex. The header icon opens
 * OrderMessageActivity with type "2".
 */
package com.renrotec.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrotec.R;
import com.renrotec.fragment.BaseFragment;
import com.renrotec.fragment.ParentAllOrderFragment;
import com.renrotec.fragment.ParentCompletedOrderFragment;
import com.renrotec.fragment.ParentRunningOrderFragment;
import com.renrotec.fragment.ParentWaitOrderFragment;
import com.renrotec.util.CommonUtil;
import com.renrotec.widget.LazyViewPager;

/**
 * 订单中心
 */
public class ParentOrderCenterActivity extends BaseActivity implements View.OnClickListener,LazyViewPager.OnPageChangeListener{

    /**
     * Index of the highlighted tab; it starts at 0 to match mTabs[0].setSelected(true).
     */
    int currentTabIndex;
    RelativeLayout[] mTabs;
    LazyViewPager vpager;
    /**
     * Filled in getDate before createLoadedView sets the adapter, because getItem and getCount
     * read this array.
     */
    BaseFragment[] orderFragments;

    @Override
    public void initHeadView(View v) {
        TextView title = (TextView) v.findViewById(R.id.tv_title);
        title.setText("我的订单");
        ImageView imgDdManager = (ImageView) v.findViewById(R.id.img_plus);
        imgDdManager.setVisibility(View.VISIBLE);
        imgDdManager.setImageResource(R.mipmap.icon_order);
        imgDdManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ParentOrderCenterActivity.this,OrderMessageActivity.class).putExtra("type","2"));
            }
        });
    }

    @Override
    public void getDate() {
        // Clears whatever flBase held before the loaded order view is added.
        flBase.removeAllViews();
        orderFragments = new BaseFragment[4];
        orderFragments[0] = new ParentAllOrderFragment();
        orderFragments[1] = new ParentWaitOrderFragment();
        orderFragments[2] = new ParentRunningOrderFragment();
        orderFragments[3] = new ParentCompletedOrderFragment();

        flBase.addView(createLoadedView());
    }

    public View createLoadedView() {
        View orderView = CommonUtil.inflate(R.layout.activity_parent_order_center);
        mTabs = new RelativeLayout[4];
        mTabs[0] = (RelativeLayout) orderView.findViewById(R.id.rel_tab1);
        mTabs[1] = (RelativeLayout) orderView.findViewById(R.id.rel_tab2);
        mTabs[2] = (RelativeLayout) orderView.findViewById(R.id.rel_tab3);
        mTabs[3] = (RelativeLayout) orderView.findViewById(R.id.rel_tab4);
        mTabs[0].setSelected(true);
        mTabs[0].setOnClickListener(this);
        mTabs[1].setOnClickListener(this);
        mTabs[2].setOnClickListener(this);
        mTabs[3].setOnClickListener(this);
        vpager = (LazyViewPager) orderView.findViewById(R.id.viewpager);
        // FragmentPagerAdapter keeps the fragments it has already added, so getItem is called for
        // a position only when its fragment is not yet present.
        vpager.setAdapter(new OrderCenterFragmentAdapter(getSupportFragmentManager()));
        vpager.setOnPageChangeListener(this);
        return orderView;
    }

    private class OrderCenterFragmentAdapter extends FragmentPagerAdapter{

        public OrderCenterFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return orderFragments[position];
        }

        @Override
        public int getCount() {
            return orderFragments.length;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The old tab is cleared before the new one is set, so only one tab is highlighted. For
        // example, going from 0 to 2 clears tab 0, sets tab 2 and stores 2.
        mTabs[currentTabIndex].setSelected(false);
        mTabs[position].setSelected(true);
        currentTabIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        // A click only changes the pager page; the tab highlight is updated in onPageSelected, not
        // here.
        switch (v.getId()) {
            case R.id.rel_tab1://全部
                vpager.setCurrentItem(0);
                break;
            case R.id.rel_tab2://待付款
                vpager.setCurrentItem(1);
                break;
            case R.id.rel_tab3://进行中
                vpager.setCurrentItem( 2);
                break;
            case R.id.rel_tab4://已完成
                vpager.setCurrentItem( 3);
                break;
            default:
                break;
        }
    }
}
