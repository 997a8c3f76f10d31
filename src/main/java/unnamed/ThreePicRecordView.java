/*
 * List item that shows a habit record with three thumbnails. render loads the three image URLs
 * from the bound data. onReady attaches one click listener per thumbnail, and each listener opens
 * ZoomImageActivity with all three URLs plus the position of the tapped image. The listeners read
 * the data when they are clicked, so they follow whatever record the view is showing at that
 * moment.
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
 * 三图习惯记录Item
 */
public class ThreePicRecordView extends ListItemView {
    /**
     * render and onReady dereference these three views, so they must be bound from the layout
     * before either method runs.
     */
    @ViewInject
    public MThumbImageView imgpic1;
    @ViewInject
    public MThumbImageView imgpic2;
    @ViewInject
    public MThumbImageView imgpic3;

    public ThreePicRecordView(Context c) {
        super(c);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_record_listpic3;
    }

    /**
     * super.render runs first so the shared record fields are drawn before the thumbnails load
     * data's three URLs in order.
     */
    @Override
    public void render() {
        super.render();
        imgpic1.loadUrl(data.getImageUrl1());
        imgpic2.loadUrl(data.getImageUrl2());
        imgpic3.loadUrl(data.getImageUrl3());
    }

    /**
     * The listeners are attached once here, not in render, so they are not re-created on every
     * rebind.
     */
    @Override
    public void onReady() {
        super.onReady();

        imgpic1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentprize = new Intent(context, ZoomImageActivity.class);
                // The full three-URL array is passed every time, so the zoom screen can page
                // through all the images whatever thumbnail was tapped.
                intentprize.putExtra("intent_url", new String[]{data.getImageUrl1(),
                        data.getImageUrl2(),
                        data.getImageUrl3()});
                // The index matches the thumbnail's position in that array: 0 for the first image,
                // 1 for the second and 2 for the third.
                intentprize.putExtra("intent_index", 0);
                context.startActivity(intentprize);
            }
        });
        imgpic2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentprize = new Intent(context, ZoomImageActivity.class);
                intentprize.putExtra("intent_url", new String[]{data.getImageUrl1(),
                        data.getImageUrl2(),
                        data.getImageUrl3()});
                intentprize.putExtra("intent_index", 1);
                context.startActivity(intentprize);
            }
        });
        imgpic3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentprize = new Intent(context, ZoomImageActivity.class);
                intentprize.putExtra("intent_url", new String[]{data.getImageUrl1(),
                        data.getImageUrl2(),
                        data.getImageUrl3()});
                intentprize.putExtra("intent_index", 2);
                context.startActivity(intentprize);
            }
        });
    }
}
