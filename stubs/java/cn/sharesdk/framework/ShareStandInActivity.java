/* Stand-in for the sharing app's screen that ShareSDK brings to the front (not served by any registry): reports the share of the platform it was started for complete, and finishes. */
package cn.sharesdk.framework;

import android.app.Activity;
import android.os.Bundle;

public class ShareStandInActivity extends Activity {

    static final String PLATFORM = "platform";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareSDK.getPlatform(getIntent().getStringExtra(PLATFORM)).complete();
        finish();
    }
}
