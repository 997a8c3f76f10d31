package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cloud.habit.R;
import com.cloud.habit.app.activity.habit.RecordListActivity;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.imageview.MThumbImageView;
import com.cloud.habit.widget.layoutview.MRelativeLayout;

/**
 * A followed habit (followhabit.ListView): the habit's type icon, name and category, and its
 * owner. A tap opens the habit's records; a swipe shows the unfollow menu.
 */
public class HabitFollowItemView extends MRelativeLayout<HabitInfo> {
    @ViewInject
    public MThumbImageView imgicon;
    @ViewInject
    public TextView tvname;
    @ViewInject
    public TextView tvdesc;
    @ViewInject
    public TextView tvnick;

    public HabitFollowItemView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_followhabit_listitem;
    }

    @Override
    public void render() {
        imgicon.loadUrl(data.typeicon);
        tvname.setText(data.name);
        tvdesc.setText(data.typename);
        tvnick.setText(data.username);
        // sex 1 is male; every other value shows the female icon, as the other user rows do.
        tvnick.setCompoundDrawablesWithIntrinsicBounds(0, 0, data.sex == 1 ? R.drawable.gender_male : R.drawable.gender_female, 0);
    }

    @Override
    public void onReady() {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data != null) {
                    Intent intent = new Intent(context, RecordListActivity.class);
                    intent.putExtra("entity", data);
                    context.startActivity(intent);
                }
            }
        });
    }
}
