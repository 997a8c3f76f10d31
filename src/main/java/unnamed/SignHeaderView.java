package unnamed;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.ViewParent;
import android.widget.TextView;

import com.cloud.habit.R;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.adapterview.MListView;
import com.cloud.habit.widget.imageview.MThumbImageView;
import com.cloud.habit.widget.layoutview.MLinearLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * The head of the sign screen's list: the habit's icon, name and category, the days kept, the
 * days left and the money earned. It shows the habit of the list's days and follows the list:
 * whenever its days change (loaded or a day signed) it shows them again.
 */
public class SignHeaderView extends MLinearLayout<HabitInfo> {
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

    public MListView<?> list;
    public DataSetObserver listObserver;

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

    /**
     * Shows the habit of the list's first day, when the list has days.
     */
    public void bindFromList() {
        ArrayList<?> items = list != null ? list.getItems() : null;
        if (items != null && !items.isEmpty() && items.get(0) instanceof SignItem) {
            bind(((SignItem) items.get(0)).habit);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewParent parent = getParent();
        if (parent instanceof MListView && list == null) {
            list = (MListView<?>) parent;
            listObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    bindFromList();
                }
            };
            list.adapter.registerDataSetObserver(listObserver);
        }
        bindFromList();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (list != null) {
            list.adapter.unregisterDataSetObserver(listObserver);
            list = null;
        }
    }
}
