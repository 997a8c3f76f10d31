/*
 * Shows one UserInfo.ScoreRule as a list row. setRule hands the rule to bind, and render then
 * fills the two injected text views from the bound data.
 */
package unnamed;

import android.content.Context;
import android.widget.TextView;

import com.cloud.habit.R;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.layoutview.MRelativeLayout;

/**
 * One way to earn score: the rule's description and the score it gives.
 */
public class ScoreChannelItemView extends MRelativeLayout<UserInfo.ScoreRule> {

    @ViewInject
    public TextView tvname;
    @ViewInject
    public TextView tvscore;

    public ScoreChannelItemView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_scorechannel_listitem;
    }

    public void setRule(UserInfo.ScoreRule rule) {
        bind(rule);
    }

    @Override
    public void render() {
        tvname.setText(data.name);
        // A plus sign is always put in front of the number, so a rule worth 5 reads "+5".
        tvscore.setText("+" + data.score);
    }
}
