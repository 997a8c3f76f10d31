package unnamed;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.cloud.habit.Application;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The app's image loader: one instance for the whole app, made by init(). Besides the local
 * files and content URIs that ImageLoader2 reads itself, it loads http(s) URLs (downloaded on a
 * load thread, decrypted with ByteCrypto when asked) and MediaStore image ids (Long).
 */
public class ImageLoader extends ImageDecoder {
    public static ImageLoader instance;

    public ImageLoader(Context context) {
        super(context);
    }

    /**
     * Creates the loader with a memory cache of an eighth of the heap and a disk cache of 50 MB
     * in the cache root's "pic" folder (the folder the settings screen's cache clear empties).
     */
    public static synchronized void init() {
        ImageLoader loader = new ImageLoader(Application.instance);
        int memKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        File diskDir = new File(FileUtils.getCacheRoot() + File.separator + "pic");
        loader.initCache(new BitmapReuseProvider.Config(diskDir, memKb, 50L * 1024 * 1024));
        instance = loader;
    }

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            init();
        }
        return instance;
    }

    public void setEnabled(boolean enabled) {
        disabled = !enabled;
    }

    /**
     * Trims the disk cache on the cache thread.
     */
    public void flushCache() {
        new CacheControlTask().execute(BackgroundTask.ACTION_CACHE_OP, 1);
    }

    /**
     * Loads a key that ImageLoader2 does not read itself: a MediaStore image id, or an http(s)
     * URL. decrypt reverses ByteCrypto on the downloaded bytes.
     */
    @Override
    public Bitmap loadBitmap(Object o, boolean decrypt, ImageCallback callback) {
        String k = String.valueOf(o);
        try {
            if (o instanceof Number || k.matches("\\d+")) {
                long id = Long.parseLong(k);
                ParcelFileDescriptor pfd = Application.instance.getContentResolver().openFileDescriptor(
                        ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), "r");
                if (pfd == null) {
                    return null;
                }
                try {
                    return decodeFileDescriptor(pfd.getFileDescriptor(), cache);
                } finally {
                    pfd.close();
                }
            }
            if (k.startsWith("http://") || k.startsWith("https://")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream(32 * 1024);
                download(k, out);
                byte[] data = out.toByteArray();
                if (decrypt) {
                    data = ByteCrypto.decrypt(data);
                }
                return data.length > 0 ? decodeBytes(data, cache) : null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Copies the body of a GET of url into out. Throws when the server does not answer 200.
     */
    public void download(String url, OutputStream out) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(RequestImpl.resolveUrl(url)).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        conn.setInstanceFollowRedirects(true);
        InputStream in = null;
        try {
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            in = conn.getInputStream();
            byte[] buffer = new byte[8 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.flush();
        } finally {
            if (in != null) {
                in.close();
            }
            conn.disconnect();
        }
    }
}
