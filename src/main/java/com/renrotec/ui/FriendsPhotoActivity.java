/*
 * Shows pictures full-screen in a pager, reading the picture list, the start page and an is_uri
 * flag from the launching intent; the flag goes to the adapter with the list, and the back button
 * closes the screen.
 */
package com.renrotec.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.easemob.chatuidemo.activity.BaseActivity;
import com.easemob.chatuidemo.adapter.FriendsPhotoAdapter;
import com.renrotec.R;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_friends_photo)
public class FriendsPhotoActivity extends BaseActivity {

    @ViewById(R.id.viewpager)
    ViewPager vpager;

    @AfterViews
    void init() {
        hideNavigation();
        // Without a position extra the pager opens on the first picture.
        int position = getIntent().getIntExtra("position", 0);
        List<String> pics = getIntent().getStringArrayListExtra("pics");
        boolean IS_URI = getIntent().getBooleanExtra("is_uri", false);
        vpager.setAdapter(new FriendsPhotoAdapter(pics, IS_URI, this));
        vpager.setCurrentItem(position);
    }

    @Click(R.id.img_back)
    void btnClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            default:
                break;
        }
    }
}
