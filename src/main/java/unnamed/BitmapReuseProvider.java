package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * The image cache of the loader: a memory cache of drawables (BitmapLruCache), a disk cache of
 * files named by hashKey(key) in one folder, and a set of evicted bitmaps whose memory a later
 * decode may reuse.
 */
public class BitmapReuseProvider {

    /**
     * Sizes and place of the cache: memory in KB, the disk folder and its byte limit.
     */
    public static class Config {
        public int memCacheSizeKb;
        public File diskCacheDir;
        public long diskCacheSize;

        public Config(File diskCacheDir, int memCacheSizeKb, long diskCacheSize) {
            this.diskCacheDir = diskCacheDir;
            this.memCacheSizeKb = memCacheSizeKb;
            this.diskCacheSize = diskCacheSize;
        }
    }

    public final Config config;
    public final BitmapLruCache memoryCache;
    public final Set<SoftReference<Bitmap>> reusableBitmaps = new HashSet<>();
    public final Object reuseLock = new Object();
    public final Object diskLock = new Object();

    public BitmapReuseProvider(Config config) {
        this.config = config;
        memoryCache = new BitmapLruCache(this, Math.max(1, config.memCacheSizeKb));
    }

    public static BitmapReuseProvider create(Config config) {
        return new BitmapReuseProvider(config);
    }

    /**
     * The file name for a key: the MD5 of the key in hex.
     */
    public static String hashKey(String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(key.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                String hex = Integer.toHexString(0xFF & b);
                if (hex.length() == 1) {
                    sb.append('0');
                }
                sb.append(hex);
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(key.hashCode());
        }
    }

    /**
     * Bytes held by the drawable's bitmap.
     */
    public static int sizeOfBitmap(BitmapDrawable drawable) {
        Bitmap bitmap = drawable.getBitmap();
        return bitmap == null ? 0 : bitmap.getAllocationByteCount();
    }

    public File diskFile(String key) {
        return config.diskCacheDir == null ? null : new File(config.diskCacheDir, hashKey(key));
    }

    /**
     * Reads the key's image from the disk cache; null when it is not there.
     */
    public Bitmap get(String key) {
        File file = diskFile(key);
        if (file == null) {
            return null;
        }
        synchronized (diskLock) {
            if (!file.isFile()) {
                return null;
            }
            FileInputStream in = null;
            try {
                in = new FileInputStream(file);
                Bitmap bitmap = ImageDecoder.decodeFileDescriptor(in.getFD(), this);
                if (bitmap != null) {
                    // A read counts as a use, so flush keeps the files read most recently.
                    file.setLastModified(System.currentTimeMillis());
                }
                return bitmap;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                BitmapUtils.close(in);
            }
        }
    }

    /**
     * Puts the drawable in the memory cache, and its bitmap in the disk cache too when toDisk is
     * set and the key has no file yet.
     */
    public void store(String key, BitmapDrawable drawable, boolean toDisk) {
        if (key == null || drawable == null) {
            return;
        }
        if (drawable instanceof BitmapResult) {
            ((BitmapResult) drawable).setRecycled(true);
        }
        memoryCache.put(key, drawable);

        File file = diskFile(key);
        Bitmap bitmap = drawable.getBitmap();
        if (!toDisk || file == null || bitmap == null) {
            return;
        }
        synchronized (diskLock) {
            if (file.exists()) {
                return;
            }
            File dir = file.getParentFile();
            if (!dir.exists()) {
                dir.mkdirs();
            }
            OutputStream out = null;
            try {
                out = new FileOutputStream(file);
                // Images with transparency (round crops) keep it as PNG; the rest are JPEG.
                if (!bitmap.compress(bitmap.hasAlpha() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out)) {
                    file.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
                file.delete();
            } finally {
                BitmapUtils.close(out);
            }
        }
    }

    /**
     * A bitmap from reusableBitmaps that a decode with these options can draw into, taken out of
     * the set; null when none fits.
     */
    public Bitmap getReusableBitmap(BitmapFactory.Options options) {
        synchronized (reuseLock) {
            Iterator<SoftReference<Bitmap>> iterator = reusableBitmaps.iterator();
            while (iterator.hasNext()) {
                Bitmap item = iterator.next().get();
                if (item == null || !item.isMutable() || item.isRecycled()) {
                    iterator.remove();
                } else if (canUseForInBitmap(item, options)) {
                    iterator.remove();
                    return item;
                }
            }
        }
        return null;
    }

    public static boolean canUseForInBitmap(Bitmap candidate, BitmapFactory.Options options) {
        int sample = Math.max(1, options.inSampleSize);
        int width = options.outWidth / sample;
        int height = options.outHeight / sample;
        Bitmap.Config config = candidate.getConfig();
        int bytesPerPixel = config == Bitmap.Config.RGB_565 || config == Bitmap.Config.ARGB_4444 ? 2
                : config == Bitmap.Config.ALPHA_8 ? 1 : 4;
        return width * height * bytesPerPixel <= candidate.getAllocationByteCount();
    }

    /**
     * Empties the memory cache and deletes the disk cache's files.
     */
    public void clear() {
        memoryCache.evictAll();
        synchronized (diskLock) {
            File[] files = config.diskCacheDir == null ? null : config.diskCacheDir.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.isFile()) {
                        f.delete();
                    }
                }
            }
        }
    }

    /**
     * Brings the disk cache back under its size limit, deleting the files used least recently.
     */
    public void flush() {
        synchronized (diskLock) {
            File[] files = config.diskCacheDir == null ? null : config.diskCacheDir.listFiles();
            if (files == null) {
                return;
            }
            long total = 0;
            for (File f : files) {
                total += f.length();
            }
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return Long.compare(a.lastModified(), b.lastModified());
                }
            });
            for (int i = 0; i < files.length && total > config.diskCacheSize; i++) {
                long length = files[i].length();
                if (files[i].isFile() && files[i].delete()) {
                    total -= length;
                }
            }
        }
    }
}
