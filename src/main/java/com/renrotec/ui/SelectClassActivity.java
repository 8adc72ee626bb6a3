/*
 * Lets the user pick recipients from a three-level tree of ObjectMailItem passed as the "data"
 * extra, shown by SimpleTreeAdapter in a list with a confirm footer. When the "init" extra is
 * true, init flattens the tree into temp, setting ids, parent ids, view levels and last and bottom
 * flags; otherwise the passed list is used as given. The select-all toggle sets flags on the nodes
 * of list reached through getChildren. The confirm button counts flagged nodes under the top-level
 * items of temp and, if there are any, returns those top-level items as the "list" extra with
 * RESULT_OK.
 */
package com.renrotec.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.renrotec.R;
import com.renrotec.bean.ObjectMailItem;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;
import com.zhy.tree_view.SimpleTreeAdapter;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_select_class)
public class SelectClassActivity extends com.easemob.chatuidemo.activity.BaseActivity {

	private static final int ANIM_DURATION_TOOLBAR = 300;
	@ViewById(R.id.listView)
    ListView listview;
	@ViewById(R.id.toolbar)
	Toolbar bar;
	@ViewById
	TextView tv_select;
	/**
	 * Items from the "data" extra; temp is the flat list the adapter shows.
	 */
	ArrayList<ObjectMailItem> list;
	ArrayList<ObjectMailItem> temp;
	SimpleTreeAdapter adp;
	Button btnok;
	static final int REQUEST_SELECT = 999;

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void startIntroAnimation() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			int actionbarSize =  bar.getHeight();
			bar.setTranslationY(-actionbarSize);
			bar.animate().translationY(0).setDuration(300).setStartDelay(300);
		}
	}

    @AfterViews
    void init(){
    	hideNavigation();
		setSupportActionBar(bar);
		getSupportActionBar().setTitle("");
		list = (ArrayList<ObjectMailItem>) getIntent().getSerializableExtra("data");
		boolean init = getIntent().getBooleanExtra("init", false);
		temp = new ArrayList<ObjectMailItem>();

		if (init) {
			// flatten the three-level tree, ids start at 2
			int n = 1;
			// Example: one top item with two children, each with one grandchild, gets ids 2, 3, 4,
			// 5, 6 in that order; 2 has pId 0, 3 and 5 have pId 2, 4 has pId 3, 6 has pId 5.
			for (int i = 0; i < list.size(); i++) {
				ObjectMailItem p = list.get(i);
				p.setId(++n);
				p.setpId(0);
				p.setViewType(0);
				// Every top item and child must have a non-null child list, since its size is read
				// without a check.
				int q_count = p.getChild().size();
				temp.add(p);
				for (int j = 0; j < q_count; j++) {
					ObjectMailItem q = p.getChild().get(j);
					q.setId(++n);
					q.setpId(p.getId());
					q.setViewType(1);
					temp.add(q);
					int c_count = q.getChild().size();
					for (int k = 0; k < c_count; k++) {
						ObjectMailItem c = q.getChild().get(k);
						c.setId(++n);
						c.setpId(q.getId());
						c.setViewType(2);
						// Each child's last grandchild gets IS_LAST; only the last grandchild of
						// the last child also gets IS_BOTTOM, so in the example 4 is last and 6 is
						// last and bottom.
						if (k == c_count-1) {
							c.setIS_LAST(true);
							if (j == q_count-1) {
								c.setIS_BOTTOM(true);
							}
						}
						temp.add(c);
					}
				}
			}
		}
		else {
			// temp is the same list object as list, so the items must already carry ids and pIds
			// for the adapter and the confirm button.
			temp = list;
		}

		Log.i("tag", temp.toString());
        try {
			adp = new SimpleTreeAdapter(listview, SelectClassActivity.this, temp, 3);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
		View foot = getLayoutInflater().inflate(R.layout.list_send_foot, null);
		btnok = (Button) foot.findViewById(R.id.btn_ok);
		btnok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<ObjectMailItem> result =  new ArrayList<ObjectMailItem>();
				Log.i("temp", temp.toString());
				int result_count = 0;
				// Items with pId 0 are the top level; they are returned with their children still
				// attached.
				for (ObjectMailItem p : temp) {
					if (p.getpId() == 0) {
						result.add(p);
					}
				}
				Log.i("tag", result.toString());
				// A flagged top item counts once and its subtree is skipped; otherwise each
				// flagged child counts, and grandchildren are checked only under unflagged
				// children. Any count above zero allows sending.
				for (ObjectMailItem p : result) {
					if (p.getFlag() == 1) {
						result_count++;
					}
					else {
						for (ObjectMailItem q : p.getChild()) {
							if (q.getFlag() == 1) {
								result_count++;
							}
							else {
								for (ObjectMailItem c : q.getChild()) {
									if (c.getFlag() == 1) {
										result_count++;
									}
								}
							}
						}
					}
				}
				if (result_count <= 0) {
					toast("请选择发送对象", SelectClassActivity.this);
				}
				else {
					Intent data = new Intent(SelectClassActivity.this, SendNotifiActivity_.class);
					data.putExtra("list", result);
					setResult(RESULT_OK, data);
					finish();
				}
			}

		});
		listview.addFooterView(foot);
        listview.setAdapter(adp);
    }

	/**
	 * Fetches the children for one top-level group and, when the result is 1, replaces that item's
	 * child list and refreshes the adapter.
	 */
	void sendRequest(String type, String grade, final int groupPosition) {
		Http http = new Http(getApplicationContext());
		http.post(Wconstant.iteachermailllist(), RequestUtil.iteachermailllist(getApplicationContext(), type, grade), new GsonHandler() {
			@Override
			public void onSuccess(com.renrotec.bean.Response response) {
				super.onSuccess(response);
				if (response.getResult() == 1) {
					list.get(groupPosition).setChild(response.getData().getObjectmaillist());
					adp.notifyDataSetChanged();
				}
			}
		});
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		setStatusBar(R.id.favor_status_bar);
		return true;
	}
	@Click({R.id.img_back,R.id.tv_select})
	void btnClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.tv_select:
			// The label decides the direction: "全选" flags every node 1 and flips the label, any
			// other text clears them to 0 and sets it back.
			if (tv_select.getText().equals("全选")) {
				for (ObjectMailItem p : list) {
					p.setFlag(1);
					for (ObjectMailItem q : p.getChildren()) {
						q.setFlag(1);
						for (ObjectMailItem c : q.getChildren()) {
							c.setFlag(1);
						}
					}
				}
				tv_select.setText("取消全选");
			}
			else {
				for (ObjectMailItem p : list) {
					p.setFlag(0);
					for (ObjectMailItem q : p.getChildren()) {
						q.setFlag(0);
						for (ObjectMailItem c : q.getChildren()) {
							c.setFlag(0);
						}
					}
				}
				tv_select.setText("全选");
			}
			// Flags change on the items the adapter shows, so a refresh is enough to redraw their
			// checked state.
			adp.notifyDataSetChanged();
			break;
		}
	}
}
