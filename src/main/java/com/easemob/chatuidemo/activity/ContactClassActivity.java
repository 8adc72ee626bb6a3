/*
 * Shows the user's class groups in an expandable list under a header that holds search, join and
 * create entries, a no-disturbing toggle and rows for classes waiting for approval. onCreate calls
 * getDate, which either draws the JSON cached under "group" and then refreshes it, or fetches it
 * fresh; both fetch paths write the raw response back into that cache. addHeaderView builds the
 * header and adapter, while refreshDate and changeDate later rework the same groupList and header
 * views in place. After each split, the remaining groups are copied into OOPClassService on a
 * background thread, and a "com.renrotec.class.refresh" broadcast triggers refreshDate.
 */
package com.easemob.chatuidemo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nispok.snackbar.Snackbar;
import com.renrotec.R;
import com.renrotec.adapter.PSContactAdapter;
import com.renrotec.bean.ClassGroupInfo;
import com.renrotec.bean.PSContactInfo;
import com.renrotec.bean.Response;
import com.renrotec.db.OOPClassService;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.ui.ClassSearchActivity;
import com.renrotec.ui.CreateClassActivity;
import com.renrotec.ui.InputICodeActivity;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;
import com.renrotec.widget.AnimatedExpandableListView;

import java.util.ArrayList;

import org.apache.http.Header;

public class ContactClassActivity extends BaseActivity implements View.OnClickListener,
        ExpandableListView.OnGroupClickListener {
    Toolbar toolbar;
    /**
     * Read from the int cache with default 0; isteacher and isparent both 0 means the user gets
     * only the no-class notice.
     */
    int isteacher;
    int isparent;
    /**
     * The same list object is handed to PSContactAdapter, then later cleared, refilled and
     * followed by notifyDataSetChanged.
     */
    ArrayList<ClassGroupInfo> groupList;
    AnimatedExpandableListView elvLiaison;
    SwipeRefreshLayout swipeRefreshLayout;

    View headerView;
    PSContactAdapter psCAdapter;
    LinearLayout llWaitApprove;
    LinearLayout rlClassInfo;
    LinearLayout llLoading;
    ImageView ivTopLine;
    ImageView ivStopContact;
    RelativeLayout relSearch;
    TextView tvNofi;
    /**
     * Server value of the toggle; "0" shows btn_off, and any other value shows btn_on.
     */
    String isNoDisturbing;
    /**
     * True while a toggle request is in flight, so extra taps are ignored; both request callbacks
     * reset it.
     */
    Boolean isChange;
    OOPClassService oopService;
    RelativeLayout rlStopPsContact;
    /**
     * Groups whose isapprove is "2"; they are removed from groupList and shown only as
     * audit-status rows.
     */
    ArrayList<ClassGroupInfo> approveList;
    ImageView ivLine;
    DateRefreshReceiver refreshReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_class);
        setStatusBar(R.id.status_bar);
        ((TextView) findViewById(R.id.tv_title)).setText("班级");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        llLoading = (LinearLayout) findViewById(R.id.ll_loading);
        findViewById(R.id.img_plus).setVisibility(View.GONE);
        findViewById(R.id.img_back).setOnClickListener(this);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        int[] colors = getResources().getIntArray(R.array.google_colors);
        swipeRefreshLayout.setColorSchemeColors(colors);
        elvLiaison = (AnimatedExpandableListView) findViewById(R.id.elv_liaison);
        // Created before getDate, because getDate can reach saveDate through addHeaderView.
        oopService = new OOPClassService(this);
        getDate();
    }

    /**
     * Called at the end of addHeaderView, after ivStopContact has been found, because the success
     * callback writes its icon; on result 1 the flag is also cached under "isNoDisturbing".
     */
    public void getIsNoDisturbing() {
        Http http = new Http(this);
        http.post(Wconstant.getIsNoDisturbing(), RequestUtil.getIsNoDisturbing(), new GsonHandler(){
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                if(response.getResult()==1){
                    isNoDisturbing = response.getData().getIsnodisturbing();
                    CommonUtil.cacheStringData(ContactClassActivity.this,"isNoDisturbing",isNoDisturbing);
                    if("0".equals(isNoDisturbing)){
                        ivStopContact.setImageResource(R.mipmap.btn_off);
                    }else{
                        ivStopContact.setImageResource(R.mipmap.btn_on);
                    }
                }
            }
        });
    }

    /**
     * Users who are neither parent nor teacher get only the header with its no-class notice.
     * Everyone else gets the cached list drawn at once and then refreshed. A fresh fetch is made
     * when the cache is empty, unreadable or its result is not 1.
     */
    public void getDate() {
        groupList = new ArrayList<ClassGroupInfo>();
        isparent = CommonUtil.getIntData(this, "isparent", 0);
        isteacher = CommonUtil.getIntData(this, "isteacher", 0);
        if(isparent==0&&isteacher==0){
            llLoading.setVisibility(View.GONE);
            addHeaderView();
        }else{
            // Holds the raw response body that getNewDate or refreshDate stored, so it parses as
            // the same Response type.
            String group = CommonUtil.getStringData(this,"group",null);
            if(!TextUtils.isEmpty(group)){
                try{
                    Response res = new Gson().fromJson(group, Response.class);
                    if(res!=null&&res.getResult()==1){
                        groupList.addAll(res.getData().getGrouplist());
                        addHeaderView();
                        llLoading.setVisibility(View.GONE);
                        // The cached list is shown first, and refreshDate then replaces it through
                        // changeDate if the server returns result 1.
                        refreshDate();
                    }else{
                        getNewDate();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    getNewDate();
                }
            }else{
                getNewDate();
            }
        }
        // Registered for every user, including those with no role; onDestroy unregisters it.
        refreshReceiver = new DateRefreshReceiver();
        IntentFilter filter = new IntentFilter("com.renrotec.class.refresh");
        registerReceiver(refreshReceiver, filter);
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
        // unregisterReceiver throws if the receiver is not registered; the catch lets onDestroy
        // finish either way.
        try{
            unregisterReceiver(refreshReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void getNewDate() {
        Http http = new Http(this);
        http.post(Wconstant.getMailListClass(), RequestUtil.groupList(), new GsonHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                super.onSuccess(i, headers, bytes);
                // Decodes with the platform default charset.
                String s = new String(bytes);
                CommonUtil.cacheStringData(ContactClassActivity.this,"group",s);
            }

            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                llLoading.setVisibility(View.GONE);
                // The header is built on every outcome; when result is not 1 the list stays empty,
                // so the no-class notice appears.
                if (response != null && response.getResult() == 1) {
                    groupList.clear();
                    groupList.addAll(response.getData().getGrouplist());
                    addHeaderView();
                } else {
                    addHeaderView();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(i, headers, bytes, throwable);
                showMsg(CommonUtil.getContext().getResources().getString(R.string.connect_failuer_show));
                llLoading.setVisibility(View.GONE);
                addHeaderView();
            }
        });
    }

    /**
     * Inflates a new header, splits groupList into normal groups and waiting groups, fills the
     * waiting rows, then attaches header, adapter, group-click and pull-to-refresh listeners.
     */
    private void addHeaderView() {
        isChange = false;
        headerView = CommonUtil.inflate(R.layout.fragment_class_header_view);
        relSearch = (RelativeLayout) headerView.findViewById(R.id.search_bar_view);
        relSearch.setOnClickListener(this);
        headerView.findViewById(R.id.rel_add_class).setOnClickListener(this);
        headerView.findViewById(R.id.rel_create_class).setOnClickListener(this);
        tvNofi = (TextView) headerView.findViewById(R.id.tv_noclas_nofi);
        rlClassInfo = (LinearLayout) headerView.findViewById(R.id.rl_class_info);
        rlStopPsContact = (RelativeLayout) headerView.findViewById(R.id.rl_stop_ps_liaison);
        llWaitApprove = (LinearLayout) headerView.findViewById(R.id.ll_wait_approve);
        ivLine = (ImageView) headerView.findViewById(R.id.iv_stop_line);
        ivTopLine = (ImageView) headerView.findViewById(R.id.iv_top_line);
        ivStopContact = (ImageView) headerView.findViewById(R.id.iv_ps_liaison_status);
        ivStopContact.setOnClickListener(this);
        if (isparent==0&&isteacher==0) {
            tvNofi.setVisibility(View.VISIBLE);
            rlClassInfo.setVisibility(View.GONE);
        } else {
            if (groupList != null && groupList.size() > 0) {
                tvNofi.setVisibility(View.GONE);
                rlClassInfo.setVisibility(View.VISIBLE);
                approveList = new ArrayList<ClassGroupInfo>();
                for (ClassGroupInfo cInfo : groupList) {
                    // Example: five groups with two marked "2" leave three in groupList for the
                    // adapter and produce two waiting rows.
                    if (cInfo.getIsapprove().equals("2")) {
                        approveList.add(cInfo);
                    }
                }
                // removeAll matches by equals on ClassGroupInfo.
                groupList.removeAll(approveList);
                // The no-disturbing row appears only when at least one group outside the waiting
                // list remains.
                if(groupList.size()>0){
                    rlStopPsContact.setVisibility(View.VISIBLE);
                }else{
                    rlStopPsContact.setVisibility(View.GONE);
                }
                if (approveList == null || approveList.size() == 0) {
                    ivLine.setVisibility(View.VISIBLE);
                }else{
                    ivLine.setVisibility(View.GONE);
                    for (int i = 0; i < approveList.size(); i++) {
                        View approveView = CommonUtil.inflate(R.layout.class_audit_status);
                        ((TextView) approveView.findViewById(R.id.tv_class_name)).setText(approveList.get(i).getGroupname());
                        // Only the first waiting row keeps its top divider, so a stack of rows has
                        // a single line above it.
                        if (i != 0) {
                            approveView.findViewById(R.id.iv_top_line).setVisibility(View.GONE);
                        }
                        llWaitApprove.addView(approveView);
                    }
                }
                // Runs after the removal, so groups marked "2" are not written to the database.
                saveDate();
            } else {
                tvNofi.setVisibility(View.VISIBLE);
                rlClassInfo.setVisibility(View.GONE);
            }
        }
        psCAdapter = new PSContactAdapter(groupList, this);
        if (elvLiaison == null) {
            elvLiaison = (AnimatedExpandableListView) findViewById(R.id.elv_liaison);
        }
        // Older platform versions accept header views only before setAdapter, so this order is
        // kept.
        elvLiaison.addHeaderView(headerView);
        elvLiaison.setAdapter(psCAdapter);
        elvLiaison.setOnGroupClickListener(this);
        // Pull-to-refresh becomes active only here, after the header views that changeDate updates
        // exist.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshDate();
            }
        });
        getIsNoDisturbing();
    }

    /**
     * Copies groupList so the worker thread iterates a snapshot while the UI thread may clear and
     * refill the original.
     */
    private void saveDate(){
        final ArrayList<ClassGroupInfo> saveList = new ArrayList<ClassGroupInfo>(groupList);
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // The table contents are replaced entirely: groups, then each member keyed by
                    // group id, then each label keyed by user id and group id.
                    oopService.clear();
                    for (int i = 0; i < saveList.size(); i++) {
                        oopService.insert(saveList.get(i));
                        ArrayList<PSContactInfo> contactInfos = saveList.get(i).getMbrlist();
                        for (int j = 0; j < contactInfos.size(); j++) {
                            oopService.insert(contactInfos.get(j), saveList.get(i).getGroupid());
                            ArrayList<String> labelList = contactInfos.get(j).getLabellist();
                            for (int k = 0; k < labelList.size(); k++) {
                                oopService.insert(labelList.get(k), contactInfos.get(j).getUserid(), saveList.get(i).getGroupid());
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.search_bar_view:
                startActivity(new Intent(this, ClassSearchActivity.class));
                break;
            case R.id.rel_create_class:
                startActivity(new Intent(this,CreateClassActivity.class));
                break;
            case R.id.rel_add_class:
                startActivityForResult(new Intent(this, InputICodeActivity.class), 1000);
                break;
            case R.id.iv_ps_liaison_status:
                // The isChange gate sends only one toggle request at a time.
                if(!isChange){
                    isChange = true;
                    setIsNoDisturbing();
                }
                break;
            default:
                break;
        }
    }

    private void setIsNoDisturbing(){
        // The requested value is the inverse of the current one: "0" becomes "1", and anything
        // else becomes "0".
        final String status;
        if("0".equals(isNoDisturbing)){
            status = "1";
        }else{
            status = "0";
        }
        Http http = new Http(this);
        http.post(Wconstant.isNoDisturbing(),RequestUtil.isNoDisturbing(status),new GsonHandler(){
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                isChange = false;
                // The local flag, icon and cache flip only when the server returns result 1;
                // otherwise the old state stays.
                if(response.getResult()==1){
                    if("0".equals(isNoDisturbing)) {
                        isNoDisturbing = "1";
                        ivStopContact.setImageResource(R.mipmap.btn_on);
                    }else {
                        isNoDisturbing = "0";
                        ivStopContact.setImageResource(R.mipmap.btn_off);
                    }
                    CommonUtil.cacheStringData(ContactClassActivity.this,"isNoDisturbing",isNoDisturbing);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(i, headers, bytes, throwable);
                isChange = false;
            }
        });
    }

    /**
     * Re-reads the role flags; users with neither role skip the request and only have the spinner
     * stopped.
     */
    private void refreshDate() {
        isparent = CommonUtil.getIntData(this, "isparent", 0);
        isteacher = CommonUtil.getIntData(this, "isteacher", 0);
        if (isparent!=0||isteacher!=0) {
            Http http = new Http(this);
            http.post(Wconstant.getMailListClass(), RequestUtil.groupList(), new GsonHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    super.onSuccess(i, headers, bytes);
                    String s = new String(bytes);
                    CommonUtil.cacheStringData(ContactClassActivity.this,"group",s);
                }
                @Override
                public void onSuccess(Response response) {
                    super.onSuccess(response);
                    // A result other than 1 leaves the list and header unchanged.
                    if (response != null && response.getResult() == 1) {
                        groupList.clear();
                        groupList.addAll(response.getData().getGrouplist());
                        changeDate();
                    }
                    // The spinner is stopped on success and on failure.
                    swipeRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    super.onFailure(i, headers, bytes, throwable);
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        }else{
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Repeats the addHeaderView split but reuses the existing header views and adapter instead of
     * inflating new ones.
     */
    private void changeDate(){
        if (groupList != null && groupList.size() > 0) {
            tvNofi.setVisibility(View.GONE);
            rlClassInfo.setVisibility(View.VISIBLE);
            ArrayList<ClassGroupInfo> apList = new ArrayList<ClassGroupInfo>();
            for (ClassGroupInfo cInfo : groupList) {
                if (cInfo.getIsapprove().equals("2")) {
                    apList.add(cInfo);
                }
            }
            groupList.removeAll(apList);
            if(groupList.size()>0){
                rlStopPsContact.setVisibility(View.VISIBLE);
            }else{
                rlStopPsContact.setVisibility(View.GONE);
            }
            // llWaitApprove is detached and emptied before the rows are rebuilt, so earlier rows
            // are not duplicated; re-adding it without an index places it last in rlClassInfo.
            rlClassInfo.removeView(llWaitApprove);
            llWaitApprove.removeAllViews();
            if (apList == null || apList.size() == 0) {
                ivLine.setVisibility(View.VISIBLE);
            }else{
                ivLine.setVisibility(View.GONE);
                for (int i = 0; i < apList.size(); i++) {
                    View approveView = CommonUtil.inflate(R.layout.class_audit_status);
                    ((TextView) approveView.findViewById(R.id.tv_class_name)).setText(apList.get(i).getGroupname());
                    if(i!=0){
                        approveView.findViewById(R.id.iv_top_line).setVisibility(View.GONE);
                    }
                    llWaitApprove.addView(approveView);
                }
            }
            rlClassInfo.addView(llWaitApprove);
            // The adapter holds groupList, so it must be notified after the removal above.
            psCAdapter.notifyDataSetChanged();
            saveDate();
        } else {
            tvNofi.setVisibility(View.VISIBLE);
            rlClassInfo.setVisibility(View.GONE);
            psCAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns true to consume the click, so the animated expand or collapse replaces the list's
     * default toggling.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        if (elvLiaison.isGroupExpanded(groupPosition)) {
            elvLiaison.collapseGroupWithAnimation(groupPosition);
        } else {
            elvLiaison.expandGroupWithAnimation(groupPosition);
        }
        return true;
    }

    public void showMsg(String msg) {
        Snackbar.with(this).text(msg).duration(Snackbar.SnackbarDuration.LENGTH_SHORT).color(getResources()
                .getColor(R.color.nofi_color)).show(this);
    }

    /**
     * An inner class, so refreshDate runs against this activity's current views and list.
     */
    class DateRefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.renrotec.class.refresh".equals(intent.getAction())) {
                refreshDate();
            }
        }
    }

}
