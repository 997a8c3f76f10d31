/*
 * Caches BitmapDrawables in an LRU sized in kilobytes and hands bitmaps leaving the cache to the
 * BitmapReuseProvider as soft references in reusableBitmaps, added under its reuseLock.
 */
package unnamed;

import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.util.LruCache;

import java.lang.ref.SoftReference;

public class BitmapLruCache extends LruCache<String, BitmapDrawable> {
    public final BitmapReuseProvider cache;
    public BitmapLruCache(BitmapReuseProvider ir, int i) {
        super(i);
        this.cache = ir;
    }
    public void entryRemoved(boolean z, String str, BitmapDrawable bitmapDrawable, BitmapDrawable bitmapDrawable2) {
        onItemEvicted(z, bitmapDrawable, bitmapDrawable2);
    }
    public int sizeOf(String str, BitmapDrawable bitmapDrawable) {
        // Whole kilobytes with a floor of 1: 3000 bytes counts 2, 500 bytes counts 1 instead of 0,
        // so the constructor's limit is in kilobytes too.
        int sizeOfBitmap = BitmapReuseProvider.sizeOfBitmap(bitmapDrawable) / 1024;
        return sizeOfBitmap == 0 ? 1 : sizeOfBitmap;
    }
    public void onItemEvicted(boolean z, BitmapDrawable bitmapDrawable, BitmapDrawable bitmapDrawable2) {
        // Acts on eviction for space or removal without a replacement, but not when put replaced
        // the entry.
        if (z || bitmapDrawable2 == null) {
            if (BitmapResult.class.isInstance(bitmapDrawable)) {
                ((BitmapResult) bitmapDrawable).setRecycled(false);
            } else {
                int sdkInt = Build.VERSION.SDK_INT;
                synchronized (cache.reuseLock) {
                    cache.reusableBitmaps.add(new SoftReference(bitmapDrawable.getBitmap()));
                }
            }
        }
    }
}
