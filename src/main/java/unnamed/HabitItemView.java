/*
 * List row for one HabitInfo. render shows the type name, description and type icon, then picks a
 * normal or failed look from status: 0, 1 and 5 are normal, and any other value counts as failed.
 * For failed rows, a drawable listener recolors the icon once it loads. onReady wires the clicks:
 * the row and icon open the sign screen, the type name opens that type's list, and a long press
 * shows the habit menu through HabitLongClickListener.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cloud.habit.R;
import com.cloud.habit.app.activity.habit.SignActivity;
import com.cloud.habit.app.activity.habit.TypeHabitActivity;
import com.cloud.habit.app.view.home.ListView;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.imageview.MRecycleImageView;
import com.cloud.habit.widget.imageview.MThumbImageView;
import com.cloud.habit.widget.layoutview.MRelativeLayout;

public class HabitItemView extends MRelativeLayout<HabitInfo> {

    @ViewInject
    public MThumbImageView imgicon;

    @ViewInject
    public ImageView imgstatus;

    @ViewInject
    public ImageView imgstatusbg;

    @ViewInject
    public ImageView imgtype;

    @ViewInject
    public TextView tvdesc;

    @ViewInject
    public TextView tvname;

    /**
     * Passed by MenuCallback to the menu shown on long press. This class's own clicks do not use
     * it.
     */
    public ListView.OperateListener listener;

    @Override
    public int getLayoutResId() {
        return R.layout.view_home_listitem;
    }

    public void setListener(ListView.OperateListener listener) {
        this.listener = listener;
    }

    public HabitItemView(Context context) {
        super(context);
    }

    @Override
    public void render() {
        HabitInfo habit = data;
        boolean hasFailed = habit.status != 0
                            && habit.status != 1
                            && habit.status != 5;
        // This is the value the drawable listener captures. Each render installs a new listener,
        // so the tint follows the status seen at the latest render.
        boolean failedSnapshot = hasFailed;

        // The listener is set before loadUrl so it is already in place when the image arrives.
        imgicon.setDrawableListener(new MRecycleImageView.DrawableListener() {
            @Override public void onLoaded(Drawable dr) {
                if (failedSnapshot) {
                    Drawable drawable = imgicon.getDrawable();
                    Object obj = dr;
                    Bitmap bitmap;

                    // Chooses the bitmap to tint. A plain BitmapDrawable is used directly, and a
                    // TransitionDrawable yields its top (last) layer. Any other drawable is left
                    // untinted.
                    if (drawable instanceof BitmapDrawable) {
                        obj = imgicon.getDrawable();
                    } else if (imgicon.getDrawable() instanceof TransitionDrawable) {
                        obj = imgicon.getDrawable();
                        TransitionDrawable transition = (TransitionDrawable)obj;
                        obj = transition.getDrawable(transition.getNumberOfLayers() - 1);
                    } else {
                        return;
                    }
                    Bitmap orig = ((BitmapDrawable)obj).getBitmap();

                    MThumbImageView vw = imgicon;
                    HabitItemView heya = HabitItemView.this;
                    Resources res = heya.getResources();
                    // The tint uses the same fail_fg color applied below to a failed row's
                    // description text.
                    int color = res.getColor(R.color.fail_fg);

                    // grey out the icon of a failed habit
                    bitmap = BitmapUtils.tint(orig, color);
                    vw.setImageBitmap(bitmap);
                }
            }

            @Override public void onLoadFailed() { }
        });

        imgicon.loadUrl(data.typeicon);
        tvname.setText(data.typename);
        tvdesc.setText(data.name);

        int statusIcon, typeIcon;

        // Only statuses 0, 1 and 5 reach this branch. Status 1 shows success, 5 shows its own
        // icon, and 0 shows signed or not signed depending on whether the habit was signed today.
        if (!hasFailed) {
            tvname.setBackgroundResource(R.drawable.habit_type_bg);
            tvdesc.setTextColor(getResources().getColor(R.color.widget_mtextview_fg));
            imgstatusbg.setImageResource(R.drawable.habit_item_normal_bg);

            ImageView imageView;

            // Challenge habits get the challenge mode icon; every other HabitType gets the normal
            // one.
            if (data.getHabitType() == HabitType.challenge) {
                imageView = imgtype;
                typeIcon = R.drawable.habit_mode_challenge;
            } else {
                imageView = imgtype;
                typeIcon = R.drawable.habit_mode_normal;
            }
            imageView.setImageResource(typeIcon);

            if (data.status == 1) {
                // 已通过
                imageView = imgstatus;
                statusIcon = R.drawable.habit_status_succ;
            } else if (data.status == 2) {
                // 已失败
                imageView = imgstatus;
                statusIcon = R.drawable.habit_status_fail;
            } else if (data.status == 5) {
                imageView = imgstatus;
                statusIcon = R.drawable.habit_status_hack;
            } else if (data.status == 0) {
                // 是否已签到
                if (data.getSignToday()) {
                    imageView = imgstatus;
                    statusIcon = R.drawable.habit_status_signed;
                } else {
                    imageView = imgstatus;
                    statusIcon = R.drawable.habit_status_notsign;
                }
            } else {
                return;
            }
            imageView.setImageResource(statusIcon);
            return;
        }
        {
            // Failed rows use the failed variants of the name background, text color, row
            // background and mode icon. They always show the fail status icon whatever the exact
            // status, so status 3 looks the same as 2.
            tvname.setBackgroundResource(R.drawable.habit_type_f_bg);
            tvdesc.setTextColor(getResources().getColor(R.color.fail_fg));
            imgstatusbg.setImageResource(R.drawable.habit_item_fail_bg);
            int iconRes;

            if (data.getHabitType() == HabitType.challenge) {
                iconRes = R.drawable.habit_mode_challenge_fail;
                imgtype.setImageResource(iconRes);
            } else {
                iconRes = R.drawable.habit_mode_normal_fail;
                imgtype.setImageResource(iconRes);
            }
            iconRes = R.drawable.habit_status_fail;
            imgstatus.setImageResource(iconRes);
        }
    }

    @Override
    public void onReady() {
        // One listener serves both the row and its icon. It reads the habit when clicked rather
        // than when set up, so a reused row acts on the habit it currently shows.
        View.OnClickListener instance = new View.OnClickListener() {
            @Override public void onClick(View v) {
                Object obj = getHabit(HabitItemView.this);
                HabitInfo info = (HabitInfo)obj;

                // Only status 2 is blocked with a toast. Other failed statuses, such as 3, still
                // open SignActivity with the habit id.
                if (info.status == 2) {
                    ToastUtil.show(R.string.sign_habit_hasfailed, Toast.LENGTH_SHORT);
                } else {
                    Context ctx = getContext(HabitItemView.this);
                    Intent intent = new Intent(ctx, SignActivity.class);
                    intent.putExtra("id", data.id);
                    HabitItemView.this.context.startActivity(intent);
                }
            }
        };
        this.setOnClickListener(instance);
        imgicon.setOnClickListener(instance);

        // A subclass can override isLongClickEnabled to leave the row without a long-press menu.
        if (isLongClickEnabled()) {
            this.setOnLongClickListener(new HabitLongClickListener(this));
        }
        // Tapping the type name opens TypeHabitActivity, passing the habit's type and type name as
        // extras.
        tvname.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                Context context = getContext(HabitItemView.this);
                Intent intent = new Intent(context, TypeHabitActivity.class);
                intent.putExtra("type", data.type);
                intent.putExtra("name", data.typename);
                HabitItemView.this.context.startActivity(intent);
            }
        });
    }

    public boolean isLongClickEnabled() { return true; }

    /**
     * Static accessors that let the anonymous listeners reach the row's data and context.
     */
    public static Object getHabit(HabitItemView view) { return view.data; }

    public static Context getContext(HabitItemView view) { return view.context; }
}
