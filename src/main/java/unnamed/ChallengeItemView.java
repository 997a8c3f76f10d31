/*
 * Shows one challenge entry as a list row: the owner's avatar, nickname with a gender icon, the
 * challenge name and its coin stake. render() fills the views from the bound HabitInfo, and
 * onReady() routes taps on the row and on the avatar to one shared listener.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cloud.habit.R;
import com.cloud.habit.app.view.home.challenge.ListView.OnChallengeItemClickListener;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.imageview.MThumbImageView;
import com.cloud.habit.widget.layoutview.MRelativeLayout;

public class ChallengeItemView extends MRelativeLayout< HabitInfo> {

	public ChallengeItemView(Context context) {
		super(context);
	}
	
	@ViewInject
	public MThumbImageView imgheader;
	@ViewInject
	public TextView tvnick;
	@ViewInject
	public TextView tvdesc;
	@ViewInject
	public TextView tvmoney;
	@ViewInject
	public TextView tvstatus;

	@Override
	public int getLayoutResId() {
		return R.layout.view_challenge_listitem;
	}
	
	@Override
	public void render() {
		// Every view is refreshed from the current data on each call, so a reused row shows no
		// stale values.
		imgheader.loadUrl(data.icon);
		tvnick.setText(data.username);
		// Only sex == 1 gets the male icon. Any other value, including 0 or an unset field, falls
		// through to the female icon, which is drawn on the right of the nickname.
		tvnick.setCompoundDrawablesWithIntrinsicBounds(0,0, data.sex == 1 ? 
				R.drawable.gender_male :
				R.drawable.gender_female, 0);
		tvdesc.setText(data.name);
		tvmoney.setText(context.getString(R.string.habit_challenge_money, data.coin));
	}
	
	@Override
	public void onReady() {
		// One listener instance serves both the row and the avatar. Setting a listener makes the
		// avatar consume its own taps, so it needs the same handler to keep the whole row
		// clickable.
		OnClickListener click = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener may be unset, and then taps are ignored. The item reported is the
				// data bound at click time, not at setup.
				if(listener!= null){
					listener.onItemClick(v, data);
				}
			}
		};
		setOnClickListener(click);
		imgheader.setOnClickListener(click);
	}

	public void setListener(OnChallengeItemClickListener listener) {
		this.listener = listener;
	}
	
	public  OnChallengeItemClickListener listener;

}
