/*
 * Stand-in for the push SDK's (JPush's) report upload, whose SDK no registry serves. The SDK sends
 * a report (JSON) to its report server; none can be reached here, so the stand-in keeps the report
 * on the device: one line of JSON {"tags": [...], "report": {...}} appended to the given file
 * (DataSaveTask passes the SDK's report file). The callback, when given, hears 0 when the line was
 * written and -1 when it could not be.
 */
package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Set;

public final class ReportUploader {

    private ReportUploader() {
    }

    /** context is the SDK's (its report server's settings); the stand-in needs only the file. */
    public static void send(Context context, Set tags, JSONObject data, File file, ReportCallback callback) {
        int code;
        try {
            JSONObject line = new JSONObject();
            line.put("tags", new JSONArray(tags != null ? tags : Collections.emptySet()));
            line.put("report", data);
            File dir = file.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            Writer out = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8);
            try {
                out.write(line.toString());
                out.write('\n');
            } finally {
                out.close();
            }
            code = 0;
        } catch (IOException | JSONException e) {
            BitmapUtils.logInfo("ReportUploader", "report not kept: " + e);
            code = -1;
        }
        if (callback != null) {
            callback.onReportFinish(code);
        }
    }
}
