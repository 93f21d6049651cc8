// Stand-in for ShareSDK's one-key share dialog: no share platform exists here, so show() shows nothing
// and the share settings are not kept.
package cn.sharesdk.onekeyshare;

import android.content.Context;

public class OnekeyShare {
    public void setAddress(String address) {
    }

    public void setTitle(String title) {
    }

    public void setTitleUrl(String titleUrl) {
    }

    public void setText(String text) {
    }

    public void setImagePath(String imagePath) {
    }

    public void setFilePath(String filePath) {
    }

    public void setUrl(String url) {
    }

    public void setComment(String comment) {
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    public void setLatitude(float latitude) {
    }

    public void setLongitude(float longitude) {
    }

    public void setSilent(boolean silent) {
    }

    public void setPlatform(String platform) {
    }

    public void setDialogMode() {
    }

    public void addHiddenPlatform(String name) {
    }

    public void show(Context context) {
    }
}
