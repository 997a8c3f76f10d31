/*
 * Stand-in for the Hyphenate (EaseMob) IM SDK's voice body (com.hyphenate.chat.EMVoiceMessageBody),
 * which no registry serves: a recording and its length in seconds.
 */
package com.hyphenate.chat;

public class EMVoiceMessageBody extends EMFileMessageBody {

    int length;

    EMVoiceMessageBody(String localPath, int length) {
        super(localPath);
        this.length = length;
    }

    public int getLength() {
        return length;
    }
}
