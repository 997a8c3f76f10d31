package unnamed;

import android.content.Context;

/**
 * A row of the habits of one category (typehabit.ListView) whose latest record has two pictures: the
 * same row as the discovery feed's MultiPicItemView.
 */
public class RankHotItemView extends MultiPicItemView {

    public RankHotItemView(Context context) {
        super(context);
    }
}
