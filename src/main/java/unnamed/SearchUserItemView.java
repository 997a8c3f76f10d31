/*
 * List item showing one user search result. render fills the avatar, nickname and gender icon from
 * the bound user. onReady installs a single click listener on both the avatar and the whole row,
 * and that listener opens the user's profile screen with the user's id.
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

public class SearchUserItemView extends MRelativeLayout<UserInfo> {
    @ViewInject
    public MThumbImageView imgicon;
    @ViewInject
    public TextView tvname;

    public SearchUserItemView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_searchuser_listitem;
    }

    @Override
    public void render() {
        this.imgicon.loadUrl(this.data.header);
        this.tvname.setText(this.data.nick);
        // Gender 1 gets the male icon, and any other value, including 0, gets the female icon,
        // drawn to the right of the name.
        this.tvname.setCompoundDrawablesWithIntrinsicBounds(0, 0, this.data.gender == 1 ? R.drawable.gender_male : R.drawable.gender_female, 0);
    }

    @Override
    public void onReady() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserInfo userInfo = SearchUserItemView.this.data;
                // Users with an empty id or the id "0" have no profile to open, so the click is
                // ignored.
                if (StringUtils.isEmpty(userInfo.id) || userInfo.id.contentEquals("0")) {
                    return;
                }
                Intent intent = new Intent(SearchUserItemView.this.context, UserInfoActivity.class);
                intent.putExtra("id", SearchUserItemView.this.data.id);
                SearchUserItemView.this.context.startActivity(intent);
            }
        };
        this.imgicon.setOnClickListener(onClickListener);
        setOnClickListener(onClickListener);
    }
}
