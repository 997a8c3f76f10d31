package unnamed;

import android.content.Context;

/**
 * A habit row on another user's profile (userinfo.ListView): the habit row that opens the habit's
 * records, without the long-press menu, as ChatRecordItem is.
 */
public class UserHabitItemView extends ChatRecordItem {

    public UserHabitItemView(Context context) {
        super(context);
    }
}
