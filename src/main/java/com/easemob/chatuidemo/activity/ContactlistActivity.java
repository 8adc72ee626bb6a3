/*
 * Shows the user's address book: onCreate fills the list from the Friend rows cached with DbUtils,
 * then refresh() asks the server for the current list, rewrites the cache and redraws. The list
 * has a header row with entries for new friends, groups and verification messages, and a search
 * box that filters the ContactAdapter as text changes. A long press offers delete, which posts a
 * delete request and removes the friend locally only after the server reports success. The plus
 * icon opens a popup with three shortcuts to other screens.
 */
package com.easemob.chatuidemo.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.adapter.ContactAdapter;
import com.easemob.chatuidemo.widget.Sidebar;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.renrotec.R;
import com.renrotec.bean.Friend;
import com.renrotec.bean.MailItem;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.ui.InputICodeActivity;
import com.renrotec.ui.MipcaActivityCapture;
import com.renrotec.ui.NewFriendActivity_;
import com.renrotec.ui.SearchFriendActivity_;
import com.renrotec.ui.UserDetailActivity_;
import com.renrotec.ui.VfMsgActivity_;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 好友列表
 * 
 */
public class ContactlistActivity extends BaseActivity {
	ImageView unread_msg_number;
	PopupWindow popupWindow;
	ImageView img_plus;
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// The header view takes position 0, so only real contact rows get the delete menu.
		if (((AdapterContextMenuInfo) menuInfo).position > 0) { // 屏蔽headerview
			getMenuInflater().inflate(R.menu.context_contact_list, menu);
		}
	}
    DbUtils db;
	/**
	 * 删除联系人
	 * 
	 * @param friend
	 */
	void deleteContract(final Friend friend) {
		Http http = new Http(this);
		http.post(Wconstant.delFrd(), RequestUtil.delFrd(this, friend.getUserid()), new GsonHandler() {
			@Override
			public void onSuccess(Response response) {
				super.onSuccess(response);
				// A result of 1 means success; only then is the friend dropped from the shared
				// contactList, which the adapter displays.
				if (response != null && response.getResult() == 1) {
					showMsg("删除成功", ContactlistActivity.this);
					contactList.remove(friend);
					adapter.notifyDataSetChanged();
				} else {
					showMsg(response.getDesc(), ContactlistActivity.this);
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				super.onFailure(i, headers, bytes, throwable);
				// Network or HTTP failures show the generic connection-failure text instead of a
				// server message.
				showMsg(getResources().getString(R.string.connect_failuer_show), ContactlistActivity.this);
			}
		});
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.delete_contact) {
			// Indexes the adapter by the row id rather than by the list position, which counts the
			// header row.
			Friend tobeDeleteUser = adapter.getItem((int) ((AdapterContextMenuInfo) item.getMenuInfo()).id);
			deleteContract(tobeDeleteUser);
			return true;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void deleteContact(Friend tobeDeleteUser) {
		String st1 = getResources().getString(R.string.deleting);
		String st2 = getResources().getString(R.string.Delete_failed);
		// Shows a progress dialog with the deleting text that ignores touches outside it.
		ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage(st1);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Reloads the contacts from the server; the cached rows stay on screen until the reply
	 * arrives.
	 */
	public void refresh() {
		getContactList();
	}

	/**
	 * Request code for the user-detail screen opened from a row click.
	 */
	int CHAT_CODE = 123;
	EditText query;
	ImageButton clearSearch;
	private InputMethodManager inputMethodManager;
	private ListView listView;
	private ContactAdapter adapter;
	private List<Friend> contactList;
	private Sidebar sidebar;
	Toolbar toolbar;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_contact_list);
		setStatusBar(R.id.status_bar);
		db=DbUtils.create(this);
		TextView tv_title=(TextView) findViewById(R.id.tv_title);
		tv_title.setText("通讯录");
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		// When the saved state carries the isConflict flag, setup stops here and no views, adapter
		// or listeners below are wired.
		if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
			return;
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		listView = (ListView) findViewById(R.id.list);
		sidebar = (Sidebar) findViewById(R.id.sidebar);
		img_plus = (ImageView) findViewById(R.id.img_plus);
		img_plus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopup();
			}
		});
		findViewById(R.id.img_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		sidebar.setListView(listView);
		 try {
			// 黑名单列表
			blackList = EMContactManager.getInstance().getBlackListUsernames();
			contactList = new ArrayList<Friend>();
			// Cached friends are shown at once so the list is not empty while the network request
			// runs; exceptions from the contact manager or database are printed and skipped.
			List<Friend> temp= db.findAll(Friend.class);
			if(temp!=null&&temp.size()>0){
				contactList.addAll(temp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		View header = getLayoutInflater().inflate(R.layout.header_contact, null);
		unread_msg_number=(ImageView) header.findViewById(R.id.unread_msg_number);
		// A cached "cmd_action" of "1" marks pending new-friend activity and shows the red dot on
		// the header.
		if(CommonUtil.getStringData(this, "cmd_action", "-1").equals("1")){
			unread_msg_number.setVisibility(View.VISIBLE);
		}
		listView.addHeaderView(header);
		header.findViewById(R.id.rel_new_friend).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ContactlistActivity.this,NewFriendActivity_.class));
				// updateUnread makes the dot visible; the lines below then hide it, clear the
				// chat-history dot and reset the cached flag to "-1" so the check in onCreate
				// fails on the next start.
				updateUnread(0);
				MainActivity.activityInstance.chatHistoryFragment.hideRedDot();
				if(unread_msg_number!=null){
					unread_msg_number.setVisibility(View.GONE);
				}
				CommonUtil.cacheStringData(ContactlistActivity.this, "cmd_action", "-1");
			}
		});
		header.findViewById(R.id.rel_group).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ContactlistActivity.this,ContactClassActivity.class));
			}
		});
		header.findViewById(R.id.rel_vf_msg).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ContactlistActivity.this,VfMsgActivity_.class));
			}
		});
		// The adapter wraps the same contactList instance that deleteContract and getContactList
		// change in place, so notifyDataSetChanged is enough to redraw.
		adapter = new ContactAdapter(this, R.layout.row_contact, contactList);
		listView.setAdapter(adapter);

		// 搜索框
		query = (EditText) findViewById(R.id.query);
		query.setHint(R.string.search);
		clearSearch = (ImageButton) findViewById(R.id.search_clear);
		query.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Filters on every keystroke; the clear button is visible only while the box holds
				// text.
				adapter.getFilter().filter(s);
				if (s.length() > 0) {
					clearSearch.setVisibility(View.VISIBLE);
				} else {
					clearSearch.setVisibility(View.INVISIBLE);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		clearSearch.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				query.getText().clear();
				hideSoftKeyboard();
			}
		});

		// 设置item点击事件
		listView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				String username = adapter.getItem((int) id).getNickname();
				// Opens the contact's detail screen for a result, passing the user id taken from
				// the adapter by row id.
				startActivityForResult(new Intent(ContactlistActivity.this, UserDetailActivity_.class).putExtra("userId", adapter.getItem((int) id).getUserid()),CHAT_CODE);
			}

		});
		listView.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN && getCurrentFocus() != null)
				    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
				                    .getWindowToken(),
				            InputMethodManager.HIDE_NOT_ALWAYS);
				// Returning false leaves the touch to the list, so scrolling and clicks still work
				// after the keyboard is hidden.
				return false;
			}
		});
		registerForContextMenu(listView);
		// Runs last so the adapter exists when the server reply calls notifyDataSetChanged.
		refresh();
	}

	/**
	 * Makes the unread dot visible whatever value is passed.
	 */
	public void updateUnread(int unread) {
		if (unread_msg_number != null) {
			unread_msg_number.setVisibility(View.VISIBLE);
		}
	}

	void hideSoftKeyboard() {
		// Hides the keyboard only when a view has focus and the window's soft-input mode is not
		// already the hidden state.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN && getCurrentFocus() != null)
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private List<String> blackList;

	private void getContactList() {
		Http http=new Http(this);
		http.post(Wconstant.mailList(), RequestUtil.mailList(this),new GsonHandler() {
			@Override
			public void onSuccess(Response response) {
				super.onSuccess(response);
				// Only a result of 1 changes anything; -1 and any other result leave the list and
				// cache as they are.
				if(response.getResult()==1){
					contactList.clear();
					List<MailItem> list=response.getData().getMailListList();
					// Flattens the letter groups into one list and stamps each friend with its
					// group's letter; groups A:[x, y] and B:[z] give x(A), y(A), z(B).
					for(MailItem item:list){
						for(Friend f:item.getList()){
							f.setHeader(item.getLetter());
							contactList.add(f);
						}
					}
					try {
						// Saves or updates every fetched friend so the next onCreate can show them
						// before the network answers; a database error is printed and the
						// on-screen list is still refreshed.
						db.saveOrUpdateAll(contactList);
					} catch (DbException e) {
						
						e.printStackTrace();
					}
					adapter.notifyDataSetChanged();
				}else if(response.getResult()==-1){
					
				}
			}
		});
	}

	private void showPopup() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.message_title_add, null);
		LinearLayout ll_group = (LinearLayout) contentView.findViewById(R.id.ll_message_start_group);
		LinearLayout ll_friend = (LinearLayout) contentView.findViewById(R.id.ll_message_add_friend);
		LinearLayout ll_scan = (LinearLayout) contentView.findViewById(R.id.ll_title_scan);
		// The popup is 160 dp wide and wraps its content in height.
		popupWindow = new PopupWindow(CommonUtil.dip2px(160), ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(contentView);
		// A background drawable is set so that outside touches and the back key can dismiss the
		// popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		int[] sc = CommonUtil.getScreen(this);
		// Places the popup near the right edge: with a first screen value of 1080 and dip2px(160)
		// returning 480, x is 600 and the popup is shifted 580 px right of the plus icon's left
		// edge.
		int x = sc[0] - CommonUtil.dip2px(160);
		popupWindow.showAsDropDown(img_plus, x - 20, 0);
		// Each entry starts its screen and then closes the popup.
		ll_group.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ContactlistActivity.this, SearchFriendActivity_.class));
				popupWindow.dismiss();
			}
		});
		ll_friend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			startActivity(new Intent(ContactlistActivity.this, InputICodeActivity.class));
			popupWindow.dismiss();
		}
		});
		ll_scan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ContactlistActivity.this, MipcaActivityCapture.class));
				popupWindow.dismiss();
			}
		});
	}
}
