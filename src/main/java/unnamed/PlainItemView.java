package unnamed;

import android.content.Context;

import com.cloud.habit.R;

/**
 * List item for habits whose latest record is text only.
 */
public class PlainItemView extends BaseItemView {

    public PlainItemView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_hothabit_listtext;
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        setOnClickListener(getClickListener());
    }
}
