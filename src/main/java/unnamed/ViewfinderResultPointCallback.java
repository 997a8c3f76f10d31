package unnamed;

import com.cloud.habit.external.zxing.ViewfinderView;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**
 * Forwards each possible result point found by ZXing to the {@link ViewfinderView}.
 */
public final class ViewfinderResultPointCallback implements ResultPointCallback {

  public final ViewfinderView viewfinder;

  public ViewfinderResultPointCallback(ViewfinderView viewfinder) {
    this.viewfinder = viewfinder;
  }

  /**
   * Each candidate point found while decoding goes to the viewfinder unchanged.
   */
  @Override
  public void foundPossibleResultPoint(ResultPoint point) {
    viewfinder.addPossibleResultPoint(point);
  }

}
