/*
 * Renders one row of a chat conversation list from the EMConversation held in data: the peer's
 * avatar and nickname, a digest of the last message, its time and an unread dot. getLayoutResId
 * names the row layout, and the @ViewInject fields hold its views. render fills those views from
 * data. onReady wires a tap that opens the chat screen and a long-press menu that passes the
 * conversation to an outside callback.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.habit.R;
import com.cloud.habit.app.activity.friend.ChatActivity;
import com.cloud.habit.app.view.chatlist.ListView;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.imageview.MThumbImageView;
import com.cloud.habit.widget.layoutview.MRelativeLayout;
import com.google.gson.Gson;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;

public class ChatConversationItem extends MRelativeLayout<EMConversation> {
    @ViewInject
    public ImageView imgdot;
    @ViewInject
    public MThumbImageView imgheader;
    /**
     * Optional; when it is null, choosing the long-press menu item does nothing.
     */
    public ListView.InviteActionCallback listener;
    /**
     * One parser per row, used by render to read the conversation's ext field.
     */
    public Gson gson;
    @ViewInject
    public TextView tvcontent;
    @ViewInject
    public TextView tvdate;
    @ViewInject
    public TextView tvnick;

    public ChatConversationItem(Context context) {
        super(context);
        this.gson = new Gson();
    }

    public void setListener(ListView.InviteActionCallback listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_message_listitem;
    }

    @Override
    public void render() {
        // When set, the ext field is JSON for a UserInfo carrying the peer's header URL and nick.
        // An empty value, or one that parses to null, falls back to no avatar and the raw
        // conversation id as the name.
        String extField = this.data.getExtField();
        UserInfo userInfo;
        if (!StringUtils.isEmpty(extField) && (userInfo = (UserInfo) this.gson.fromJson(extField, UserInfo.class)) != null) {
            this.imgheader.loadUrl(userInfo.header);
            this.tvnick.setText(userInfo.nick);
        } else {
            this.imgheader.loadUrl(null);
            this.tvnick.setText(this.data.conversationId());
        }
        EMMessage lastMsg = this.data.getLastMessage();
        if (lastMsg != null) {
            boolean isFired;
            TextView textView;
            CharSequence charSequence;
            // A missing or unreadable "msgisfire" attribute throws, so it is treated as not fired
            // and the normal digest is shown.
            try {
                isFired = lastMsg.getBooleanAttribute("msgisfire");
            } catch (HyphenateException err) {
                err.printStackTrace();
                isFired = false;
            }
            if (isFired) {
                textView = this.tvcontent;
                charSequence = this.context.getString(R.string.chat_fired);
            } else {
                textView = this.tvcontent;
                // The message digest passes through getSmiledText before it is displayed.
                charSequence = BitmapUtils.getSmiledText(this.context, MessageUtil.getMessageDigest(lastMsg, this.context));
            }
            textView.setText(charSequence);
            // The message time is divided by 1000 with integer division before formatting, so
            // 1700000000123 becomes 1700000000.
            this.tvdate.setText(StringUtils.formatTime(lastMsg.getMsgTime() / 1000));
        } else {
            // With no last message, both texts are blanked rather than left holding earlier
            // values.
            this.tvcontent.setText("");
            this.tvdate.setText("");
        }
        // 0 is View.VISIBLE and 8 is View.GONE, so the dot shows for one or more unread messages
        // and takes no space otherwise.
        this.imgdot.setVisibility(this.data.getUnreadMsgCount() > 0 ? 0 :8);
    }

    @Override
    public void onReady() {
        // One listener serves both the avatar and the whole row, so tapping either opens the same
        // chat.
        OnClickListener listener = createClickListener();
        this.imgheader.setOnClickListener(listener);
        setOnClickListener(listener);
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                BitmapUtils.showItemMenu(ChatConversationItem.this, new ItemMenu.ItemClickListener() {
                    @Override
                    public void onItemClick(View v) {
                        if (ChatConversationItem.this.listener != null) {
                            ChatConversationItem.this.listener.onRejectInvite(ChatConversationItem.this.data);
                        }
                    }
                });
                // Returning true consumes the long press, so the row's click listener does not
                // also fire.
                return true;
            }
        });
    }

    public OnClickListener createClickListener() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The conversation id goes through stripPrefix before it is sent as "chatid". The
                // context is cast to Activity to start the screen with request code 1005, so the
                // row must be built with an Activity context or the cast fails; the result comes
                // back to that activity's onActivityResult.
                Intent intent = new Intent(ChatConversationItem.this.context, ChatActivity.class);
                intent.putExtra("chatid", ImManager.getInstance().stripPrefix(ChatConversationItem.this.data.conversationId()));
                ((Activity) ChatConversationItem.this.context).startActivityForResult(intent, 1005);
            }
        };
    }
}
