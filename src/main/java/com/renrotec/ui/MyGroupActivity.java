/*
 * Shows the user's groups in a searchable, pull-to-refresh list. init sets up the toolbar, the
 * vertical recycler with a divider, a text watcher that filters the adapter and a refresh
 * listener, then creates the list and its adapter. onResume calls search each time the screen
 * comes forward. On success with groups, search stores them in the local database, notifies the
 * adapter and clears the search box, which runs the filter again. The loading, error and empty
 * views are shown or hidden by id, both from the watcher and from the request callbacks.
 */
package com.renrotec.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.renrotec.R;
import com.renrotec.adapter.GroupAdapter;
import com.renrotec.bean.Group;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;
import com.renrotec.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_my_group)
public class MyGroupActivity extends com.easemob.chatuidemo.activity.BaseActivity {
    private static final int ANIM_DURATION_TOOLBAR = 300;

    @ViewById(R.id.recycler_view)
    UltimateRecyclerView mRecyclerView;
    @ViewById(R.id.et_search)
    EditText etSearch;
    @ViewById(R.id.toolbar)
    Toolbar bar;
    GroupAdapter adp;
    /**
     * Full list of groups handed to the adapter's filter as the source for each query.
     */
    List<Group> data;
    /**
     * Local database handle, created in init and used to persist each fetched group list.
     */
    DbUtils db;

    /**
     * Slides the toolbar in from above by first moving it up by its own height and then animating
     * it back to 0 over ANIM_DURATION_TOOLBAR ms after a 300 ms delay, so a 56 px bar starts at
     * -56. Below API 14 nothing happens, and before layout the height is 0, so there is no visible
     * movement.
     */
    @TargetApi(14)
    private void startIntroAnimation() {
        if (Build.VERSION.SDK_INT >= 14) {
            int actionbarSize = bar.getHeight();
            bar.setTranslationY(-actionbarSize);
            bar.animate().translationY(0).setDuration(ANIM_DURATION_TOOLBAR)
                    .setStartDelay(300);
        }
    }

    @AfterViews
    void init() {
        hideNavigation();
        this.setSupportActionBar(bar);
        getSupportActionBar().setTitle("");
        db = DbUtils.create(this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, mLayoutManager.getOrientation(), 1,R.color.long_line));
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Each keystroke reruns the adapter filter against data, then shows the empty view
            // only when nothing matches. The loading and error views are hidden in both cases.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (adp != null) {
                    adp.filter(s.toString(), data);
                    int size = adp.getItemCount();
                    // For example, typing text that matches none of three groups gives a size of
                    // 0, so the empty view appears.
                    if (size == 0) {
                        findViewById(R.id.loading).setVisibility(View.GONE);
                        findViewById(R.id.lin_err).setVisibility(View.GONE);
                        findViewById(R.id.lin_empty).setVisibility(View.VISIBLE);

                    } else {
                        findViewById(R.id.loading).setVisibility(View.GONE);
                        findViewById(R.id.lin_err).setVisibility(View.GONE);
                        findViewById(R.id.lin_empty).setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling to refresh turns off the adapter's delete mode, empties the list and
                // fetches again. Both callbacks in search stop the spinner.
                if (adp != null) {
                    adp.IS_DELETE = false;
                }
                data.clear();
                search();
            }
        });
        // The list and adapter are created after the listeners that use them. The refresh
        // listener's data.clear() depends on data being assigned here before any pull.
        data = new ArrayList<Group>();
        adp = new GroupAdapter(data, getApplicationContext());
        mRecyclerView.setAdapter(adp);

    }

    /**
     * Fetching in onResume reloads the list whenever the user returns, for example after creating
     * a group through tv_create.
     */
    @Override
    protected void onResume() {
        super.onResume();
        search();
    }

    /**
     * Posts the my-groups request built by RequestUtil to the Wconstant URL. GsonHandler parses
     * the body into a Response before onSuccess runs.
     */
    void search() {
        final Http http = new Http(getApplicationContext());
        http.post(Wconstant.myGrp(),RequestUtil.myGrp(this),new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                mRecyclerView.setRefreshing(false);
                // A result of 1 is treated as success. Any other result only hides the loading
                // view and leaves the current list as it is.
                if (response.getResult() == 1) {
                    // An empty server list keeps the previous data, so the empty view below
                    // appears only if data was already empty.
                    if(response.getData().getMyGrpList().size()>0) {
                        data = response.getData().getMyGrpList();
                        try {
                            // A DbException is only printed, so the screen still updates when
                            // saving fails.
                            db.saveOrUpdateAll(data);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        adp.notifyDataSetChanged();
                        // Clearing the search box fires the watcher, which runs the filter with an
                        // empty query and sets the empty view from the new item count.
                        etSearch.setText("");

                    }
                    findViewById(R.id.loading).setVisibility(View.GONE);
                    findViewById(R.id.lin_err).setVisibility(View.GONE);
                    if(data==null||data.size()==0){
                        findViewById(R.id.lin_empty).setVisibility(View.VISIBLE);
                    }
                } else {
                    findViewById(R.id.loading).setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                // Stopping the spinner here as well as in onSuccess means a pull never keeps
                // spinning after the request ends.
                mRecyclerView.setRefreshing(false);
                showMsg("请求失败",MyGroupActivity.this);
                findViewById(R.id.loading).setVisibility(View.GONE);
            }
        });
    }

    /**
     * Used only to call setStatusBar for this layout's status bar view. No items are inflated, and
     * returning true lets the menu be displayed.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        setStatusBar(R.id.ll_my_group_statusbar);
        return true;
    }

    /**
     * One handler serves three ids bound by the annotation. Back closes the screen, clear empties
     * the search box and so refilters through the watcher, and create starts NewGroupActivity_.
     */
    @Click({R.id.tv_create,R.id.img_back,R.id.img_clear})
    void btnClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                this.finish();
                break;
            case R.id.img_clear:
                etSearch.setText("");
                break;
            case R.id.tv_create:
                startActivity(new Intent(this, NewGroupActivity_.class));
                break;
        }
    }

}
