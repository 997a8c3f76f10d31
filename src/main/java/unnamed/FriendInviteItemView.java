/*
 * Shows one stored friend request as a compact row, taking the nick from the asker's JSON user
 * info and passing taps on the delete view to whatever listener the list has set.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cloud.habit.R;
import com.cloud.habit.app.view.newfriend.ListView;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.layoutview.MRelativeLayout;

/**
 * Compact row of a friend request that offers only its removal: the asking user's nick and a
 * delete action (tvdelete), which goes to the list's ItemActionListener.
 */
public class FriendInviteItemView extends MRelativeLayout<FriendInvite> {

    @ViewInject
    public TextView tvnick;
    @ViewInject
    public View tvdelete;

    public ListView.ItemActionListener listener;

    public FriendInviteItemView(Context context) {
        super(context);
    }

    public void setListener(ListView.ItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_newfriend_listmenu;
    }

    @Override
    public void render() {
        // userOf gives null when no JSON was stored, as for the server's addfriend push, so the
        // row then shows the raw user id; an empty nick falls back the same way.
        UserInfo user = FriendItemView.userOf(data);
        tvnick.setText(user != null && !StringUtils.isEmpty(user.nick) ? user.nick : data.userid);
    }

    @Override
    public void onReady() {
        tvdelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until setListener is called.
                if (listener != null) {
                    // Reads data at tap time, so a recycled row reports the request it currently
                    // shows.
                    listener.onItemAction(v, data);
                }
            }
        });
    }
}
