/*
 * Renders one coin-exchange log entry as a list row: the fields marked for view injection come
 * from the row layout, and render fills the title from one of two string templates and the time
 * from the entry's timestamp.
 */
package unnamed;

import android.content.Context;
import android.widget.TextView;

import com.cloud.habit.R;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.layoutview.MRelativeLayout;

public class CoinExchangeLogItemView extends MRelativeLayout<CoinLogEntry> {

    @ViewInject
    public TextView tvtitle, tvtime;

    public CoinExchangeLogItemView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_coinexchangelog_listitem;
    }

    @Override
    public void render() {

        // Only score2coin uses the first template; every other log type falls to the second, and
        // both take the entry's value and coin as format arguments.
        if (data.getLogType() == CoinLogType.score2coin) {

            tvtitle.setText(
                    getResources().getString(R.string.wallet_coinexchange_1_content,
                            data.getValue(), data.coin));

        } else {

            tvtitle.setText(
                    getResources().getString(R.string.wallet_coinexchange_2_content,
                            data.getValue(), data.coin));

        }

        tvtime.setText(StringUtils.formatTime(data.time));

    }
}
