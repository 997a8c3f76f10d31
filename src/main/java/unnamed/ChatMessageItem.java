/*
 * Wraps an EMMessage so a chat list can pick a row layout. getItemViewType maps message type and
 * direction to one of the ten ITEMVIEWTYPE values. Text and image messages with a true msgisfire
 * attribute go to the DAR variants.
 */
package unnamed;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;

public class ChatMessageItem extends BaseModel implements MultiItem {
    public static final int ITEMVIEWTYPE_RECV_TEXT   = 0x0;
    public static final int ITEMVIEWTYPE_RECV_IMAGE  = 0x1;
    public static final int ITEMVIEWTYPE_RECV_AUDIO  = 0x2;
    public static final int ITEMVIEWTYPE_RECV_VIDEO  = 0x3;
    public static final int ITEMVIEWTYPE_RECV_DAR    = 0x4;
    public static final int ITEMVIEWTYPE_SEND_TEXT   = 0x5;
    public static final int ITEMVIEWTYPE_SEND_IMAGE  = 0x6;
    public static final int ITEMVIEWTYPE_SEND_AUDIO  = 0x7;
    public static final int ITEMVIEWTYPE_SEND_VIDEO  = 0x8;
    public static final int ITEMVIEWTYPE_SEND_DAR    = 0x9;
    /**
     * One more than the largest type value, so 0 through 9 are all in range.
     */
    public static final int ITEMVIEWTYPE_COUNT       = 0xa;
    public static final long serialVersionUID = -3267566635674951507L;
    /**
     * Attribute keys; only KEY_ISFIRE is read in this class.
     */
    public static final String KEY_USERNAME    = "username";
    public static final String KEY_SHOWTIME    = "showtime";
    public static final String KEY_USERHEADER  = "userheader";
    public static final String KEY_ISFIRE      = "msgisfire";
    public static final String KEY_ENCRPPT     = "msgencrpyt";
    public static final int DAR_TIMEOUT        = 0xa;
    public EMMessage mEmMessage;
    public EMMessage getMessage() {
        return mEmMessage;
    }
    public ChatMessageItem(EMMessage emMessage) {
        super();
        this.mEmMessage = emMessage;
    }
    @Override
    public int getItemViewType() {
        // Each branch gives the RECV value for received messages and the SEND one otherwise: a
        // sent voice message is 7, a received video 3.
        if (mEmMessage.getType() == EMMessage.Type.IMAGE) {
            try {
                // A true msgisfire makes an image a DAR row, 4 received or 9 sent; if reading it
                // throws HyphenateException the trace is printed and the plain image type is used.
                if (mEmMessage.getBooleanAttribute(KEY_ISFIRE)) {
                    return (mEmMessage.direct() == EMMessage.Direct.RECEIVE ? ITEMVIEWTYPE_RECV_DAR : ITEMVIEWTYPE_SEND_DAR);
                }
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
            return (mEmMessage.direct() == EMMessage.Direct.RECEIVE ? ITEMVIEWTYPE_RECV_IMAGE : ITEMVIEWTYPE_SEND_IMAGE);
        } else if (mEmMessage.getType() == EMMessage.Type.VOICE) {
            return (mEmMessage.direct() == EMMessage.Direct.RECEIVE ? ITEMVIEWTYPE_RECV_AUDIO : ITEMVIEWTYPE_SEND_AUDIO);
        } else if (mEmMessage.getType() == EMMessage.Type.VIDEO) {
            return (mEmMessage.direct() == EMMessage.Direct.RECEIVE ? ITEMVIEWTYPE_RECV_VIDEO : ITEMVIEWTYPE_SEND_VIDEO);
        } else if (mEmMessage.getType() == EMMessage.Type.TXT) {
            try {
                // Same rule for text: a received text with msgisfire true gives 4, without it 0.
                if (mEmMessage.getBooleanAttribute(KEY_ISFIRE)) {
                    return (mEmMessage.direct() == EMMessage.Direct.RECEIVE ? ITEMVIEWTYPE_RECV_DAR : ITEMVIEWTYPE_SEND_DAR);
                }
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
            return (mEmMessage.direct() == EMMessage.Direct.RECEIVE ? ITEMVIEWTYPE_RECV_TEXT : ITEMVIEWTYPE_SEND_TEXT);
        } else {
            // Every other message type, in either direction, falls back to 0.
            return ITEMVIEWTYPE_RECV_TEXT;
        }
    }
}
