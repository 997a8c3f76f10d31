/*
 * Loads bitmaps into ImageViews on background tasks, checking the memory cache first and a shared
 * reuse cache behind it. load tags the view with a placeholder TaskDrawable that weakly points at
 * its BitmapLoadTask, so a later load on the same view finds, compares and cancels that task
 * through getTask. The task waits while the loader is paused, resolves the item to a bitmap by URI
 * scheme or path, falls back to the callback or loadBitmap, and stores the result in the cache.
 * onPostExecute then applies it only if the view still carries this same task.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.cloud.habit.Application;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 图片加载工具类。
 */
public abstract class ImageLoader2 {

    /**
     * Placeholder drawable that ties a view to its pending task; the weak reference means the
     * drawable alone does not keep a task reachable.
     */
    public static class TaskDrawable extends BitmapDrawable {
        public final WeakReference<BitmapLoadTask> taskRef;

        public TaskDrawable(Resources res, Bitmap bitmap, BitmapLoadTask task) {
            super(res, bitmap);
            taskRef = new WeakReference<>(task);
        }
    }

    public BitmapReuseProvider cache;

    public Resources resources;
    /**
     * crossFade turns on the 200 ms transition in applyDrawable; disabled makes running tasks skip
     * all loading and drop their result.
     */
    public boolean crossFade = true;
    public boolean disabled = false;
    /**
     * Guards paused; tasks wait on it in doInBackground until setPaused(false) calls notifyAll.
     */
    public final Object lock = new Object();
    public boolean paused = false;

    public ImageLoader2(Context context) {
        resources = context.getResources();
    }

    /**
     * 开始图片加载。
     *
     * @param imageView   显示图片的ImageView
     * @param item        要加载的图片，支持 content URI、file URL、文件路径，其他由回调解码
     * @param placeholder 占位图
     * @param errorImage  加载失败时显示的图片
     */
    public void load(ImageView imageView, Object item, int placeholder, int errorImage, boolean exactSize, boolean decrypt, boolean saveToFile, ImageCallback callback) {
        // Null items are ignored, leaving the view untouched. The cache key is
        // String.valueOf(item), so items whose toString matches share one cache entry.
        if (item == null) return;
        String k = String.valueOf(item);
        BitmapDrawable d = cache != null && cache.memoryCache != null ? cache.memoryCache.get(k) : null;
        // A memory hit is shown at once and reported through onLoaded, without creating a task or
        // calling onLoading.
        if (d != null) {
            imageView.setImageDrawable(d);
            if (callback != null) {
                callback.onLoaded(k, d);
            }
            return;
        }

        BitmapLoadTask task = null;
        boolean shouldRun = false;
        // Locking on the view makes reading its current task and installing the replacement one
        // step, so two loads on one view through this method cannot both keep their task.
        synchronized (imageView) {
            task = getTask(imageView);

            if (task != null) {
                Object o = task.key;
                boolean e = task.exactSize;

                // key is only set when doInBackground starts, so a task still waiting to run has a
                // null key and is cancelled and replaced; a started task for the same item and
                // exactSize is kept and no new load begins.
                if (o == null || !o.equals(item) || e != exactSize) {
                    task.cancelled.set(true);
                    task.future.cancel(true);
                    shouldRun = true;
                }

            } else {
                shouldRun = true;
            }

            if (shouldRun) {
                if (callback != null) {
                    callback.onLoading(k);
                }

                // errorImage goes into the task's placeholder field, which onPostExecute shows on
                // failure; the placeholder argument is shown only now, while loading.
                task = new BitmapLoadTask(imageView, errorImage, exactSize, decrypt, saveToFile, callback);
                imageView.setImageDrawable(createPlaceholder(placeholder, task));
            }
        }

        // Started outside the view lock so the lock is not held while the task is queued.
        if (shouldRun && task != null) {
            task.execute(BackgroundTask.ACTION_LOAD, item);
        }
    }

    public void clearCache() {
        if (cache != null) {
            cache.clear();
        }
    }

    public void clearTasks() {
        if (BackgroundTask.taskQueue != null) {
            BackgroundTask.taskQueue.clear();
        }
    }

    public void initCache(BitmapReuseProvider.Config config) {
        cache = BitmapReuseProvider.create(config);
        // Opcode 1 makes CacheControlTask flush the new cache in the background.
        new CacheControlTask().execute(BackgroundTask.ACTION_CACHE_OP, 1);
    }

    public abstract Bitmap loadBitmap(Object o, boolean decrypt, ImageCallback callback);

    public void setPaused(boolean value) {
        synchronized (lock) {
            paused = value;
            // Only unpausing wakes waiters; pausing just sets the flag the wait loop checks.
            if (!paused) {
                lock.notifyAll();
            }
        }
    }

    public static void applyDrawable(ImageLoader2 loader, ImageView imageView, Drawable drawable) {
        if (loader.crossFade) {
            // Fades from whatever the view shows now, usually the placeholder, to the new
            // drawable.
            TransitionDrawable transition = new TransitionDrawable(new Drawable[]{
                    imageView.getDrawable(),
                    drawable
            });
            imageView.setImageDrawable(transition);
            transition.startTransition(200);

        } else {
            imageView.setImageDrawable(drawable);
        }
    }

    public final TaskDrawable createPlaceholder(int placeholder, BitmapLoadTask task) {
        // A placeholder id of 0 or below gives a drawable with no bitmap that still carries the
        // task.
        Bitmap b = placeholder > 0 ? BitmapFactory.decodeResource(resources, placeholder) : null;
        return new TaskDrawable(resources, b, task);
    }

    /**
     * Returns null for a null view, a view not showing a TaskDrawable, or a task already
     * collected.
     */
    public static BitmapLoadTask getTask(ImageView imageView) {
        if (imageView != null) {
            try {
                Drawable d = imageView.getDrawable();
                if (d instanceof TaskDrawable) {
                    TaskDrawable taskedDrawable = (TaskDrawable) d;
                    return taskedDrawable.taskRef.get();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public class BitmapLoadTask extends BackgroundTask {
        /**
         * Holds the error image resource passed by load, not the loading placeholder.
         */
        public int placeholder;
        public boolean exactSize;
        public boolean decrypt;
        public boolean saveToFile;

        public final WeakReference<ImageView> imageRef;

        public ImageCallback listener;

        /**
         * Set from params[0] when the task starts; load compares it to decide whether to keep this
         * task.
         */
        public Object key;

        public BitmapLoadTask(ImageView imageView, int placeholder, boolean exactSize, boolean decrypt, boolean saveToFile, ImageCallback listener) {
            this.placeholder = placeholder;
            this.exactSize = exactSize;
            this.decrypt = decrypt;
            this.saveToFile = saveToFile;
            this.listener = listener;
            imageRef = new WeakReference<>(imageView);
        }

        @Override
        public BitmapDrawable doInBackground(Object... params) {
            key = params[0];
            String k = String.valueOf(key);
            Bitmap bitmap = null, transformedBitmap = null;
            BitmapDrawable d = null;

            try {
                synchronized (lock) {
                    // Cancellation also ends the wait, but only once something calls notifyAll on
                    // lock, such as setPaused(false) or onResult.
                    while (paused && !isCancelled()) {
                        try {
                            lock.wait();
                        } catch (InterruptedException ie) {
                        }
                    }
                }
                // Each loading step re-checks cancellation, disabled and that the view still
                // belongs to this task, so stale work stops before decoding.
                bitmap = cache != null && !isCancelled() && getImageView() != null && !disabled ? cache.get(k) : null;

                if (bitmap == null && !isCancelled() && getImageView() != null && !disabled) {
                    // Content URIs are turned into a file path through the MediaStore DATA column;
                    // if that query fails, the URI's own path is tried instead.
                    if (k.startsWith("content://")) {
                        Uri uri = Uri.parse(k);
                        Cursor cursor = null;
                        String path = null;

                        try {
                            String[] filePathColumn = {MediaStore.Images.Media.DATA};
                            cursor = Application.instance.getContentResolver().query(uri, filePathColumn, null, null, null);
                            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            cursor.moveToFirst();
                            path = cursor.getString(columnIndex);

                        } catch (Exception ignore) {
                            path = uri.getPath();

                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }

                        File file = new File(path);
                        if (file.exists()) {
                            final Bitmap decoded = ImageUtils.decodeSampled(Application.instance, file.getAbsolutePath());
                            bitmap = ImageUtils.rotate(decoded, ImageUtils.readOrientation(file.getAbsolutePath()));
                        }

                    } else if (k.startsWith("file://")) {
                        String path = k.substring("file://".length());
                        File file = new File(path);
                        if (file.exists()) {
                            final Bitmap decoded = ImageUtils.decodeSampled(Application.instance, file.getAbsolutePath());
                            bitmap = ImageUtils.rotate(decoded, ImageUtils.readOrientation(file.getAbsolutePath()));
                        }

                    } else if (k.startsWith(File.separator)) {
                        File file = new File(k);
                        if (file.exists()) {
                            final Bitmap decoded = ImageUtils.decodeSampled(Application.instance, file.getAbsolutePath());
                            bitmap = ImageUtils.rotate(decoded, ImageUtils.readOrientation(file.getAbsolutePath()));
                        }

                    } else if (listener != null) {
                        bitmap = listener.decodeBitmap(k);
                    }
                }

                // loadBitmap is a second chance used only when exactSize is set and every earlier
                // step produced nothing.
                if (bitmap == null && !isCancelled() && getImageView() != null && !disabled && exactSize) {
                    bitmap = loadBitmap(params[0], decrypt, listener);
                }

                if (bitmap != null) {
                    // The transformed bitmap is what gets cached and shown; the source is recycled
                    // when transform returned a different bitmap.
                    transformedBitmap = listener != null ? listener.transform(k, bitmap) : bitmap;

                    d = new BitmapResult(resources, transformedBitmap);

                    if (cache != null) {
                        cache.store(k, d, saveToFile);
                    }

                    if (transformedBitmap != null && !transformedBitmap.equals(bitmap)) {
                        bitmap.recycle();
                    }
                }

            } catch (Exception e) {
                // An exception before d is created leaves it null, which onPostExecute treats as a
                // failure and shows the error image.
                e.printStackTrace();
            }

            return d;
        }

        @Override
        public void onPostExecute(Object o) {
            BitmapDrawable d = (BitmapDrawable) o;
            // A cancelled or disabled task leaves the view as it is, placeholder included, and
            // calls no callback.
            if (isCancelled() || disabled) {
                return;
            }

            String k = String.valueOf(key);
            // Null when the view was collected or now carries another task, so a reused view never
            // gets a stale image.
            final ImageView imageView = getImageView();
            if (imageView != null) {
                if (d != null) {
                    applyDrawable(ImageLoader2.this, imageView, d);
                    if (listener != null) {
                        listener.onSet(k, d);
                    }

                } else {
                    // Failure shows the error image with no task attached, so a later getTask on
                    // this view returns null.
                    applyDrawable(ImageLoader2.this, imageView, createPlaceholder(placeholder, null));
                    if (listener != null) {
                        listener.onFailed(k);
                    }
                }
            }
        }

        public void onResult(BitmapDrawable result) {
            super.onResult(result);

            // Wakes tasks waiting in doInBackground so they re-check paused and cancellation.
            synchronized (lock) {
                lock.notifyAll();
            }

            final ImageView imageView = getImageView();
            if (imageView != null) {
                if (listener != null) {
                    String k = String.valueOf(key);
                    listener.onStart();
                }
            }
        }

        @Override
        public void onResult(Object o) {
            onResult((BitmapDrawable) o);
        }

        /**
         * This task counts as the view's owner only while the view's TaskDrawable still points at
         * this exact object.
         */
        public final ImageView getImageView() {
            ImageView imageView = imageRef.get();
            BitmapLoadTask bitmapLoadTask = getTask(imageView);
            if (this == bitmapLoadTask) {
                return imageView;
            }

            return null;
        }
    }

    public class CacheControlTask extends BackgroundTask {

        @Override
        public Object doInBackground(Object... params) {
            // 0 clears the cache, 1 flushes it; other codes do nothing and the result is always
            // null.
            int opCode = (Integer) params[0];
            switch (opCode) {
                case 0:
                    clearCache();
                    break;
                case 1:
                    if (cache != null) {
                        cache.flush();
                    }
                    break;
            }

            return null;
        }
    }

    public static abstract class ImageCallback {
        /**
         * Optional hooks: onStart does nothing and transform returns the bitmap unchanged unless
         * overridden.
         */
        public void onStart() {

        }

        public abstract void onLoading(String itemKey);

        public abstract void onLoaded(String itemKey, Drawable d);

        public abstract void onSet(String itemKey, Drawable d);

        public abstract void onFailed(String itemKey);

        /**
         * Called from doInBackground for keys that are not content URIs, file URLs or absolute
         * paths.
         */
        public abstract Bitmap decodeBitmap(String itemKey);

        public Bitmap transform(String itemKey, Bitmap original) {
            return original;
        }
    }
}
