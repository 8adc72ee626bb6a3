/*
 * Lets the user pick friends to form a new group, or, when started with a groupId extra, to add
 * friends to that existing group. search loads the contact list from the server, drops anyone
 * whose login sign is among the passed-in group members, and fills people; wholeData keeps an
 * unfiltered snapshot. Taps on list rows and chip deletions keep selectedPeople and the chips in
 * step. Text typed in the chip field filters the list by pinyin. The create button then posts the
 * selected user ids to either the create-group or the add-member endpoint.
 */
package com.renrotec.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.BaseActivity;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrotec.R;
import com.renrotec.bean.Friend;
import com.renrotec.bean.GroupUserInfo;
import com.renrotec.bean.MailItem;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.PinyinUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;
import com.renrotec.widget.chipEditText.ChipEditText;
import com.renrotec.widget.chipEditText.ChipTextViewHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_create_group)
public class NewGroupActivity extends BaseActivity {

	private static final int ANIM_DURATION_TOOLBAR = 300;
	
	@ViewById(R.id.tv_create)
	TextView tvCreate;
	
	@ViewById(R.id.toolbar)
	Toolbar bar;

	@ViewById(R.id.recycler_view)
	ListView mRecyclerView;

	@ViewById(R.id.et_search)
	ChipEditText etSearch;

	private ChipAdapter adapter;
	private List<Friend> people;
	/**
	 * Selection lives in a HashSet, so membership and removal rely on Friend's equality and a
	 * friend is never held twice.
	 */
	private Set<Friend> selectedPeople = new HashSet<Friend>();
	/**
	 * Unfiltered copy of people taken after loading; every filter call starts from it.
	 */
	List<Friend> wholeData;
	/**
	 * Login signs of the existing group's members, or null when none were passed; used to hide
	 * people already in the group.
	 */
	List<String> listNames;
	

	@Click({ R.id.img_back,R.id.tv_create})
	void btnClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		// An empty or absent groupId means a new group is being created; otherwise the selection
		// is added to that group.
		case R.id.tv_create:
			if(TextUtils.isEmpty(groupId)){
				create();
			}else{
				add();
			}
		}
	}

	private String groupId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Null when the screen was opened to create a group; init and the create button both
		// branch on it.
		groupId=getIntent().getStringExtra("groupId");
	}
	
	/**
	 * Slides the toolbar down from minus its own height to 0 over 300 ms after a 300 ms delay,
	 * only on API 14 and above.
	 */
	@TargetApi(14)
	private void startIntroAnimation() {

		if (Build.VERSION.SDK_INT >= 14) {

			int actionbarSize = bar.getHeight();
			bar.setTranslationY(-actionbarSize);
			bar.animate().translationY(0)
					.setDuration(ANIM_DURATION_TOOLBAR).setStartDelay(300);
		}
	}
	
	@SuppressWarnings({ "unchecked", "deprecation" })
	@AfterViews
	void init() {
		hideNavigation();
		setSupportActionBar(bar);
		getSupportActionBar().setTitle("");
		
		if(!TextUtils.isEmpty(groupId)){
			tvCreate.setText("添加");
		}
		
		// The members arrive as a serialized ArrayList. An absent or empty extra leaves listNames
		// null, so search keeps every contact.
		ArrayList<GroupUserInfo> listUser=(ArrayList<GroupUserInfo>) getIntent().getSerializableExtra("groupMember");
		if(listUser!=null&&listUser.size()>0){
			listNames=new ArrayList<String>(listUser.size());
			for(GroupUserInfo info:listUser){
				listNames.add(info.getLoginsign());
			}
		}
		
		people = new ArrayList<Friend>();
		etSearch.getChipTextViewHelper().setOnExtraTextChangedListener(new ChipTextViewHelper.OnExtraTextChangedListener() {
					@Override
					public void onExtraTextChanged(String extraText) {
						// people only gains entries in search's success callback, which sets
						// wholeData right after. This guard therefore keeps filter from copying a
						// null wholeData before loading finishes.
						if (adapter != null && people != null
								&& people.size() > 0) {
							adapter.filter(extraText);
						}
					}
				});

		mRecyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap toggles the row: an already selected friend loses its chip and leaves the
				// set, and any other friend gains both.
				Friend p = (Friend) adapter.getItem(position);
				if (selectedPeople.contains(p)) {
					etSearch.getChipTextViewHelper().removeItem(p);
					selectedPeople.remove(p);
				} else {
					etSearch.getChipTextViewHelper().addItem(p);
					selectedPeople.add(p);
				}
			}
		});

		// Deleting a chip from the text field also drops that friend from the selection, keeping
		// the two in step.
		etSearch.getChipTextViewHelper().setOnNameDeletedListener(
				new ChipTextViewHelper.OnNameDeletedListener() {
					@Override
					public void onNameDeleted(Friend p) {
						selectedPeople.remove(p);
					}
				});

		View emptyView = getLayoutInflater().inflate(R.layout.empty_view, null);
		mRecyclerView.setEmptyView(emptyView);

		// The adapter starts with people itself as its data, so entries added by search appear
		// after notifyDataSetChanged without a new adapter.
		adapter = new ChipAdapter(people);
		mRecyclerView.setAdapter(adapter);
		search();
	}

	private class ChipAdapter extends BaseAdapter {
		List<Friend> data;

		private ChipAdapter(List<Friend> data) {
			this.data = data;
		}

		/**
		 * Rebuilds data as a new copy of wholeData, then removes every friend whose nickname,
		 * converted by PinyinUtil, does not contain the converted query. An empty query keeps the
		 * full copy, so clearing the text restores all rows. For example, with 5 loaded friends of
		 * whom 2 match, the list drops to 2.
		 */
		public void filter(String query) {
			data = new ArrayList<Friend>(wholeData);
			if (!TextUtils.isEmpty(query)) {
				List<Friend> deleteList = new ArrayList<Friend>();
				for(Friend f:people){
					PinyinUtil pinyin=new PinyinUtil();
					if(!pinyin.getStringPinYin(f.getNickname()).contains(pinyin.getStringPinYin(query))){
						deleteList.add(f);
					}
				}
				data.removeAll(deleteList);
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int i) {
			return data.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup parent) {
			// Rows are recycled, so image, nickname and background are all set on every bind and a
			// reused view keeps nothing from its previous friend.
			if (convertView == null) {
				convertView = LayoutInflater.from(NewGroupActivity.this)
						.inflate(R.layout.new_group_item, null);
			}

			Friend p = data.get(i);
			ImageLoader.getInstance().displayImage(p.getHeadurl(),
					(ImageView) convertView.findViewById(R.id.img_head), DemoApplication.headerOptions);
			((TextView) convertView.findViewById(R.id.tv_nick)).setText(p
					.getNickname());
			// The selection colour is decided at bind time from selectedPeople.
			convertView
					.setBackgroundColor(NewGroupActivity.this
							.getResources()
							.getColor(
									selectedPeople.contains(p) ? R.color.selected_item_background
											: R.color.default_item_background));
			return convertView;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Used as a hook to set up the status bar area; returning true with no items gives an
		// empty options menu.
		setStatusBar(R.id.ll_create_group_statusbar);
		return true;
	}

	/**
	 * Posts for the mail list, whose items each hold a list of friends. Nothing here clears
	 * people, so each call appends; init calls it once.
	 */
	void search() {
		Http http = new Http(getApplicationContext());
		http.post(Wconstant.mailList(),
				RequestUtil.mailList(this),
				new GsonHandler() {
					@Override
					public void onSuccess(Response response) {
						super.onSuccess(response);
						if (response.getResult() == 1) {
							List<MailItem> list = response.getData().getMailListList();
							// A successful but empty response leaves people empty and wholeData
							// null.
							if (list.size() != 0) {
								for (int i = 0; i < response.getData()
										.getMailListList().size(); i++) {
									List<Friend> friends = response.getData()
											.getMailListList().get(i).getList();
									for (Friend f : friends) {
										// Friends whose login sign is among the existing members
										// are skipped; with no member list, every friend is kept.
										// A friend listed under two mail items is added twice.
										if(listNames!=null&&listNames.size()!=0){
											if(!listNames.contains(f.getLoginsign())){
												people.add(f);
											}
										}else{
											people.add(f);
										}
									}
								}
								wholeData = new ArrayList<Friend>(people);
								adapter.notifyDataSetChanged();
							}
						} else {
							// Only a result other than 1 hides the loading view here.
							findViewById(R.id.loading).setVisibility(
									View.GONE);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						super.onFailure(statusCode, headers, responseBody, error);
						showMsg("请求失败", NewGroupActivity.this);
					}
				});
	}

	
	/**
	 * Sends the user ids of the selection together with groupId; the ids come from a HashSet, so
	 * their order is not defined. On success, RESULT_OK is set before finishing so the caller
	 * learns that members were added; otherwise the server's desc text is shown.
	 */
	void add() {
		showProgressDialog(NewGroupActivity.this);
		Http http = new Http(NewGroupActivity.this);
		List<String> list=new ArrayList<String>();
		for(Friend f:selectedPeople){
			list.add(f.getUserid());
		}
		http.post(Wconstant.addGrpMbr(), 
				RequestUtil.addGrpMbr(NewGroupActivity.this,list,groupId),
				new GsonHandler() {
					@Override
					public void onSuccess(Response response) {
						super.onSuccess(response);
						dismissDialog();
						if (response.getResult() == 1) {
							showMsg("创建成功", NewGroupActivity.this);
							setResult(RESULT_OK);
							finish();
						} else {
							showMsg(response.getDesc(), NewGroupActivity.this);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						super.onFailure(statusCode, headers, responseBody, error);
						dismissDialog();
						showMsg("请求失败", NewGroupActivity.this);
					}
				});
	}
	
	void create() {
			// At least one friend must be selected; with none, a message is shown and no request
			// is sent.
			if(selectedPeople.size()==0){
				showMsg("一个人的群哪能叫做群~",NewGroupActivity.this);
				return;
			}
			
			showProgressDialog(NewGroupActivity.this);
			Http http = new Http(NewGroupActivity.this);
			List<String> list=new ArrayList<String>();
			for(Friend f:selectedPeople){
				list.add(f.getUserid());
			}
			http.post(Wconstant.creatGrp(), 
					RequestUtil.creatGrp(NewGroupActivity.this,list),
					new GsonHandler() {
						@Override
						public void onSuccess(Response response) {
							super.onSuccess(response);
							dismissDialog();
							if (response.getResult() == 1) {
								toast("创建成功", NewGroupActivity.this);
								
								finish();
								// finish only marks the activity to close, so these database
								// writes still run. The group record goes to the default database
								// and its member list to a database named after the new group id.
								// A DbException is only printed and does not change the message
								// already shown.
								try {
									DbUtils.create(NewGroupActivity.this).saveOrUpdate(response.getData());
									DbUtils.create(NewGroupActivity.this,response.getData().getGroupid()).saveOrUpdateAll(response.getData().getGetGrpInfoList());
								} catch (DbException e) {
									e.printStackTrace();
								}
							} else {
								showMsg(response.getDesc(), NewGroupActivity.this);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
								Throwable error) {
							super.onFailure(statusCode, headers, responseBody, error);
							dismissDialog();
							showMsg("请求失败", NewGroupActivity.this);
						}
					});
	}
}
