/*
 * Lists the signed-in user's habits through a lazily made HabitListLoader, with a create button
 * added once below the rows. A row's menu calls menuHandler, which closes the menu, shows loading
 * through getHabitApi and sends a top or delete request. ActionCallback then reorders or removes
 * that row locally, without reloading. signReceiver, registered while attached, copies sign data
 * into the matching row. An empty result keeps the content view, so the create button stays
 * visible.
 */
package com.cloud.habit.app.view.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cloud.habit.Application;
import com.cloud.habit.R;
import com.cloud.habit.app.activity.habit.CreateActivity;
import com.cloud.habit.widget.adapterview.withmodel.MListView;
import com.cloud.habit.widget.loading.LoadingPullRefreshListView;

import java.util.ArrayList;

import unnamed.ApiResponse;
import unnamed.BitmapUtils;
import unnamed.DataBindable;
import unnamed.HabitApi2;
import unnamed.HabitInfo;
import unnamed.HabitItemView;
import unnamed.HabitListLoader;
import unnamed.LoadType;
import unnamed.PageResult;
import unnamed.PagedDataLoader;
import unnamed.RequestCallback;
import unnamed.ResultListener;
import unnamed.ToastUtil;
import unnamed.User;

/**
 * 我的习惯: the signed-in user's habits, one HabitItemView each. Under the rows a button creates a
 * habit (CreateActivity, for result 1005, which reloads the home list). A row's long-press menu
 * moves its habit to the top or deletes it. A day signed on the sign screen shows at once.
 */
public class ListView extends LoadingPullRefreshListView<HabitInfo> {

    /** The request code CreateActivity is started with. */
    public static final int REQUEST_CREATE = 1005;

    /**
     * Made on first use by getListPresenter and then reused.
     */
    public PagedDataLoader<HabitInfo> loader;
    public HabitApi2 habitApi;
    /**
     * Built once and reused on every addHeader call.
     */
    public View createButton;

    public ListView(Context context) {
        super(context);
    }

    public ListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The loader of the rows: the signed-in user's habits.
     */
    public PagedDataLoader<HabitInfo> createLoader() {
        // A context that is not a ResultListener gives the loader a null host.
        ResultListener host = context instanceof ResultListener ? (ResultListener) context : null;
        HabitListLoader habitLoader = new HabitListLoader(host);
        // User.get() is read only once, when the loader is made.
        habitLoader.user = User.get();
        return habitLoader;
    }

    /**
     * The view of one habit.
     */
    public DataBindable<HabitInfo> createItemAdapter(int index, HabitInfo item, int type) {
        HabitItemView view = new HabitItemView(context);
        // Every row shares the one menuHandler.
        view.setListener(menuHandler);
        return view;
    }

    @Override
    public PagedDataLoader<HabitInfo> getListPresenter() {
        if (loader == null) {
            loader = createLoader();
        }
        return loader;
    }

    @Override
    public DataBindable<HabitInfo> createItemHolder(int index, HabitInfo item, int type) {
        return createItemAdapter(index, item, type);
    }

    @Override
    public void addHeader(MListView<HabitInfo> listView) {
        // The button is added as a footer view, so it sits below the rows.
        if (createButton == null) {
            TextView button = new TextView(context, null, 0, R.style.MButton);
            button.setText(R.string.create_habit);
            button.setGravity(android.view.Gravity.CENTER);
            button.setBackgroundResource(R.drawable.habit_create_action_bg);
            button.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    BitmapUtils.dpToPx(context, 48)));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCreate();
                }
            });
            createButton = button;
        }
        listView.addFooterView(createButton);
    }

    /**
     * No habits yet: the list stays, so its create button shows.
     */
    @Override
    public void handleEmpty(ApiResponse<PageResult<HabitInfo>> response, LoadType loadType) {
        showContent();
    }

    /**
     * Opens the create screen; an activity gets its result (1005).
     */
    public void openCreate() {
        Intent intent = new Intent(context, CreateActivity.class);
        // Only an Activity can receive the 1005 result. Any other context must add
        // FLAG_ACTIVITY_NEW_TASK to start the screen, and it gets no result back.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_CREATE);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * The rows' listener: the choices of their long-press menu.
     */
    public interface OperateListener {
    }

    public interface ItemMenuHandler {
        void onToTop(View view, HabitInfo habit);

        void onDelete(View view, HabitInfo habit);
    }

    public MenuHandler menuHandler = new MenuHandler();

    public class MenuHandler implements OperateListener, ItemMenuHandler {
        @Override
        public void onToTop(View view, HabitInfo habit) {
            closeMenu();
            // true tells the callback to move the row to the top.
            getHabitApi().topHabit(habit.id, new ActionCallback(habit, true));
        }

        @Override
        public void onDelete(View view, HabitInfo habit) {
            closeMenu();
            // false tells the callback to remove the row.
            getHabitApi().deleteHabit(habit.id, new ActionCallback(habit, false));
        }
    }

    public HabitApi2 getHabitApi() {
        if (habitApi == null) {
            habitApi = new HabitApi2(context instanceof ResultListener ? (ResultListener) context : null);
        }
        // Every call also shows the loading state, which ActionCallback clears with showContent on
        // success or failure.
        showLoading();
        return habitApi;
    }

    /**
     * Hides the long-press menu over this list's screen (delete is chosen in a confirm dialog,
     * outside the menu).
     */
    public void closeMenu() {
        // The menu is searched by its tag across the whole root view, not only inside this list.
        View menu = getRootView().findViewWithTag("habit_menu");
        if (menu != null) {
            menu.setVisibility(GONE);
        }
    }

    /**
     * The reply to a menu choice: the habit goes to the top of the rows, or out of them.
     */
    public class ActionCallback extends RequestCallback<Void> {
        public final HabitInfo habit;
        public final boolean toTop;

        public ActionCallback(HabitInfo habit, boolean toTop) {
            this.habit = habit;
            this.toTop = toTop;
        }

        @Override
        public void onSuccess(ApiResponse<Void> response) {
            showContent();
            // The request went through but the server refused it. Its message is shown, or the
            // generic error when the message is empty.
            if (!response.result.success) {
                String msg = response.result.message;
                ToastUtil.show(TextUtils.isEmpty(msg) ? context.getString(R.string.get_data_err) : msg, Toast.LENGTH_SHORT);
                return;
            }
            ArrayList<HabitInfo> items = getItems();
            if (items == null) {
                return;
            }
            // Rows [A, B, C]: topping C removes it at index 2 and inserts it at 0, giving [C, A,
            // B]. Deleting B gives [A, C]. The loop stops at the first matching id.
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).id.equals(habit.id)) {
                    HabitInfo row = items.remove(i);
                    if (toTop) {
                        items.add(0, row);
                    }
                    break;
                }
            }
            setItems(items);
        }

        @Override
        public void onFailure(ApiResponse<Void> response) {
            showContent();
            // A failure with code -2 shows no toast; any other code shows the generic error.
            if (response.code != -2) {
                ToastUtil.show(R.string.get_data_err, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * A day signed on the sign screen: the row of that habit takes its new sign data.
     */
    public BroadcastReceiver signReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            // The sign screen sends the updated habit under the extra "entity".
            HabitInfo signed = (HabitInfo) intent.getSerializableExtra("entity");
            ArrayList<HabitInfo> items = getItems();
            if (signed == null || items == null) {
                return;
            }
            for (HabitInfo item : items) {
                if (item.id.equals(signed.id)) {
                    // Only the two sign fields are copied into the existing row, and the rest of
                    // the row is kept.
                    item.signdata = signed.signdata;
                    item.signday = signed.signday;
                    // The redraw is posted to the UI thread because it touches the list's views.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataChanged();
                        }
                    });
                    break;
                }
            }
        }
    };

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on attach and removed on detach, so sign updates reach only a visible list.
        Application.instance.registerLocalReceiver(signReceiver, new IntentFilter("com.cloud.habit.ACTION_HABIT_SIGNED"));
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Application.instance.unregisterLocalReceiver(signReceiver);
    }
}
