/*
 * Renders one coin transaction as a list row with its title, formatted time and signed amount,
 * colored by sign.
 */
package unnamed;

import android.content.Context;
import android.widget.TextView;

import com.cloud.habit.R;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.layoutview.MRelativeLayout;

import java.text.DecimalFormat;

/**
 * 金币交易明细列表项
 */
public class TradeLogItemView extends MRelativeLayout<MoneyLog> {
    @ViewInject
    public TextView tvtitle;
    @ViewInject
    public TextView tvtime;
    @ViewInject
    public TextView tvmoney;

    public TradeLogItemView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_tradelog_listitem;
    }

    @Override
    public void render() {
        tvtitle.setText(data.title);
        tvtime.setText(StringUtils.formatTime(data.time));
        // money holds hundredths: 1234 shows "+12.34", -500 shows "-5.00" through DecimalFormat's
        // own minus, and zero counts as positive, "+0.00".
        tvmoney.setText((data.money >= 0 ? "+" : "") + new DecimalFormat("0.00").format(data.money / 100f));
        // Zero and positive amounts use trade_fg, negative ones trade_deposit_fg.
        tvmoney.setTextColor(getResources().getColor((data.money >= 0) ?
                R.color.trade_fg : R.color.trade_deposit_fg));
    }
}
