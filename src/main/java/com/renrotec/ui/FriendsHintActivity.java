/*
 * Lists the items that mention the current user, reloaded from the server on every resume and on
 * pull-to-refresh. init runs during creation and builds the recycler view, the adapter and the
 * shared fList, so they exist before the first onResume fetch. getDate clears fList and posts the
 * request; on success it refills the list, switches the loading, error and empty views, and calls
 * initDate to redraw and attach the click listener. A tap posts a read request for the item's talk
 * id, then opens the talk detail screen with that id and the item's subtype.
 */
package com.renrotec.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.BaseActivity;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.renrotec.R;
import com.renrotec.adapter.FriendsHintAdapter;
import com.renrotec.bean.RelatemeItem;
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
public class FriendsHintActivity extends BaseActivity {

    @ViewById(R.id.recycler_view)
    UltimateRecyclerView mRecyclerView;
    @ViewById(R.id.toolbar)
    Toolbar bar;
    LinearLayoutManager mLayoutManager;
    FriendsHintAdapter adp;
    private static final int ANIM_DURATION_TOOLBAR = 300;
    /**
     * Cleared and refilled in place by getDate; the click listener reads it by adapter position,
     * so rows and list entries must stay in the same order.
     */
    ArrayList<RelatemeItem> fList;

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void startIntroAnimation() {
        if (Build.VERSION.SDK_INT >= 14) {
            int actionbarSize = bar.getHeight();
            bar.setTranslationY(-actionbarSize);
            bar.animate().translationY(0).setDuration(300).setStartDelay(300);
        }
    }

    @AfterViews
    void init() {
        hideNavigation();
        setSupportActionBar(bar);
        getSupportActionBar().setTitle("");
        ((TextView) findViewById(R.id.tv_register)).setText("@我的消息");
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        fList = new ArrayList<>();
        adp = new FriendsHintAdapter(fList, this);
        mRecyclerView.setAdapter(adp);
        // Until the first response arrives only the loading view shows; these state views are
        // found inside the recycler view widget, not the activity layout.
        mRecyclerView.findViewById(R.id.loading).setVisibility(
                View.VISIBLE);
        mRecyclerView.findViewById(R.id.lin_err).setVisibility(
                View.GONE);
        mRecyclerView.findViewById(R.id.lin_empty).setVisibility(
                View.GONE);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, mLayoutManager.getOrientation(), CommonUtil.dip2px(1), R.color.long_line));
        // Pull-to-refresh runs the same path as onResume, clearing the list and fetching again.
        mRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDate();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        getDate();
    }

    private void getDate() {
        // Old rows vanish at once; if the request then fails the list stays empty and the error
        // view is shown instead.
        fList.clear();
        adp.notifyDataSetChanged();
        Http http = new Http(this);
        http.post(Wconstant.getRelateMeList(), RequestUtil.favoritesList(this), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                // Stops the pull-to-refresh spinner whether this load came from a swipe or from
                // onResume.
                mRecyclerView.setRefreshing(false);
                mRecyclerView.findViewById(R.id.loading).setVisibility(
                        View.GONE);
                mRecyclerView.findViewById(R.id.lin_err).setVisibility(
                        View.GONE);
                fList.addAll(response.getData().getRelatemelist());
                // The empty view appears only when the server returned no items; any item hides
                // it.
                mRecyclerView.findViewById(R.id.lin_empty).setVisibility(
                        fList.isEmpty() ? View.VISIBLE : View.GONE);
                initDate();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
                super.onFailure(statusCode, headers, responseBody, throwable);
                mRecyclerView.setRefreshing(false);
                mRecyclerView.findViewById(R.id.loading).setVisibility(
                        View.GONE);
                mRecyclerView.findViewById(R.id.lin_err).setVisibility(
                        View.VISIBLE);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        setStatusBar(R.id.favor_status_bar);
        return true;
    }

    void initDate() {
        adp.notifyDataSetChanged();
        // The listener is set again after every successful load, replacing the previous one.
        adp.setOnItemClickLitener(new FriendsHintAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                String talkId = fList.get(position).getTalkid();
                // mark the mention as read before opening the talk
                sendRequest(talkId);
                // Opens the detail screen at once, without waiting for the read request to finish.
                Intent intent = new Intent(getApplicationContext(), UserCircleDetail_.class);
                intent.putExtra("talkid", talkId);
                intent.putExtra("subtype",
                        fList.get(position).getSubtype());
                startActivity(intent);
            }
        });
    }

    void sendRequest(String talkid) {
        Http http = new Http(getApplicationContext());
        // The empty handler ignores the response, so a failed read request is not reported to the
        // user.
        http.post(Wconstant.readRelateMeByTalkId(), RequestUtil.talkDetail(getApplicationContext(), talkid), new GsonHandler() {

        });
    }

    @Click(R.id.img_back)
    void btnClick(View v) {
        // Only img_back is bound by the annotation, so the default branch is not reached from this
        // binding.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            default:
                break;
        }
    }

}
