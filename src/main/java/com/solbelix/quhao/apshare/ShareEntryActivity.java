package com.solbelix.quhao.apshare;

import cn.sharesdk.alipay.share.AlipayHandlerActivity;

/**
* 分享回调类
*/
public class ShareEntryActivity extends AlipayHandlerActivity {
}
