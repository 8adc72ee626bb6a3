/*
 * Shows one switch for a push-reminder setting, scoped by the "roletype" intent extra.
 * BaseActivity calls initHeadView during onCreate, before getDate, which lets roletype be read
 * first. getDate then fetches the current status. On success the settings layout is inflated into
 * flBase; on failure or a result other than 1 the error view replaces it. Tapping the switch flips
 * it at once and posts the new value. The server's answer decides pushstatus, and setDynamic
 * redraws the switch from it.
 */
package com.renrotec.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrotec.R;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;

import org.apache.http.Header;

public class AttendenceSettingActivity extends BaseActivity implements View.OnClickListener {
    ImageView img_open;
    String pushstatus,roletype;

    @Override
    public void initHeadView(View headView) {
        ((TextView) headView.findViewById(R.id.tv_title)).setText("考勤提醒");
        // Must be read here, because getDate uses roletype and BaseActivity runs this method
        // before getDate.
        roletype = getIntent().getStringExtra("roletype");
    }

    @Override public void getDate() {
        Http http = new Http(this);
        http.post(Wconstant.getPushStatus(), RequestUtil.getPushStatus(roletype), new GsonHandler() {
            @Override public void onSuccess(Response response) {
                super.onSuccess(response);
                if (1 == response.getResult()) {
                    pushstatus = response.getData().getPushstatus();
                    createLoadedView();
                } else {
                    flBase.removeAllViews();
                    flBase.addView(errorView);
                }
            }

            @Override public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                flBase.removeAllViews();
                flBase.addView(errorView);
            }
        });
    }

    private void createLoadedView() {
        View rootView = CommonUtil.inflate(R.layout.activity_attendence_setting);
        TextView tvhint= (TextView) rootView.findViewById(R.id.tv_hint);
        img_open= (ImageView) rootView.findViewById(R.id.img_open);
        setDynamic();
        img_open.setOnClickListener(this);
        flBase.removeAllViews();
        flBase.addView(rootView);
        // Role type "2" swaps in the parent hint; any other value keeps the layout's own text.
        if(roletype.equals("2")){
            tvhint.setText(getResources().getText(R.string.hint_attendance_parent));
        }
    }
    private void  setDynamic(){
        // Only "1" selects the switch; "0", null or any other value leaves it unselected.
        if("1".equals(pushstatus))img_open.setSelected(true);
        else
            img_open.setSelected(false);
    }
    @Override
    public void onClick(final View view) {
        switch (view.getId()){
            case R.id.img_open:
                // The switch flips before the server answers. pushstatus changes only on result 1;
                // setDynamic re-syncs the switch from it whatever the answer.
                if(img_open.isSelected()){
                    img_open.setSelected(false);
                    setFrdCircleShieldObject("0");
                }else{
                    img_open.setSelected(true);
                    setFrdCircleShieldObject("1");
                }

                break;
        }
    }
    /**
     * Sends "0" or "1"; the progress dialog shown here is dismissed in both callbacks.
     */
    private void setFrdCircleShieldObject(final String data) {
        showProgressDialog(this);
        Http http = new Http(this);
        http.post(Wconstant.setPushStatus(), RequestUtil.setPushStatus(roletype, data), new GsonHandler() {
            @Override public void onSuccess(Response response) {
                super.onSuccess(response);
                dismissDialog();
                if (response.getResult() == 1) {
                    // Example: pushstatus "0", tap sends "1", success stores "1", so setDynamic
                    // keeps the switch on.
                    pushstatus = data;
                    setDynamic();
                } else {
                    setDynamic();
                    // The server's description is shown as the error text.
                    showErrorMsg(response.getDesc());
                }
            }

            @Override public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                dismissDialog();
                setDynamic();
                // A transport failure shows the generic connection message from resources.
                showErrorMsg(getResources().getString(R.string.connect_failuer_show));
            }
        });
    }
}
