/*
 * Edits a user's list of interest tags, offering server-suggested tags alongside free text entry.
 * getDate reads the incoming "interest" list and fetches suggestions; both callbacks then call
 * createLoadedView, which builds one suggestion chip per label and re-adds the existing tags.
 * mAddTags holds the chosen tags, and the code keeps its index i equal to child i of flowInterest,
 * just as suggestion j is child j of flowRecommend. Tapping a chip or pressing backspace in an
 * empty field first marks a tag with a trailing "x", and a second action deletes it. Save rebuilds
 * label from mAddTags, posts it and returns it as the "interest" extra.
 */
package com.renrotec.ui;

import android.content.Intent;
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

import org.apache.http.Header;

public class UserInterestActivity extends BaseActivity {
    Button btPlus;
    FlowLayout flowInterest,flowRecommend;
    EditText mEditText;
    InputMethodManager manager;
    /**
     * Chosen tags in display order, kept index-aligned with the children of flowInterest by
     * doAddText and doDelText.
     */
    private ArrayList<TagItem> mAddTags =new ArrayList<TagItem>();
    /**
     * sysLabels index j matches flowRecommend child j; label starts as the incoming tags and is
     * later reused as the upload list.
     */
    ArrayList<String>  sysLabels,label;
    private int MAX_TAG_CNT = 100; //最多允许添加的标签数
    /**
     * 0 while one tag is marked for deletion, showing its trailing "x", and -1 otherwise.
     */
    private int currentSelect = -1;

    @Override
    public void initHeadView(View view) {

        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText("个性标签");
        btPlus= (Button) view.findViewById(R.id.bt_plus);
        btPlus.setText("保存");
        btPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upLoadLabel();
            }
        });
        btPlus.setVisibility(View.VISIBLE);
    }

    /**
     * label must be non-null here, which getDate ensures; clearing and refilling it makes both the
     * request and the returned extra match the current chips.
     */
    private void upLoadLabel(){
        showProgressDialog(this);
        label.clear();
        for(TagItem item:mAddTags){
            label.add(item.tagText);
        }
        Http http = new Http(this);
        http.post(Wconstant.addLabel(), RequestUtil.addLabel(null, "1", label), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                dismissDialog();
                if(1==response.getResult()){
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("interest",label);
                    setResult(RESULT_OK,intent);
                    finish();
                }else{
                    showErrorMsg(response.getDesc());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                dismissDialog();
                showErrorMsg(getResources().getString(R.string.connect_failuer_show));
            }
        });
    }

    /**
     * A missing extra becomes an empty list, so the loops in createLoadedView and the clear in
     * upLoadLabel never see null.
     */
    @Override
    public void getDate() {
        label = getIntent().getStringArrayListExtra("interest");
        if(label==null){
            label = new ArrayList<String>();
        }
        manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        getSystemLabel();

    }

    private void getSystemLabel(){
        Http http = new Http(this);
        http.post(Wconstant.sysLabel(), RequestUtil.myGrp(this), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                // sysLabels is only set on result 1, yet the view is built either way; on failure
                // the page still opens, just without suggestions.
                if(response.getResult()==1){
                    sysLabels = response.getData().getSyslabels();

                }
                createLoadedView();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                createLoadedView();
            }
        });
    }

    /**
     * Must run after label and sysLabels are settled, because the recommend chips and tag chips
     * are both derived from them here.
     */
    private  void createLoadedView(){
        View view = CommonUtil.inflate(R.layout.activity_user_interest);
        flowInterest = (FlowLayout) view.findViewById(R.id.flow_user_interest);
        flowRecommend = (FlowLayout) view.findViewById(R.id.flow_system_recommend);
        mEditText  = (EditText)view.findViewById(R.id.add_edit);
        mEditText.setOnEditorActionListener(new AddLabelOnEditorActionListener());
        mEditText.addTextChangedListener(new AddTagTextWatcher());
        mEditText.setOnKeyListener(new DelOnKeyListener());
        if(sysLabels==null){
            sysLabels = new ArrayList<String>();
        }
        //加载系统推荐
        for (int i = 0; i < sysLabels.size(); i++) {
            final int pos = i;
            final TextView tv = (TextView) LayoutInflater.from(UserInterestActivity.this).inflate(R.layout.user_addtag_text_sys, flowRecommend, false);
            tv.setText(sysLabels.get(i));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chip is toggled first. When that selects it, the tag is added as
                    // non-custom with its position; if the 100-tag cap rejects it, the selection
                    // is undone. When it deselects, the tag is removed.
                    tv.setSelected(!tv.isSelected());
                    doResetAddTagsStatus();
                    if (tv.isSelected()) {

                        boolean bResult = doAddText(sysLabels.get(pos), false, pos);
                        tv.setSelected(bResult);
                    } else {
                        doDelText(sysLabels.get(pos));
                    }
                }
            });
            flowRecommend.addView(tv);
        }


        // Incoming tags are re-added as custom with idx -1, skipping empty strings and duplicates,
        // so ["a","a",""] yields one chip; doAddText also selects any matching suggestion.
        for(int i= 0;i<label.size();i++){
            String customTag = label.get(i);
            if (customTag.length() > 0
                    && idxTextTag(customTag) < 0) {
                doAddText(customTag, true, -1);

            }

        }

        flBase.removeAllViews();
        flBase.addView(view);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Returns false only when the cap blocks a new tag. An existing tag is switched to non-custom
     * with the given idx instead of being duplicated, so a later delete clears its suggestion chip
     * by idx.
     */
    private boolean doAddText(final String text, boolean bCustom, int idx) {
        boolean bResult = true;
        int tagCnt = 0;
        int tempIdx = idxTextTag(text);
        if (tempIdx >= 0) {
            // 该项已添加过，选中即可
            TagItem item = mAddTags.get(tempIdx);
            item.tagCustomEdit = false;
            item.idx = idx;
        } else {
            tagCnt = mAddTags.size();
            // With 100 tags present the 101st is refused; the size equals the cap at that point,
            // so this check stops it.
            if (tagCnt == MAX_TAG_CNT) {
                showErrorMsg("最多选择" + MAX_TAG_CNT + "个标签");
                return false;
            }

            TagItem item = new TagItem();
            item.tagText = text;
            item.tagCustomEdit = bCustom;
            item.idx = idx;
            mAddTags.add(item);

            // The child count is read before the new chip is inserted.
            if (flowInterest.getChildCount() > 0) {
                mEditText.setHint("输入标签");
            }

            final TextView tv = (TextView) LayoutInflater.from(UserInterestActivity.this).inflate(R.layout.user_addtag_text, flowInterest, false);

            item.mView = tv;
            tv.setText(text);
            // The first tap marks this chip and clears the marks on all others; a second tap on
            // the same chip deletes it.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tv.isSelected()) {
                        doDelText(text);
                        currentSelect = -1;
                    } else {
                        doResetAddTagsStatus();
                        tv.setText(tv.getText() + "x");
                        tv.setSelected(true);
                        currentSelect = 0;
                    }
                }
            });
            // Inserting at the old size places the chip right after the existing tags, keeping
            // child index equal to list index.
            flowInterest.addView(tv, tagCnt);
            //如果添加的标签是系统提示的标签，将其改为选中状态
            isExistRecommend(text);
            tagCnt++;

            // Reaching the cap hides the input box; doDelText makes it visible again.
            if (tagCnt == MAX_TAG_CNT) {
                mEditText.setVisibility(View.GONE);
            }
        }
        return bResult;
    }
    //如果添加的标签是系统提示的标签，将其改为选中状态
    private void isExistRecommend(String customTag){
        for (int i = 0; i < sysLabels.size(); i++) {
            if (sysLabels.get(i).equals(customTag)) {
                flowRecommend.getChildAt(i).setSelected(true);
                break;
            }
        }
    }
    /**
     * Removes the view and the list item at the same index, which keeps the two aligned. Custom
     * tags find their suggestion chip by text, non-custom ones by stored idx. Unknown text changes
     * nothing except showing the input box.
     */
    protected void doDelText(String string) {
        int mTagCnt = mAddTags.size();
        mEditText.setVisibility(View.VISIBLE);
        for (int i = 0; i < mTagCnt; i++) {
            TagItem item = mAddTags.get(i);
            if (string.equals(item.tagText)) {
                flowInterest.removeViewAt(i);
                mAddTags.remove(i);
                if (item.tagCustomEdit) {
                    for (int j = 0; j < sysLabels.size(); j++) {
                        if (sysLabels.get(j).equals(string)) {
                            flowRecommend.getChildAt(j).setSelected(false);
                            break;
                        }
                    }
                } else {
                    flowRecommend.getChildAt(item.idx).setSelected(false);
                }
                break;
            }
        }
    }


    /**
     * Resetting each chip's text from tagText removes any trailing "x", so repeated marking never
     * stacks up several.
     */
    protected void doResetAddTagsStatus() {
        int cnt = mAddTags.size();
        for (int i = 0; i < cnt; i++) {
            TagItem item = mAddTags.get(i);
            item.mView.setSelected(false);
            item.mView.setText(item.tagText);
        }
    }

    /**
     * Exact, case-sensitive text match; -1 means absent.
     */
    protected int idxTextTag(String text) {
        int mTagCnt = mAddTags.size();
        for (int i = 0; i < mTagCnt; i++) {
            TagItem item = mAddTags.get(i);
            if (text.equals(item.tagText)) {
                return i;
            }
        }
        return -1;
    }


    private class AddLabelOnEditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean bResult = true;
            // Other actions return false, leaving them to default handling; a duplicate entry is
            // dropped but the field is still cleared.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                String strContent = mEditText.getEditableText().toString()
                        .trim();
                if (strContent.length() > 0) {
                    if (idxTextTag(strContent) < 0) {
                        doAddText(strContent, true, -1);
                    }
                    mEditText.setText("");
                }
            } else {
                bResult = false;
            }
            return bResult;
        }
    }

    private class AddTagTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Typing while a tag is marked cancels the mark; clearing the field in the action
            // listener also fires this.
            if (currentSelect == 0) {
                currentSelect = -1;
                doResetAddTagsStatus();
            }
        }
    }

    private class DelOnKeyListener implements View.OnKeyListener {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean bResult = false;
            // Acts only on key-down of backspace in an empty field with at least one tag, and only
            // then consumes the event. The child at count-2 is treated as the last tag, so the
            // code relies on flowInterest holding one extra child after the tags.
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    String strText = mEditText.getEditableText().toString()
                            .trim();
                    if (TextUtils.isEmpty(strText)
                            && (flowInterest.getChildCount() > 1)) {
                        final TextView tv = (TextView) flowInterest

                                .getChildAt(flowInterest.getChildCount() - 2);

                        if (currentSelect == 0) {
                            if (tv.isSelected()) {

                                // The same count-2 index picks the matching entry in mAddTags,
                                // thanks to the list-and-view alignment.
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
                        bResult = true;
                    }
                }
            }
            return bResult;
        }

    }

}
