/*
 * Shows a teacher's leave requests, filtered by class, in a paged list. getDate first loads the
 * teacher's classes and puts an all-classes entry at index 0, then getLeaveRecord fetches the
 * first page and builds the screen with createLoadedView. Picking a class in the popup from
 * createSelectPop reloads through getClassLeaveList, and scrolling to the end appends pages
 * through loadMoreDate. Returning from the detail screen with RESULT_OK reloads the current filter
 * through refreshDate. classId, hasNext and leaveList hold the shared state that every request
 * reads or updates.
 */
package com.renrotec.ui.teacherclass;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.renrotec.R;
import com.renrotec.adapter.TeacherLeaveRecordAdapter;
import com.renrotec.bean.ClassInfo;
import com.renrotec.bean.LeaveInfo;
import com.renrotec.bean.Response;
import com.renrotec.bean.TeacherClassInfo;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.ui.BaseActivity;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;
import com.renrotec.widget.DividerItemDecoration;

import java.util.ArrayList;

import org.apache.http.Header;

public class TeacherLeaveRecordActivity extends BaseActivity implements CheckBox.OnCheckedChangeListener {
    FrameLayout flLeave;

    PopupWindow selectPopWin;
    ImageView img_cover;
    /**
     * Classes returned by the server, with the all-classes entry at index 0; the popup rows and
     * the tvClass label both index into this list.
     */
    ArrayList<TeacherClassInfo> classList;
    /**
     * Class entry currently selected, or null when the all-classes entry is chosen; its
     * head-teacher flag is passed to the detail screen.
     */
    TeacherClassInfo teaInfo;
    RelativeLayout rlSpinner;

    /**
     * Item clicks open the detail screen only while this is false.
     */
    boolean isDelete = false;

    /**
     * Current class filter sent with every leave-list request; null means all classes.
     * loadMoreDate compares it to detect a filter change.
     */
    String classId;

    UltimateRecyclerView mRecyclerView;

    TeacherLeaveRecordAdapter lRAdapter;

    TextView tvClass;

    CheckBox cbSelectAll;
    ArrayList<String> deleteList;
    ArrayList<Boolean> editList;
    /**
     * This same list object is handed to the adapter, so later loads clear and refill it in place
     * instead of replacing it.
     */
    ArrayList<LeaveInfo> leaveList;
    RelativeLayout rlSelectClass;
    LinearLayout llEmpty;
    LinearLayout llLoading;

    /**
     * Page flag from the last response; 0 means there are no further pages, so load-more is
     * disabled.
     */
    int hasNext;

    @Override
    public void initHeadView(View view) {
        ((TextView) view.findViewById(R.id.tv_title)).setText("请假条");
    }

    @Override
    public void getDate() {
        Http http = new Http(this);
        // Requests the class list for the logged-in user; only a non-empty list leads on to the
        // leave records.
        http.post(Wconstant.getList(), RequestUtil.getClassList(Wconstant.getUserid(this)), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                if (response.getResult() == 1) {
                    ClassInfo classInfo = response.getData().getClassinfo();

                    // When classInfo is null, flBase is left as it is.
                    if (classInfo != null) {
                        classList = classInfo.getClasslist();
                        if (classList != null && classList.size() != 0) {

                            // the first entry stands for all classes
                            classList.add(0, new TeacherClassInfo("全部班级"));
                            // A null class id asks for records from all classes, which matches the
                            // entry just inserted at index 0.
                            getLeaveRecord(null);
                        } else {
                            // A teacher with no classes gets the empty view instead of the list
                            // screen.
                            flBase.removeAllViews();
                            flBase.addView(emptyView);
                        }
                    }
                } else {
                    flBase.removeAllViews();
                    flBase.addView(errorView);
                    showErrorMsg(response.getDesc());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(statusCode, headers, bytes, throwable);
                flBase.removeAllViews();
                flBase.addView(errorView);
            }
        });

    }

    /**
     * Loads the first page for the given class (limitid null) and, on success, swaps flBase over
     * to the fully built list screen.
     */
    private void getLeaveRecord(String classid) {
        Http http = new Http(this);
        http.post(Wconstant.getTeacherLeaveList(), RequestUtil.getTeacherLeaveList(classid, null), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                if (response.getResult() == 1) {
                    // leaveList must be assigned before createLoadedView runs, because the adapter
                    // is built around this exact list.
                    leaveList = response.getData().getLeavelist();
                    hasNext = response.getHasnext();
                    flBase.removeAllViews();
                    flBase.addView(createLoadedView());
                } else {
                    flBase.removeAllViews();
                    flBase.addView(errorView);
                    showErrorMsg(response.getDesc());
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(statusCode, headers, bytes, throwable);
                flBase.removeAllViews();
                flBase.addView(errorView);
            }
        });

    }

    /**
     * Inflates the list screen, binds its views, and creates the adapter over leaveList plus fresh
     * deleteList and editList. It also sets load-more and the empty or list state from hasNext and
     * the loaded records.
     */
    private View createLoadedView() {
        deleteList = new ArrayList<>();
        editList = new ArrayList<>();
        View view = CommonUtil.inflate(R.layout.activity_teacher_leave_record);
        img_cover = (ImageView) view.findViewById(R.id.img_cover);
        rlSelectClass = (RelativeLayout) view.findViewById(R.id.rl_select_class);
        cbSelectAll = (CheckBox) view.findViewById(R.id.cb_select);
        cbSelectAll.setOnCheckedChangeListener(this);
        flLeave = (FrameLayout) view.findViewById(R.id.fl_leave_record);
        llEmpty = (LinearLayout) view.findViewById(R.id.ll_loading_root);
        llLoading = (LinearLayout) view.findViewById(R.id.ll_loading);
        rlSpinner = (RelativeLayout) view.findViewById(R.id.rl_spinner);
        tvClass = (TextView) view.findViewById(R.id.tv_class);
        ImageView ivSelect = (ImageView) view.findViewById(R.id.iv_select);
        // Index 0 is the all-classes entry, which matches the null class id used by
        // getLeaveRecord.
        tvClass.setText(classList.get(0).getName());
        rlSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createSelectPop();
            }
        });
        mRecyclerView = (UltimateRecyclerView) view.findViewById(R.id.leave_record_recycler_view);
        mRecyclerView.setHasFixedSize(false);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        lRAdapter = new TeacherLeaveRecordAdapter(leaveList, deleteList, editList);
        mRecyclerView.setAdapter(lRAdapter);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this,
                linearLayoutManager.getOrientation(),
                CommonUtil.dip2px(10),
                R.color.white_bg));

        lRAdapter.setOnItemClickLitener(new TeacherLeaveRecordAdapter.OnItemClickLitener() {
            @Override
            public void onClick(View view, int position) {
                if (!isDelete) {
                    String leaveId = leaveList.get(position).getId();
                    String isteacher = "0";
                    // With no single class selected, the detail screen is told "0" for the
                    // head-teacher flag.
                    if (teaInfo != null) {
                        isteacher = teaInfo.getIsheadteacher();
                    }
                    // Marks the record as read locally so the row updates at once, without waiting
                    // for a reload.
                    leaveList.get(position).setIsread("1");
                    lRAdapter.notifyDataSetChanged();
                    Intent intent = new Intent(TeacherLeaveRecordActivity.this, TeacherLeaveDetailActivity.class)
                            .putExtra("leaveId", leaveId).putExtra("Isheadteacher", isteacher);

                    // Request code 1000 is the one onActivityResult checks before refreshing.
                    startActivityForResult(intent, 1000);
                }

            }
        });
        // The icon and hint found inside the recycler view get the leave guide text and image
        // shown when there are no records.
        ImageView img = (ImageView) mRecyclerView.findViewById(R.id.img_icon);
        TextView tvHint = (TextView) mRecyclerView.findViewById(R.id.tv_hint);
        tvHint.setText(R.string.guide_leave);
        img.setImageResource(R.mipmap.icon_empty_jiaoshi);
        mRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                loadMoreDate();
            }
        });

        // When the first page is also the last (hasNext 0), scrolling to the end sends no further
        // requests.
        if (hasNext == 0) {
            mRecyclerView.disableLoadmore();
        }

        // The loading indicator is hidden either way; the empty indicator shows only when no
        // records came back.
        if (leaveList == null || leaveList.size() == 0) {
            llEmpty.setVisibility(View.VISIBLE);
            llLoading.setVisibility(View.GONE);
        } else {
            llEmpty.setVisibility(View.GONE);
            llLoading.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Rows for the class popup; the count follows classList, so the all-classes entry is row 0.
     */
    public class selectListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return classList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row and sets the class name for that position.
            TextView tv = (TextView) CommonUtil.inflate(R.layout.select_class_item);
            tv.setText(classList.get(position).getName());
            return tv;
        }
    }

    /**
     * Opens the class picker under the class bar; choosing a row updates the label, the filter and
     * the list, then closes the popup.
     */
    public void createSelectPop() {
        View contentView = LayoutInflater.from(TeacherLeaveRecordActivity.this).inflate(R.layout.custom_spinner_select, null);
        ListView lvSelectClass = (ListView) contentView.findViewById(R.id.lv_select_class);
        lvSelectClass.setAdapter(new selectListAdapter());
        lvSelectClass.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tvClass.setText(classList.get(position).getName());
                // Row 0 clears both the filter and the selected class, so the reload covers all
                // classes.
                if (position == 0) {
                    classId = null;
                    teaInfo = null;
                    getClassLeaveList(null);

                } else if (classId != classList.get(position).getClassid()) {
                    // A specific class becomes the new filter, and its entry is kept for the
                    // head-teacher flag.
                    classId = classList.get(position).getClassid();
                    teaInfo = classList.get(position);
                    getClassLeaveList(classId);

                }

                // The popup closes after every pick, even when no reload was started.
                selectPopWin.dismiss();
            }
        });


        selectPopWin = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        selectPopWin.setContentView(contentView);
        selectPopWin.setBackgroundDrawable(new BitmapDrawable());
        selectPopWin.setOutsideTouchable(false);
        // Being focusable lets the popup take touches and closes it on back; setting a background
        // drawable is what allows it to be dismissed.
        selectPopWin.setFocusable(true);

        // Horizontal offset is half the screen width minus CommonUtil.dip2px(80); if that call
        // returns 240 on a 1080-pixel-wide screen, the offset is 540 - 240 = 300.
        int xPos = CommonUtil.getScreenWidth(this) / 2 - CommonUtil.dip2px(80);
        selectPopWin.showAsDropDown(rlSelectClass, xPos, 0);
        // The cover image is shown only while the popup is open; the dismiss listener hides it
        // again.
        img_cover.setVisibility(View.VISIBLE);
        selectPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                img_cover.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the detail screen started with code 1000 triggers a reload.
        if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
            refreshDate();
        }
    }

    /**
     * Reloads the first page for the current classId into the existing list and turns load-more on
     * or off again. It leaves the empty and loading indicators unchanged.
     */
    private void refreshDate() {

        Http http = new Http(this);
        http.post(Wconstant.getTeacherLeaveList(), RequestUtil.getTeacherLeaveList(classId, null), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                if (response != null && response.getResult() == 1) {

                    // Clearing first means the reload replaces the rows rather than adding to
                    // them.
                    leaveList.clear();
                    leaveList.addAll(response.getData().getLeavelist());
                    lRAdapter.notifyDataSetChanged();
                    hasNext = response.getHasnext();
                    if (hasNext == 0) {
                        mRecyclerView.disableLoadmore();
                    } else {
                        mRecyclerView.enableLoadmore();
                    }
                } else {
                    showErrorMsg(response.getDesc());
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(statusCode, headers, bytes, throwable);
                showErrorMsg(getResources().getString(R.string.connect_failuer_show));
            }
        });
    }

    /**
     * Appends the next page by sending the id of the last loaded record as limitid, so it needs
     * leaveList to hold at least one record.
     */
    public void loadMoreDate() {

        Http http = new Http(this);
        String limitid = leaveList.get(leaveList.size() - 1).getId();
        // The filter is captured at request time so the response can be matched against the filter
        // in force when it arrives.
        final String requestClassId = classId;
        http.post(Wconstant.getTeacherLeaveList(), RequestUtil.getTeacherLeaveList(classId, limitid), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                if (response != null && response.getResult() == 1) {

                    // A page that belongs to an earlier filter is dropped; for example, a request
                    // made for class A that answers after the user switched to all classes
                    // (classId null) is ignored.
                    if (requestClassId == null ? classId != null : !requestClassId.equals(classId)) {
                        return;
                    }
                    leaveList.addAll(response.getData().getLeavelist());
                    lRAdapter.notifyDataSetChanged();
                    hasNext = response.getHasnext();
                    if (hasNext == 0) {
                        // Load-more is only ever turned off here; getClassLeaveList and
                        // refreshDate turn it back on.
                        mRecyclerView.disableLoadmore();
                    }

                } else {
                    showErrorMsg(response.getDesc());
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(statusCode, headers, bytes, throwable);
                showErrorMsg(getResources().getString(R.string.connect_failuer_show));

            }
        });

    }

    /**
     * Shows the loading indicator, then replaces the list contents with the first page for the
     * given class id (null means all classes).
     */
    private void getClassLeaveList(String id) {
        llEmpty.setVisibility(View.GONE);
        llLoading.setVisibility(View.VISIBLE);
        Http http = new Http(this);
        http.post(Wconstant.getTeacherLeaveList(), RequestUtil.getTeacherLeaveList(id, null), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                // The list is cleared before the result is checked, so a failed result also leaves
                // the list empty.
                leaveList.clear();
                llLoading.setVisibility(View.GONE);
                if (response.getResult() == 1) {

                    leaveList.addAll(response.getData().getLeavelist());
                    lRAdapter.notifyDataSetChanged();
                    hasNext = response.getHasnext();
                    if (hasNext == 0) {
                        mRecyclerView.disableLoadmore();
                    } else {
                        mRecyclerView.enableLoadmore();
                    }
                    // The empty indicator appears only when the new filter returned no records.
                    if (leaveList.size() == 0) {
                        llEmpty.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Redraws the cleared list and shows the empty indicator before reporting the
                    // server's message.
                    lRAdapter.notifyDataSetChanged();
                    llLoading.setVisibility(View.GONE);
                    llEmpty.setVisibility(View.VISIBLE);

                    showErrorMsg(response.getDesc());
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(statusCode, headers, bytes, throwable);
                // A network failure also empties the list and shows the empty indicator, so rows
                // from the previous filter are not left on screen.
                leaveList.clear();
                lRAdapter.notifyDataSetChanged();
                llLoading.setVisibility(View.GONE);
                llEmpty.setVisibility(View.VISIBLE);
            }
        });


    }
}
