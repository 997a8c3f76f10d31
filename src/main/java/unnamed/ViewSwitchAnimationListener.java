package unnamed;

import android.view.View;
import android.view.animation.Animation;

/** AnimationListener that hides one view and shows another when the animation ends. */
public final class ViewSwitchAnimationListener implements Animation.AnimationListener {

  public final View fromView;
  public final View toView;

  public ViewSwitchAnimationListener(View fromView, View toView) {
    this.fromView = fromView;
    this.toView = toView;
  }

  @Override
  public void onAnimationStart(Animation animation) {
    // Do nothing.
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    // GONE means fromView also stops taking layout space.
    fromView.setVisibility(View.GONE);
    toView.setVisibility(View.VISIBLE);
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
    // Do nothing.
  }

}
