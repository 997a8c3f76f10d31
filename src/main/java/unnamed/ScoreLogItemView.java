/*
 * Shows one FinancialScoreItem of the score detail list as a row. The row holds its name, its time
 * as StringUtils.formatTime writes it, and its signed score, coloured by whether that score is a
 * gain or a loss.
 */
package unnamed;

import android.content.Context;
import android.widget.TextView;

import com.cloud.habit.R;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.layoutview.MRelativeLayout;

/**
 * 积分明细列表项
 */
public class ScoreLogItemView extends MRelativeLayout<FinancialScoreItem> {

    @ViewInject
    public TextView tvtitle;
    @ViewInject
    public TextView tvtime;
    @ViewInject
    public TextView tvscore;

    public ScoreLogItemView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_scorelog_listitem;
    }

    @Override
    public void render() {
        tvtitle.setText(data.name);
        // data.time must be in seconds, not milliseconds, because formatTime multiplies it by
        // 1000.
        tvtime.setText(StringUtils.formatTime(data.time));
        // Gains get a "+", and losses already carry their "-"; the colour follows the same sign.
        tvscore.setText((data.score >= 0 ? "+" : "") + data.score);
        // A score of 0 counts as a gain and reads "+0" in trade_fg, while -20 reads "-20" in
        // trade_deposit_fg.
        tvscore.setTextColor(getResources().getColor((data.score >= 0) ?
                R.color.trade_fg : R.color.trade_deposit_fg));
    }
}
