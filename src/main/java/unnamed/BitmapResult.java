package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A loaded image that counts who holds it: the views showing it (displayRefCount) and the memory
 * cache (cacheRefCount). Once neither holds it, and it has been shown at least once, its bitmap is
 * recycled.
 */
public class BitmapResult extends BitmapDrawable {
    public int displayRefCount = 0;
    public int cacheRefCount = 0;
    public boolean hasBeenDisplayed;

    public BitmapResult(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    /**
     * Called with true when a view starts showing this drawable and false when it stops.
     */
    public void setDisplayed(boolean displayed) {
        synchronized (this) {
            if (displayed) {
                displayRefCount++;
                hasBeenDisplayed = true;
            } else {
                displayRefCount--;
            }
        }
        checkState();
    }

    /**
     * Called with true when the memory cache takes this drawable and false when it lets it go.
     */
    public void setRecycled(boolean cached) {
        synchronized (this) {
            if (cached) {
                cacheRefCount++;
            } else {
                cacheRefCount--;
            }
        }
        checkState();
    }

    public synchronized void checkState() {
        if (cacheRefCount <= 0 && displayRefCount <= 0 && hasBeenDisplayed && hasValidBitmap()) {
            getBitmap().recycle();
        }
    }

    public synchronized boolean hasValidBitmap() {
        Bitmap bitmap = getBitmap();
        return bitmap != null && !bitmap.isRecycled();
    }
}
