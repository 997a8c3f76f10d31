/*
 * FinishCallback that updates counters in WakeConfig when its work finishes, ignoring the finish
 * code. It increments the counter at prefix plus suffix, and sets a flag keyed by suffix if the
 * counter at prefix alone reads zero. It then increments the counter at key.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

public final class DailyRecordTask implements FinishCallback {

    public String suffix;

    public final String key;

    public final Context context;

    public final String prefix;

    public DailyRecordTask(String suffix, Context context, String prefix, String key) {
        this.suffix = suffix;
        this.context = context;
        this.prefix = prefix;
        this.key = key;
    }

    @Override
    public final void onFinish(int code) {
        // A null suffix would concatenate as "null", so it is replaced with an empty string before
        // any key is built.
        if (TextUtils.isEmpty(suffix)) {
            suffix = "";
        }
        WakeConfig.increment(context, prefix + suffix);
        long now = WakeConfig.getLong(context, prefix);
        if (now == 0L) {
            Context ctx = context;
            String dkey = WakeConfig.buildKey("JArp", suffix);
            WakeConfig.getPrefs(ctx).edit().putBoolean(dkey, true).apply();
        }
        WakeConfig.increment(context, key);
    }

}
