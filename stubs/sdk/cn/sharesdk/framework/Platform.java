// Stand-in for ShareSDK's sign-in/share platform: never authorised.
package cn.sharesdk.framework;

import android.content.Context;

public abstract class Platform {
    protected Platform(Context context) {
    }

    public boolean isAuthValid() {
        return false;
    }

    /**
     * Clears nothing; ShareSDK's removes the stored sign-in.
     */
    public void removeAccount() {
    }

    public PlatformDb getDb() {
        return new PlatformDb();
    }
}
