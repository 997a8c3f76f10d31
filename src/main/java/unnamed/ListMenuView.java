/*
 * Provides a popup menu for one home list item with two actions, move to top and delete, each
 * passed to a listener with the item data the view holds. init inflates the layout, injects the
 * two text views and wires their clicks before adjusting margin and padding; delete asks for
 * confirmation first.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cloud.habit.R;
import com.cloud.habit.app.view.home.ListView;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.layoutview.MLinearLayout;

public class ListMenuView extends MLinearLayout<HabitInfo> {
    /**
     * Must also implement ListView.ItemMenuHandler, because both click handlers cast it to that
     * type.
     */
    public ListView.OperateListener listener;

    @ViewInject
    public TextView tvtotop;

    @ViewInject
    public TextView tvdelete;

    public ListMenuView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_home_listmenu;
    }

    public void setListener(ListView.OperateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReady() {
        tvtotop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    ((ListView.ItemMenuHandler) listener).onToTop(v, data);
                }
            }
        });

        tvdelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is checked when the dialog is confirmed, not when delete is tapped.
                BitmapUtils.showConfirmDialog(contextOf(ListMenuView.this), context.getString(R.string.habit_delete_confirm), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            ((ListView.ItemMenuHandler) listener).onDelete(v, data);
                        }
                    }
                });
            }
        });
    }

    /**
     * Nothing is drawn per item; data is read only when an action is clicked.
     */
    @Override
    public void render() {
    }

    @Override
    public void init(Context context) {
        this.context = context;
        // Inflation and injection must come before onReady, which sets click listeners on tvtotop
        // and tvdelete.
        inflateLayout();
        injectViews();
        onInitViews();
        onReady();
        // The cast expects FrameLayout params; when none are set yet, wrap-content params are
        // created and given a -10dp left margin.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        if (lp == null) {
            lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        lp.leftMargin = BitmapUtils.dpToPx(this.context, -10.0f);
        setLayoutParams(lp);
        setPadding(0, BitmapUtils.dpToPx(this.context, 10.0f), 0, 0);
    }

    public static Context contextOf(ListMenuView view) {
        return view.context;
    }
}
