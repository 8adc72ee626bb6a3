/*
 * One page of RegisterNewActivity's pager. Tapping the avatar opens a photo picker for a single
 * photo, with the camera allowed. The picked file is stored in the activity's file field and shown
 * both here and in frag3's avatar view. The next button moves the pager to its third page.
 */
package com.renrotec.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renrotec.R;
import com.renrotec.ui.RegisterNewActivity;
import com.renrotec.util.ImageUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

import java.io.File;
import java.util.List;

import me.iwf.photopicker.utils.PhotoPickerIntent;

/**
 * The avatar page of the profile: a picked picture becomes the avatar sent with the profile.
 */
@EFragment(R.layout.fragment_finish_register2)
public class FinishRegister2Fragment extends Fragment {
    private static final int PICK_HEAD = 101;
    @ViewById SimpleDraweeView img_head;
    RegisterNewActivity activity;

    @AfterViews
    void init() {
        // This fragment works only inside RegisterNewActivity, since the cast fails for any other
        // host.
        activity = (RegisterNewActivity) getActivity();
    }

    @Click({R.id.img_head, R.id.btn_next})
    void click(View v) {
        switch (v.getId()) {
            case R.id.img_head:
                PhotoPickerIntent intent = new PhotoPickerIntent(getActivity());
                intent.setPhotoCount(1);
                intent.setShowCamera(true);
                startActivityForResult(intent, PICK_HEAD);
                break;
            case R.id.btn_next:
                // The index is zero-based, so 2 is the third page.
                activity.vpager.setCurrentItem(2);
                break;
        }
    }

    @OnActivityResult(PICK_HEAD)
    void onResultHead(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // The picker was limited to one photo, so only the first path is used. If a result
            // carries no list under this key, paths is null and the line after throws.
            List<String> paths = data.getStringArrayListExtra("SELECTED_PHOTOS");
            activity.file = new File(paths.get(0));
            Uri uri = Uri.fromFile(activity.file);
            img_head.setController(ImageUtil.getImageController(uri));
            // frag3's views must already be bound. If that page has not been created yet, its
            // img_head is null.
            activity.frag3.img_head.setController(ImageUtil.getImageController(uri));
        }
    }
}
