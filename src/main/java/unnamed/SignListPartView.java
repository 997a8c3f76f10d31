package unnamed;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.ViewParent;

import com.cloud.habit.widget.adapterview.MListView;
import com.cloud.habit.widget.layoutview.MLinearLayout;

import java.util.ArrayList;

/**
 * A head or foot of the sign screen's list (SignHeaderView, SignFooterView). It shows the habit of
 * the list's days and follows the list: whenever its days change (loaded or a day signed) it
 * shows them again.
 */
public abstract class SignListPartView extends MLinearLayout<HabitInfo> {
    public MListView<?> list;
    public DataSetObserver listObserver;

    public SignListPartView(Context context) {
        super(context);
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
