/*
 * Handles the sex choice and the next button on one registration page, and writes the results into
 * the hosting `RegisterNewActivity`.
 */
package com.renrotec.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.renrotec.R;
import com.renrotec.ui.RegisterNewActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_finish_register1)
public class FinishRegister1Fragment extends Fragment {
    @ViewById ImageView img_male,img_female;

    @AfterViews
    void init(){
        // The cast requires the host to be a `RegisterNewActivity`; any other host throws
        // `ClassCastException` here.
        activity = (RegisterNewActivity) getActivity();
    }
    @Click({R.id.btn_next,R.id.img_male,R.id.img_female})
    void click(View v){
        switch (v.getId()){
            case R.id.btn_next:
            // Moves the host's pager to page index 1.
            activity.vpager.setCurrentItem(1);
                break;
            case R.id.img_male:
                img_male.setSelected(true);
                img_female.setSelected(false);
                // The male image stores "1" and the female image "0". Each choice also toggles
                // `iv_user_sex` on `frag3`, so that fragment's views must already be bound when
                // the image is tapped.
                activity.sex="1";
                activity.frag3.iv_user_sex.setEnabled(true);
                break;
            case R.id.img_female:
                img_male.setSelected(false);
                img_female.setSelected(true);
                activity.sex="0";
                activity.frag3.iv_user_sex.setEnabled(false);
                break;
        }
    }

    RegisterNewActivity activity;
}
