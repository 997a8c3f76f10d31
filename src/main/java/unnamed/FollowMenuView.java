/*
 * Menu view whose delete text asks for confirmation and then hands the bound item to an unfollow
 * listener. init builds the view itself and wires the click handler in onReady. It then offsets
 * the view with a negative left margin and adds top padding. render does nothing, so the view
 * shows only its fixed layout.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cloud.habit.R;
import com.cloud.habit.app.view.discovery.ListView.CommentClickListener;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.layoutview.MLinearLayout;

public class FollowMenuView extends MLinearLayout<HabitInfo> {
    public CommentClickListener menuListener;
    @ViewInject
    public TextView tvdelete;

    public FollowMenuView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_followhabit_listmenu;
    }

    @Override
    public void init(Context context) {
        this.context = context;
        inflateLayout();
        injectViews();
        onInitViews();
        onReady();
        // The cast assumes any existing params are FrameLayout params. When none are set yet,
        // wrap-content params (-2, -2) are created.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(-2, -2);
        }
        // The negative margin shifts the view 10 dp left, converted through dpToPx for the current
        // context.
        layoutParams.leftMargin = BitmapUtils.dpToPx(this.context, -10.0f);
        setLayoutParams(layoutParams);
        setPadding(0, BitmapUtils.dpToPx(this.context, 15.0f), 0, 0);
    }

    @Override
    public void render() {
    }

    @Override
    public void onReady() {
        this.tvdelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BitmapUtils.showConfirmDialog(FollowMenuView.this.context, FollowMenuView.this.context.getString(R.string.habit_removefollow_confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View view2) {
                        // No listener means confirming does nothing.
                        if (FollowMenuView.this.menuListener != null) {
                            // Passes the item bound at the moment of the click, not the one bound
                            // when the listener was set.
                            FollowMenuView.this.menuListener.onUnfollow(FollowMenuView.this.data);
                        }
                    }
                });
            }
        });
    }

    public void setMenuListener(CommentClickListener commentClickListener) {
        this.menuListener = commentClickListener;
    }
}
