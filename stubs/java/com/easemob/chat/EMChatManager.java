/* Stand-in for the EaseMob chat SDK 2.x (not served by any registry): an in-memory chat service with only the members this app calls. */
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {

    private static final EMChatManager INSTANCE = new EMChatManager();

    private final EMChatOptions chatOptions = new EMChatOptions();
    /** Conversations of each signed-in user, by the other party's name (or group id). */
    private final Map<String, Map<String, EMConversation>> conversationsByUser =
            new HashMap<String, Map<String, EMConversation>>();
    private String currentUser;

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    /** Signs in any non-empty user with a non-empty password; calls back on the calling thread. */
    public void login(String user, String password, EMCallBack callback) {
        if (user == null || user.length() == 0 || password == null || password.length() == 0) {
            if (callback != null) {
                callback.onError(-1, "user name and password must not be empty");
            }
            return;
        }
        synchronized (this) {
            currentUser = user;
            conversations();
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public synchronized void logout() {
        currentUser = null;
    }

    public void logout(EMCallBack callback) {
        logout();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    /** The conversations are in memory already; this makes sure the signed-in user has a set. */
    public synchronized void loadAllConversations() {
        if (currentUser != null) {
            conversations();
        }
    }

    public EMChatOptions getChatOptions() {
        return chatOptions;
    }

    /** The conversation with a user (or group) of the signed-in user, made when first asked for. */
    public synchronized EMConversation getConversation(String username) {
        Map<String, EMConversation> map = conversations();
        EMConversation conversation = map.get(username);
        if (conversation == null) {
            conversation = new EMConversation(username);
            map.put(username, conversation);
        }
        return conversation;
    }

    /** Empties the conversation with a user (or group) of the signed-in user; false when there is none. */
    public synchronized boolean clearConversation(String username) {
        EMConversation conversation = conversations().get(username);
        if (conversation == null) {
            return false;
        }
        conversation.clear();
        return true;
    }

    /** Appends the message to the conversation of its receiver, from the signed-in user. */
    public void sendMessage(EMMessage message, EMCallBack callback) {
        String error = null;
        synchronized (this) {
            if (currentUser == null) {
                error = "not logged in";
            } else if (message.getTo() == null || message.getTo().length() == 0) {
                error = "message has no receiver";
            } else {
                message.from = currentUser;
                message.msgTime = System.currentTimeMillis();
                getConversation(message.getTo()).addMessage(message);
            }
        }
        if (callback != null) {
            if (error == null) {
                callback.onSuccess();
            } else {
                callback.onError(-1, error);
            }
        }
    }

    private Map<String, EMConversation> conversations() {
        String key = currentUser == null ? "" : currentUser;
        Map<String, EMConversation> map = conversationsByUser.get(key);
        if (map == null) {
            map = new HashMap<String, EMConversation>();
            conversationsByUser.put(key, map);
        }
        return map;
    }
}
