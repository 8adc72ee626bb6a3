/*
 * Hosts a FriendsFragment in the rel_container layout and forwards the options-menu callback to it
 * to start the fragment's intro animation.
 */
package com.easemob.chatuidemo.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;

import com.easemob.chatuidemo.fragment.FriendsFragment;
import com.renrotec.R;

public class FriendsActivity extends FragmentActivity {
    FriendsFragment fragment;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);
        setContentView(R.layout.activity_address);
        // On a fresh start a new fragment is added; after recreation the fragment manager has
        // restored it, so the field is pointed at that instance instead of adding a second one.
        if (savedInstanceState == null) {
            fragment = new FriendsFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.rel_container, fragment).commit();
        } else {
            fragment = (FriendsFragment) getSupportFragmentManager().findFragmentById(R.id.rel_container);
        }
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true lets the menu be shown, while the call starts the fragment's animation.
        fragment.startIntroAnimation();
        return true;
    }
}
