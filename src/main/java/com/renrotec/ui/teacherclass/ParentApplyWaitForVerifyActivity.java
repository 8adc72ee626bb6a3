package com.renrotec.ui.teacherclass;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrotec.R;
import com.renrotec.bean.Friend;
import com.renrotec.bean.JoinClassInfo;
import com.renrotec.bean.Response;
import com.renrotec.bean.StudentInfo;
import com.renrotec.net.GsonHandler;
import com.renrotec.net.Http;
import com.renrotec.ui.BaseActivity;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.RequestUtil;
import com.renrotec.util.Wconstant;
import com.renrotec.widget.SodukuListView;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * Shows one pending request from a parent to join a class. The user can pick an existing student
 * the child matches, or the trailing "none" row, and then approve, refuse or open a chat with the
 * applicant.
 */
public class ParentApplyWaitForVerifyActivity extends BaseActivity implements View.OnClickListener{

    JoinClassInfo joinClassInfo;
    OtherStudentInfoAdapter adapter;
    /**
     * Index of the selected row in the student list. A value equal to the list size means the
     * extra trailing row, which is sent as "-1" on approval.
     */
    int clickPosition;

	@Override
	public void initHeadView(View v) {
		((TextView)v.findViewById(R.id.tv_title)).setText("详细资料");
	}

	@Override
	public void getDate() {
		// The request id comes from the "id" intent extra and is the only input for loading the
		// detail.
		String id = getIntent().getStringExtra("id");
        Http http = new Http(this);
        http.post(Wconstant.joinClassInfo(), RequestUtil.getInCheckInfo(id),new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                // A result of 1 is success. Any other result swaps the content area for the empty
                // view.
                if (response != null && response.getResult() == 1) {
                    joinClassInfo = response.getData().getJoinclassinfo();
                    flBase.removeAllViews();
                    flBase.addView(createLoadedView());
                } else {
                    flBase.removeAllViews();
                    flBase.addView(emptyView);
                    showErrorMsg(response.getDesc());
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(i, headers, bytes, throwable);
                flBase.removeAllViews();
                flBase.addView(errorView);
            }
        });
	}

	/**
	 * Builds the content view from joinClassInfo, so it must only be called after a successful
	 * load has set that field.
	 */
	private View createLoadedView() {
		View view = CommonUtil.inflate(R.layout.activity_parent_apply_wait_for_verify);

        SimpleDraweeView ivApplyHead = (SimpleDraweeView)view.findViewById(R.id.iv_apply_user_head);
		TextView tvApplyName = (TextView)view.findViewById(R.id.tv_apply_username);
		view.findViewById(R.id.iv_contact_apply).setOnClickListener(this);
		
		TextView tvApplyStatus = (TextView)view.findViewById(R.id.tv_apply_status);
		
		TextView tvChildName = (TextView)view.findViewById(R.id.tv_apply_chile_name);
		TextView tvChildSex = (TextView)view.findViewById(R.id.tv_apply_chile_sex);
		TextView tvChildBir = (TextView)view.findViewById(R.id.tv_apply_chile_birthday);
		TextView tvChildcard = (TextView)view.findViewById(R.id.tv_apply_chile_card);
		TextView tvApplyClass = (TextView)view.findViewById(R.id.tv_apply_class);

        LinearLayout llOtherInfo = (LinearLayout)view.findViewById(R.id.ll_other_info);
        SodukuListView lv = (SodukuListView)view.findViewById(R.id.lv_other_student_info);
        // A null or empty candidate list hides the whole "other student" section, and
        // clickPosition keeps its previous value.
        if (joinClassInfo.getJoinclassstudentlist() == null || joinClassInfo.getJoinclassstudentlist().size() ==0) {
            llOtherInfo.setVisibility(View.GONE);
        } else {
            llOtherInfo.setVisibility(View.VISIBLE);
            // Preselects the trailing "none" row, so approving without tapping any row sends "-1".
            clickPosition = joinClassInfo.getJoinclassstudentlist().size();
            adapter = new OtherStudentInfoAdapter(clickPosition, joinClassInfo.getJoinclassstudentlist());
            lv.setAdapter(adapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter reads this outer field directly. Redrawing the list therefore
                    // keeps exactly one checkbox checked, like a radio group.
                    clickPosition = position;
                    adapter.notifyDataSetChanged();
                }
            });
        }
		view.findViewById(R.id.bt_apply_refuse).setOnClickListener(this);
		view.findViewById(R.id.bt_apply_ok).setOnClickListener(this);

        ivApplyHead.setImageURI(Uri.parse(joinClassInfo.getIcon()));
		tvApplyName.setText(joinClassInfo.getApplyname());
		tvApplyStatus.setText(CommonUtil.getTypeName(DemoApplication.parentagetype,joinClassInfo.getParentage()));
		
		tvChildName.setText(joinClassInfo.getChildrenname());
		// Only "0" shows as female; any other value, including null, shows as male.
		if("0".equals(joinClassInfo.getChildrensex())){
			tvChildSex.setText("女");
		}else{
			tvChildSex.setText("男");
		}
		// Long.valueOf throws NumberFormatException on null or non-numeric text; the birthday
		// is then skipped.
		try {
			tvChildBir.setText(CommonUtil.getBirth(Long.valueOf(joinClassInfo.getYearmonthdate())));
		} catch (NumberFormatException e) {
			// No birthday set; the other fields are still shown.
		}
		tvApplyClass.setText(joinClassInfo.getClassname());
		// A null or empty card number shows "无" instead of a blank field.
		if (TextUtils.isEmpty(joinClassInfo.getCardnumber())) {
			tvChildcard.setText("无");
		}else {
			tvChildcard.setText(joinClassInfo.getCardnumber());
		}

		return view;
	}
	
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.bt_apply_refuse:
            refuse();
            break;
        case R.id.bt_apply_ok:
            String param;
            // With no candidate students there is nothing to link, so approval always sends "-1".
            if (joinClassInfo.getJoinclassstudentlist() == null || joinClassInfo.getJoinclassstudentlist().size()<=0) {
                param = RequestUtil.approve(joinClassInfo.getId(), "-1");
            } else {
                // the extra last row of the list means "none of these students"
                if (clickPosition == joinClassInfo.getJoinclassstudentlist().size()) {
                    param = RequestUtil.approve(joinClassInfo.getId(), "-1");
                }else{
                    // Sends the id of the student the user picked. clickPosition is below the list
                    // size here, so the index is valid.
                    param = RequestUtil.approve(joinClassInfo.getId(), joinClassInfo.getJoinclassstudentlist().get(clickPosition).getStudentid());
                }
            }
            approve(param);
            break;
        case R.id.iv_contact_apply:
            Intent intent = new Intent(ParentApplyWaitForVerifyActivity.this, ChatActivity.class);
            Friend f = new Friend();
            f.setLoginsign(joinClassInfo.getLoginsign());
            f.setNickname(joinClassInfo.getApplyname());
            // The chat screen receives a Friend that carries only the applicant's login sign and
            // name.
            intent.putExtra("userId", f);
            startActivity(intent);
            break;
        default:
            break;
        }
    }

    private void approve(String param) {
        Http http = new Http(this);
        http.post(Wconstant.approve(), param, new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                if (response != null && response.getResult() == 1) {
                    showErrorMsg("操作成功");
                    // The one-second delay keeps the success message visible before the screen
                    // closes. Approval returns result code 101 while refusal returns RESULT_OK, so
                    // the caller can tell them apart.
                    new Handler().postDelayed(new Runnable() {                     
                        @Override
                        public void run() {
                            setResult(101);
                            finish();
                        }
                    }, 1000);
                } else {
                    showErrorMsg(response.getDesc());
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(i, headers, bytes, throwable);
                showErrorMsg(getResources().getString(R.string.connect_failuer_show));
            }
        });
    }

    private void refuse() {
        Http http = new Http(this);
        http.post(Wconstant.refuse(), RequestUtil.refuse(joinClassInfo.getId()),new GsonHandler() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                if (response != null && response.getResult() == 1) {
                    showErrorMsg("操作成功");
                    new Handler().postDelayed(new Runnable() {                     
                        @Override
                        public void run() {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }, 1000);
                } else {
                    showErrorMsg(response.getDesc());
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(i, headers, bytes, throwable);
                showErrorMsg(getResources().getString(R.string.connect_failuer_show));
            }
        });
    }
    
    /**
     * Lists the candidate students plus one extra last row meaning "none of these students".
     * getCount is therefore always one more than the list size.
     */
    public class OtherStudentInfoAdapter extends BaseAdapter {

        ArrayList<StudentInfo> joinclassstudentlist;
        ImageLoader iLoader;
        public OtherStudentInfoAdapter(int position, ArrayList<StudentInfo> joinclassstudentlist) {
            this.joinclassstudentlist = joinclassstudentlist;
           iLoader = ImageLoader.getInstance();
        }

        @Override
        public int getCount() {
            return joinclassstudentlist.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Rows are identified only by position. Nothing reads items through getItem.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            
            ViewHolder vHolder;
            // Row views are recycled. Every branch below sets each child's visibility again so a
            // reused row does not keep the previous row's layout.
            if (convertView == null) {
                convertView = CommonUtil.inflate(R.layout.other_student_info_item);
                vHolder = new ViewHolder();
                vHolder.cb = (CheckBox) convertView.findViewById(R.id.cb_apply_mother);
                vHolder.iv = (SimpleDraweeView) convertView.findViewById(R.id.iv_mother_icon);
                vHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                vHolder.tv_name2 = (TextView) convertView.findViewById(R.id.tv_name2);
                vHolder.tv_hint = (TextView) convertView.findViewById(R.id.tv_hint);
                vHolder.tv_parent = (TextView) convertView.findViewById(R.id.tv_parent);
                convertView.setTag(vHolder);
            } else {
                vHolder = (ViewHolder) convertView.getTag();
            }
            // The extra last row shows only tv_name2 and hides the avatar, name, hint and parent
            // lines.
            if (position == joinclassstudentlist.size()) {
                vHolder.iv.setVisibility(View.GONE);
                vHolder.tv_name.setVisibility(View.GONE);
                vHolder.tv_name2.setVisibility(View.VISIBLE);
                vHolder.tv_hint.setVisibility(View.GONE);
                vHolder.tv_parent.setVisibility(View.GONE);
            } else {
                StudentInfo studentInfo = joinclassstudentlist.get(position);
                vHolder.tv_name.setVisibility(View.VISIBLE);
                vHolder.tv_name2.setVisibility(View.GONE);
                vHolder.iv.setVisibility(View.VISIBLE);
                vHolder.tv_hint.setVisibility(View.VISIBLE);
                vHolder.tv_parent.setVisibility(View.VISIBLE);
                vHolder.iv.setImageURI(Uri.parse(studentInfo.getIcon()));
    
                String s = "";
                vHolder.tv_name.setText(studentInfo.getStudentname());
    
                ArrayList<StudentInfo.Parent> parents = studentInfo.getParents();
                if (null != parents && parents.size() > 0) {
                    // Builds one "type：nickname" line per parent, for example "A：x\nB：y\n" for two
                    // parents.
                    for (StudentInfo.Parent p : parents) {
                        s += CommonUtil.getTypeName(DemoApplication.parentagetype,p.getType())
                                + "：" + p.getNickname() + "\n";
                    }
                    // Drops the trailing newline. This is safe because the list is non-empty here,
                    // so s ends with "\n".
                    s = s.substring(0, s.length() - 1);
                    vHolder.tv_parent.setText(s);
                    if (!TextUtils.isEmpty(studentInfo.getAttendancecardnumber())) {
                        String number = studentInfo.getAttendancecardnumber();
                        // Keeps the last four characters, for example "12345678" gives "5678". The
                        // card number must have at least four characters or substring throws.
                        number = number.substring(number.length() -4, number.length());
                        vHolder.tv_hint.setText("(考勤卡号后四位：" + number +s+ ")的亲子关系");
                    }
                }else {
                    vHolder.tv_hint.setVisibility(View.GONE);
                    vHolder.tv_parent.setVisibility(View.GONE);
                }
            }
            // The checkbox state is set on every bind, from clickPosition alone, so recycled rows
            // never carry a stale check.
            if (clickPosition == position) {
                vHolder.cb.setChecked(true);
            } else {
                vHolder.cb.setChecked(false);
            }
            return convertView;
        }

        public class ViewHolder {
            SimpleDraweeView iv;
            CheckBox cb;
            TextView tv_name,tv_name2,tv_hint,tv_parent;
        }
    }
}
