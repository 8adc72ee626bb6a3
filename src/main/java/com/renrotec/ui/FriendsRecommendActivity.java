/*
 * Shows a list of related people handed in by the caller as a serialized list under the data
 * extra, with no server request. A tap remembers the row in mPosition and opens the user detail
 * screen for a result. When that screen returns OK with an IS_ATTENTION value, the row's attention
 * flag is updated and the list redrawn. onDestroy writes the adapter's data back to the main
 * activity's friends fragment, so flag changes made here outlive the screen.
 */
package com.renrotec.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.BaseActivity;
import com.easemob.chatuidemo.activity.MainActivity;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.renrotec.R;
import com.renrotec.adapter.FriendsRecommendAdapter;
import com.renrotec.bean.RecommendItem;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_favor)
public class FriendsRecommendActivity extends BaseActivity {

    @ViewById(R.id.recycler_view)
    UltimateRecyclerView mRecyclerView;
    @ViewById(R.id.toolbar)
    Toolbar bar;
    LinearLayoutManager mLayoutManager;
    FriendsRecommendAdapter adp;
    private static final int ANIM_DURATION_TOOLBAR = 300;
    ArrayList<RecommendItem> fList;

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
        ((TextView) findViewById(R.id.tv_register)).setText("与你相关的人");
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        fList = new ArrayList<>();
        adp = new FriendsRecommendAdapter(fList, this);
        mRecyclerView.setAdapter(adp);
        mRecyclerView.findViewById(R.id.loading).setVisibility(
                View.VISIBLE);
        mRecyclerView.findViewById(R.id.lin_err).setVisibility(
                View.GONE);
        mRecyclerView.findViewById(R.id.lin_empty).setVisibility(
                View.GONE);
        // Unchecked cast of the caller's list; if the data extra is absent, addAll receives null
        // and throws a NullPointerException.
        fList.addAll((ArrayList<RecommendItem>) getIntent().getSerializableExtra("data"));
        adp.setOnItemClickLitener(new FriendsRecommendAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // Saved so onActivityResult knows which row to update.
                mPosition = position;
                Intent intent = new Intent(FriendsRecommendActivity.this, UserDetailActivity_.class);
                intent.putExtra("userId", fList.get(position).getUserid());
                // Request code 999 is the one onActivityResult checks for.
                startActivityForResult(intent, 999);
            }
        });
        adp.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        setStatusBar(R.id.favor_status_bar);
        return true;
    }

    @Click(R.id.img_back)
    void btnClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Relies on MainActivity.activityInstance and its friendsFragment being set when this
        // screen closes.
        MainActivity.activityInstance.friendsFragment.recommendItems = adp.getData();
    }

    /**
     * -1 means no row has been tapped yet, and it blocks any update in onActivityResult.
     */
    int mPosition = -1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 999) {
            String IS_ATTENTION = data.getStringExtra("IS_ATTENTION");
            // Example: tapping row 2 sets mPosition to 2; if the detail screen returns a non-empty
            // IS_ATTENTION, row 2 takes that value, while an empty or missing value leaves the
            // list unchanged.
            if (!TextUtils.isEmpty(IS_ATTENTION) && mPosition != -1) {
                fList.get(mPosition).setIsattention(IS_ATTENTION);
                adp.notifyDataSetChanged();
            }
        }
    }
}
