/*
 * Keeps ListItemView's behaviour unchanged and only supplies the text-only record layout,
 * view_record_listtext.
 */
package unnamed;

import android.content.Context;

import com.cloud.habit.R;

/**
 * 文字习惯记录Item: a record with text only.
 */
public class DefaultRecordView extends ListItemView {

    public DefaultRecordView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_record_listtext;
    }
}
