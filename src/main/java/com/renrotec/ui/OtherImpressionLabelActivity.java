/*
 * Shows the text labels other users have put on one user's impression wall and lets the viewer add
 * one more. The user id, a stranger flag and any existing labels come from the launching intent.
 * Each label is drawn into a flow layout. A new label can be sent from the add button or the
 * keyboard's Done action, and both go through upLoadLabel. Only after the server accepts a label
 * is it drawn and appended to the list. The full list is then set as the activity result for the
 * caller to read.
 */
package com.renrotec.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrotec.R;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;
import com.renrotec.widget.FlowLayout;

import java.util.ArrayList;

import org.apache.http.Header;

public class OtherImpressionLabelActivity extends BaseActivity implements View.OnClickListener {

    FlowLayout flowImpression;
    EditText etLabel;
    String id;
    String isStranger;
    LinearLayout lin_bottom;

    /**
     * Labels already on the wall, taken from the "impression" extra or created empty. It grows by
     * one on each accepted upload and is what gets returned in the result intent.
     */
    ArrayList<String> impressionList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already in place when the base onCreate runs.
        setIsFull(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initHeadView(View view) {
        TextView tvTite = (TextView) view.findViewById(R.id.tv_title);
        tvTite.setText("印象墙");
        // User whose wall is shown; it is also the target id sent with each new label.
        id = getIntent().getStringExtra("id");
        isStranger = getIntent().getStringExtra("is_stranger");
        impressionList = getIntent().getStringArrayListExtra("impression");
    }

    @Override
    public void getDate() {
        // No network load happens here; the page is built only from the intent extras read in
        // initHeadView.
        createLoadedView();
    }

    private void createLoadedView() {
        View view = CommonUtil.inflate(R.layout.activity_other_impression_label);
        flowImpression = (FlowLayout)view.findViewById(R.id.flow_impression);
        etLabel = (EditText)view.findViewById(R.id.et_label);
        lin_bottom = (LinearLayout) view.findViewById(R.id.lin_bottom);
        etLabel.setOnEditorActionListener(new AddLabelOnEditorActionListener());

        // Existing labels are drawn in list order. A null list is swapped for an empty one so the
        // later size check and add work.
        if (impressionList != null) {
            for (int i = 0; i < impressionList.size(); i++) {
                addLabel(impressionList.get(i));
            }
        }else {
            impressionList = new ArrayList<String>();
        }

        // The input row is hidden when the wall belongs to the logged-in user or is_stranger is
        // "1", so no label can be typed in those cases.
        if (id.equals(Wconstant.getUserid(this)) || isStranger.equals("1")){
            lin_bottom.setVisibility(View.GONE);
        }

        view.findViewById(R.id.bt_add_label).setOnClickListener(OtherImpressionLabelActivity.this);
        // The built page replaces whatever the base container held.
        flBase.removeAllViews();
        flBase.addView(view);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.bt_add_label:
                // Input is trimmed, so empty or whitespace-only text sends nothing.
                String text = etLabel.getEditableText().toString().trim();
                if (text.length() > 0){
                    upLoadLabel(text);
                }
                break;
        }
    }
    private void upLoadLabel(final String text) {
        // A wall already holding exactly 100 labels gets a message and no request is sent.
        if (impressionList.size() == 100){
            showErrorMsg("对方人气爆棚，已经贴不上了");
        }else {
            showProgressDialog(this);
            // The request takes a list of labels; here it always carries the one typed label.
            ArrayList<String> label = new ArrayList<>();
            label.add(text);
            Http http = new Http(this);
            http.post(Wconstant.addLabel(),
                    RequestUtil.addLabel(id,"2",label),
                    new GsonHandler(){
                        @Override
                        public void onSuccess(Response response) {
                            super.onSuccess(response);
                            dismissDialog();
                            // A result of 1 means the server accepted it: the label is drawn, the
                            // box cleared and the list extended. The result intent is then rebuilt
                            // with the whole list, so starting from 3 labels, two accepted adds
                            // leave a result list of 5.
                            if (1 == response.getResult()) {
                                addLabel(text);
                                etLabel.setText("");
                                Intent intent = new Intent();
                                impressionList.add(text);
                                intent.putStringArrayListExtra("impression",impressionList);
                                setResult(RESULT_OK,intent);
                            }else {
                                // On rejection the server's description is shown and the typed
                                // text stays in the box.
                                showErrorMsg(response.getDesc());
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            super.onFailure(statusCode, headers, responseBody, error);
                            // The progress dialog is closed on both the success and failure paths.
                            dismissDialog();
                            showErrorMsg(getResources().getString(R.string.connect_failuer_show));

                        }
                    });
        }
    }

    private void addLabel(String label) {
        // Inflated against the flow layout with attachToRoot false so its layout params fit that
        // parent, then added explicitly.
        TextView labelItem = (TextView) LayoutInflater.from(this).inflate(R.layout.user_addtag_text, flowImpression, false);
        labelItem.setText(label);
        flowImpression.addView(labelItem);
    }

    private class AddLabelOnEditorActionListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean result = false;
            // Only the Done action uploads and is consumed; it returns true even when the text is
            // empty. Other actions return false and keep their default handling.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                String text = etLabel.getEditableText().toString().trim();
                if (text.length() > 0){
                    upLoadLabel(text);
                }
                result = true;
            }
            return result;
        }
    }

}
