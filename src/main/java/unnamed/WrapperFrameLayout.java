/*
 * Wraps a view in a FrameLayout that takes over the view's layout parameters, and keeps the child
 * views out of saved and restored instance state. The child state is excluded because the
 * overrides save and restore only the container itself.
 */
package unnamed;

import android.content.Context;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class WrapperFrameLayout extends FrameLayout {

  public WrapperFrameLayout(Context context) {
    super(context);
  }

  /**
   * The view must not already have a parent; otherwise addView throws IllegalStateException. The
   * container inherits the original params, and the view is then made to fill the container.
   */
  public static ViewGroup wrapInLayout(View view) {
    FrameLayout container = new WrapperFrameLayout(view.getContext());
    ViewGroup.LayoutParams lp = view.getLayoutParams();
    if (lp != null) {
      container.setLayoutParams(lp);
    }
    view.setLayoutParams(new FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    container.addView(view);
    return container;
  }

  @Override
  public void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
    // Only this container's own state is frozen. The children are skipped, so duplicate child ids
    // in repeated wrappers cannot clash in the shared state array.
    dispatchFreezeSelfOnly(container);
  }

  @Override
  public void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
    dispatchThawSelfOnly(container);
  }
}
