package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cloud.habit.R;
import com.cloud.habit.app.activity.friend.UserInfoActivity;
import com.cloud.habit.app.view.newfriend.ListView;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.imageview.MThumbImageView;
import com.cloud.habit.widget.layoutview.MRelativeLayout;
import com.google.gson.Gson;

/**
 * Row of a friend request: the asking user's avatar and nick (the user id when the request came
 * without the user's info), when it came, and the buttons to accept (follow back) or ignore it,
 * which go to the list's ItemActionListener. A tap elsewhere opens the user's profile.
 */
public class FriendItemView extends MRelativeLayout<FriendInvite> {

    @ViewInject
    public MThumbImageView imgheader;
    @ViewInject
    public TextView tvnick;
    @ViewInject
    public TextView tvdate;
    @ViewInject
    public View btnaccept;
    @ViewInject
    public View btnignore;

    public ListView.ItemActionListener listener;

    public FriendItemView(Context context) {
        super(context);
    }

    public void setListener(ListView.ItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_newfriend_listitem;
    }

    /** The asking user's info kept with the request, or null. */
    public static UserInfo userOf(FriendInvite invite) {
        if (StringUtils.isEmpty(invite.userjosn)) {
            return null;
        }
        return new Gson().fromJson(invite.userjosn, UserInfo.class);
    }

    @Override
    public void render() {
        UserInfo user = userOf(data);
        imgheader.loadUrl(user != null ? user.header : null);
        tvnick.setText(user != null && !StringUtils.isEmpty(user.nick) ? user.nick : data.userid);
        tvdate.setText(StringUtils.formatTime(data.time / 1000));
    }

    @Override
    public void onReady() {
        OnClickListener action = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemAction(v, data);
                }
            }
        };
        btnaccept.setOnClickListener(action);
        btnignore.setOnClickListener(action);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserInfoActivity.class);
                intent.putExtra("id", data.userid);
                context.startActivity(intent);
            }
        });
    }
}
