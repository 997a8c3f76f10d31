/*
 * Binds one FavorItem to a list row: render() fills the avatar, the nick and a status label chosen
 * from data.status, and onReady() installs the tap that opens UserInfoActivity with the item's id.
 * The three label texts come from string resources; the fields the row fills are marked
 * @ViewInject.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cloud.habit.R;
import com.cloud.habit.app.activity.friend.UserInfoActivity;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.imageview.MThumbImageView;
import com.cloud.habit.widget.layoutview.MRelativeLayout;

/**
 * Row of a user who follows a habit: avatar, nick and how the viewer and the user stand
 * (FavorItem.FollowState). A tap opens the user's profile.
 */
public class FollowUserItemView extends MRelativeLayout<FavorItem> {

    @ViewInject
    public MThumbImageView imgheader;
    @ViewInject
    public TextView tvnick;
    @ViewInject
    public TextView tvstatus;

    public FollowUserItemView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_habit_followuser_listitem;
    }

    @Override
    public void render() {
        imgheader.loadUrl(data.icon);
        tvnick.setText(data.nick);
        // The raw status goes through fromValue; any state other than the three named falls to
        // default and sets an empty label, so the label never keeps text from an earlier render.
        switch (FavorItem.FollowState.fromValue(data.status)) {
            case friend:
                tvstatus.setText(R.string.userrelation_action_eachfollow);
                break;
            case follow:
                tvstatus.setText(R.string.userinfo_follow);
                break;
            case followed:
                tvstatus.setText(R.string.userinfo_followed);
                break;
            default:
                tvstatus.setText("");
                break;
        }
    }

    @Override
    public void onReady() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // data is read when the tap happens, not when the listener is set, so the id sent
                // is that of the item rendered last.
                Intent intent = new Intent(context, UserInfoActivity.class);
                intent.putExtra("id", data.id);
                context.startActivity(intent);
            }
        });
    }
}
