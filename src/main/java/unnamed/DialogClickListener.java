/*
 * Click handler for a ContentDialog's negative button. It calls the builder's negative listener if
 * one is set and sets the given TextView's tag to true. It dismisses the dialog only when the
 * builder is cancelable.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

public class DialogClickListener implements View.OnClickListener {
	public final ContentDialog.DialogBuilder builder;
	public final TextView view;
	public final ContentDialog dialog;

	public DialogClickListener(ContentDialog.DialogBuilder builder, TextView textView, ContentDialog dialog) {
		this.builder = builder;
		view = textView;
		this.dialog = dialog;
	}

	@Override public void onClick(View view) {
		ContentDialog.DialogBuilder builder = this.builder;
		View.OnClickListener listener = builder.negativeListener;

		if (listener != null) {
			// The caller's listener runs before dismissal, so it still sees the dialog showing.
			listener.onClick(view);
		}
		this.view.setTag(true);
		if (builder.cancelable) {
			dialog.dismiss();
		}
	}
}
