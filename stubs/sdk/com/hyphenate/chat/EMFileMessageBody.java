/*
 * Stand-in for the Hyphenate (EaseMob) IM SDK's file body (com.hyphenate.chat.EMFileMessageBody),
 * which no registry serves: a message's file. localUrl is the file's path on this device.
 * remoteUrl is where it can be loaded from: once the message went through the relay, the http URL
 * the API stand-in server serves the file at (on both ends); before, or without a relay, a file://
 * URL of the copy on this device.
 */
package com.hyphenate.chat;

import java.io.File;

public abstract class EMFileMessageBody extends EMMessageBody {

    String localUrl;
    volatile String remoteUrl;

    EMFileMessageBody(String localPath) {
        setLocal(localPath);
    }

    final void setLocal(String localPath) {
        localUrl = localPath == null ? "" : localPath;
        remoteUrl = EMFileMessageBody.fileUrl(localUrl);
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    static String fileUrl(String path) {
        if (path == null || path.isEmpty()) {
            return "";
        }
        return "file://" + new File(path).getAbsolutePath();
    }
}
