/*
 * Stand-in for the Hyphenate (EaseMob) IM SDK's video body (com.hyphenate.chat.EMVideoMessageBody),
 * which no registry serves: a video, its thumbnail picture and its length in seconds.
 */
package com.hyphenate.chat;

public class EMVideoMessageBody extends EMFileMessageBody {

    String localThumb;
    /** Where the thumbnail can be loaded from, as remoteUrl for the video. */
    volatile String thumbUrl;
    int duration;

    EMVideoMessageBody(String localPath, String localThumb, int duration) {
        super(localPath);
        this.localThumb = localThumb == null ? "" : localThumb;
        this.thumbUrl = fileUrl(this.localThumb);
        this.duration = duration;
    }

    public String getThumbnailUrl() {
        return thumbUrl;
    }

    public int getDuration() {
        return duration;
    }
}
