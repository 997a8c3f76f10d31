package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cloud.habit.R;
import com.cloud.habit.app.activity.message.DetailActivity;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.imageview.MThumbImageView;
import com.cloud.habit.widget.layoutview.MRelativeLayout;

/**
 * Row of a habit message: the sender's avatar and name, the text and when it came. A tap opens the
 * message (DetailActivity with "entity", request 1005, whose result names a deleted message).
 */
public class MessageItemView extends MRelativeLayout<MessageBean> {

    @ViewInject
    public MThumbImageView imgheader;
    @ViewInject
    public TextView tvnick;
    @ViewInject
    public TextView tvcontent;
    @ViewInject
    public TextView tvdate;

    public MessageItemView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_message_habit;
    }

    @Override
    public void render() {
        imgheader.loadUrl(data.icon);
        tvnick.setText(data.username);
        tvcontent.setText(data.content);
        tvdate.setText(StringUtils.formatTime(data.time));
    }

    @Override
    public void onReady() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DetailActivity.class);
                intent.putExtra("entity", data);
                ((Activity) context).startActivityForResult(intent, 1005);
            }
        });
    }
}
