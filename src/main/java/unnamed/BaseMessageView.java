/*
 * Abstract base for chat message rows: init builds the row, and render fills it from the EMMessage
 * inside the bound ChatMessageItem. Render shows the timestamp only when the message has a true
 * showtime attribute. It loads the sender image from the userheader attribute and maps the send
 * status onto the busy and fail indicators. Long presses and taps on the fail indicator go to the
 * ChatListCallback set through setListener.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cloud.habit.app.view.chat.ListView;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.imageview.MThumbImageView;
import com.cloud.habit.widget.layoutview.MRelativeLayout;
import com.hyphenate.chat.EMMessage;

/**
 * 聊天消息视图基类
 *
 */
public abstract class BaseMessageView extends MRelativeLayout<ChatMessageItem> {

    @ViewInject
    public TextView tvtime;

    @ViewInject
    public MThumbImageView imgheader;

    @ViewInject
    public View imgbusy;

    @ViewInject
    public View imgfail;

    public ListView.ChatListCallback listener;

    public BaseMessageView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context) {
        this.context = context;
        inflateLayout();

        // Views are injected before onReady runs, because onReady reads imgfail.
        injectViews();
        onInitViews();
        onReady();

        setPadding(0, 0, 0, BitmapUtils.dpToPx(this.context, 10.0F));
    }

    public void setListener(ListView.ChatListCallback listener) {
        this.listener = listener;
    }

    /**
     * INPROGRESS shows only the busy indicator, FAIL shows only the fail indicator, and any other
     * status hides both.
     */
    public void updateStatus(EMMessage.Status status) {
        if (status == EMMessage.Status.INPROGRESS) {
            imgbusy.setVisibility(VISIBLE);
        } else if (status == EMMessage.Status.FAIL) {
            imgbusy.setVisibility(GONE);
            imgfail.setVisibility(VISIBLE);
            // Returns early so the shared hide below does not undo the fail indicator.
            return;
        } else {
            imgbusy.setVisibility(GONE);
        }

        imgfail.setVisibility(GONE);
    }

    @Override
    public void render() {
        try {
            boolean showTime = data.getMessage().getBooleanAttribute("showtime", false);
            if (showTime) {
                tvtime.setVisibility(VISIBLE);
                // Message time is in milliseconds and is divided by 1000 before formatting, e.g.
                // 1500000 becomes 1500.
                tvtime.setText(StringUtils.formatTime(data.getMessage().getMsgTime() / 1000L));
            } else {
                tvtime.setVisibility(GONE);
            }

            // 加载头像
            imgheader.loadUrl(data.getMessage().getStringAttribute("userheader", ""));

            updateStatus(data.getMessage().status());

        } catch (Exception e) {
            // Any exception skips the remaining steps, so a failure while loading the header
            // leaves the status indicators as they were.
            e.printStackTrace();
        }
    }

    @Override
    public void onReady() {
        setOnLongClickListener(createLongClickListener());

        if (imgfail != null) {
            imgfail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // listener is read at click time, so setListener may be called after onReady.
                    if (listener != null) {
                        listener.onMessageClicked(data);
                    }
                }
            });
        }
    }

    public View.OnLongClickListener createLongClickListener() {
        return new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onStatusChanged(data.getMessage().getMsgId(), true);
                }
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        };
    }
}
