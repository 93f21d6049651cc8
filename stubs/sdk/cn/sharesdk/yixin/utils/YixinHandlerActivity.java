// Stand-in for ShareSDK's Activity that the Yixin app starts to hand back a message.
package cn.sharesdk.yixin.utils;

import android.app.Activity;

public abstract class YixinHandlerActivity extends Activity {
    public abstract void onReceiveMessageFromYX(YXMessage message);
}
