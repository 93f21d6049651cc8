// Stand-in for ShareSDK's entry point: no platform is set up, nothing to start or stop.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

public class ShareSDK {
    public static void initSDK(Context context) {
    }

    public static void stopSDK(Context context) {
    }

    /** The sign-in platforms by NAME (never authorised); null for any other name. */
    public static Platform getPlatform(Context context, String name) {
        if (SinaWeibo.NAME.equals(name)) {
            return new SinaWeibo(context);
        }
        if (QZone.NAME.equals(name)) {
            return new QZone(context);
        }
        return null;
    }
}
