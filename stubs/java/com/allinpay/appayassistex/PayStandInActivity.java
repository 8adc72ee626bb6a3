/* Stand-in for the allinpay payment screen (not served by any registry): at once returns RESULT_OK with the "result" extra it was started with (always unpaid), and finishes. */
package com.allinpay.appayassistex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayStandInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String result = getIntent().getStringExtra(APPayAssistEx.RESULT_EXTRA);
        if (result == null) {
            result = APPayAssistEx.unpaidResult(null).toString();
        }
        Intent data = new Intent();
        data.putExtra(APPayAssistEx.RESULT_EXTRA, result);
        setResult(RESULT_OK, data);
        finish();
    }
}
