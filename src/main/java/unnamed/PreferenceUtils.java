/*
 * Reads and writes typed preference items in SharedPreferences files named by each item. load
 * reads the key, optionally retries a private-mode file, and stores any value found back into the
 * item. save writes items in one commit. Files are opened through the application context and
 * cached by name.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PreferenceUtils {
	/**
	 * Shared across threads, so each file is opened once and reused on later calls.
	 */
	public static final Map<String, SharedPreferences> preferencesCache = new ConcurrentHashMap<String, SharedPreferences>();

	public static <T> T load(Context context, PrefItem<T> prefItem) {
		// The item's current value is both the default and the type hint for this read.
		T result = readPreference(getPreferences(context, prefItem.fileName), prefItem.key, prefItem.value);
		if (result == null && prefItem.fallbackToPrivate)
			result = readPreference(getPrivatePreferences(context, prefItem.fileName), prefItem.key, prefItem.value);
		// If neither file has the key, the item keeps its value and that value is returned.
		if (result != null)
			prefItem.value = result;
		else
			return prefItem.value;
		return result;
	}

	public static void save(Context context, PrefItem<?>... items) {
		// nothing to update
		if (items == null || items.length <= 0)
			return;

		// Every item is written to the first item's file, even if a later item names another file.
		SharedPreferences shared = getPreferences(context, items[0].fileName);
		if (shared != null) {
			SharedPreferences.Editor editor = shared.edit();
			for (PrefItem<?> item : items) {
				String key = item.key;
				Object value = item.value;
				if (editor != null) {
					// A null value removes the key, and values of any type other than boolean,
					// String, int, long or float are skipped.
					if (value == null)
						editor.remove(key);
					else if (value instanceof Boolean)
						editor.putBoolean(key, (Boolean) value);
					else if (value instanceof String)
						editor.putString(key, (String) value);
					else if (value instanceof Integer)
						editor.putInt(key, (Integer) value);
					else if (value instanceof Long)
						editor.putLong(key, (Long) value);
					else if (value instanceof Float)
						editor.putFloat(key, (Float) value);
				}
			}
			editor.commit();
		}
	}

	public static SharedPreferences getPreferences(final Context context, final String name) {
		// An empty name yields null, and a null application context also yields null without
		// caching anything.
		if (TextUtils.isEmpty(name))
			return null;
		SharedPreferences preferences = preferencesCache.get(name);
		if (preferences == null) {
			Context tmpContext = ContextUtils.getAppContext(context);
			if (tmpContext != null) {
				preferences = tmpContext.getSharedPreferences(name, Context.MODE_PRIVATE);
				preferencesCache.put(name, preferences);
			}
		}
		return preferences;
	}

	@SuppressWarnings("unchecked")
	public static <T> T readPreference(SharedPreferences preferences, String key, T defaultValue) {
		// Null comes back when the key is absent, the default is null or of an unhandled type, or
		// the stored value can't be read as that type, because the exception is swallowed.
		if (preferences != null && preferences.contains(key)) {
			try {
				if (defaultValue instanceof Boolean) {
					return (T) Boolean.valueOf(preferences.getBoolean(key, (Boolean) defaultValue));
				} else if (defaultValue instanceof String) {
					return (T) preferences.getString(key, (String) defaultValue);
				} else if (defaultValue instanceof Integer) {
					return (T) Integer.valueOf(preferences.getInt(key, (Integer) defaultValue));
				} else if (defaultValue instanceof Long) {
					return (T) Long.valueOf(preferences.getLong(key, (Long) defaultValue));
				} else if (defaultValue instanceof Float) {
					return (T) Float.valueOf(preferences.getFloat(key, (Float) defaultValue));
				}
			} catch (Throwable e) {
			}
		}
		return null;
	}

	public static SharedPreferences getPrivatePreferences(Context context, String spFileName) {
		Context tmpContext = ContextUtils.getAppContext(context);
		if (tmpContext != null) {
			// opening in multi-process mode makes the file reload from disk before it is read
			tmpContext.getSharedPreferences(spFileName, Context.MODE_MULTI_PROCESS);
			return tmpContext.getSharedPreferences(spFileName, Context.MODE_PRIVATE);
		}
		return null;
	}
}
