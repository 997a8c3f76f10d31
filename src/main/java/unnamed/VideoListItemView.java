/*
 * Shows a video record as a list row: after the base rendering it loads the video thumbnail, and a
 * tap on the thumbnail plays the video URL or, when that is empty, shows a short parameter-error
 * toast.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.cloud.habit.R;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.imageview.MThumbImageView;

public class VideoListItemView extends ListItemView {

    @ViewInject
    public MThumbImageView imgpic1;

    public VideoListItemView(Context context) {
        super(context);
    }

    /**
     * Static accessor for the item bound to a row, returned as Object.
     */
    public static Object getItemOf(VideoListItemView view) {
        return view.data;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_record_listvideo;
    }

    @Override
    public void render() {

        super.render();
        imgpic1.loadUrl(data.videothumb);

    }

    @Override
    public void onReady() {
        super.onReady();
        // The listener is set once when the view is ready, not on each render, and reads data at
        // tap time, so a later rebind is respected.
        imgpic1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(data.videourl)) {
                    ToastUtil.show(R.string.error_param, Toast.LENGTH_SHORT);
                } else {
                    BitmapUtils.playVideo(data.videourl);
                }
            }
        });
    }
}
