/*
 * Runnable that forwards a context, tag set, JSON payload and file to ReportUploader.send, passing
 * null as the last argument.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.util.Set;

import org.json.JSONObject;

public final class DataSaveTask implements Runnable {

    public final Context context;
    public final Set tags;
    public final JSONObject data;
    public final File file;
    public DataSaveTask(Context context, Set tags, JSONObject data, File file) {
        this.context = context;
        this.tags = tags;
        this.data = data;
        this.file = file;
    }

    @Override
    public final void run() {
        // Every Throwable, errors included, is swallowed, so a failed upload cannot end the thread
        // running this task.
        try {
            ReportUploader.send(context, tags, data, file, null);
        } catch (Throwable ignored) {
        }
    }

}
