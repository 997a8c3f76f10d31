/*
 * Stand-in for the Hyphenate (EaseMob) IM SDK's message body base (com.hyphenate.chat
 * .EMMessageBody), which no registry serves: what EMMessage.getBody() returns.
 */
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
