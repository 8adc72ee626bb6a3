/*
 * Shows one chat conversation and sends text messages to it through EMChatManager. onCreate picks
 * the target from the intent, a group id in group mode or the friend's login sign otherwise, loads
 * that conversation and lists its messages through MessageAdapter. refresh re-reads the list after
 * each send or clear. A static reference to the open instance lets setNickname retitle it from
 * elsewhere, and it is cleared on destroy.
 */
package com.easemob.chatuidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.renrotec.R;
import com.renrotec.bean.Friend;
import com.renrotec.ui.ChatSingleSettingActivity;
import com.renrotec.ui.GroupCodeActivity;
import com.renrotec.ui.NewGroupActivity_;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.Wconstant;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天界面：单聊（extra userId，一个 Friend）或群聊（extra groupId/groupName，chatType 2，可添加群成员），列出会话并发送文字。
 */
public class ChatActivity extends BaseActivity implements OnClickListener {
	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;
	private static final int REQUEST_SETTING = 1;

	/**
	 * The most recently created chat screen; onDestroy clears it only if it still points at the
	 * dying one.
	 */
	private static ChatActivity activityInstance;

	private int chatType;
	private String toChatUsername;
	private Friend friend;
	/**
	 * "1" means the other side has paused messaging: a banner shows and sendText refuses.
	 */
	private String ignore;
	private EMConversation conversation;
	private List<EMMessage> messages = new ArrayList<EMMessage>();
	private MessageAdapter adapter;

	private TextView tvTitle;
	private ListView listView;
	private EditText etSend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		setStatusBar(R.id.status_bar);
		activityInstance = this;
		tvTitle = (TextView) findViewById(R.id.tv_title);
		listView = (ListView) findViewById(R.id.list);
		etSend = (EditText) findViewById(R.id.et_sendmessage);
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.img_plus).setOnClickListener(this);
		findViewById(R.id.btn_send).setOnClickListener(this);

		// Any value other than 2 is treated as a single chat.
		chatType = getIntent().getIntExtra("chatType", CHATTYPE_SINGLE);
		if (chatType == CHATTYPE_GROUP) {
			toChatUsername = getIntent().getStringExtra("groupId");
			tvTitle.setText(getIntent().getStringExtra("groupName"));
			findViewById(R.id.tv_add_member).setVisibility(View.VISIBLE);
			findViewById(R.id.tv_add_member).setOnClickListener(this);
		} else {
			// Single chats need a Friend under userId; its login sign is the conversation id and
			// its nickname the title.
			friend = (Friend) getIntent().getSerializableExtra("userId");
			toChatUsername = friend.getLoginsign();
			tvTitle.setText(friend.getNickname());
		}
		// 对方已暂停家校沟通：提示并不发送
		ignore = getIntent().getStringExtra("ignore");
		if ("1".equals(ignore)) {
			findViewById(R.id.tv_ignore).setVisibility(View.VISIBLE);
		}
		// Fetched once; refresh re-reads messages from this same object.
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
		refresh();
	}

	/** 备注名改了之后更新打开着的聊天标题 */
	public static void setNickname(String nickname) {
		if (activityInstance != null) {
			activityInstance.tvTitle.setText(nickname);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.btn_send:
			sendText(etSend.getText().toString());
			break;
		case R.id.img_plus:
			// Group mode opens the group's code screen; single mode opens settings for a result
			// handled in onActivityResult.
			if (chatType == CHATTYPE_GROUP) {
				startActivity(new Intent(this, GroupCodeActivity.class).putExtra("groupId", toChatUsername)
						.putExtra("groupName", getIntent().getStringExtra("groupName")));
			} else {
				// 聊天设置；确认清空记录时返回 RESULT_OK
				startActivityForResult(new Intent(this, ChatSingleSettingActivity.class)
						.putExtra("userId", friend), REQUEST_SETTING);
			}
			break;
		case R.id.tv_add_member:
			startActivity(new Intent(this, NewGroupActivity_.class).putExtra("groupId", toChatUsername));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SETTING && resultCode == RESULT_OK) {
			// Only RESULT_OK from the settings screen clears the stored history, after which the
			// list is re-read.
			EMChatManager.getInstance().clearConversation(toChatUsername);
			refresh();
		}
	}

	private void sendText(String content) {
		// Whitespace-only input such as "  " is ignored without a message.
		if (TextUtils.isEmpty(content.trim())) {
			return;
		}
		if ("1".equals(ignore)) {
			showMsg("对方已暂停家校沟通，消息无法发送", this);
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		// Group sends need the GroupChat type; single chat needs nothing extra.
		if (chatType == CHATTYPE_GROUP) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		message.addBody(new TextMessageBody(content));
		// The receiver is the group id or the friend's login sign chosen in onCreate.
		message.setReceipt(toChatUsername);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				etSend.setText("");
				// Sets RESULT_OK for the caller after any successful send; without one the result
				// stays the default.
				setResult(RESULT_OK);
				refresh();
			}

			@Override
			public void onError(int code, String error) {
				showMsg("发送失败", ChatActivity.this);
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	private void refresh() {
		messages = conversation.getAllMessages();
		adapter.notifyDataSetChanged();
		// Scrolls to the last message of the freshly read list.
		listView.setSelection(messages.size() - 1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A newer ChatActivity may already have replaced the reference, so only this instance's
		// own entry is cleared.
		if (activityInstance == this) {
			activityInstance = null;
		}
	}

	private class MessageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public EMMessage getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = CommonUtil.inflate(R.layout.row_chat_message);
			}
			EMMessage message = getItem(position);
			// A message is mine when its sender equals the logged-in chat user; a null sender
			// counts as the other side.
			boolean mine = message.getFrom() != null
					&& message.getFrom().equals(EMChatManager.getInstance().getCurrentUser());
			TextView tvName = (TextView) convertView.findViewById(R.id.tv_userid);
			TextView tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			TextView tvTime = (TextView) convertView.findViewById(R.id.timestamp);
			if (mine) {
				tvName.setText(Wconstant.getNickname(ChatActivity.this));
			} else {
				// Others are named by sender id in groups and by the title in single chats, which
				// setNickname keeps current.
				tvName.setText(chatType == CHATTYPE_GROUP ? message.getFrom() : tvTitle.getText());
			}
			// The body is read as text, the only kind this screen sends.
			tvContent.setText(((TextMessageBody) message.getBody()).getMessage());
			tvTime.setText(CommonUtil.getTime(message.getMsgTime()));
			return convertView;
		}
	}
}
