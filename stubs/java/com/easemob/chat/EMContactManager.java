/* Stand-in for the EaseMob chat SDK 2.x (not served by any registry): the contacts and black list of each signed-in user, kept in memory. */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves contacts and the black list from in-memory lists kept per signed-in user, whereas the
 * EaseMob SDK's calls such as getBlackListUsernamesFromServer go to its server.
 */
public class EMContactManager {

    private static final EMContactManager INSTANCE = new EMContactManager();

    private final Map<String, List<String>> contactsByUser = new HashMap<String, List<String>>();
    private final Map<String, List<String>> blackListByUser = new HashMap<String, List<String>>();

    public static EMContactManager getInstance() {
        return INSTANCE;
    }

    public synchronized List<String> getContactUserNames() throws EaseMobException {
        return new ArrayList<String>(listOf(contactsByUser, signedInUser()));
    }

    public synchronized List<String> getBlackListUsernamesFromServer() throws EaseMobException {
        return new ArrayList<String>(listOf(blackListByUser, signedInUser()));
    }

    public synchronized void saveBlackList(List<String> blackList) {
        List<String> list = listOf(blackListByUser, userKey());
        list.clear();
        if (blackList != null) {
            list.addAll(blackList);
        }
    }

    public synchronized List<String> getBlackListUsernames() {
        return new ArrayList<String>(listOf(blackListByUser, userKey()));
    }

    private static String signedInUser() throws EaseMobException {
        String user = EMChatManager.getInstance().getCurrentUser();
        if (user == null) {
            throw new EaseMobException("not logged in");
        }
        return user;
    }

    private static String userKey() {
        String user = EMChatManager.getInstance().getCurrentUser();
        return user == null ? "" : user;
    }

    private static List<String> listOf(Map<String, List<String>> map, String user) {
        List<String> list = map.get(user);
        if (list == null) {
            list = new ArrayList<String>();
            map.put(user, list);
        }
        return list;
    }
}
