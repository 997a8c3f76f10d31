/*
 * Stand-in for the Hyphenate (EaseMob) IM SDK's image body (com.hyphenate.chat.EMImageMessageBody),
 * which no registry serves. The thumbnail is the image itself (the loader scales it); through the
 * relay a copy of it is uploaded, so that, as with the IM service, it has a URL of its own.
 */
package com.hyphenate.chat;

public class EMImageMessageBody extends EMFileMessageBody {

    boolean sendOriginal;
    volatile String thumbUrl;

    EMImageMessageBody(String localPath, boolean sendOriginal) {
        super(localPath);
        this.sendOriginal = sendOriginal;
        this.thumbUrl = remoteUrl;
    }

    public String getThumbnailUrl() {
        return thumbUrl;
    }
}
