/*
 * Shows a habit list item that has a single picture. bindData loads the first image URL of the
 * bound item into the picture view. bindListeners gives the whole item the shared click listener
 * and gives the picture its own listener, which opens a full-screen zoom view of that one image.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.cloud.habit.R;
import com.cloud.habit.activity.ZoomImageActivity;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.imageview.MThumbImageView;

public class HotHabitPic1Holder extends BaseItemView {

    @ViewInject
    public MThumbImageView imgpic1;

    public HotHabitPic1Holder(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_hothabit_listpic1;
    }

    @Override
    public void bindData() {
        super.bindData();

        // getImageUrl1 returns an empty string when the item has no image, and that empty string
        // is passed to loadUrl unchanged.
        imgpic1.loadUrl(data.getImageUrl1());
    }

    @Override
    public void bindListeners() {
        super.bindListeners();

        setOnClickListener(getClickListener());
        // This listener is set on the picture itself, so a tap on the image opens the zoom view. A
        // tap elsewhere on the item uses the shared click listener.
        imgpic1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ZoomImageActivity.class);
                // The zoom activity is given an array under "intent_url". Here it always holds
                // exactly one URL.
                intent.putExtra("intent_url", new String[] {data.getImageUrl1()});
                context.startActivity(intent);
            }
        });
    }
}
