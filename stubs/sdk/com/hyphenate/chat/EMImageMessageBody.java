/*
 * Stand-in for the Hyphenate (EaseMob) IM SDK's image body (com.hyphenate.chat.EMImageMessageBody),
 * which no registry serves. The thumbnail is the image itself (the loader scales it).
 */
package com.hyphenate.chat;

public class EMImageMessageBody extends EMFileMessageBody {

    boolean sendOriginal;

    EMImageMessageBody(String localPath, boolean sendOriginal) {
        super(localPath);
        this.sendOriginal = sendOriginal;
    }

    public String getThumbnailUrl() {
        return remoteUrl;
    }
}
