/*
 * Header for a habit's record list. render fills it from the bound HabitInfo: quoted name, days
 * kept, days left, profit, up to seven follower thumbnails, the author's avatar, nickname, gender
 * and date, and a follow button styled by follow state. onReady sets the click handlers. Avatar
 * and nickname open the author's profile. Thumbnails open a follower's profile, but only for the
 * habit's owner. The follow button opens the follower list for the owner and otherwise follows or,
 * after a confirm dialog, unfollows through requestFollow. While attached, the view listens for
 * local follow and unfollow broadcasts for the same habit id. It updates the shared data and
 * redraws.
 */
package com.cloud.habit.app.view.record;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.cloud.habit.Application;
import com.cloud.habit.R;
import com.cloud.habit.app.activity.friend.UserInfoActivity;
import com.cloud.habit.app.activity.habit.FollowUserActivity;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.imageview.MThumbImageView;
import com.cloud.habit.widget.layoutview.MRelativeLayout;
import com.cloud.habit.widget.loading.LoadingLayout;

import java.text.DecimalFormat;

import unnamed.BitmapUtils;
import unnamed.Client;
import unnamed.FollowAction;
import unnamed.FollowCallback;
import unnamed.HabitApi2;
import unnamed.HabitInfo;
import unnamed.StrHelper;
import unnamed.StringUtils;
import unnamed.User;

public class ListHeader extends MRelativeLayout<HabitInfo> {
    @ViewInject
    public MThumbImageView imgheader;
    @ViewInject
    public TextView tvname;
    @ViewInject
    public TextView tvdaypersist;
    @ViewInject
    public TextView tvdayremain;
    @ViewInject
    public TextView tvprofit;
    @ViewInject
    public TextView tvnick;
    @ViewInject
    public TextView tvdate;
    @ViewInject
    public MThumbImageView imgfollowed0;
    @ViewInject
    public MThumbImageView imgfollowed1;
    @ViewInject
    public MThumbImageView imgfollowed2;
    @ViewInject
    public MThumbImageView imgfollowed3;
    @ViewInject
    public MThumbImageView imgfollowed4;
    @ViewInject
    public MThumbImageView imgfollowed5;
    @ViewInject
    public MThumbImageView imgfollowed6;
    @ViewInject
    public TextView btnfollow;
    @ViewInject
    public View llauthor;

    /**
     * Optional; when set through setLoadingLayout, requestFollow shows its loading state before
     * sending the request.
     */
    public LoadingLayout loadingLayout;
    /**
     * Created lazily by requestFollow on the first follow or unfollow, then reused.
     */
    public HabitApi2 followPresenter;

    @Override
    public int getLayoutResId() {
        return R.layout.view_record_listheader;
    }

    @Override
    public void render() {
        tvname.setText(StrHelper.newBuilder("“").append(data.name).append("”").toString());
        tvdaypersist.setText(String.valueOf(data.signday));
        int leave = data.getLeaveDays();
        // A negative day count shows an empty field instead of a number.
        tvdayremain.setText(leave < 0 ? "" : String.valueOf(leave));
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        // profited is divided by 100 and shown with two decimals, e.g. 1234 becomes "12.34" and 5
        // becomes "0.05".
        tvprofit.setText(decimalFormat.format(data.profited / 100F));
        // Each of the seven thumbnail slots is shown only if followimg has an entry at that index.
        // For example, an array of length 3 fills slots 0 to 2 and hides slots 3 to 6; a null
        // array hides all of them.
        if (data.followimg != null && data.followimg.length > 0) {
            imgfollowed0.loadUrl(data.followimg[0]);
            imgfollowed0.setVisibility(VISIBLE);
        } else {
            imgfollowed0.setVisibility(GONE);
        }
        if (data.followimg != null && data.followimg.length > 1) {
            imgfollowed1.loadUrl(data.followimg[1]);
            imgfollowed1.setVisibility(VISIBLE);
        } else {
            imgfollowed1.setVisibility(GONE);
        }
        if (data.followimg != null && data.followimg.length > 2) {
            imgfollowed2.loadUrl(data.followimg[2]);
            imgfollowed2.setVisibility(VISIBLE);
        } else {
            imgfollowed2.setVisibility(GONE);
        }
        if (data.followimg != null && data.followimg.length > 3) {
            imgfollowed3.loadUrl(data.followimg[3]);
            imgfollowed3.setVisibility(VISIBLE);
        } else {
            imgfollowed3.setVisibility(GONE);
        }
        if (data.followimg != null && data.followimg.length > 4) {
            imgfollowed4.loadUrl(data.followimg[4]);
            imgfollowed4.setVisibility(VISIBLE);
        } else {
            imgfollowed4.setVisibility(GONE);
        }
        if (data.followimg != null && data.followimg.length > 5) {
            imgfollowed5.loadUrl(data.followimg[5]);
            imgfollowed5.setVisibility(VISIBLE);
        } else {
            imgfollowed5.setVisibility(GONE);
        }
        if (data.followimg != null && data.followimg.length > 6) {
            imgfollowed6.loadUrl(data.followimg[6]);
            imgfollowed6.setVisibility(VISIBLE);
        } else {
            imgfollowed6.setVisibility(GONE);
        }

        btnfollow.setVisibility(VISIBLE);
        // The owner always sees the "followed" style, whatever followstatus holds; other users see
        // it only when followstatus is 1.
        if (User.get().id.equals(data.userid) || data.followstatus == 1) {
            btnfollow.setText(R.string.habit_record_followed);
            btnfollow.setBackgroundResource(R.drawable.habit_follow_bg);
            btnfollow.setTextColor(getResources().getColor(R.color.white));
        } else {
            btnfollow.setText(R.string.habit_record_unfollow);
            btnfollow.setBackgroundResource(R.drawable.habit_unfollow_bg);
            btnfollow.setTextColor(getResources().getColor(R.color.addfollow_fg));
        }

        imgheader.loadUrl(data.icon);

        tvnick.setText(data.username);
        tvnick.setCompoundDrawablesWithIntrinsicBounds(0, 0, data.sex == 1 ? R.drawable.gender_male : R.drawable.gender_female, 0);

        tvdate.setText(StringUtils.formatDate(data.time));

        // The author block is hidden when the current user owns the habit and shown otherwise.
        if (User.get().id.equals(data.userid))
            llauthor.setVisibility(GONE);
        else
            llauthor.setVisibility(VISIBLE);
    }

    @Override
    public void onReady() {
        OnClickListener userClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the profile only when the habit's userid is non-empty and not "0".
                if (!StringUtils.isEmpty(((HabitInfo) getEntityForUserClick(ListHeader.this)).userid) && !data.userid.contentEquals("0")) {
                    Intent intent = new Intent(context, UserInfoActivity.class);
                    intent.putExtra("id", data.userid);
                    context.startActivity(intent);
                }
            }
        };
        imgheader.setOnClickListener(userClickListener);
        tvnick.setOnClickListener(userClickListener);

        // Each thumbnail passes its own fixed slot index, which openFollowedUser looks up in
        // followid, not followimg.
        imgfollowed0.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onFollowImageClick(ListHeader.this, 0);
            }
        });
        imgfollowed1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onFollowImageClick(ListHeader.this, 1);
            }
        });
        imgfollowed2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onFollowImageClick(ListHeader.this, 2);
            }
        });
        imgfollowed3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onFollowImageClick(ListHeader.this, 3);
            }
        });
        imgfollowed4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onFollowImageClick(ListHeader.this, 4);
            }
        });
        imgfollowed5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onFollowImageClick(ListHeader.this, 5);
            }
        });
        imgfollowed6.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onFollowImageClick(ListHeader.this, 6);
            }
        });

        btnfollow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branches are checked in this order. The owner always goes to the follower
                // list, even if followstatus is set. Otherwise a followstatus of 0 follows at
                // once, and any other value asks for confirmation before unfollowing.
                if (User.get().id.equals(((HabitInfo) getEntityForFollowButton(ListHeader.this)).userid)) {
                    Intent intent = new Intent(context, FollowUserActivity.class);
                    // The follower list gets the habit's id, not the user id.
                    intent.putExtra("id", data.id);
                    context.startActivity(intent);
                } else if (data.followstatus == 0) {
                    requestFollow(ListHeader.this, data, FollowAction.follow);
                } else {
                    BitmapUtils.showConfirmDialog(context, context.getString(R.string.habit_removefollow_confirm), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The habit is read again when the dialog is confirmed, so it is
                            // whatever is bound at that moment.
                            requestFollow(ListHeader.this, (HabitInfo) getEntityForUnfollowConfirm(ListHeader.this), FollowAction.unfollow);
                        }
                    });
                }
            }
        });
    }

    public static void onFollowImageClick(ListHeader v, int position) {
        v.openFollowedUser(position);
    }

    /**
     * Static helper that the click handlers use to reach the view's request state.
     */
    public static void requestFollow(ListHeader v, HabitInfo habit, FollowAction action) {
        if (v.followPresenter == null) {
            // Passes the view's context to HabitApi2 only when it implements Client, and null
            // otherwise.
            Client client = v.context instanceof Client ? (Client) v.context : null;
            v.followPresenter = new HabitApi2(client);
        }
        LoadingLayout ll = v.loadingLayout;
        if (ll != null)
            ll.showLoading();
        // FollowCallback gets this view and the action, so the result can be applied to this
        // header.
        v.followPresenter.updateHabitFollow(habit, action, new FollowCallback(v, action));
    }

    public BroadcastReceiver followReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if ("com.cloud.habit.ACTION_HABIT_UNFOLLOW".equals(action)) {
                    HabitInfo info = (HabitInfo) intent.getSerializableExtra("entity");
                    // Broadcasts for other habits are ignored by comparing ids. A missing entity
                    // or unbound data throws, and the outer catch swallows it.
                    if (!info.id.equals(((HabitInfo) getEntityForUnfollowBroadcast(ListHeader.this)).id))
                        return;
                    // The shared data object is changed in place before the redraw, so anything
                    // else holding the same HabitInfo also sees the new state.
                    data.followstatus = 0;
                    data.removeFollow();

                    // The redraw is posted to the UI thread because it touches views.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refresh();
                        }
                    });
                } else if ("com.cloud.habit.ACTION_HABIT_FOLLOW".equals(action)) {
                    HabitInfo info = (HabitInfo) intent.getSerializableExtra("entity");
                    if (!info.id.equals(((HabitInfo) getEntityForFollowBroadcast(ListHeader.this)).id))
                        return;
                    data.followstatus = 1;
                    data.addFollow();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refresh();
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        IntentFilter ift = new IntentFilter();
        ift.addAction("com.cloud.habit.ACTION_HABIT_FOLLOW");
        ift.addAction("com.cloud.habit.ACTION_HABIT_UNFOLLOW");
        Application.instance.registerLocalReceiver(followReceiver, ift);

        // Redraws on reattach when data is already bound, because broadcasts that arrived while
        // detached were not received.
        if (data != null)
            refresh();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Unregistering here pairs with the registration in onAttachedToWindow, so only attached
        // headers react to follow changes.
        Application.instance.unregisterLocalReceiver(followReceiver);
    }

    /**
     * Only the habit's owner can open followers' profiles from the thumbnails; for anyone else the
     * clicks do nothing.
     */
    public final void openFollowedUser(int index) {
        if (!User.get().id.equals(data.userid))
            return;
        // An index past the end of followid is ignored. For example, followid of length 2 makes
        // slots 2 to 6 do nothing even when their images are shown.
        if (data.followid == null || index >= data.followid.length)
            return;
        // Empty ids and the id "0" are skipped in the same way as for the author's avatar click.
        if (StringUtils.isEmpty(data.followid[index]) || data.followid[index].contentEquals("0"))
            return;
        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.putExtra("id", data.followid[index]);
        context.startActivity(intent);
    }

    /**
     * Each getEntityFor… helper returns the bound HabitInfo as an Object, and its caller casts it
     * back.
     */
    public static Object getEntityForUserClick(ListHeader v) {
        return v.data;
    }

    public static Object getEntityForFollowButton(ListHeader v) {
        return v.data;
    }

    public static Object getEntityForUnfollowConfirm(ListHeader v) {
        return v.data;
    }

    public static Object getEntityForFollowBroadcast(ListHeader v) {
        return v.data;
    }

    public static Object getEntityForUnfollowBroadcast(ListHeader v) {
        return v.data;
    }

    public ListHeader(Context context) {
        super(context);
    }

    public ListHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadingLayout(LoadingLayout loadingLayout) {
        this.loadingLayout = loadingLayout;
    }
}
