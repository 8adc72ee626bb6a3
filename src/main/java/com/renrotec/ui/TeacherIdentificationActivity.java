/*
 * Builds a screen of four tappable certification rows; tapping one opens
 * TeacherAttestationActivity with an int "type" extra from 0 to 3 naming the row. getDate replaces
 * whatever flBase holds with a freshly inflated layout, and initView binds the rows, labels and
 * icons and registers this activity as the click listener for the four rows. setTvBg maps the same
 * 0 to 3 codes onto four circular label backgrounds.
 */
package com.renrotec.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrotec.R;
import com.renrotec.util.CommonUtil;

public class TeacherIdentificationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These are null until initView runs from getDate; only the four rows get click listeners.
     */
    RelativeLayout rlRzCard,rlRzTeacher,rlRzSpecialty,rlRzEducational;
    TextView tvCard,tvTeacher,tvSpecialty,tvEducational;
    ImageView ivCard,ivTeacher,ivSpecialty,ivEducational;

    @Override
    public void initHeadView(View v) {
        ((TextView)(v.findViewById(R.id.tv_title))).setText("认证信息");
    }

    @Override
    public void getDate() {
        // Clearing first means a repeated getDate call swaps the content instead of stacking a
        // second copy.
        flBase.removeAllViews();
        flBase.addView(createLoadedView());
    }

    /**
     * 加载视图
     */
    private View createLoadedView() {
        View view = CommonUtil.inflate(R.layout.activity_teacher_identification);
        // Binding must happen on the freshly inflated view before it is added, so the fields point
        // at views that are actually shown.
        initView(view);
        return view ;
    }

    private void initView(View v) {
        rlRzCard = (RelativeLayout)v.findViewById(R.id.rl_rz_card);
        rlRzTeacher = (RelativeLayout)v.findViewById(R.id.rl_rz_teacher);
        rlRzSpecialty = (RelativeLayout)v.findViewById(R.id.rl_rz_specialty);
        rlRzEducational = (RelativeLayout)v.findViewById(R.id.rl_rz_educational);

        tvCard = (TextView)v.findViewById(R.id.tv_rz_card);
        tvTeacher = (TextView)v.findViewById(R.id.tv_rz_teacher);
        tvSpecialty = (TextView)v.findViewById(R.id.tv_rz_specialty);
        tvEducational = (TextView)v.findViewById(R.id.tv_rz_educational);

        ivCard = (ImageView)v.findViewById(R.id.iv_card);
        ivTeacher = (ImageView)v.findViewById(R.id.iv_rz_teacher);
        ivSpecialty = (ImageView)v.findViewById(R.id.iv_rz_specialty);
        ivEducational = (ImageView)v.findViewById(R.id.iv_rz_educational);

        rlRzCard.setOnClickListener(this);
        rlRzTeacher.setOnClickListener(this);
        rlRzSpecialty.setOnClickListener(this);
        rlRzEducational.setOnClickListener(this);
    }

    /**
     * A type outside 0 to 3 matches no case and leaves the label's current background unchanged.
     */
    public void setTvBg(TextView tv ,  int type){
        switch (type){
            case 0:
                tv.setBackgroundResource(R.drawable.custom_circular_rz2);
                break;
            case 1:
                tv.setBackgroundResource(R.drawable.custom_circular_normal_button);
                break;
            case 2:
                tv.setBackgroundResource(R.drawable.custom_circular_unsh);
                break;
            case 3:
                tv.setBackgroundResource(R.drawable.custom_circular_shing);
                break;

        }
    }

    @Override
    public void onClick(View view) {
        // Only the four rows registered in initView reach this method, so each launch carries a
        // type: card 0, teacher 1, specialty 2, educational 3.
        Intent rZIntent = new Intent(this, TeacherAttestationActivity.class);
        switch (view.getId()){
            case R.id.rl_rz_card:
                rZIntent.putExtra("type", 0);
                break;
            case R.id.rl_rz_teacher:
                rZIntent.putExtra("type", 1);
                break;
            case R.id.rl_rz_specialty:
                rZIntent.putExtra("type", 2);
                break;
            case R.id.rl_rz_educational:
                rZIntent.putExtra("type", 3);
                break;
        }
        startActivity(rZIntent);
    }
}
