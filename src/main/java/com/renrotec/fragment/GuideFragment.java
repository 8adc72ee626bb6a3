/*
 * Shows one page of the guide pager, with the image chosen by `position` 0 to 3. Only the last
 * page shows buttons, which open registration or login and finish the host activity. The
 * no-argument constructor plus the saved "position" key let the page survive re-creation by the
 * system.
 */
package com.renrotec.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.easemob.chatuidemo.activity.LoginActivity;
import com.renrotec.R;
import com.renrotec.ui.RegisterStep1Activity_;

public class GuideFragment extends Fragment implements View.OnClickListener{
    int position;
    LinearLayout lin_btn;
    Button btJump, btn_register;
    /**
     * The system recreates fragments through this constructor; position comes back from the
     * saved state.
     */
    public GuideFragment() {
    }

    /**
     * The lint check is suppressed because the system re-creates fragments only through the
     * no-argument constructor; `onSaveInstanceState` stores the value for that case.
     */
    @SuppressLint("ValidFragment")
    public GuideFragment(int position) {
        this.position = position;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The saved value is restored before the switch so that a re-created page picks the same
        // image.
        if (savedInstanceState != null) position = savedInstanceState.getInt("position");
        View view = inflater.inflate(R.layout.guide_page, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_guide);
        lin_btn = (LinearLayout) view.findViewById(R.id.lin_btn);
        btJump = (Button) view.findViewById(R.id.btn_guide);
        btn_register = (Button) view.findViewById(R.id.btn_register);
        // Any position outside 0 to 3 sets no image and keeps the buttons hidden.
        switch (position) {
            case 0:
                iv.setBackgroundResource(R.mipmap.guide_0);
                break;
            case 1:
                iv.setBackgroundResource(R.mipmap.guide_1);
                break;
            case 2:
                iv.setBackgroundResource(R.mipmap.guide_2);
                break;
            case 3:
                iv.setBackgroundResource(R.mipmap.guide_3);
                lin_btn.setVisibility(View.VISIBLE);
                btJump.setOnClickListener(this);
                btn_register.setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("position", position);
    }

    /**
     * Both buttons finish the host activity after starting the next screen, so Back does not
     * return to the guide.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register:
                startActivity(new Intent(getActivity(), RegisterStep1Activity_.class));
                getActivity().finish();
                break;
            case R.id.btn_guide:
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
                break;
        }
    }
}
