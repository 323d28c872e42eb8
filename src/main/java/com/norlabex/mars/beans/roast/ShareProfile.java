package com.norlabex.mars.beans.roast;

/**
 * A profile shared with the user, with how it was shared.
 */
public class ShareProfile extends Profile {
    private ShareMethod shareMethod;

    public ShareMethod getShareMethod() {
        return shareMethod;
    }

    public void setShareMethod(ShareMethod shareMethod) {
        this.shareMethod = shareMethod;
    }
}
