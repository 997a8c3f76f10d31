package unnamed;

import android.content.Context;
import android.util.Base64;

import com.cloud.habit.R;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.nio.charset.StandardCharsets;

/**
 * Text of chat messages for the screens: the conversation list's one-line digest and the text
 * rows' content.
 */
public class MessageUtil {

    /**
     * The digest of a message: its text for a text message, else the kind of message in brackets
     * ("[Picture]", "[Voice]", "[Video]").
     */
    public static String getMessageDigest(EMMessage message, Context context) {
        switch (message.getType()) {
            case IMAGE:
                return context.getString(R.string.chat_picture);
            case VOICE:
                return context.getString(R.string.chat_voice);
            case VIDEO:
                return context.getString(R.string.chat_video);
            default:
                return getMessageText(message);
        }
    }

    /**
     * The text of a text message: the body, decrypted when the message carries "msgencrpyt"
     * (ByteCrypto.encryptText's Base64 text).
     */
    public static String getMessageText(EMMessage message) {
        if (!(message.getBody() instanceof EMTextMessageBody)) {
            return "";
        }
        String text = ((EMTextMessageBody) message.getBody()).getMessage();
        if (message.getBooleanAttribute(ChatMessageItem.KEY_ENCRPPT, false)) {
            try {
                byte[] plain = ByteCrypto.decrypt(Base64.decode(text, Base64.NO_WRAP));
                return new String(plain, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                // not Base64: shown as it came
            }
        }
        return text;
    }
}
