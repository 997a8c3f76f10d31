/*
 * Static helpers for a spherical distance from two longitude/latitude pairs, string joining,
 * per-thread SimpleDateFormat instances, JSONArray-to-list conversion, quiet closing, and reading
 * a whole stream into memory. Date formats live in FORMATS with one ThreadLocal per pattern. All
 * threads share the map, while each thread gets its own formatter.
 */
package unnamed;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;

public class CommonUtils {

    /**
     * Guards creation of new entries in FORMATS so that one pattern never ends up with two
     * competing ThreadLocals.
     */
    public final static Object LOCK = new Object();

    public static ConcurrentHashMap<String, ThreadLocal<SimpleDateFormat>> FORMATS
			= new ConcurrentHashMap<String, ThreadLocal<SimpleDateFormat>>();

    /**
     * 按经纬度(单位:度)计算两点间的球面距离(半正矢公式)。
     */
    public static double distanceKm(double lon1, double lat1, double lon2, double lat2) {
        // Each latitude is scaled by the same constant used for the longitude difference below.
        // The cos calls later take twice this scaled value.
        double halfLat1 = lat1 * 0.008726646259971648D;
        double halfLat2 = lat2 * 0.008726646259971648D;
        double sinLat = Math.pow(Math.sin(halfLat1 - halfLat2), 2.0D);
        double cosLat1 = Math.cos(halfLat1 * 2.0D);
        double cosProduct = Math.cos(halfLat2 * 2.0D) * cosLat1;
        // Math.round returns a long and the divisor is 10000L, so this is integer division and the
        // returned double has no fractional part. For example, a scaled value of 1234.56 rounds to
        // 12345600, then divides to 1234.
        return Math.round(Math.asin(Math.sqrt(Math.pow(Math.sin((lon1 - lon2) * 0.008726646259971648D), 2.0D) * cosProduct + sinLat))
                * 1.2756274E07D * 10000.0D) / 10000L;
    }

    /**
     * 将集合成员以制定的分割符格式化。
     * @param separator 需要的分割符
     */
    public static String join(Collection<String> items, String separator) {
        StringBuilder builder = new StringBuilder();
        for (String item : items) {
            builder.append(item).append(separator);
        }
        // Only one trailing character is removed, which matches a one-character separator:
        // ["a","b"] with "," builds "a,b," and returns "a,b". An empty collection returns an empty
        // string.
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    /**
     * 获得SimpleDateFormat
     *
     * @param pattern 输入的日期格式
     * @return SimpleDateFormat对象
     */
    public static SimpleDateFormat getDateFormat(String pattern) {
        ThreadLocal<SimpleDateFormat> local = FORMATS.get(pattern);
        // The fast path reads the concurrent map without locking. The second lookup under LOCK
        // catches a ThreadLocal that another thread added between the first get and acquiring the
        // lock.
        if (local == null) {
			synchronized (LOCK) {
                local = FORMATS.get(pattern);
                if (local == null) {
                    local = new FormatThreadLocal(pattern);
                    FORMATS.put(pattern, local);
                }
            }
        }
        // get runs FormatThreadLocal.initialValue on a thread's first call. Each thread therefore
        // creates and reuses its own SimpleDateFormat, a class that is not safe to share across
        // threads.
        return local.get();
    }

	public static ArrayList<String> toStringList(JSONArray array) {
        ArrayList<String> list = new ArrayList<String>();
        // A null or empty array gives an empty list, never null. Entries for which optString
        // yields an empty string are skipped, so the list can be shorter than the array.
        if (array != null && array.length() != 0) {
            for (int i = 0; i < array.length(); ++i) {
                String value = array.optString(i);
                if (!TextUtils.isEmpty(value)) {
                    list.add(value);
                }
            }
        }
        return list;
    }

    /**
     * 关闭指定的Closeable，关闭失败时打印异常
     * @param closeable 需要关闭的Closeable对象
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                // Only IOException is caught and printed; unchecked exceptions from close still
                // propagate.
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 把InputStream的内容读入byte[]
     * @param input InputStream
     * @return byte数组
     */
    public static byte[] readBytes(InputStream input) throws IOException {
        if (input == null) {
            throw new IOException("InputStream is null");
        }
		// The input stream is read to its end but not closed here, so the caller keeps ownership
		// of it.
		ByteArrayOutputStream output = null;
        try {
            output = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            while (true) {
                // Copies in 1024-byte chunks until read returns -1. The result is returned from
                // inside the loop, and the finally block still runs afterwards.
                int read = input.read(buffer);
                if (read == -1) {
                    return output.toByteArray();
                }
				output.write(buffer, 0, read);
            }
		} finally {
            closeQuietly(output);
        }
    }

    /**
     * Keeps the pattern so initialValue can build a formatter lazily on each thread.
     * Locale.ENGLISH keeps month and day names independent of the device locale.
     */
    public static class FormatThreadLocal extends ThreadLocal<SimpleDateFormat> {

        public String pattern;

        public FormatThreadLocal(String pattern) {
            this.pattern = pattern;
        }

        @Override
        public SimpleDateFormat initialValue() {
            return new SimpleDateFormat(pattern, Locale.ENGLISH);
        }

    }
}
