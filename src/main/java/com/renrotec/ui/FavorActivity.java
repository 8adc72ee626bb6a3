/*
 * Shows the user's favorited news items and lets them open or remove one. init sets up the
 * recycler around the shared fList and adapter, shows the loading view, and calls getDate, which
 * pull-to-refresh also calls. getDate replaces the list contents and switches among the loading,
 * empty and error views inside the recycler. initDate attaches the handlers: a tap opens the news
 * link, and a long press opens a dialog whose option posts the removal and, on success, drops the
 * item locally.
 */
package com.renrotec.ui;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;

import com.easemob.chatuidemo.activity.BaseActivity;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.renrotec.R;
import com.renrotec.adapter.FavorAdapter;
import com.renrotec.bean.Favorite;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;
import com.renrotec.widget.DividerItemDecoration;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_favor)
public class FavorActivity extends BaseActivity {

    @ViewById(R.id.toolbar) Toolbar bar;
    private static final int ANIM_DURATION_TOOLBAR = 300;
    @ViewById(R.id.recycler_view)
    UltimateRecyclerView mRecyclerView;
    /**
     * The adapter holds this same list. It is only changed in place (clear, addAll, remove) and
     * then the adapter is notified, so the adapter is never replaced.
     */
    ArrayList<Favorite> fList;
    FavorAdapter adp;
    LinearLayoutManager mLayoutManager;
    /**
     * Kept in a field so the dialog's own option can dismiss it. It is assigned before show, so it
     * exists by the time that option can be tapped.
     */
    Dialog dialog;

    /**
     * Slides the toolbar down from one toolbar height above its place, over 300 ms after a 300 ms
     * delay.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void startIntroAnimation() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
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
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        fList = new ArrayList<>();
        adp = new FavorAdapter(fList, this);
        mRecyclerView.setAdapter(adp);
        // These are the recycler's built-in state views: loading is visible at first, while the
        // error and empty views stay hidden until getDate answers.
        mRecyclerView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
        mRecyclerView.findViewById(R.id.lin_err).setVisibility(View.GONE);
        mRecyclerView.findViewById(R.id.lin_empty).setVisibility(View.GONE);
        // Draws a 1 dp divider between rows in the long_line colour.
        mRecyclerView.addItemDecoration(
                new DividerItemDecoration(this, mLayoutManager.getOrientation(), CommonUtil.dip2px(1), R.color.long_line));
        mRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh() {
                getDate();
            }
        });
        getDate();
    }
    private void getDate()
    {
        Http http = new Http(FavorActivity.this);
        http.post(Wconstant.favoritesList(), RequestUtil.favoritesList(FavorActivity.this), new GsonHandler(){
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                mRecyclerView.setRefreshing(false);
                mRecyclerView.findViewById(R.id.loading).setVisibility(View.GONE);
                mRecyclerView.findViewById(R.id.lin_empty).setVisibility(View.GONE);
                mRecyclerView.findViewById(R.id.lin_err).setVisibility(View.GONE);
                // The list is cleared before the new data is checked, so a refresh replaces the
                // old items instead of adding to them.
                fList.clear();
                // A null or empty favorites list shows the empty view and stops before initDate.
                if(response.getData().getFavoritesList() == null || response.getData().getFavoritesList().size() == 0) {
                    mRecyclerView.findViewById(R.id.lin_empty).setVisibility(View.VISIBLE);
                    return;
                }
                fList.addAll(response.getData().getFavoritesList());
                // Runs on every successful load: it notifies the adapter and attaches the tap and
                // long-press handlers again.
                initDate();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(statusCode, headers, bytes, throwable);
                mRecyclerView.setRefreshing(false);
                mRecyclerView.findViewById(R.id.loading).setVisibility(View.GONE);
                mRecyclerView.findViewById(R.id.lin_err).setVisibility(View.VISIBLE);
            }
        });
    }
    void initDate() {
        adp.notifyDataSetChanged();
        adp.setOnItemClickLitener(new FavorAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // Items without a news link do nothing when tapped; others open the detail screen
                // with type 2 and the item's link and title.
                if(!TextUtils.isEmpty(fList.get(position).getNews().getNewslink()))
                {
                    Intent intent = new Intent(FavorActivity.this, NewsDetailActivity.class);
                    intent.putExtra("type", 2);
                    intent.putExtra("NewsLink", fList.get(position).getNews().getNewslink());
                    intent.putExtra("NewsTitle", fList.get(position).getNews().getTitle());
                    startActivity(intent);
                }
            }
        });
        adp.setOnItemLongClickLitener(new FavorAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                // A long press only opens the confirmation dialog; no request is sent until its
                // option is tapped.
                unCollectNews(fList.get(position));
            }
        });
    }
    private void unCollectNews(final Favorite favorite)
    {
        View selectView = LayoutInflater.from(this).inflate(R.layout.cancel_collect_dialog, null);
        selectView.findViewById(R.id.tv_cancel_collect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                cancelCollectNews(favorite);

            }
        });
        dialog = new Dialog(this, R.style.dialog);
        dialog.setContentView(selectView);
        dialog.show();
        // The width is set after show on the dialog's window: four fifths of the screen width,
        // e.g. 1080 px gives 864 px.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = CommonUtil.getScreenWidth(this) * 4 / 5;
        dialog.getWindow().setAttributes(lp);
    }

    private void cancelCollectNews(final Favorite favorite) {
        Http http = new Http(FavorActivity.this);
        // Posts the item's news id to the favorites endpoint; removal happens locally only after
        // the server reports success.
        http.post(Wconstant.favorites(), RequestUtil.favorites(FavorActivity.this, favorite.getNews().getNewsid(), "1", "0"), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                if(1 == response.getResult())
                {
                    // Removes the same Favorite instance that was taken from fList, so List.remove
                    // finds it by equality.
                    fList.remove(favorite);
                    adp.notifyDataSetChanged();
                    // Removing the last item shows the empty view and sends the
                    // "com.renrotec.refresh_discovery" broadcast so its receivers can reload.
                    if(fList.size() == 0)
                    {
                        mRecyclerView.findViewById(R.id.loading).setVisibility(View.GONE);
                        mRecyclerView.findViewById(R.id.lin_err).setVisibility(View.GONE);
                        mRecyclerView.findViewById(R.id.lin_empty).setVisibility(View.VISIBLE);
                        Intent intent = new Intent("com.renrotec.refresh_discovery");
                        sendBroadcast(intent);
                    }
                }
                else
                {
                    // On a non-1 result the server's own description is shown, and the item stays
                    // in the list.
                    showMsg(response.getDesc(), FavorActivity.this);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(statusCode, headers, bytes, throwable);
                showMsg(getResources().getString(R.string.connect_failuer_show), FavorActivity.this);

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Sets the status bar here and returns true without inflating any menu items.
        setStatusBar(R.id.favor_status_bar);
        return true;
    }

    @Click(R.id.img_back)
    void btnClick(View v)
    {
        switch (v.getId())
        {
            case R.id.img_back:
                finish();
                break;
        }
    }
}
