// Stand-in for UnionPay's pay plugin activity com.unionpay.uppay.PayActivity (billing SDK, not rebuilt): it takes
// no payment and at once returns "pay_result" = "cancel" (unpaid) to the activity that started it.
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, new Intent().putExtra("pay_result", "cancel"));
        finish();
    }
}
