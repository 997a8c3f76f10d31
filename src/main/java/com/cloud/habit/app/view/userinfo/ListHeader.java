/*
 * Renders a user's profile summary at the top of the user detail list: avatar, nickname with a
 * gender icon, habit and friend counts, and, when present, a formatted amount. render reads the
 * bound UserInfo in data, and onAttachedToWindow calls refresh when data was already bound before
 * the view was attached.
 */
package com.cloud.habit.app.view.userinfo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cloud.habit.R;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.imageview.MThumbImageView;
import com.cloud.habit.widget.layoutview.MRelativeLayout;

import java.text.DecimalFormat;

import unnamed.UserInfo;

/**
 * 用户详情_listview_header
 */
public class ListHeader extends MRelativeLayout<UserInfo> {
    @ViewInject
    public MThumbImageView imgheader;
    @ViewInject
    public TextView tvnick, tvfriend, tvhabit, tvprofit;

    public ListHeader(Context context) {
        super(context);
    }

    public ListHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_user_listheader;
    }

    @Override
    public void onReady() {
    }

    @Override
    public void render() {
        imgheader.loadUrl(data.header);
        tvnick.setText(data.nick);
        // Gender 1 shows the male icon to the right of the nickname; any other value, including 0,
        // shows the female icon.
        tvnick.setCompoundDrawablesWithIntrinsicBounds(0, 0, data.gender == 1 ? R.drawable.gender_male : R.drawable.gender_female, 0);
        tvhabit.setText(String.valueOf(data.habitcount));
        tvfriend.setText(String.valueOf(data.friend));

        // The profit view may not have been injected, so it is filled only when present; the other
        // views are used without a check.
        if(tvprofit != null) {
            DecimalFormat decimalFormat= new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
            // amount is divided by 100 as a float: 1234 becomes 12.34 and 5 becomes 0.05.
            String p = decimalFormat.format(data.amount / 100f);

            tvprofit.setText(p);
        }
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Only calls refresh when a user was bound before attachment; with no data there is
        // nothing to draw.
        if (data != null) {
            refresh();
        }
    }
}
