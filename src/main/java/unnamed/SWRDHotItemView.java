package unnamed;

import android.content.Context;

/**
 * A row of the habits of one category (typehabit.ListView) whose latest record has a video: the
 * same row as the discovery feed's HotHabitVideoItem.
 */
public class SWRDHotItemView extends HotHabitVideoItem {

    public SWRDHotItemView(Context context) {
        super(context);
    }
}
