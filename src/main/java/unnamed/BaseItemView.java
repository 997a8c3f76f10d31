package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.habit.app.activity.habit.RecordListActivity;
import com.cloud.habit.app.view.discovery.ListView;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.imageview.MThumbImageView;
import com.cloud.habit.widget.layoutview.MRelativeLayout;

/**
 * A habit card of the discovery feeds: the owner's avatar and nick, the habit's name, the latest
 * record's time, text, praise and comment counts. Subclasses add the record's pictures or video
 * (getLayoutId, bindData, bindListeners). A tap on the card opens the habit's records; a tap on
 * the comment count or the praise icon goes to the comment listener.
 */
public class BaseItemView extends MRelativeLayout<HabitInfo> {
    @ViewInject
    public MThumbImageView imgheader;
    @ViewInject
    public TextView tvnick;
    @ViewInject
    public TextView tvdate;
    @ViewInject
    public TextView tvname;
    @ViewInject
    public TextView tvcontent;
    @ViewInject
    public ImageView imgpraise;
    @ViewInject
    public TextView tvpraise;
    @ViewInject
    public TextView tvcomment;

    public ListView.CommentClickListener commentListener;

    public BaseItemView(Context context) {
        super(context);
    }

    public int getLayoutId() {
        return 0;
    }

    @Override
    public int getLayoutResId() {
        return getLayoutId();
    }

    public void setCommentListener(ListView.CommentClickListener listener) {
        this.commentListener = listener;
    }

    @Override
    public void render() {
        bindData();
    }

    /** Runs after the views are injected and again after every bind. */
    @Override
    public void onReady() {
        bindListeners();
    }

    /** Shows data; views the layout lacks are skipped. */
    public void bindData() {
        if (data == null) {
            return;
        }
        if (imgheader != null) {
            imgheader.loadUrl(data.icon);
        }
        setText(tvnick, data.username);
        setText(tvname, data.name);
        setText(tvdate, StringUtils.formatTime(data.getRecentTime()));
        setText(tvcontent, data.recentword);
        setText(tvpraise, String.valueOf(data.recentpraise));
        setText(tvcomment, String.valueOf(data.recentcomment));
        if (imgpraise != null) {
            BitmapUtils.setPraiseState(imgpraise, data.recentispraised == 1);
        }
    }

    public static void setText(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
        }
    }

    public void bindListeners() {
        if (tvcomment != null) {
            tvcomment.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commentListener != null && data != null) {
                        commentListener.onCommentClick(v, data);
                    }
                }
            });
        }
        if (imgpraise != null) {
            imgpraise.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commentListener != null && data != null) {
                        commentListener.onPraiseClick(v, data);
                    }
                }
            });
        }
    }

    /** Opens the records of the card's habit. */
    public OnClickListener getClickListener() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data != null) {
                    Intent intent = new Intent(context, RecordListActivity.class);
                    intent.putExtra("entity", data);
                    context.startActivity(intent);
                }
            }
        };
    }
}
