/*
 * Replaces the process-wide uncaught exception handler and turns a crash into a text report. When
 * a thread dies, it starts a CrashReporter, then collects the app version and every readable Build
 * field into the shared extraInfo map. It appends the stack trace of the exception and each of its
 * causes, logs the result when logging is on, and adds it to a daily log file. After a
 * three-second pause it passes the crash to the handler it replaced, then kills the process.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import com.cloud.habit.Application;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static CrashHandler instance;
    /**
     * Holds the handler that was installed before this one, so the crash can still reach it at the
     * end.
     */
    public Thread.UncaughtExceptionHandler defaultHandler;
    public Context context;
    /**
     * Lives as long as the handler, so its keys are overwritten rather than cleared between
     * crashes.
     */
    public Map<String, String> extraInfo = new HashMap<String, String>();
    public final static byte[] LOCK = new byte[0];

    /**
     * Creating an instance has a side effect: it saves the current default handler and installs
     * itself in its place.
     */
    public CrashHandler(Context context) {
        this.context = context;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * Creates the singleton lazily under LOCK, using the application instance as its context, so
     * at most one handler is ever installed through this method.
     */
    public final static CrashHandler getInstance() {
        synchronized (LOCK) {
            if (instance == null)
                instance = new CrashHandler(Application.instance);
            return instance;
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (ex != null) {
            final Throwable e = ex;
            CrashReporter reporter = new CrashReporter(this);
            reporter.start();

            Context context = this.context;
            PackageInfo pi;
            try {
                pi = context.getPackageManager().getPackageInfo(
                        context.getPackageName(),
                        PackageManager.GET_ACTIVITIES);
                if (pi != null) {
                    String versionName = pi.versionName == null ? "null"
                            : pi.versionName;
                    String versionCode = pi.versionCode + "";
                    extraInfo.put("versionName", versionName);
                    extraInfo.put("versionCode", versionCode);
                }
            } catch (PackageManager.NameNotFoundException ex1) {
                DownloadLogger.logError(CrashHandler.class.getSimpleName(), ex1);
            }

            // Build's static fields are read by reflection. A field that is not static, or holds
            // null, makes get or toString throw; that field is logged and skipped.
            Field[] fields = Build.class.getDeclaredFields();
            for (Field field : fields) {
                try {
                    field.setAccessible(true);
                    extraInfo.put(field.getName(), field.get(null).toString());
                } catch (Exception ex1) {
                    DownloadLogger.logError(CrashHandler.class.getSimpleName(), ex1);
                }
            }

            // Each entry becomes one "key=value" line, in whatever order the HashMap iterates.
            StringBuffer sb = new StringBuffer();
            for (Map.Entry<String, String> entry : extraInfo.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                sb.append(key + "=" + value + "\n");
            }

            StringWriter mStringWriter = new StringWriter();
            PrintWriter mPrintWriter = new PrintWriter(mStringWriter);
            Throwable cause = e;
            // The loop runs at least once because ex is non-null here, then walks getCause until
            // the chain ends.
            do {
                cause.printStackTrace(mPrintWriter);
                cause = cause.getCause();
            } while (cause != null);

            mPrintWriter.close();
            sb.append(mStringWriter.toString());
            String errorReport = sb.toString();
            if (DownloadLogger.config.isLogEnabled()) {
                Log.e("mlj.framework", StrHelper.newBuilder("crash occured : ").append(Thread.currentThread().getId()).append("  ").append(errorReport).toString());
            }

            // write log to file
            String crashDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            // The file name includes only the day, so every crash on the same date goes into the
            // same file.
            String cfn = FileUtils.getRootDir() + FileUtils.LOG_DIR + "/mlj.framework-" + crashDate + ".log";
            try {
                File file = new File(cfn);
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }

                if (!file.exists()) {
                    file.createNewFile();
                }

                RandomAccessFile raf = new RandomAccessFile(file, "rw");
                // past 1 MB, writing starts again at the beginning of the file
                if (file.length() > 1024 * 1024) {
                    // The file is emptied first, so no bytes of older reports remain.
                    raf.setLength(0);
                    raf.seek(0);
                } else {
                    raf.seek(file.length());
                }

                // getBytes uses the platform's default charset. An IOException while writing is
                // printed and does not stop the shutdown steps that follow.
                raf.write((errorReport + "\n").getBytes());
                raf.close();
            } catch (final IOException ioexcp) {
                ioexcp.printStackTrace();
            }

            sb.toString();
            Application.instance.onReady();
        }
        try {
            // The pause and the steps after it also run when ex is null, so the process is killed
            // in every case.
            Thread.sleep(3000);
        } catch (InterruptedException ex1) {
            DownloadLogger.logError(CrashHandler.class.getSimpleName(), ex1);
        }
        // The previous handler runs after the report is built and written.
        if (defaultHandler != null)
            defaultHandler.uncaughtException(thread, ex);
        Process.killProcess(Process.myPid());
        System.exit(1);
    }
}
