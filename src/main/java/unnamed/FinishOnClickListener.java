/*
 * Click listener that closes the given create activity whenever a view it is attached to is
 * clicked.
 */
package unnamed;

import android.view.View;

import com.cloud.habit.app.activity.habit.CreateActivity;

public class FinishOnClickListener implements View.OnClickListener {
    public final  CreateActivity activity;

    public FinishOnClickListener(CreateActivity createActivity) {
        this.activity = createActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
