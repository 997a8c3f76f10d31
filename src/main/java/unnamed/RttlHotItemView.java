package unnamed;

import android.content.Context;

/**
 * A row of the habits of one category (typehabit.ListView) whose latest record has three pictures: the
 * same row as the discovery feed's ThreePicItemView.
 */
public class RttlHotItemView extends ThreePicItemView {

    public RttlHotItemView(Context context) {
        super(context);
    }
}
