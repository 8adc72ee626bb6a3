/* Stand-in for the EaseMob chat SDK 2.x (not served by any registry): the groups of each signed-in user, kept in memory. */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {

    private static final EMGroupManager INSTANCE = new EMGroupManager();

    private final Map<String, List<EMGroup>> groupsByUser = new HashMap<String, List<EMGroup>>();

    public static EMGroupManager getInstance() {
        return INSTANCE;
    }

    /** The groups are in memory already; this makes sure the signed-in user has a list. */
    public synchronized void loadAllGroups() {
        String user = EMChatManager.getInstance().getCurrentUser();
        if (user != null) {
            groupsOf(user);
        }
    }

    public synchronized List<EMGroup> getGroupsFromServer() throws EaseMobException {
        String user = EMChatManager.getInstance().getCurrentUser();
        if (user == null) {
            throw new EaseMobException("not logged in");
        }
        return new ArrayList<EMGroup>(groupsOf(user));
    }

    private List<EMGroup> groupsOf(String user) {
        List<EMGroup> groups = groupsByUser.get(user);
        if (groups == null) {
            groups = new ArrayList<EMGroup>();
            groupsByUser.put(user, groups);
        }
        return groups;
    }
}
