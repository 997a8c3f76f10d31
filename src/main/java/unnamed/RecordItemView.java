/*
 * Row of a habit record with one picture. render adds that picture to what ListItemView draws, and
 * onReady adds a tap listener on the picture after the parent's listeners.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.cloud.habit.R;
import com.cloud.habit.activity.ZoomImageActivity;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.imageview.MThumbImageView;

/**
 * 单图习惯记录Item: tapping the picture opens the zoom viewer on it.
 */
public class RecordItemView extends ListItemView {
    @ViewInject
    public MThumbImageView imgpic1;

    public RecordItemView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_record_listpic1;
    }

    @Override
    public void render() {
        // The parent fills the shared parts of the row first; this override only adds the picture.
        super.render();
        imgpic1.loadUrl(data.getImageUrl1());
    }

    @Override
    public void onReady() {
        super.onReady();
        imgpic1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ZoomImageActivity.class);
                // The viewer gets a one-element array and no intent_index, unlike
                // MultiPicItemView. The url is read when the picture is tapped, so it follows
                // whatever record is bound at that moment.
                intent.putExtra("intent_url", new String[]{data.getImageUrl1()});
                context.startActivity(intent);
            }
        });
    }
}
