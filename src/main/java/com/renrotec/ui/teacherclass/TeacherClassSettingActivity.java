/*
 * Lets a head teacher switch two join flags for a class: allowjoin, tied to the parent invitation
 * code, and allowteacherjoin, tied to the teacher invitation code. Starting values, codes and the
 * class id arrive as intent extras from the class detail screen, so nothing is fetched. Each tap
 * on a row sends the opposite value to Wconstant.allowjoin(). On success, the stored flag and
 * switch icon are updated and RESULT_OK is set with both current flags, which the detail screen
 * reads under request code 200. isAllowParent and isAllowTeacher block a second tap on the same
 * row until its request answers.
 */
package com.renrotec.ui.teacherclass;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrotec.R;
import com.renrotec.bean.Response;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.ui.BaseActivity;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;

import org.apache.http.Header;

/**
 * 班级设置
 */
public class TeacherClassSettingActivity extends BaseActivity implements View.OnClickListener{
    /**
     * These copy the intent extras; allowjoin and allowteacherjoin change only after the server
     * accepts a switch.
     */
    String classid,allowjoin,allowteacherjoin,invitationcode,invitationteachercode;
    ImageView ivParentCode,ivTeacherCode;
    /**
     * Per-row busy flags: true while that row's request is pending, cleared on success, rejection
     * or failure.
     */
    Boolean isAllowParent,isAllowTeacher;

    @Override
    public void initHeadView(View view) {
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText("班级设置");
    }

    @Override
    public void getDate() {
        // Builds the screen directly from intent extras, with no loading or error state.
        flBase.removeAllViews();
        flBase.addView(createLoadedView());
    }
    private View createLoadedView(){
        // Both busy flags start cleared, so the first tap on either row always sends a request.
        isAllowParent=false;
        isAllowTeacher=false;
        classid=getIntent().getStringExtra("classid");
        allowjoin=getIntent().getStringExtra("allowjoin");
        allowteacherjoin=getIntent().getStringExtra("allowteacherjoin");
        invitationcode=getIntent().getStringExtra("invitationcode");
        invitationteachercode=getIntent().getStringExtra("invitationteachercode");
        View view=CommonUtil.inflate(R.layout.activity_teacher_class_setting);
        RelativeLayout rlTeacherCodeStatus=(RelativeLayout)view.findViewById(R.id.rl_teacher_code_status);
        rlTeacherCodeStatus.setOnClickListener(this);
        ivTeacherCode=(ImageView)view.findViewById(R.id.iv_teacher_apply_code);
        // Only "1" shows the switch as on; null or any other value shows it as off.
        if("1".equals(allowteacherjoin)){
            ivTeacherCode.setImageResource(R.mipmap.btn_on);
        }else{
            ivTeacherCode.setImageResource(R.mipmap.btn_off);
        }
        RelativeLayout rlParentCodeStatus=(RelativeLayout)view.findViewById(R.id.rl_parent_code_status);
        rlParentCodeStatus.setOnClickListener(this);
        ivParentCode=(ImageView)view.findViewById(R.id.iv_parent_apply_code);
        if("1".equals(allowjoin)){
            ivParentCode.setImageResource(R.mipmap.btn_on);
        }else{
            ivParentCode.setImageResource(R.mipmap.btn_off);
        }
        return view;
    }

    //老师允许或不允许审核
    //1  允许   0  不允许
    private void allowjoin(final String allow,String icode){
        Http http = new Http(this);
        http.post(Wconstant.allowjoin(), RequestUtil.allowjoin(classid, allow, icode), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                // Cleared before the result check, so a rejected request also lets the row be
                // tapped again.
                isAllowParent=false;
                if(response.getResult()==1){
                    // The stored value follows the value sent.
                    // "0" stays "0", and anything else becomes "1".
                    if("0".equals(allow)){
                        allowjoin="0";
                        ivParentCode.setImageResource(R.mipmap.btn_off);
                    }else{
                        allowjoin="1";
                        ivParentCode.setImageResource(R.mipmap.btn_on);
                    }
                    // Both flags are returned every time because the detail screen reads both
                    // extras and overwrites both fields; a missing extra would come back as null
                    // there.
                    Intent intent = new Intent();
                    intent.putExtra("allowjoin",allowjoin);
                    intent.putExtra("allowteacherjoin",allowteacherjoin);
                    setResult(RESULT_OK, intent);
                }else{
                    showErrorMsg(response.getDesc());
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(i, headers, bytes, throwable);
                isAllowParent=false;
                showErrorMsg(getResources().getString(R.string.connect_failuer_show));
            }
        });
    }

    @Override
    public void onClick(View view) {
       // Each row flips its own flag. A current value of "0" sends "1", and any other value,
       // including null, sends "0".
       switch (view.getId()){
           case R.id.rl_teacher_code_status:
               // Ignores taps while this row's request is pending.
               if(!isAllowTeacher){
                   isAllowTeacher=true;
                   if("0".equals(allowteacherjoin)){
                       allowjoinTeacher("1",invitationteachercode);
                   }else{
                       allowjoinTeacher("0",invitationteachercode);
                   }
               }
               break;
           case R.id.rl_parent_code_status:
               if(!isAllowParent){
                   isAllowParent=true;
                   if("0".equals(allowjoin)){
                       allowjoin("1",invitationcode);
                   }else{
                       allowjoin("0",invitationcode);
                   }
               }
               break;
       }
    }
    //老师允许或不允许审核
    //1  允许   0  不允许
    private void allowjoinTeacher(final String allow,String icode){
        // Same endpoint and request builder as allowjoin; it differs only in the code passed and
        // in updating the teacher flag, icon and busy guard.
        Http http = new Http(this);
        http.post(Wconstant.allowjoin(), RequestUtil.allowjoin(classid, allow, icode), new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                // Like the parent row, the busy flag is cleared before the result is checked.
                isAllowTeacher=false;
                if(response.getResult()==1){
                    if("0".equals(allow)){
                        allowteacherjoin="0";
                        ivTeacherCode.setImageResource(R.mipmap.btn_off);
                    }else{
                        allowteacherjoin="1";
                        ivTeacherCode.setImageResource(R.mipmap.btn_on);
                    }
                    // The result intent again carries both flags, so the detail screen keeps the
                    // parent flag unchanged.
                    Intent intent = new Intent();
                    intent.putExtra("allowjoin",allowjoin);
                    intent.putExtra("allowteacherjoin",allowteacherjoin);
                    setResult(RESULT_OK, intent);
                }else{
                    showErrorMsg(response.getDesc());
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(i, headers, bytes, throwable);
                isAllowTeacher=false;
                showErrorMsg(getResources().getString(R.string.connect_failuer_show));
            }
        });
    }
}
