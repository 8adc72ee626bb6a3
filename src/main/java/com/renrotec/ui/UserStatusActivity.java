/*
 * Edits the user's identity tags and saves them to the server. getDate reads the starting list
 * from the "proefeesion" intent extra, and createLoadedView turns each entry into a tag view
 * through doAddText. mAddTags and the flowStatus children are kept at the same indexes, with the
 * last flowStatus child treated as something other than a tag. Tags are added with the keyboard's
 * done action and removed by tapping a tag twice or by pressing delete twice on an empty input
 * box. Saving posts the tag texts and, on result 1, hands the same list back to the caller.
 */
package com.renrotec.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renrotec.R;
import com.renrotec.bean.Response;
import com.renrotec.bean.TagItem;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;
import com.renrotec.widget.FlowLayout;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

//身份
public class UserStatusActivity extends BaseActivity {
	Button btPlus;
	FlowLayout flowStatus;
	ArrayList<String> proefeesionList;
	EditText mEditText;
	/**
	 * Tags in display order; entry i always matches flowStatus child i, which doDelText and
	 * DelOnKeyListener rely on when removing by index.
	 */
	private ArrayList<TagItem> mAddTags = new ArrayList<TagItem>();
	/**
	 * Cap on tags: doAddText refuses a sixth tag with a message and hides the input box once the
	 * fifth is added.
	 */
	private int MAX_TAG_CNT = 5;
	/**
	 * -1 means no tag is marked; 0 means a tag has been marked for deletion (activated, with "x"
	 * appended), so the next tap or delete press removes it and any typing clears the mark.
	 */
	private int currentSelect = -1;
	InputMethodManager manager;
	@Override
	public void initHeadView(View v) {
		((TextView) v.findViewById(R.id.tv_title)).setText("身份");
		btPlus = (Button) v.findViewById(R.id.bt_plus);
		btPlus.setText("保存");
		btPlus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//将标签上传服务器
				upLoadLabel();
				
				
			}
		});
		btPlus.setVisibility(View.VISIBLE);
	}
	/**
	 * Rebuilds proefeesionList from mAddTags so the upload matches the screen rather than the list
	 * the intent supplied.
	 */
	private void upLoadLabel() {
		showProgressDialog(this);
		proefeesionList.clear();
		for (TagItem str : mAddTags) {
			proefeesionList.add(str.tagText);
		}
		Http http = new Http(UserStatusActivity.this);
		http.post(Wconstant.addLabel(), RequestUtil.addLabel(null,"3",proefeesionList ),new GsonHandler() {
			
			@Override
			public void onSuccess(Response response) {
				super.onSuccess(response);
				dismissDialog();
				// Only result 1 counts as success; the uploaded list is returned through setResult
				// so the caller can show the saved tags.
				if (1 == response.getResult()) {
					Intent intent=new Intent();

					intent.putStringArrayListExtra("proefeesion", proefeesionList);
					setResult(RESULT_OK, intent);
					finish();
					
				}else {
					showErrorMsg(response.getDesc());
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				dismissDialog();
				showErrorMsg(getResources().getString(R.string.connect_failuer_show));
			}
		});
		
	
		
		
	}



	@Override
	public void getDate() {
		// The extra is absent when the caller passes none; an empty list keeps the loop below and
		// the upload working.
		proefeesionList = getIntent().getStringArrayListExtra("proefeesion");
		if (proefeesionList == null)
			proefeesionList = new ArrayList<String>();
		createLoadedView();
	}
	/**显示已经加载的界面**/
	private void createLoadedView() {
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View mView = CommonUtil.inflate(R.layout.activity_user_status);
		flowStatus=(FlowLayout) mView.findViewById(R.id.flow_user_status);
		mEditText = (EditText) mView.findViewById(R.id.add_edit);
		mEditText.setOnEditorActionListener(new AddLabelOnEditorActionListener());
		mEditText.addTextChangedListener(new AddTagTextWatcher());
		mEditText.setOnKeyListener(new DelOnKeyListener());
		// Empty strings and duplicates are skipped here, and doAddText reports anything past the
		// fifth tag.
		for (int i = 0; i < proefeesionList.size(); i++) {
			String text=proefeesionList.get(i);
			if (text.length() > 0) {
				int idx = idxTextTag(text);
				if (idx < 0) {
					doAddText(text, true, -1);
				}
			}
		}
		flBase.removeAllViews();
		flBase.addView(mView);
	}
	/**
	 * An existing text only resets its TagItem's custom-edit flag and index. A new text is refused
	 * when 5 tags already exist and otherwise gets a TextView and a TagItem. Returns false only
	 * when the cap is hit.
	 */
	private boolean doAddText(final String text, boolean userEditInput, int idx) {
		boolean result = true;
		int f_idx = idxTextTag(text);
		if (f_idx >= 0) {
			// 已存在
			TagItem tmpItem = mAddTags.get(f_idx);
			tmpItem.tagCustomEdit = false;
			tmpItem.idx = f_idx;
		} else {
			// 新的标签
			int tagCnt = mAddTags.size();
			if (tagCnt == MAX_TAG_CNT) {
				showErrorMsg("最多选择"+MAX_TAG_CNT+"个标签");
				result = false;
			} else {
				TagItem tagItem = new TagItem();
				tagItem.tagText = text;
				tagItem.tagCustomEdit = userEditInput;
				tagItem.idx = idx;
				mAddTags.add(tagItem);
				if(flowStatus.getChildCount() > 0) {
					mEditText.setHint("输入标签");
				}
				final TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.user_addtag_text, flowStatus, false);
				tagItem.mView = tv;
				tv.setText(text);
				// The first tap clears any other mark and marks this tag; the second tap deletes
				// it. doDelText matches on the stored text, so the appended "x" does not matter.
				tv.setOnClickListener(new View.OnClickListener() {
					@TargetApi(Build.VERSION_CODES.HONEYCOMB)
					@Override
					public void onClick(View view) {
						if(tv.isActivated()) {
							doDelText(text);
							currentSelect = -1;
						} else {
							doResetAddTagsStatus();
							tv.setText(tv.getText() + "x");
							tv.setActivated(true);
							currentSelect = 0;
						}
					}
				});
				// Inserting at index tagCnt puts the new tag after the existing tags and ahead of
				// the trailing child, keeping it aligned with mAddTags.
				flowStatus.addView(tv, tagCnt);
				++tagCnt;
				// tagCnt now counts the new tag, so the fifth addition hides the input box;
				// doDelText shows it again.
				if(tagCnt == MAX_TAG_CNT) {
					mEditText.setVisibility(View.GONE);
				}
			}
		}
		return result;
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Shows the keyboard 500 ms after resume; the timer cancels itself after its single run so
		// its thread ends.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				manager.showSoftInput(mEditText, 0);
				timer.cancel();
			}
		}, 500);
	}
	/**
	 * Linear search that returns the first index whose text equals the given text, or -1.
	 */
	protected int idxTextTag(String text) {
		int mTagCnt = mAddTags.size();
		for(int i = 0; i < mTagCnt; ++i) {
			TagItem tmpItem = mAddTags.get(i);
			if(text.equals(tmpItem.tagText)) {
				return i;
			}
		}
		return -1;
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void doResetAddTagsStatus() {
		int cnt = mAddTags.size();
		for(int i = 0; i < cnt; ++i) {
			TagItem tagItem = mAddTags.get(i);
			tagItem.mView.setActivated(false);
			tagItem.mView.setText(tagItem.tagText);
		}
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void doDelText(String tagText) {
		int mTagCnt = mAddTags.size();
		mEditText.setVisibility(View.VISIBLE);
		for(int i = 0; i < mTagCnt; ++i) {
			TagItem tagItem = mAddTags.get(i);
			if(tagText.equals(tagItem.tagText)) {
				flowStatus.removeViewAt(i);
				mAddTags.remove(i);
				break;
			}
		}
	}
	private class AddLabelOnEditorActionListener implements TextView.OnEditorActionListener {
		@Override
		public boolean onEditorAction(TextView textView, int i, KeyEvent event) {
			boolean result = true;
			// Only the done action is consumed; other actions return false so default handling
			// continues. A duplicate entry is ignored but the box is still cleared.
			if (i == EditorInfo.IME_ACTION_DONE) {
				String text = mEditText.getEditableText().toString().trim();
				if (text.length() > 0) {
					int idx = idxTextTag(text);
					if (idx < 0) {
						doAddText(text, true, -1);
					}
					mEditText.setText("");
				}
			} else {
				result = false;
			}
			return result;
		}
	}

	private class DelOnKeyListener implements View.OnKeyListener {
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override		public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
			boolean result = false;
			if (keyCode == KeyEvent.KEYCODE_DEL && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
				String text = mEditText.getEditableText().toString().trim();
				// This runs only on a delete key-down in an empty box when there is at least one
				// tag besides the trailing child; the child at count-2 is the last tag.
				if (TextUtils.isEmpty(text) && flowStatus.getChildCount() > 1) {
					result = true;
					final TextView tv = (TextView) flowStatus.getChildAt(flowStatus.getChildCount() - 2);
					// When a tag was marked by tapping, the last tag is not activated, so the mark
					// moves to the last tag instead of deleting anything.
					if (currentSelect == 0) {
						if (tv.isActivated()) {
							doDelText(mAddTags.get(flowStatus.getChildCount() - 2).tagText);
							currentSelect = -1;
						} else {
							doResetAddTagsStatus();
							tv.setText(tv.getText() + "x");
							tv.setActivated(true);
							currentSelect = 0;
						}
					} else {
						tv.setText(tv.getText() + "x");
						tv.setActivated(true);
						currentSelect = 0;
					}
				}
			}
			return result;
		}
	}

	private class AddTagTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
		}
		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
		}
		@Override
		public void afterTextChanged(Editable editable) {
			// Any edit to the box cancels a pending delete mark.
			if (currentSelect == 0) {
				currentSelect = -1;
				doResetAddTagsStatus();
			}
		}
	}

}
