/*
 * Hands out a SimpleDateFormat per pattern and per thread, because a SimpleDateFormat is not safe
 * to share across threads. Each pattern keeps one ThreadLocal in a concurrent map, and each thread
 * gets its own value from it.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.concurrent.ConcurrentHashMap;

public final class DateFormatCache {
	public static final Object LOCK;
	public static String defaultPattern;
	public static ConcurrentHashMap<String, ThreadLocal<SimpleDateFormat>> formatCache;

	static {
		LOCK = new Object();
		DateFormatCache.formatCache = new ConcurrentHashMap<>();
		DateFormatCache.defaultPattern = "yyyyMMdd_HHmm";
	}

	public static SimpleDateFormat getFormat(final String pattern) {
		ThreadLocal<SimpleDateFormat> local;
		ThreadLocal<SimpleDateFormat> cached = DateFormatCache.formatCache.get(pattern);
		// Double-checked lookup: the lock-free read serves known patterns, and the re-check under
		// the lock makes two threads that request a new pattern share one ThreadLocal.
		if (cached == null) {
			synchronized (DateFormatCache.LOCK) {
				local = DateFormatCache.formatCache.get(pattern);
				if (local == null) {
					local = new CommonUtils.FormatThreadLocal(pattern);
					DateFormatCache.formatCache.put(pattern, local);
				}
			}

			return local.get();
		}

		return cached.get();
	}
}
