/* Stand-in for ShareSDK (not served by any registry): a share target whose share is recorded and goes through ShareStandInActivity, which reports it complete, without network. */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

public class Platform {

    public static final int SHARE_TEXT = 1;
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;

    public static class ShareParams {
        private String title;
        private String titleUrl;
        private String text;
        private String imageUrl;
        private String url;
        private String siteUrl;
        private int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public String getTitleUrl() {
            return titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }

        public String getSiteUrl() {
            return siteUrl;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public int getShareType() {
            return shareType;
        }
    }

    private static Platform lastPlatform;
    private static ShareParams lastShared;

    private final String name;
    private PlatformActionListener listener;
    private boolean ssoDisabled;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** true turns single sign-on off (kept only). */
    public void SSOSetting(boolean disable) {
        ssoDisabled = disable;
    }

    public boolean isSSODisabled() {
        return ssoDisabled;
    }

    /**
     * Records the params and starts ShareStandInActivity, which comes to the front as the sharing
     * app would (pausing the caller) and then tells the listener the share completed.
     */
    public void share(ShareParams params) {
        if (params == null) {
            if (listener != null) {
                listener.onError(this, ACTION_SHARE, new IllegalArgumentException("no params"));
            }
            return;
        }
        synchronized (Platform.class) {
            lastPlatform = this;
            lastShared = params;
        }
        Context context = ShareSDK.getContext();
        context.startActivity(new Intent(context, ShareStandInActivity.class)
                .putExtra(ShareStandInActivity.PLATFORM, name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Tells the listener the share completed; ShareStandInActivity calls it on the main thread. */
    void complete() {
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    /** Stand-in only (for tests): the params of the last share, or null. */
    public static synchronized ShareParams getLastShared() {
        return lastShared;
    }

    /** Stand-in only (for tests): the platform of the last share, or null. */
    public static synchronized Platform getLastPlatform() {
        return lastPlatform;
    }
}
