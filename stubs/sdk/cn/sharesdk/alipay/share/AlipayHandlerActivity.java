// Stand-in for ShareSDK's Activity that the Alipay app starts after a share.
package cn.sharesdk.alipay.share;

import android.app.Activity;

public class AlipayHandlerActivity extends Activity {
}
