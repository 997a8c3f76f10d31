/*
 * Handles a dialog's dismissal by clearing the tag of the first of two text views that has one,
 * checking firstView before secondView. When neither view carries a tag, it calls the builder's
 * negative listener instead, passing secondView as the clicked view.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

public class DismissTagListener implements DialogInterface.OnDismissListener {

    public final ContentDialog.DialogBuilder dialogHolder;
    public final TextView firstView;
    public final TextView secondView;

    public DismissTagListener(ContentDialog.DialogBuilder dialogHolder, TextView firstView, TextView secondView) {
        this.dialogHolder = dialogHolder;
        this.firstView = firstView;
        this.secondView = secondView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        TextView foctorView = null;
        if (firstView.getTag() != null) {
            foctorView = firstView;
        } else if (secondView.getTag() != null) {
            foctorView = secondView;
        } else {
            View.OnClickListener negativeListener = dialogHolder.negativeListener;
            // Without a negative listener, a dismissal with no tagged view does nothing.
            if (negativeListener != null) {
                negativeListener.onClick(secondView);
            }
            return;
        }
        foctorView.setTag(null);
    }

}
