/*
 * Fills the "me" tab from the shared UserSession returned by User.get(), and wires each entry to
 * open its own screen. render only reads the session. refreshList first shows what the session
 * already holds, then asks the server for the profile, writes the reply into the session and
 * renders again. refreshList can be called many times and reuses one AccountApi.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.habit.R;
import com.cloud.habit.app.activity.MyHabitActivity;
import com.cloud.habit.app.activity.habit.ScanActivity;
import com.cloud.habit.app.activity.user.FollowHabitActivity;
import com.cloud.habit.app.activity.user.QrcodeActivity;
import com.cloud.habit.app.activity.user.SettingActivity;
import com.cloud.habit.app.activity.user.UserInfoActivity;
import com.cloud.habit.app.activity.wallet.CoinActivity;
import com.cloud.habit.app.activity.wallet.ScoreActivity;
import com.cloud.habit.app.activity.wallet.WalletActivity;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.imageview.MThumbImageView;
import com.cloud.habit.widget.layoutview.MLayoutView;

/**
 * Tab 3 of the main screen, "me": the signed-in user's header and counts, and the entries to the
 * user's own screens.
 */
public class ProfileTabView extends MLayoutView {

    @ViewInject
    public ImageView titlebar_qrcode;
    @ViewInject
    public ImageView titlebar_scan;
    @ViewInject
    public View llicon;
    @ViewInject
    public MThumbImageView imgheader;
    @ViewInject
    public TextView tvnick;
    @ViewInject
    public TextView tvuserid;
    @ViewInject
    public TextView tvhabit;
    @ViewInject
    public TextView tvcoin;
    @ViewInject
    public TextView btnmyhabit;
    @ViewInject
    public TextView btnmyfollowhabit;
    @ViewInject
    public TextView btnwallet;
    @ViewInject
    public TextView btncoin;
    @ViewInject
    public TextView rlscore;
    @ViewInject
    public TextView btnsetting;

    /**
     * Created on the first refreshList call that passes its checks, with the context as its
     * ResultListener, then reused by later calls.
     */
    public AccountApi userInfoRequest;

    public ProfileTabView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_main_user;
    }

    /**
     * Shows the session's values, so changes made on the profile screens show on return.
     */
    @Override
    public void render() {
        UserSession user = User.get();
        imgheader.loadUrl(user.header);
        tvnick.setText(user.nick);
        // A session without an id shows an empty id instead of passing null to the format string.
        tvuserid.setText(context.getString(R.string.profile_userid, user.id == null ? "" : user.id));
        tvhabit.setText(context.getString(R.string.profile_habitcount, user.habitcount));
        tvcoin.setText(context.getString(R.string.profile_coincount, user.coin));
    }

    @Override
    public void onReady() {
        llicon.setOnClickListener(new OpenClickListener(UserInfoActivity.class));
        titlebar_qrcode.setOnClickListener(new OpenClickListener(QrcodeActivity.class));
        titlebar_scan.setOnClickListener(new OpenClickListener(ScanActivity.class));
        btnmyhabit.setOnClickListener(new OpenClickListener(MyHabitActivity.class));
        btnmyfollowhabit.setOnClickListener(new OpenClickListener(FollowHabitActivity.class));
        btnwallet.setOnClickListener(new OpenClickListener(WalletActivity.class));
        btncoin.setOnClickListener(new OpenClickListener(CoinActivity.class));
        rlscore.setOnClickListener(new OpenClickListener(ScoreActivity.class));
        btnsetting.setOnClickListener(new OpenClickListener(SettingActivity.class));
    }

    /**
     * Shows the session at once, then asks the server for the user's current profile and counts
     * and shows them when they come.
     */
    public void refreshList() {
        render();
        UserSession user = User.get();
        // Stops early when signed out, since there is no id to ask about, or when AccountApi
        // cannot get the context as its ResultListener. In either case the tab keeps showing the
        // session values rendered just above.
        if (!user.isLogin() || !(context instanceof ResultListener)) {
            return;
        }
        // Created lazily so that a tab that is never refreshed while signed in never builds a
        // request object.
        if (userInfoRequest == null) {
            userInfoRequest = new AccountApi((ResultListener) context);
        }
        userInfoRequest.getUserInfo(user.id, new RequestCallback<UserInfo>() {
            @Override
            public void onSuccess(ApiResponse<UserInfo> response) {
                // A reply with success false, or without data, leaves both the session and the
                // screen as they are.
                if (response.result.success && response.data != null) {
                    // The session is updated before render because render reads only the session.
                    // This also keeps the fresh values for later renders, such as when the user
                    // returns from a profile screen.
                    User.get().updateInfo(response.data);
                    render();
                }
            }

            @Override
            public void onFailure(ApiResponse<UserInfo> response) {
                // The session's values stay on show.
                DownloadLogger.log("ProfileTabView", "profile not refreshed, code " + response.code);
            }
        });
    }

    /**
     * Opens one screen.
     */
    public class OpenClickListener implements View.OnClickListener {
        /**
         * The activity class this listener opens. One listener object is made for each entry in
         * onReady.
         */
        public final Class<?> target;

        public OpenClickListener(Class<?> target) {
            this.target = target;
        }

        @Override
        public void onClick(View v) {
            startActivity(target);
        }
    }
}
