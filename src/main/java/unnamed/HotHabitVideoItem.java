/*
 * List row for a HabitInfo that shows its recent thumbnail and plays its recent video when the
 * thumbnail is tapped.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.cloud.habit.R;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.imageview.MThumbImageView;

public class HotHabitVideoItem extends BaseItemView {
    @ViewInject
    public MThumbImageView imgpic1;
    public HotHabitVideoItem(Context context) {
        super(context);
    }
    public int getLayoutId() {
        return R.layout.view_hothabit_listvideo;
    }
    public void bindData() {
        super.bindData();
        // data is the bound HabitInfo.
        imgpic1.loadUrl(((HabitInfo) this.data).recentthumb);
    }
    ;
    public void bindListeners() {
        super.bindListeners();
        // The row takes the base click listener while the thumbnail gets its own, so taps on the
        // image are handled there instead.
        setOnClickListener(getClickListener());
        imgpic1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // An empty recentvideo shows the error_param toast instead of playing; getItem
                // only returns data.
                if (StringUtils.isEmpty(((HabitInfo) HotHabitVideoItem.getItem(HotHabitVideoItem.this)).recentvideo)) {
                    ToastUtil.show(R.string.error_param, Toast.LENGTH_SHORT);
                } else {
                    ImageUtils.playVideo(((HabitInfo) HotHabitVideoItem.this.data).recentvideo);
                }
            }
        });
    }
    public static Object getItem (HotHabitVideoItem hotHabitVideoItem) {
        return hotHabitVideoItem.data;
    }
    ;
}
