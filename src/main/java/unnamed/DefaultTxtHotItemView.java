package unnamed;

import android.content.Context;

/**
 * A row of the habits of one category (typehabit.ListView) whose latest record has one picture: the
 * same row as the discovery feed's HotHabitPic1Holder.
 */
public class DefaultTxtHotItemView extends HotHabitPic1Holder {

    public DefaultTxtHotItemView(Context context) {
        super(context);
    }
}
