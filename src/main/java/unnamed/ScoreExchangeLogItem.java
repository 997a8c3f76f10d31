/*
 * Shows one score-exchange log entry as a list row, with a formatted title and time.
 */
package unnamed;

import android.content.Context;
import android.widget.TextView;

import com.cloud.habit.R;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.layoutview.MRelativeLayout;

/**
 * 积分兑换记录列表中的一项
 */
public class ScoreExchangeLogItem extends MRelativeLayout<ScoreLogItem> {

    @ViewInject
    public TextView tvtitle;

    @ViewInject
    public TextView tvtime;

    public ScoreExchangeLogItem(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_scoreexchangelog_listitem;
    }

    @Override
    public void render() {
        // The format string receives the score first and then the money amount from getMoney, in
        // that order.
        tvtitle.setText(getResources().getString(R.string.wallet_scoreexchange_content, data.score, data.getMoney()));
        tvtime.setText(StringUtils.formatTime(data.time));
    }

}
