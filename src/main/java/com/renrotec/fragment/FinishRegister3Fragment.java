/*
 * Handles the last registration page: the user picks interest labels and writes a signature, and
 * the results go to `RegisterNewActivity`. Recommended labels from the server fill
 * `flowRecommend`; chosen or typed labels become `TagItem`s in `mAddTags`, each shown as a view in
 * `flowInterest` at the same index. Removing a chosen tag takes two steps: the first tap or delete
 * key marks it with an "x" and sets `currentSelect` to 0, and the second removes it. Any typing
 * clears the mark. `upLoadLabel` copies the tags and signature into the activity.
 */
package com.renrotec.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nispok.snackbar.Snackbar;
import com.renrotec.R;
import com.renrotec.bean.Response;
import com.renrotec.bean.TagItem;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.ui.RegisterNewActivity;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;
import com.renrotec.widget.FlowLayout;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EFragment(R.layout.fragment_finish_register3)
public class FinishRegister3Fragment extends Fragment{
    @ViewById(R.id.flow_system_recommend) FlowLayout flowRecommend;
    @ViewById(R.id.flow_user_interest) FlowLayout flowInterest;
    @ViewById(R.id.add_edit)
    EditText mEditText;
    RegisterNewActivity activity;
    @ViewById EditText et_sign;
    /**
     * Index i matches child i of `flowRecommend`, because the views are added in list order;
     * `TagItem.idx` relies on this.
     */
    ArrayList<String> sysLabels;
    @ViewById public SimpleDraweeView img_head;
    @ViewById public ImageView iv_user_sex;
    @ViewById public TextView tv_name;
    /**
     * Item i matches child i of `flowInterest`, because `doAddText` inserts each view at the old
     * list size.
     */
    private ArrayList<TagItem> mAddTags = new ArrayList<>();
    /**
     * Cap on chosen tags; reaching it hides the input field until a tag is deleted.
     */
    private int MAX_TAG_CNT=100;
    /**
     * 0 while a tag shows the pending-delete "x" mark, -1 otherwise.
     */
    private int currentSelect=-1;

    @Click(R.id.btn_ok)
    void onClick(View v){
        switch (v.getId()){
            case R.id.btn_ok:
                activity.updateUserInfoNew();

                break;
        }
    }

    @AfterViews
    void init(){
        activity = (RegisterNewActivity) getActivity();
        // Starts empty, so `isExistRecommend` and `doDelText` find no recommended labels before
        // the response arrives.
        sysLabels = new ArrayList<>();
        getSystemLabel();
        mEditText.setOnEditorActionListener(new AddLabelOnEditorActionListener());
        mEditText.addTextChangedListener(new AddTagTextWatcher());
        mEditText.setOnKeyListener(new DelOnKeyListener());
        // The nickname comes from the "nick" extra of the activity's intent.
        String nick = getActivity().getIntent().getStringExtra("nick");
        tv_name.setText(nick);
    }


    //获取系统标签
    private void getSystemLabel() {
        Http http = new Http(activity);
        http.post(Wconstant.sysLabel(), RequestUtil.myGrp(activity), new GsonHandler() {
            @Override
            public void onSuccess(com.renrotec.bean.Response response) {
                super.onSuccess(response);
                if (response.getResult() == 1) {
                    sysLabels = response.getData().getSyslabels();
                    for (int i = 0; i < sysLabels.size(); i++) {
                        // `pos` is captured so the click uses this label's index, which
                        // `doAddText` stores as `TagItem.idx`.
                        final int pos = i;
                        final TextView tv = (TextView) LayoutInflater.from(activity).inflate(R.layout.user_addtag_text_sys, flowRecommend, false);
                        tv.setText(sysLabels.get(i));
                        tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tv.setSelected(!tv.isSelected());
                                // 删除状态保持一致
                                doResetAddTagsStatus();
                                if (tv.isSelected()) {
                                    // `doAddText` returns false only when the cap is reached, and
                                    // the selection is then undone. If the label was already typed
                                    // as a custom tag, it is turned into a recommended one and
                                    // stays selected.
                                    boolean bResult = doAddText(sysLabels.get(pos), false, pos);
                                    tv.setSelected(bResult);
                                } else {
                                    doDelText(sysLabels.get(pos));
                                }
                            }
                        });
                        flowRecommend.addView(tv);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
            }
        });
    }



    /**
     * On the Done action, the trimmed text is added as a custom tag unless it is already chosen,
     * and the field is cleared either way. Other actions return false, so their default handling
     * still runs.
     */
    private class AddLabelOnEditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = true;

            if (actionId == EditorInfo.IME_ACTION_DONE) {
                String text = mEditText.getEditableText().toString().trim();
                if (text.length() > 0) {
                    if (idxTextTag(text) < 0)
                        doAddText(text, true, -1);
                    mEditText.setText("");
                }
            } else {
                handled = false;
            }
            return handled;
        }
    }
    private class DelOnKeyListener implements View.OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean handled = false;

            // Only the key-down event counts, so one press of the delete key acts once.
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                String tag = mEditText.getEditableText().toString().trim();
                // Tags fill the first children, so count - 2 is the last tag when exactly one
                // other child follows them. With 3 tags, the count is 4 and index 2 is the third
                // tag, matching `mAddTags.get(2)`.
                if (TextUtils.isEmpty(tag) && flowInterest.getChildCount() > 1) {
                    TextView tv = (TextView) flowInterest.getChildAt(flowInterest.getChildCount() - 2);
                    // The first press on an empty field marks the last tag and the second press
                    // deletes it. The second branch marks without resetting the other tags.
                    if (currentSelect == 0) {
                        if (tv.isSelected()) {
                            doDelText(mAddTags.get(flowInterest.getChildCount() - 2).tagText);
                            currentSelect = -1;
                        } else {
                            doResetAddTagsStatus();
                            tv.setText(tv.getText() + "x");
                            tv.setSelected(true);
                            currentSelect = 0;
                        }
                    } else {
                        tv.setText(tv.getText() + "x");
                        tv.setSelected(true);
                        currentSelect = 0;
                    }
                    handled = true;
                }
            }
            return handled;
        }
    }
    /**
     * Returns whether the tag is chosen afterwards. An existing tag is not duplicated: it becomes
     * non-custom and takes the new index, so that `doDelText` later deselects that recommended
     * view. A new tag is refused with a message when `mAddTags` already holds `MAX_TAG_CNT` items.
     */
    private boolean doAddText(final String tag, boolean isCustom, int index) {
        boolean added = true;
        final int tempIdx = idxTextTag(tag);
        if (tempIdx >= 0) {
            TagItem item = mAddTags.get(tempIdx);
            item.tagCustomEdit = false;
            item.idx = index;
        } else {
            int tagCnt = mAddTags.size();
            if (tagCnt == MAX_TAG_CNT) {
                showErrorMsg("最多选择" + MAX_TAG_CNT + "个标签");
                added = false;
            } else {
                final TagItem item = new TagItem();
                item.tagText = tag;
                item.tagCustomEdit = isCustom;
                item.idx = index;
                mAddTags.add(item);
                // The hint changes once `flowInterest` has any child.
                if (flowInterest.getChildCount() > 0)
                    mEditText.setHint("输入标签");
                final TextView tv = (TextView) LayoutInflater.from(activity).inflate(R.layout.user_addtag_text, flowInterest, false);

                item.mView = tv;
                tv.setText(tag);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tv.isSelected()) {
                            doDelText(tag);
                            currentSelect = -1;
                        } else {
                            doResetAddTagsStatus();  // 清除其他的标记
                            tv.setText(tv.getText() + "x");
                            tv.setSelected(true);

                            currentSelect = 0;
                        }
                    }
                });
                // Inserting at the old list size keeps view index equal to list index.
                flowInterest.addView(tv, tagCnt);
                // A typed tag that equals a recommended label also highlights that label.
                isExistRecommend(tag);
                tagCnt++;
                // The new count is compared, so the tag that reaches the cap hides the input at
                // once; adding the 100th of 100 hides it.
                if (tagCnt == MAX_TAG_CNT) {
                    mEditText.setVisibility(View.GONE);
                }
            }
        }
        return added;
    }
    /**
     * Selects only the first recommended label whose text matches exactly.
     */
    private void isExistRecommend(String customTag) {
        for (int i = 0; i < sysLabels.size(); i++) {
            if (sysLabels.get(i).equals(customTag)) {
                flowRecommend.getChildAt(i).setSelected(true);
                break;
            }
        }
    }
    /**
     * Removes the view and the item at the same index and then leaves the loop, so the shifted
     * indices are never read. A custom tag is matched to a recommended label by its text; any
     * other tag deselects the recommended view at its stored `idx`.
     */
    protected void doDelText(String text) {

        int mTagCnt = mAddTags.size();
        // The input is shown again because the count drops below the cap.
        mEditText.setVisibility(View.VISIBLE);
        for (int i = 0; i < mTagCnt; ++i) {
            TagItem item = mAddTags.get(i);
            if (text.equals(item.tagText)) {
                flowInterest.removeViewAt(i);
                mAddTags.remove(i);
                if (item.tagCustomEdit) {
                    for (int j = 0; j < sysLabels.size(); j++) {
                        if (sysLabels.get(j).equals(text)) {
                            flowRecommend.getChildAt(j).setSelected(false);
                            return;
                        }
                    }
                    return;
                }
                flowRecommend.getChildAt(item.idx).setSelected(false);
                break;
            }
        }
    }
    /**
     * Resetting each text to `tagText` strips any appended "x".
     */
    protected void doResetAddTagsStatus() {
        int cnt = mAddTags.size();
        for (int i = 0; i < cnt; ++i) {
            TagItem item = mAddTags.get(i);
            item.mView.setSelected(false);
            item.mView.setText(item.tagText);
        }
    }

    /**
     * Returns the index of the first tag equal to `text`, case-sensitive, or -1 when none matches.
     */
    protected int idxTextTag(String text) {
        int mTagCnt = mAddTags.size();
        for (int i = 0; i < mTagCnt; ++i) {
            TagItem item = mAddTags.get(i);
            if (text.equals(item.tagText))
                return i;
        }
        return -1;
    }
    public void showErrorMsg(String errorMsg) {
        hideKeyboard();
        Snackbar.with(activity).text(errorMsg).duration(Snackbar.SnackbarDuration.LENGTH_SHORT)
                .color(getResources().getColor(R.color.nofi_color))
                .show(activity);
    }
    /**
     * This is skipped when the window's soft input mode is set to hidden. Otherwise the token of
     * the focused view is used, so some view in the activity must have focus.
     */
    public void hideKeyboard() {
        if (activity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    /**
     * Shows the host's progress dialog, then hands over the tag texts in display order as
     * `interests`, together with the signature text.
     */
    public void upLoadLabel() {
        ArrayList<String> label = new ArrayList<>();
        activity.showProgressDialog(activity);
        label.clear();
        for (TagItem item : mAddTags) {
            label.add(item.tagText);
        }
        activity.interests = label;
        activity.sign=et_sign.getText().toString();
    }
    private class AddTagTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any text change cancels a pending delete; clearing the field after Done also
            // triggers this.
            if (currentSelect == 0) {
                currentSelect = -1;
                doResetAddTagsStatus();
            }
        }
    }
}
