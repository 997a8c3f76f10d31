package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.habit.app.view.record.ListView;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.layoutview.MRelativeLayout;

/**
 * A record row of a habit's record list: the record's time, text, praise and comment counts.
 * Subclasses add its pictures or video (getLayoutResId, render, onReady). A tap on the comment
 * count or the praise icon goes to the comment listener.
 */
public class ListItemView extends MRelativeLayout<FeedItem> {
    @ViewInject
    public TextView tvdate;
    @ViewInject
    public TextView tvcontent;
    @ViewInject
    public ImageView imgpraise;
    @ViewInject
    public TextView tvpraise;
    @ViewInject
    public TextView tvcomment;

    public ListView.CommentClickListener listener;

    public ListItemView(Context context) {
        super(context);
    }

    public void setListener(ListView.CommentClickListener listener) {
        this.listener = listener;
    }

    /** Shows data; views the layout lacks are skipped. */
    @Override
    public void render() {
        if (data == null) {
            return;
        }
        BaseItemView.setText(tvdate, StringUtils.formatTime(data.time));
        BaseItemView.setText(tvcontent, data.word);
        BaseItemView.setText(tvpraise, String.valueOf(data.praise));
        BaseItemView.setText(tvcomment, String.valueOf(data.comment));
        if (imgpraise != null) {
            BitmapUtils.setPraiseState(imgpraise, data.ispraised == 1);
        }
    }

    /** Runs after the views are injected and again after every bind. */
    @Override
    public void onReady() {
        if (tvcomment != null) {
            tvcomment.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && data != null) {
                        listener.onCommentClick(v, data);
                    }
                }
            });
        }
        if (imgpraise != null) {
            imgpraise.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && data != null) {
                        listener.onPraiseClick(v, data);
                    }
                }
            });
        }
    }
}
