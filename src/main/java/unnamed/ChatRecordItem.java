/*
 * Chat item built on HabitItemView. A click on the whole row or on its icon opens
 * RecordListActivity with the bound data passed as the "entity" extra, and long clicks are turned
 * off.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.cloud.habit.app.activity.habit.RecordListActivity;

public class ChatRecordItem extends HabitItemView {


    public ChatRecordItem(Context context) {
        super(context);
    }

    @Override
    public void onReady() {
        super.onReady();

        // One listener serves both the row and imgicon, so tapping either opens the same record
        // list; the context comes from the static getContext accessor because the listener is an
        // anonymous inner class.
        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(getContext(ChatRecordItem.this), RecordListActivity.class);
                it.putExtra("entity", data);
                context.startActivity(it);
            }
        };

        setOnClickListener(clickListener);
        imgicon.setOnClickListener(clickListener);
    }

    @Override
    public boolean isLongClickEnabled() {
        return false;
    }

    public static Context getContext(ChatRecordItem item) {
        return item.context;
    }
}
