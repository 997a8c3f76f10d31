/*
 * Loads one conversation's messages from the local chat store as pages of ChatMessageItem for
 * ListLoader. The first page tops up the in-memory messages to 15 and returns all of them. Each
 * later page pulls 15 older messages from the database and returns only the newly added ones. The
 * result, success or failure, reaches the ListParser through a Handler after 200 ms, so the
 * callback runs on the thread that built the loader.
 */
package unnamed;

import android.os.Handler;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.List;

/**
 * 加载聊天消息
 *
 */
public class ChatMessageLoader extends ListLoader<ChatMessageItem> {

    public String conversationId;
    /**
     * Handler() binds to the constructing thread's Looper, so the loader must be created on a
     * thread that has one.
     */
    public Handler handler = new Handler();

    public ChatMessageLoader(ResultListener listener) {
        super(listener);
    }

    @Override
    public void load(final RequestCallback<PageResult<ChatMessageItem>> callback) {
        final ApiResponse<PageResult<ChatMessageItem>> response = new ApiResponse<>();
        final ListLoader.ListParser<ChatMessageItem> parser = new ListLoader.ListParser<>(this, callback);

        try {
            PageResult<ChatMessageItem> result = new ArrayResult<>();
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(conversationId,
                    EMConversation.EMConversationType.Chat, true);
            List<EMMessage> msgs = conversation.getAllMessages();
            int yetcounts = 0;
            if (parser.getLoadType() == LoadType.FirstPage) {
                yetcounts = msgs != null ? msgs.size() : 0;
                // Loads only when the store holds more than memory and fewer than 15 are in
                // memory. For example, 4 in memory with 30 stored requests 11 messages older than
                // the oldest loaded one. The start id is null when memory is empty.
                if (yetcounts < conversation.getAllMsgCount() && yetcounts < 15) {
                    conversation.loadMoreMsgFromDB(msgs != null && msgs.size() > 0 ? msgs.get(0).getMsgId() : null, 15 - yetcounts);
                }

                List<EMMessage> messages = conversation.getAllMessages();
                for (EMMessage msg : messages) {
                    result.getArray().add(new ChatMessageItem(msg));
                }

            } else {
                yetcounts = 0;
                if (msgs != null && msgs.size() > 0) {
                    yetcounts = msgs.size();
                }

                // Always requests 15 messages older than the current oldest; with nothing in
                // memory the start id is null.
                conversation.loadMoreMsgFromDB(msgs != null && msgs.size() > 0 ? msgs.get(0).getMsgId() : null, 15);
                List<EMMessage> messages = conversation.getAllMessages();
                int counts = messages.size();
                // Only the first counts - yetcounts entries are taken as the new page. For
                // example, 20 already present and 35 after loading gives indices 0 to 14.
                for (int i=0; i<counts-yetcounts; ++i) {
                    result.getArray().add(new ChatMessageItem(messages.get(i)));
                }
            }

            // 1000 marks success here and -1 marks failure below.
            response.code = 1000;
            response.data = result;
            response.result = getRequest();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    parser.onSuccess(response);
                }
            }, 200);

        } catch (Exception e) {
            e.printStackTrace();

            response.code = -1;
            response.result = getRequest();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    parser.onFailure(response);
                }
            }, 200);
        }
    }

    @Override
    public ApiResult<PageResult<ChatMessageItem>> createRequest() {
        return new MessagePage();
    }

    public class MessagePage extends JsonArrayRequest<ChatMessageItem> {
        public MessagePage() {
            paged = true;
            // pages read from the local store are never refused by a server
            success = true;
        }
    }

}
