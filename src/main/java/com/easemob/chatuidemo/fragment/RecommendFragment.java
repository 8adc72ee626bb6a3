/*
 * Shows a feed of discovery news items in a pull-to-refresh list with paging on scroll, plus an
 * optional banner header for type "1". On activity creation the list is filled with up to 10 rows
 * cached in a per-user local database. Pull-to-refresh, the lazy first load, refresh() and the
 * error view's retry each call getDate with limit "0" and getBannerDate. For type "1", fetched
 * items are saved to the database and the shown page is read back from it sorted by newsid
 * descending. Other types show the server list as is. Load-more passes the last item's newsid as
 * the limit, and the isLoadingMore and isRefresh flags keep refresh and paging from clashing.
 */
package com.easemob.chatuidemo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.MainActivity;
import com.easemob.chatuidemo.adapter.DiscoverAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.marshalchen.ultimaterecyclerview.CustomUltimateRecyclerview;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrotec.R;
import com.renrotec.bean.BannerInfo;
import com.renrotec.bean.Data;
import com.renrotec.bean.Discovery;
import com.renrotec.bean.Response;
import com.renrotec.fragment.LazyFragment;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.ui.NewsDetailActivity;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;
import com.renrotec.widget.DividerItemDecoration;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class RecommendFragment extends LazyFragment {

    /**
     * Hosts the list and exposes mPtrFrameLayout, which carries the pull-to-refresh header and
     * callbacks.
     */
    private CustomUltimateRecyclerview rcDiscover;
    /**
     * Built in onActivityCreated and handed to mAdapter. After that, getDate and loadMoreDate only
     * clear or append to it and then notify mAdapter.
     */
    private List<Discovery> discoveryList;
    private DiscoverAdapter mAdapter;
    LinearLayoutManager linearLayoutManager;
    /**
     * True while a load-more request is in flight. onRefreshBegin drops a pull-to-refresh while it
     * is set, and both loadMoreDate callbacks reset it.
     */
    private boolean isLoadingMore;
    ViewPager vpBanner;
    LinearLayout llPoints;
    BannerAdapter bannerAdapter;
    AutoPlayRunnable mAutoPlayRunnable;
    TextView tvBannerTitle;
    ArrayList<BannerInfo> bannerList;
    ProgressBar footerPb;
    TextView footertv;
    String type;
    DbUtils dbutils;
    /**
     * The hasnext value from the last successful page; 1 means the server reported more items.
     */
    int hasNext;
    /**
     * Index into discoveryList of the item last opened. onActivityResult reads it to write back
     * the favorite flag.
     */
    int clickPosition;
    Data data;
    /**
     * Set when a refresh starts. While it is true, a non-success result leaves the current list on
     * screen instead of showing the empty view.
     */
    private boolean isRefresh;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recommend, null);
        rcDiscover = (CustomUltimateRecyclerview) view.findViewById(R.id.discover_recycler_view);
        // The arguments must carry "type". The value "1" turns on the banner and the database
        // cache path.
        type = getArguments().getString("type");
        // The database is opened under the current user id, so cached items are kept per user.
        dbutils=DbUtils.create(getActivity(), Wconstant.getUserid(getActivity()));
        // Tells LazyFragment's lazyLoad that the view now exists.
        isPrepared=true;
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isLoadingMore = false;
        isRefresh=false;
        linearLayoutManager = new LinearLayoutManager(getActivity());
        rcDiscover.setHasFixedSize(false);
        rcDiscover.setLayoutManager(linearLayoutManager);
        dbutils=DbUtils.create(getActivity(), Wconstant.getUserid(getActivity()));
        try {
            // Has no ordering clause, so the first 10 stored rows are shown until the first server
            // response replaces them.
            discoveryList=dbutils.findAll(Selector.from(Discovery.class).limit(10));
            if(discoveryList!=null&&discoveryList.size()>0){
                for(Discovery item:discoveryList){
                    // The imgurls column holds the image list as JSON text. Here it is parsed back
                    // into newsimgurl, so a stored ["a.jpg"] becomes a one-element list.
                    item.setNewsimgurl((ArrayList<String>) new Gson().fromJson(item.getImgurls(), new TypeToken<ArrayList<String>>() {}.getType()));
                }
            }else{
                // An empty table still yields a non-null list for the adapter and the size checks
                // below.
                discoveryList = new ArrayList<>();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        mAdapter = new DiscoverAdapter(discoveryList);
        // Footer with a progress bar and text, used by the list as its load-more row.
        View footer = CommonUtil.inflate(R.layout.refresh_listview_footer);
        footerPb = (ProgressBar) footer.findViewById(R.id.bottom_progress_bar);
        footertv = (TextView) footer.findViewById(R.id.tv_loading_more);
        mAdapter.setCustomLoadMoreView(footer);
        rcDiscover.setAdapter(mAdapter);
        rcDiscover.addItemDecoration(
                new DividerItemDecoration(getActivity(), linearLayoutManager.getOrientation(), CommonUtil.dip2px(1), R.color.long_line));
        rcDiscover.enableLoadmore();
        rcDiscover.setCustomSwipeToRefresh();
        rcDiscover.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                // Turns load-more back on when the last page reported more items.
                if (1 == hasNext)
                    rcDiscover.enableLoadmore();
                // Needs at least two items. With a list of 10, the request's limit is the newsid
                // of item index 9, the last one.
                if (discoveryList.size() > 1) {
                    isLoadingMore = true;
                    loadMoreDate(discoveryList.get(discoveryList.size() - 1).getNewsid());
                }
            }
        });
        mAdapter.setOnItemClickLitener(new DiscoverAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // Once a banner header has been added, row 0 is taken by the header, so the
                // adapter position is one ahead of the index in discoveryList.
                if(!HAS_HEADER){
                    clickPosition=position;
                }else{
                    clickPosition=position-1;
                }

                Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                // Request code 200 is the one onActivityResult checks before updating the favorite
                // flag.
                intent.putExtra("discovery", (Serializable) discoveryList.get(clickPosition));
                startActivityForResult(intent,200);
            }
        });
        refreshingMaterial();
    }

    /**
     * Builds a material-style refresh header with the google_colors scheme and installs it on
     * rcDiscover's PtrFrameLayout. The layout params -1 and -2 mean MATCH_PARENT width and
     * WRAP_CONTENT height. The handler set at the end decides when a pull may start and what it
     * loads.
     */
    void refreshingMaterial() {
        MaterialHeader materialHeader = new MaterialHeader(getActivity());
        int[] colors = getResources().getIntArray(R.array.google_colors);
        materialHeader.setColorSchemeColors(colors);
        materialHeader.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        materialHeader.setPadding(0, 15, 0, 10);
        materialHeader.setPtrFrameLayout(rcDiscover.mPtrFrameLayout);
        rcDiscover.mPtrFrameLayout.setEnabledNextPtrAtOnce(true);
        rcDiscover.mPtrFrameLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.bg_f2));
        rcDiscover.mPtrFrameLayout.autoRefresh(false);
        rcDiscover.mPtrFrameLayout.setHeaderView(materialHeader);
        rcDiscover.mPtrFrameLayout.addPtrUIHandler(materialHeader);
        rcDiscover.mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only when the content is scrolled to its top.
                boolean canbePullDown = PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                return canbePullDown;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh is skipped while a page is loading. refreshComplete closes the header
                // so it does not keep spinning.
                if(!isLoadingMore){
                    isRefresh=true;
                    // "0" is the limit every first-page request in this class sends.
                    getDate("0", type);
                    getBannerDate();
                } else {
                    frame.refreshComplete();
                }
            }
        });
    }

    /**
     * Only type "1" has a banner. The header is added only when the result is 1 and the returned
     * newslink is non-empty. On failure nothing runs beyond the superclass handler.
     */
    public void getBannerDate() {
        if (type.equals("1")) {
            Http http = new Http(getActivity());
            http.post(Wconstant.specialTopic(), RequestUtil.myGrp(getActivity()), new GsonHandler() {
                @Override
                public void onSuccess(Response response) {
                    super.onSuccess(response);
                    if (1 == response.getResult()) {
                        data=response.getData();
                        if (!TextUtils.isEmpty(data.getNewslink()))
                        addHeaderView(data);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                    super.onFailure(statusCode, headers, bytes, throwable);

                }
            });
        }
    }

    /**
     * A non-empty newType replaces the stored type, so later refreshes and load-more requests use
     * it too. On success the whole list is replaced. On failure the error view is shown with a
     * retry.
     */
    public void getDate(final String limitDate, String newType) {
        if (!TextUtils.isEmpty(newType))
            type = newType;
        Http http = new Http(getActivity());
        http.post(Wconstant.discovery(), RequestUtil.discovery(getActivity(), type, limitDate), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                // Closes the refresh header before the view check, so it stops even if the view is
                // gone.
                rcDiscover.mPtrFrameLayout.refreshComplete();
                // The response can arrive after the fragment's view is destroyed. Returning here
                // keeps the lookups below from running on a null view.
                if (getView() == null)
                    return;
                if (1 == response.getResult()) {
                    // With no items, the empty view is shown only when no banner header exists,
                    // and paging is switched off.
                    if (response.getData().getDiscoveryList().size() < 1){
                        getView().findViewById(R.id.loading).setVisibility(View.GONE);
                        getView().findViewById(R.id.lin_err).setVisibility(View.GONE);
                        if (HAS_HEADER)
                            getView().findViewById(R.id.lin_empty).setVisibility(View.GONE);
                        else
                            getView().findViewById(R.id.lin_empty).setVisibility(View.VISIBLE);
                        rcDiscover.disableLoadmore();
                    }

                    else {
                        // Stays empty for types other than "1", which makes the code below fall
                        // back to the server list.
                        List<Discovery> datas = new ArrayList<Discovery>();
                        if(type.equals("1")){
                            try {
                                ArrayList<Discovery> temp = new ArrayList<Discovery>();
                                for (Discovery d : response.getData().getDiscoveryList()) {
                                    // Stores the image list as JSON text in imgurls, the column
                                    // the cache reads back.
                                    d.setImgurls(new Gson().toJson(d.getNewsimgurl()));
                                    temp.add(d);

                                }
                                dbutils.createTableIfNotExist(Discovery.class);
                                dbutils.saveOrUpdateAll(temp);
                                // Re-reads the newest 10 by newsid after merging. For example, if
                                // the server returns newsids 50 down to 41 and the cache held 45
                                // down to 36, rows 50 to 41 are shown.
                                datas = dbutils.findAll(Selector.from(Discovery.class).orderBy("newsid",true).limit(10));
                                if(datas!=null){
                                    for(Discovery item:datas){
                                        item.setNewsimgurl((ArrayList<String>) new Gson().fromJson(item.getImgurls(), new TypeToken<ArrayList<String>>() {}.getType()));
                                    }
                                }
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                        // A refresh replaces the list rather than appending to it.
                        discoveryList.clear();
                        // Uses the server list when the database path produced no rows.
                        if(datas.size()>0)
                            discoveryList.addAll(datas);
                        else
                            discoveryList.addAll(response.getData().getDiscoveryList());
                        isRefresh=false;
                        // Load-more follows the server's hasnext: 1 enables it, anything else
                        // disables it.
                        if (1 == response.getHasnext())
                            rcDiscover.enableLoadmore();
                        else
                            rcDiscover.disableLoadmore();
                        mAdapter.notifyDataSetChanged();
                        getView().findViewById(R.id.loading).setVisibility(View.GONE);
                        hasNext = response.getHasnext();
                    }
                } else if(!isRefresh){
                    getView().findViewById(R.id.loading).setVisibility(View.GONE);
                    getView().findViewById(R.id.lin_err).setVisibility(View.GONE);
                    getView().findViewById(R.id.lin_empty).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(statusCode, headers, bytes, throwable);
                // Guarded because the failure can arrive after the views are torn down.
                if(rcDiscover!=null&&rcDiscover.mPtrFrameLayout!=null)
                rcDiscover.mPtrFrameLayout.refreshComplete();
                if (getView() != null) {
                    getView().findViewById(R.id.loading).setVisibility(View.GONE);
                    getView().findViewById(R.id.lin_err).setVisibility(View.VISIBLE);
                    // The retry link on the error view repeats a full first-page and banner load.
                    getView().findViewById(R.id.lin_refresh).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isRefresh=true;
                            getDate("0", type);
                            getBannerDate();
                        }
                    });
                    getView().findViewById(R.id.lin_empty).setVisibility(View.GONE);
                    // Ends the refresh state so a later non-success result can show the empty view
                    // again.
                    if(isRefresh)
                        isRefresh=false;
                }
            }
        });
    }

    /**
     * Handles the return from an item's detail screen opened with code 200. The returned
     * "favorite" value is written to the item at clickPosition. This assumes the list has not
     * changed order since the click.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
        if (resultCode == Activity.RESULT_OK && requestCode == 200) {
            String favorite=data.getStringExtra("favorite");
            discoveryList.get(clickPosition).setIsfavorite(favorite);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * limitDate is the newsid of the last shown item. For type "1", fetched items are saved first
     * and the next 10 cached rows below that id are read back. For example, a last newsid of 41
     * loads 40 down to 31 if they are cached.
     */
    public void loadMoreDate(final String limitDate) {
        Http http = new Http(getActivity());
        http.post(Wconstant.discovery(), RequestUtil.discovery(getActivity(), type, limitDate), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                isLoadingMore = false;
                if (response != null&&1 == response.getResult()) {
                    List<Discovery> datas = new ArrayList<Discovery>();
                    if(type.equals("1")) {
                        try {
                        ArrayList<Discovery> temp = new ArrayList<Discovery>();
                        for (Discovery d : response.getData().getDiscoveryList()) {
                            d.setImgurls(new Gson().toJson(d.getNewsimgurl()));
                            temp.add(d);
                        }
                            dbutils.saveOrUpdateAll(temp);
                            datas=dbutils.findAll(Selector.from(Discovery.class).where("newsid", "<", limitDate).orderBy("newsid",true).limit(10));
                            if(datas!=null){
                                for(Discovery item:datas){
                                    item.setNewsimgurl((ArrayList<String>) new Gson().fromJson(item.getImgurls(), new TypeToken<ArrayList<String>>() {}.getType()));
                                }
                            }
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                    // New rows are appended to the list, never substituted for it.
                    if(datas.size()>0)
                    discoveryList.addAll(datas);
                    else
                    discoveryList.addAll(response.getData().getDiscoveryList());
                    // Passes the index where the new page starts. For example, a list that grows
                    // from 10 to 20 items with 10 from the server gives 10.
                    mAdapter.setSelected(discoveryList.size() - response.getData().getDiscoveryList().size());
                    // A hasnext of 0 stops further paging, and the value is kept in hasNext for
                    // the load-more listener.
                    if (response.getHasnext() == 0)
                        rcDiscover.disableLoadmore();
                    else
                        rcDiscover.enableLoadmore();
                    hasNext = response.getHasnext();
                } else {
                    ((MainActivity) getActivity()).showMsg(response.getDesc(), getActivity());
                    // On a non-success result the server's description is shown through the host,
                    // cast to MainActivity, and paging is turned off.
                    rcDiscover.disableLoadmore();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(statusCode, headers, bytes, throwable);
                // Clearing the flag lets pull-to-refresh run again after a failed page.
                isLoadingMore = false;
                rcDiscover.disableLoadmore();
            }
        });
    }

    /**
     * Keeps the banner's indicator dots and title in step with the pager. The pager's virtual
     * position is reduced modulo the banner count.
     */
    private class BannerPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (bannerList != null && bannerList.size() > 1)
                for (int i = 0; i < llPoints.getChildCount(); i++) {
                    // With 3 banners, position 7 maps to 1, so only dot 1 is enabled.
                    if (i == position % bannerList.size()) {
                        llPoints.getChildAt(i).setEnabled(true);
                    } else {
                        llPoints.getChildAt(i).setEnabled(false);
                    }
                }

            //点view上显示对应的文字
            final BannerInfo binfo = bannerList.get(position % bannerList.size());
            tvBannerTitle.setText(binfo.getTitle());
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /*------------------自动播放滚动方法--------------------start*/
    private class AutoPlayRunnable implements Runnable {
        /**
         * Delay in milliseconds between automatic page advances.
         */
        private int AUTO_PLAY_INTERVAL = 3000;
        /**
         * Lets start and stop run once per state change and tells run whether to keep going.
         */
        private boolean mShouldAutoPlay = false;

        public AutoPlayRunnable() {

        }

        /**
         * Removes any pending post before posting, so calling start twice cannot queue two
         * runnables and double the speed.
         */
        public void start() {
            if (!mShouldAutoPlay) {
                mShouldAutoPlay = true;
                CommonUtil.removeCallbacks(this);
                CommonUtil.postDelayed(this, AUTO_PLAY_INTERVAL);
            }
        }

        /**
         * Removes the pending advance, and clears the flag so a run already underway does not
         * repost.
         */
        public void stop() {
            if (mShouldAutoPlay) {
                CommonUtil.removeCallbacks(this);
                mShouldAutoPlay = false;
            }
        }

        /**
         * Moves one page forward with animation, then reposts itself, advancing every 3000 ms
         * until stop is called. Adding 1 to the position has no practical end because the
         * adapter's count is Integer.MAX_VALUE.
         */
        @Override
        public void run() {
            if (mShouldAutoPlay) {
                CommonUtil.removeCallbacks(this);
                int position = vpBanner.getCurrentItem();
                vpBanner.setCurrentItem(position + 1, true);
                CommonUtil.postDelayed(this, AUTO_PLAY_INTERVAL);
            }
        }
    }

    /*------------------自动播放滚动方法--------------------end*/

    /*------------广告条adapter-----------start*/
    private class BannerAdapter extends PagerAdapter {

        // 持有所有缓存的view，循环使用
        List<ImageView> mViewCache;

        public BannerAdapter() {

            mViewCache = new ArrayList<ImageView>();
        }

        // 最大数
        @Override
        public int getCount() {
            // A near-endless count lets the banner scroll forward indefinitely. Each position is
            // mapped back to a real banner by modulo.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView;
            // Reuses an ImageView that destroyItem placed in the cache, or creates one when the
            // cache is empty.
            if (mViewCache.size() > 0) {
                // 拿出一个view
                imageView = mViewCache.remove(0);
            } else {
                // 没有缓存，创建一个view
                imageView = new ImageView(getActivity());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            // bannerList must be non-empty here, since a modulo by zero throws. With 3 banners,
            // position 4 shows banner 1.
            final int index = position % bannerList.size();

            final BannerInfo binfo = bannerList.get(index);
            ImageLoader.getInstance().displayImage(binfo.getNewsimgurl(), imageView);

            // 添加到ViewPager
            container.addView(imageView, 0);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                    intent.putExtra("NewsLink", binfo.getNewsimgurl());
                    intent.putExtra("NewsLink", binfo.getTitle());
                    startActivity(intent);
                }
            });
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages removed from the pager go back to mViewCache for instantiateItem to reuse.
            if (object instanceof ImageView) {
                ImageView imageView = (ImageView) object;
                container.removeView(imageView);
                mViewCache.add(imageView);
            }
        }
    }

    /*------------广告条adapter-----------end*/
    boolean HAS_HEADER = false;

    /**
     * Inflates the banner layout, shows its first image and title, and attaches it as the list
     * header. Setting HAS_HEADER shifts item clicks back by one and keeps an empty feed from
     * showing the empty view. Tapping the banner opens the detail screen with the banner's id,
     * link, title and summary.
     */
    private void addHeaderView(final Data data) {
        View view = CommonUtil.inflate(R.layout.headline_banner);
        ImageView ivBanner = (ImageView) view.findViewById(R.id.iv_banner);
        tvBannerTitle = (TextView) view.findViewById(R.id.tv_banner_title);
        if (data.getNewsimgurl()!= null&& data.getNewsimgurl().size()!=0){
            ImageLoader.getInstance().displayImage(data.getNewsimgurl().get(0), ivBanner);
        }
        tvBannerTitle.setText(data.getTitle());
        HAS_HEADER = true;
        // Once a banner is showing, the loading, error and empty placeholders are hidden.
        getView().findViewById(R.id.loading).setVisibility(View.GONE);
        getView().findViewById(R.id.lin_err).setVisibility(View.GONE);
        getView().findViewById(R.id.lin_empty).setVisibility(View.GONE);
        ivBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                // Type 1 tells the detail screen it was opened from the banner, not from a list
                // item's "discovery" extra.
                intent.putExtra("type",1);
                intent.putExtra("NewsId", data.getNewsid());
                intent.putExtra("NewsLink", data.getNewslink());
                intent.putExtra("NewsTitle", data.getTitle());
                intent.putExtra("NewsSummary", data.getSummary());
                startActivity(intent);
            }
        });
        rcDiscover.setNormalHeader(view);
        mAdapter.notifyDataSetChanged();


    }

    /**
     * Runs the first load only once, and only after onCreateView set isPrepared and the fragment
     * is visible. Setting mHasLoadedOnce stops later visibility changes from reloading.
     */
    @Override
    public void lazyLoad() {
        super.lazyLoad();
        if (isPrepared && isVisible && !mHasLoadedOnce) {
            getDate("0", type);
            getBannerDate();
            mHasLoadedOnce=true;
        }
    }
    /**
     * Lets callers outside the fragment run the same first-page and banner reload as a pull.
     */
    public void refresh(){
        isRefresh=true;
        getDate("0", type);
        getBannerDate();
    }
}
