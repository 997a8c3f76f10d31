/*
 * List row for one coin log entry: it shows the log type text as the title, the formatted time,
 * and the amount with a sign and a color chosen by whether it is at least zero.
 */
package unnamed;

import android.content.Context;
import android.widget.TextView;

import com.cloud.habit.R;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.layoutview.MRelativeLayout;

public class CoinLogItemView extends MRelativeLayout<CoinLog> {

    @ViewInject
    public TextView tvcoin;
    @ViewInject
    public TextView tvtime;
    @ViewInject
    public TextView tvtitle;


    public CoinLogItemView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_coinlog_listitem;
    }

    @Override
    public void render() {
        this.tvtitle.setText(this.data.getLogType().toString());
        this.tvtime.setText(StringUtils.formatTime(this.data.time));
        // Zero and positive amounts get a "+"; negative ones already carry their minus sign, e.g.
        // 5 gives "+5" and -3 gives "-3".
        this.tvcoin.setText(((this.data.coin >= 0) ? "+" : "") + this.data.coin);
        // Uses the same threshold as the sign, so an amount of zero gets the trade_fg color.
        this.tvcoin.setTextColor(this.getResources().getColor((this.data.coin >= 0) ? R.color.trade_fg : R.color.trade_deposit_fg));
    }
}
