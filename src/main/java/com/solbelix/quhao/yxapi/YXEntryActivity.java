/*
 * Receives Yixin messages through ShareSDK's handler activity and ignores each one.
 */
package com.solbelix.quhao.yxapi;

import cn.sharesdk.yixin.utils.YXMessage;
import cn.sharesdk.yixin.utils.YixinHandlerActivity;

public class YXEntryActivity extends YixinHandlerActivity {

    @Override
    public void onReceiveMessageFromYX(YXMessage data) {
    }

}
