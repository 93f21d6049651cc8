// Stand-in for the Alipay SDK's payment task: there is no Alipay account on this device.
package com.alipay.sdk.app;

import android.content.Context;

public class PayTask {
    public PayTask(Context context) {
    }

    public boolean checkAccountIfExist() {
        return false;
    }
}
