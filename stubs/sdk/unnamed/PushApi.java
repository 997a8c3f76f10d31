/*
 * Stand-in for the push SDK's (JPush's) alias and tags call, whose SDK no registry serves. It keeps
 * the device's alias and tags in the push preferences and reports back through the app's
 * ResultCallback on the main thread: code 0 when stored, 1 when the push service was not
 * initialised (PushInitializer.init), 2 when it is stopped (PushInitializer.stop, until resume).
 * An empty alias clears it.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class PushApi {

    private PushApi() {
    }

    /**
     * alias null leaves the alias as it is; tags null leaves the tags as they are. retries and
     * sequence are the caller's numbers and are not used here.
     */
    public static void setAliasAndTags(Context context, final String alias, String[] tags,
            final ResultCallback callback, int retries, int sequence) {
        final int code;
        final Set<String> tagSet = new LinkedHashSet<String>();
        if (tags != null) {
            for (String tag : tags) {
                if (tag != null && !tag.isEmpty()) {
                    tagSet.add(tag);
                }
            }
        }
        if (!PushInitializer.isInitialized()) {
            code = 1;
        } else if (PushInitializer.isStopped()) {
            code = 2;
        } else {
            code = 0;
            android.content.SharedPreferences.Editor editor = WakeConfig.getPrefs(context).edit();
            if (alias != null) {
                editor.putString("push_alias", alias);
            }
            if (tags != null) {
                editor.putStringSet("push_tags", new LinkedHashSet<String>(tagSet));
            }
            editor.apply();
        }
        if (callback == null) {
            return;
        }
        final Set<String> reported = Collections.unmodifiableSet(tagSet);
        Runnable report = new Runnable() {
            @Override
            public void run() {
                callback.gotResult(code, alias, reported);
            }
        };
        Looper main = Looper.getMainLooper();
        if (main == null) {
            report.run();
        } else {
            new Handler(main).post(report);
        }
    }
}
