package unnamed;

import android.content.Context;

/**
 * A habit found by the habit search (search.habit.ListView): the habit row that opens the habit's
 * records, without the long-press menu, as ChatRecordItem is.
 */
public class HabitRecordItemView extends ChatRecordItem {

    public HabitRecordItemView(Context context) {
        super(context);
    }
}
