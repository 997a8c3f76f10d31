package unnamed;

import android.database.sqlite.SQLiteDatabase;

import com.cloud.habit.Application;

import java.io.File;

/**
 * The app's local SQLite database ("habit.db" in the app's databases dir), opened once at start-up
 * by init() and kept open for the process. The DAOs (InviteMessageDao's messages and invites)
 * read and write their tables through {@link #db}.
 */
public class DbManager {

    public static final String DB_NAME = "habit.db";

    public static SQLiteDatabase db;

    /**
     * Opens (and creates, the first time) the database file. A second call keeps the open one.
     */
    public static synchronized void init() {
        if (db != null && db.isOpen()) {
            return;
        }
        File file = Application.instance.getDatabasePath(DB_NAME);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        db = SQLiteDatabase.openOrCreateDatabase(file, null);
    }
}
