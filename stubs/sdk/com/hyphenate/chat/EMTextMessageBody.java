/*
 * Stand-in for the Hyphenate (EaseMob) IM SDK's text body (com.hyphenate.chat.EMTextMessageBody),
 * which no registry serves: the text of a TXT message.
 */
package com.hyphenate.chat;

public class EMTextMessageBody extends EMMessageBody {

    private final String message;

    public EMTextMessageBody(String message) {
        this.message = message == null ? "" : message;
    }

    public String getMessage() {
        return message;
    }
}
