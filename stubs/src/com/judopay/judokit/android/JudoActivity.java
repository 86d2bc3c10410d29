// Plain stand-in for the JudoKit Android SDK's JudoActivity (com.judopay.judokit.android), written
// for this app. The card payment service is not reachable here, so, like any billing stand-in, it
// answers unpaid: it finishes at once with a declined JudoResult under the result extra and a
// result code other than the SDK's success code (2).
package com.judopay.judokit.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.judopay.judokit.android.model.JudoResult;

public class JudoActivity extends Activity {

    static final String RESULT_EXTRA = "com.judopay.judokit.android.result";
    static final int RESULT_DECLINED = RESULT_FIRST_USER + 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_DECLINED, new Intent().putExtra(RESULT_EXTRA,
                new JudoResult("Declined", "Card payments are not available here", null)));
        finish();
    }
}
