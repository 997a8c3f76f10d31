/*
 * List row for a robot user that shows "[id] username". Tapping the row returns the user to the
 * calling activity as the "entity" extra with RESULT_OK and finishes that activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cloud.habit.R;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.layoutview.MRelativeLayout;

import java.util.Date;

public class RobotItemView extends MRelativeLayout<RobotUser> {

    @ViewInject
    public TextView tvnick;

    public RobotItemView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_robot_listitem;
    }

    @Override
    public void onReady() {
        this.setOnClickListener(new View.OnClickListener() {
            @Override //重写的接口方法
            public void onClick(View view) {
                RobotUser user = RobotItemView.this.data;
                Intent data = new Intent();
                // 除基本类型，传递对象必须要Serializable或Parcelable
                data.putExtra("entity", user);
                // The view's context must be an Activity, or this cast fails.
                Activity activity = (Activity) RobotItemView.this.context;
                // 设置返回码和返回携带的数据
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            }
        });
    }

    @Override
    public void render() {
        this.tvnick.setText(StrHelper.newBuilder("[").append(this.data.id).append("] ").append(this.data.username).toString());

        // lasttime is in seconds, so it is multiplied by 1000 to get milliseconds.
        Date date = new Date(this.data.lasttime * 1000L);
        Date now = new Date();
        // Compares local year, month and day with the deprecated Date getters; a user active today
        // is shown in light gray.
        boolean today = (date.getYear() == now.getYear()) && (date.getMonth() == now.getMonth()) && (date.getDate() == now.getDate());
        this.tvnick.setTextColor(this.getResources().getColor(today ? R.color.lightgray : R.color.widget_mtextview_fg));
    }
}
