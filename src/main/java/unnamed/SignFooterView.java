package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cloud.habit.R;
import com.cloud.habit.app.activity.habit.RecordAddActivity;
import com.cloud.habit.utils.ViewInject;

/**
 * The foot of the sign screen's list: the button that adds a record to the habit, or, once the
 * habit has ended, its finished status. Like SignHeaderView it shows the habit of the list's days.
 */
public class SignFooterView extends SignListPartView {
    @ViewInject
    public Button btnrecord;
    @ViewInject
    public TextView tvstatus;

    public SignFooterView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_sign_listfooter;
    }

    @Override
    public void render() {
        // Only a running habit (status 0) takes records.
        boolean running = data.status == 0;
        btnrecord.setVisibility(running ? VISIBLE : GONE);
        tvstatus.setVisibility(running ? GONE : VISIBLE);
        if (!running) {
            tvstatus.setText(data.status == 2 ? context.getString(R.string.sign_habit_hasfailed) : context.getString(R.string.sign_status_finish));
        }
    }

    @Override
    public void onReady() {
        btnrecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data != null) {
                    Intent intent = new Intent(context, RecordAddActivity.class);
                    intent.putExtra("entity", data);
                    context.startActivity(intent);
                }
            }
        });
    }
}
