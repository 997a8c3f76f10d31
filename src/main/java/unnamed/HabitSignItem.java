package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cloud.habit.Application;
import com.cloud.habit.R;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.adapterview.MListView;
import com.cloud.habit.widget.layoutview.MRelativeLayout;

/**
 * One day of a habit on the sign screen (sign.ListView): the day's picture with the day number
 * and a mark where the picture leaves room for it. Signed days show sign_yes, today (not signed)
 * sign_check, earlier days missed sign_no and the days to come sign_lock. A tap on today signs it.
 */
public class HabitSignItem extends MRelativeLayout<SignItem> {
    @ViewInject
    public ImageView imgbg;
    @ViewInject
    public ImageView imgsign;
    @ViewInject
    public TextView tvday;

    /**
     * True while today's sign request runs.
     */
    public boolean signing;

    public HabitSignItem(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_sign_listitem;
    }

    @Override
    public void render() {
        int width = getResources().getDisplayMetrics().widthPixels;
        imgbg.setImageResource(data.getBackgroundResId());
        ViewGroup.LayoutParams bg = imgbg.getLayoutParams();
        bg.width = width;
        bg.height = (int) (width * data.getBackgroundAspect());
        imgbg.setLayoutParams(bg);

        int[] location = data.getIconLocation(width);
        RelativeLayout.LayoutParams icon = (RelativeLayout.LayoutParams) imgsign.getLayoutParams();
        icon.leftMargin = location[0];
        icon.topMargin = location[1];
        imgsign.setLayoutParams(icon);

        if (data.signed) {
            imgsign.setImageResource(R.drawable.sign_yes);
        } else if (data.current) {
            imgsign.setImageResource(signing ? R.drawable.sign_check_0 : R.drawable.sign_check);
        } else if (data.index < getTodayIndex(data.habit)) {
            imgsign.setImageResource(R.drawable.sign_no);
        } else {
            imgsign.setImageResource(R.drawable.sign_lock);
        }
        tvday.setText(String.valueOf(data.index));
        tvday.setContentDescription(context.getString(data.signed ? R.string.sign_day_signed : R.string.sign_day_notsign));
    }

    @Override
    public void onReady() {
        imgsign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only today, not yet signed, of a habit still running (status 0) can be signed.
                if (data == null || !data.current || data.signed || signing || data.habit.status != 0) {
                    return;
                }
                signing = true;
                refresh();
                ResultListener host = context instanceof ResultListener ? (ResultListener) context : null;
                new HabitApi2(host).signHabit(data.habit.id, new HabitSignCallback(HabitSignItem.this));
            }
        });
    }

    /**
     * The day number (1 for the habit's first day) that today is.
     */
    public static int getTodayIndex(HabitInfo habit) {
        return (int) (DateUtils.getDayIndex(System.currentTimeMillis() / 1000) - DateUtils.getDayIndex(habit.time)) + 1;
    }

    /**
     * Ends today's sign request. A signed day is added to the habit (its days kept and sign data),
     * the list redraws, header included, and the ACTION_HABIT_SIGNED broadcast ("entity" = the
     * habit) tells the habit lists.
     */
    public static void setSignState(HabitSignItem item, boolean signed) {
        item.signing = false;
        if (signed && item.data != null && !item.data.signed) {
            item.data.signed = true;
            HabitInfo habit = item.data.habit;
            habit.signday += 1;
            String now = String.valueOf(System.currentTimeMillis() / 1000);
            habit.signdata = StringUtils.isEmpty(habit.signdata) ? now : habit.signdata + "&" + now;

            Intent intent = new Intent("com.cloud.habit.ACTION_HABIT_SIGNED");
            intent.putExtra("entity", habit);
            Application.instance.sendLocalBroadcast(intent);
        }
        ViewParent parent = item.getParent();
        if (parent instanceof MListView) {
            ((MListView<?>) parent).adapter.notifyDataSetChanged();
        } else {
            item.refresh();
        }
    }
}
