// Stand-in for ShareSDK's stored sign-in data of a platform; nobody is signed in here.
package cn.sharesdk.framework;

public class PlatformDb {
    /** No user has authorised the app, so there is no user id. */
    public String getUserId() {
        return null;
    }
}
