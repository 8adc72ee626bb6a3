/* Stand-in for the EaseMob chat SDK 2.x (not served by any registry): the chat options, kept in memory. */
package com.easemob.chat;

public class EMChatOptions {

    private boolean notificationEnable = true;
    private boolean noticedBySound = true;
    private boolean noticedByVibrate = true;
    private boolean useSpeaker = true;

    public boolean getNotificationEnable() {
        return notificationEnable;
    }

    public boolean getNoticedBySound() {
        return noticedBySound;
    }

    public boolean getNoticedByVibrate() {
        return noticedByVibrate;
    }

    public boolean getUseSpeaker() {
        return useSpeaker;
    }

    public void setUseSpeaker(boolean useSpeaker) {
        this.useSpeaker = useSpeaker;
    }
}
