/*
 * A list item that shows a record's three thumbnails. The whole item uses the base click listener.
 * Tapping a single thumbnail opens the zoom screen with all three URLs and the position that was
 * tapped. bindData fills the images and bindListeners wires the clicks; both call the base version
 * first.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.cloud.habit.R;
import com.cloud.habit.activity.ZoomImageActivity;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.imageview.MThumbImageView;

public class ThreePicItemView extends BaseItemView {
    @ViewInject
    public MThumbImageView imgpic1;
    @ViewInject
    public MThumbImageView imgpic2;
    @ViewInject
    public MThumbImageView imgpic3;

    @Override
    public int getLayoutId() {
        return R.layout.view_hothabit_listpic3;
    }

    @Override
    public void bindData() {
        // The base binding runs first, then the three thumbnails load their URLs from data.
        super.bindData();
        imgpic1.loadUrl(data.getImageUrl1());
        imgpic2.loadUrl(data.getImageUrl2());
        imgpic3.loadUrl(data.getImageUrl3());
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        // The click on the whole item is kept separate from the clicks on each thumbnail.
        setOnClickListener(getClickListener());
        imgpic1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ThreePicItemView.this.context, ZoomImageActivity.class);
                // The URL array is built when the tap happens, so it reflects whatever data the
                // view holds at that moment.
                intent.putExtra("intent_url", getImageUrls(ThreePicItemView.this));
                // Index 0 opens the gallery on the first image; the other two listeners pass 1 and
                // 2.
                intent.putExtra("intent_index", 0);
                context.startActivity(intent);
            }
        });

        imgpic2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ThreePicItemView.this.context, ZoomImageActivity.class);
                intent.putExtra("intent_url", getImageUrls(ThreePicItemView.this));
                intent.putExtra("intent_index", 1);
                context.startActivity(intent);
            }
        });

        imgpic3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ThreePicItemView.this.context, ZoomImageActivity.class);
                intent.putExtra("intent_url", getImageUrls(ThreePicItemView.this));
                intent.putExtra("intent_index", 2);
                context.startActivity(intent);
            }
        });
    }

    /**
     * The URLs are returned in the same order as imgpic1 to imgpic3, so the indexes passed to the
     * zoom screen match the thumbnails.
     */
    public static String[] getImageUrls(ThreePicItemView view) {
        return new String[]{
                view.data.getImageUrl1(),
                view.data.getImageUrl2(),
                view.data.getImageUrl3()
        };
    }

    public ThreePicItemView(Context context) {
        super(context);
    }
}
