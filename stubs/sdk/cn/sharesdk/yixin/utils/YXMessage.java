// Stand-in for ShareSDK's Yixin message, handed to YixinHandlerActivity.
package cn.sharesdk.yixin.utils;

public class YXMessage {
}
