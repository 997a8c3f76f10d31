package unnamed;

import android.content.Context;
import android.widget.TextView;

import com.cloud.habit.R;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.imageview.MThumbImageView;

import java.text.DecimalFormat;

/**
 * The head of the sign screen's list: the habit's icon, name and category, the days kept, the
 * days left and the money earned, of the habit of the list's days (SignListPartView).
 */
public class SignHeaderView extends SignListPartView {
    @ViewInject
    public MThumbImageView imgicon;
    @ViewInject
    public TextView tvname;
    @ViewInject
    public TextView tvtypename;
    @ViewInject
    public TextView tvdaypersist;
    @ViewInject
    public TextView tvdayremain;
    @ViewInject
    public TextView tvprofit;

    public SignHeaderView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_sign_listheader;
    }

    @Override
    public void render() {
        imgicon.loadUrl(data.typeicon);
        tvname.setText(StrHelper.newBuilder("“").append(data.name).append("”").toString());
        tvtypename.setText(data.typename);
        tvdaypersist.setText(context.getString(R.string.sign_persist_day, data.signday));
        // A negative count of days left (more days signed than the period) shows as 0.
        tvdayremain.setText(context.getString(R.string.sign_leave_day, Math.max(0, data.getLeaveDays())));
        // profited is in hundredths: 1234 shows as 12.34.
        tvprofit.setText(context.getString(R.string.sign_profit_done, new DecimalFormat("0.00").format(data.profited / 100F)));
    }
}
