/*
 * render fills the avatar, nick and gender icon from data, and onReady attaches two click
 * listeners. The listeners read data only when clicked, so a row that is rebound to another friend
 * opens that friend.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cloud.habit.R;
import com.cloud.habit.app.activity.friend.ChatActivity;
import com.cloud.habit.app.activity.friend.UserInfoActivity;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.imageview.MThumbImageView;
import com.cloud.habit.widget.layoutview.MRelativeLayout;

/**
 * Row of a friend in the contacts: avatar and nick with the gender icon. A tap opens the chat with
 * the friend, a tap on the avatar the friend's profile.
 */
public class ContactItemView extends MRelativeLayout<UserInfo> {

    @ViewInject
    public MThumbImageView imgheader;
    @ViewInject
    public TextView tvnick;

    public ContactItemView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_contact_listitem;
    }

    @Override
    public void render() {
        imgheader.loadUrl(data.header);
        tvnick.setText(data.nick);
        // Gender 1 shows the male icon and every other value shows the female one; the third
        // argument places the icon to the right of the nick.
        tvnick.setCompoundDrawablesWithIntrinsicBounds(0, 0, data.gender == 1 ? R.drawable.gender_male : R.drawable.gender_female, 0);
    }

    @Override
    public void onReady() {
        // The avatar's own listener takes the tap, so a tap on the avatar opens the profile and
        // not the chat.
        imgheader.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserInfoActivity.class);
                intent.putExtra("id", data.id);
                context.startActivity(intent);
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("chatid", data.id);
                context.startActivity(intent);
            }
        });
    }
}
