/*
 * Builds an entry list whose teacher and parent rows are shown from the cached isteacher and
 * isparent flags written at login, and starts a screen for each tapped row. Dot state is read
 * again from preferences on every onResume and whenever MainActivity's refresh broadcast calls
 * refresh(). Those dots also drive the hosting activity's chat-tab dot. hideRedDot clears the
 * contacts dot, and clears the tab dot too unless the push dot is showing.
 */
package com.easemob.chatuidemo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.easemob.chatuidemo.activity.ContactlistActivity;
import com.renrotec.R;
import com.renrotec.ui.ClassManagerActivity;
import com.renrotec.ui.MyGroupActivity_;
import com.renrotec.ui.ParentCenterActivity_;
import com.renrotec.ui.ParentHomeActivity_;
import com.renrotec.ui.ParentHomeTutorActivity;
import com.renrotec.ui.ParentReleaseActivity;
import com.renrotec.ui.PushMsgActivity_;
import com.renrotec.ui.TeacherHomeActivity_;
import com.renrotec.ui.TeacherHomePageActivity;
import com.renrotec.util.CommonUtil;
import com.renrotec.util.Wconstant;

/**
 * The messages tab (its dots also mark the tab): contacts (with the new-friend dot), groups, push messages (with the unread
 * dot), and the teacher's and the parent's homes, tutoring, the teacher's courses and
 * the parent's new demand for users of that role.
 */
public class ChatAllHistoryFragment extends Fragment implements View.OnClickListener {
    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_chat_history, container, false);
        // The flags are read once per view creation and default to 0, so with no cached value
        // neither role's rows show. A user with both flags sees both sets.
        boolean teacher = CommonUtil.getIntData(getActivity(), "isteacher", 0) == 1;
        boolean parent = CommonUtil.getIntData(getActivity(), "isparent", 0) == 1;
        mView.findViewById(R.id.rel_teacher_home).setVisibility(teacher ? View.VISIBLE : View.GONE);
        mView.findViewById(R.id.rel_iteacher).setVisibility(teacher ? View.VISIBLE : View.GONE);
        mView.findViewById(R.id.rel_class_manager).setVisibility(teacher ? View.VISIBLE : View.GONE);
        mView.findViewById(R.id.rel_parent_home).setVisibility(parent ? View.VISIBLE : View.GONE);
        mView.findViewById(R.id.rel_parent_center).setVisibility(parent ? View.VISIBLE : View.GONE);
        mView.findViewById(R.id.rel_parent_tutor).setVisibility(parent ? View.VISIBLE : View.GONE);
        mView.findViewById(R.id.rel_parent_release).setVisibility(parent ? View.VISIBLE : View.GONE);
        // Hidden rows still get listeners, but GONE views cannot be tapped.
        for (int id : new int[]{R.id.rel_contacts, R.id.rel_groups, R.id.rel_push_msg, R.id.rel_teacher_home, R.id.rel_iteacher, R.id.rel_parent_home, R.id.rel_parent_center, R.id.rel_parent_tutor, R.id.rel_class_manager, R.id.rel_parent_release}) {
            mView.findViewById(id).setOnClickListener(this);
        }
        return mView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_contacts:
                startActivity(new Intent(getActivity(), ContactlistActivity.class));
                break;
            case R.id.rel_groups:
                startActivity(new Intent(getActivity(), MyGroupActivity_.class));
                break;
            case R.id.rel_push_msg:
                startActivity(new Intent(getActivity(), PushMsgActivity_.class));
                break;
            case R.id.rel_teacher_home:
                startActivity(new Intent(getActivity(), TeacherHomeActivity_.class));
                break;
            case R.id.rel_iteacher:
                startActivity(new Intent(getActivity(), TeacherHomePageActivity.class));
                break;
            case R.id.rel_parent_home:
                startActivity(new Intent(getActivity(), ParentHomeActivity_.class));
                break;
            case R.id.rel_parent_center:
                startActivity(new Intent(getActivity(), ParentCenterActivity_.class));
                break;
            case R.id.rel_parent_tutor:
                startActivity(new Intent(getActivity(), ParentHomeTutorActivity.class));
                break;
            case R.id.rel_class_manager:
                startActivity(new Intent(getActivity(), ClassManagerActivity.class));
                break;
            case R.id.rel_parent_release:
                startActivity(new Intent(getActivity(), ParentReleaseActivity.class));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Running refresh on every resume makes the dots reflect changes made in the screens
        // opened from here.
        refresh();
    }

    /** Shows the new-friend dot (pref "cmd_action" is "1") and the unread-push dot. */
    public void refresh() {
        // MainActivity's receiver can call this before onCreateView has run, for example while the
        // page is still off screen; this check skips that case.
        if (mView == null) {
            return;
        }
        boolean newFriend = "1".equals(CommonUtil.getStringData(getActivity(), "cmd_action", ""));
        // The key carries the user id, so the flag is per account. For example, user id 42 reads
        // "show_noti42".
        boolean unreadPush = CommonUtil.getBooleanData(getActivity(), "show_noti" + Wconstant.getUserid(getActivity()), false);
        mView.findViewById(R.id.iv_contacts_dot).setVisibility(newFriend ? View.VISIBLE : View.GONE);
        mView.findViewById(R.id.iv_push_dot).setVisibility(unreadPush ? View.VISIBLE : View.GONE);
        // The tab dot, looked up in the hosting activity's layout, is the OR of the two dots, so
        // it stays while either one shows.
        getActivity().findViewById(R.id.iv_chat_dot).setVisibility(newFriend || unreadPush ? View.VISIBLE : View.GONE);
    }

    /** Hides the new-friend dot once the new friends have been seen. */
    public void hideRedDot() {
        if (mView != null) {
            mView.findViewById(R.id.iv_contacts_dot).setVisibility(View.GONE);
            // Only the views change here, and the "cmd_action" preference is left as is. The next
            // refresh() reads it again, and the tab dot is kept while the push dot is visible.
            if (mView.findViewById(R.id.iv_push_dot).getVisibility() != View.VISIBLE) {
                getActivity().findViewById(R.id.iv_chat_dot).setVisibility(View.GONE);
            }
        }
    }
}
