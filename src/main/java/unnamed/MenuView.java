package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Long-press overlay over a screen's content: the content is dimmed and a snapshot of the pressed
 * row is drawn where the row is (setAnchor, in screen coordinates), lifted above the dimming, with
 * the listener's choices (createMenu) over its right end. A tap anywhere else hides the overlay.
 */
public class MenuView extends RelativeLayout {
    public static final int DIM_COLOR = 0x99000000;

    public interface MenuListener {
        /** The choices shown over the snapshot. */
        View createMenu(Context context);
    }

    public ImageView snapshotView;
    public View menuView;
    public int[] anchor = new int[2];

    public MenuView(Context context) {
        super(context);
        setBackgroundColor(DIM_COLOR);
        setClickable(true);
        snapshotView = new ImageView(context);
        snapshotView.setId(View.generateViewId());
        addView(snapshotView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Screen position of the row the snapshot shows. */
    public void setAnchor(int[] location) {
        anchor = new int[]{location[0], location[1]};
        placeSnapshot();
    }

    public void setListener(MenuListener listener) {
        removeView(menuView);
        menuView = listener.createMenu(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_TOP, snapshotView.getId());
        params.addRule(ALIGN_BOTTOM, snapshotView.getId());
        params.addRule(ALIGN_RIGHT, snapshotView.getId());
        addView(menuView, params);
    }

    public void setSnapshot(Bitmap bitmap) {
        snapshotView.setImageBitmap(bitmap);
        setVisibility(VISIBLE);
        placeSnapshot();
    }

    /** Moves the snapshot so that it covers the row on screen. */
    public void placeSnapshot() {
        int[] own = new int[2];
        getLocationOnScreen(own);
        LayoutParams params = (LayoutParams) snapshotView.getLayoutParams();
        params.leftMargin = anchor[0] - own[0];
        params.topMargin = anchor[1] - own[1];
        snapshotView.setLayoutParams(params);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            setVisibility(View.GONE);
        }
        return true;
    }
}
