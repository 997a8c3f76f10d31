/*
 * A list item that shows a record's two thumbnails. Tapping either thumbnail opens the zoom screen
 * with both URLs and the position that was tapped. render fills the images and onReady wires the
 * clicks; both call the base version first.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.cloud.habit.R;
import com.cloud.habit.activity.ZoomImageActivity;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.imageview.MThumbImageView;

public class TwoPicItemView extends ListItemView {
    @ViewInject
    public MThumbImageView imgpic1;
    @ViewInject
    public MThumbImageView imgpic2;

    @Override
    public int getLayoutResId() {
        return R.layout.view_record_listpic2;
    }

    @Override
    public void render() {
        // The base rendering runs first, then the two thumbnails load their URLs from data.
        super.render();
        imgpic1.loadUrl(data.getImageUrl1());
        imgpic2.loadUrl(data.getImageUrl2());
    }

    @Override
    public void onReady() {
        super.onReady();
        imgpic1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TwoPicItemView.this.context, ZoomImageActivity.class);
                // The URL array is built when the tap happens, so it follows the data currently
                // bound to the view.
                intent.putExtra("intent_url", getImageUrls(TwoPicItemView.this));
                intent.putExtra("intent_index", 0);
                context.startActivity(intent);
            }
        });

        imgpic2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TwoPicItemView.this.context, ZoomImageActivity.class);
                intent.putExtra("intent_url", getImageUrls(TwoPicItemView.this));
                // Index 1 opens the gallery on the second image, matching imgpic2's place in
                // getImageUrls.
                intent.putExtra("intent_index", 1);
                context.startActivity(intent);
            }
        });
    }

    /**
     * The URLs are ordered as imgpic1, then imgpic2, so the zoom screen's index lines up with the
     * tapped thumbnail.
     */
    public static String[] getImageUrls(TwoPicItemView view) {
        return new String[]{
                view.data.getImageUrl1(),
                view.data.getImageUrl2()
        };
    }

    public TwoPicItemView(Context context) {
        super(context);
    }
}
