/*
 * Renders one comment as a list row. The layout resource supplies the injected views, and render
 * fills them from the bound author data.
 */
package unnamed;

import android.content.Context;
import android.widget.TextView;

import com.cloud.habit.R;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.imageview.MThumbImageView;
import com.cloud.habit.widget.layoutview.MRelativeLayout;

/**
 * 裸心记录页面中的”评论“中的评论列表
 */
public class CommentItem extends MRelativeLayout<FeedItem.Author> {
    @ViewInject
    public MThumbImageView imgheader;
    @ViewInject
    public TextView tvnick;
    @ViewInject
    public TextView tvdate;
    @ViewInject
    public TextView tvcontent;

    public CommentItem(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_record_comment_listitem;
    }

    @Override
    public void onReady() {

    }

    @Override
    public void render() {

        imgheader.loadUrl(data.icon);
        tvnick.setText(data.username);
        // A sex value of 1 shows the male marker. Any other value, including 0, shows the female
        // marker.
        int res = data.sex ==1? R.drawable.gender_male: R.drawable.gender_female;
        // The marker is drawn to the right of the nickname, and the zeros leave the other three
        // sides empty.
        tvnick.setCompoundDrawablesWithIntrinsicBounds(0, 0, res, 0);
        tvdate.setText(StringUtils.formatTime(data.time));
        tvcontent.setText(data.word);
        tvdate.setText(StringUtils.formatTime(data.time));
    }

}
