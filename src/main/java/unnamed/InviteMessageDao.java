package unnamed;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cloud.habit.Application;

import java.util.ArrayList;

/**
 * The local record, per logged-in user, of the messages not yet read (their ids by
 * MessageBean.MessageType value, from the push notices) and of the friend requests not yet
 * answered. Both live in DbManager's database. A change of the unread messages is announced with
 * the local broadcast ACTION_UNREAD_CHANGED (the badges of the friends tab and the message center).
 */
public class InviteMessageDao {

    public static final String TABLE_MESSAGE = "unread_message";
    public static final String TABLE_INVITE = "friend_invite";

    public static InviteMessageDao instance;

    public static synchronized InviteMessageDao getInstance() {
        if (instance == null) {
            instance = new InviteMessageDao();
        }
        return instance;
    }

    public InviteMessageDao() {
        SQLiteDatabase db = db();
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_MESSAGE
                + " (owner TEXT NOT NULL, type INTEGER NOT NULL, id TEXT NOT NULL, PRIMARY KEY (owner, type, id))");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_INVITE
                + " (owner TEXT NOT NULL, userid TEXT NOT NULL, time INTEGER NOT NULL, userjson TEXT, PRIMARY KEY (owner, userid))");
    }

    public SQLiteDatabase db() {
        DbManager.init();
        return DbManager.db;
    }

    /** The logged-in user's id ("" while nobody is logged in). */
    public String owner() {
        String id = User.get().id;
        return id == null ? "" : id;
    }

    /** Notes the message id of the type as unread (once). */
    public synchronized void insertMessage(int type, String id) {
        if (id == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("owner", owner());
        values.put("type", type);
        values.put("id", id);
        if (db().insertWithOnConflict(TABLE_MESSAGE, null, values, SQLiteDatabase.CONFLICT_IGNORE) != -1) {
            unreadChanged();
        }
    }

    public void unreadChanged() {
        Application.instance.sendLocalBroadcast(new Intent(ImManager.ACTION_UNREAD_CHANGED));
    }

    /** How many messages of the type are unread. */
    public synchronized int countMessages(int type) {
        Cursor cursor = db().rawQuery("SELECT COUNT(*) FROM " + TABLE_MESSAGE + " WHERE owner = ? AND type = ?",
                new String[]{owner(), String.valueOf(type)});
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public synchronized void markRead(int type, String id) {
        if (db().delete(TABLE_MESSAGE, "owner = ? AND type = ? AND id = ?", new String[]{owner(), String.valueOf(type), String.valueOf(id)}) > 0) {
            unreadChanged();
        }
    }

    public synchronized void markAllRead(int type) {
        if (db().delete(TABLE_MESSAGE, "owner = ? AND type = ?", new String[]{owner(), String.valueOf(type)}) > 0) {
            unreadChanged();
        }
    }

    /**
     * Keeps the request of userid (a later request of the same user replaces the earlier one).
     * userjson is the asking user's UserInfo as JSON, or null when not known.
     */
    public synchronized void insertInvite(String userid, long time, String userjson) {
        if (userid == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("owner", owner());
        values.put("userid", userid);
        values.put("time", time);
        values.put("userjson", userjson);
        db().insertWithOnConflict(TABLE_INVITE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The requests not yet answered, the newest first. */
    public synchronized ArrayList<FriendInvite> getInvites() {
        ArrayList<FriendInvite> invites = new ArrayList<FriendInvite>();
        Cursor cursor = db().rawQuery("SELECT userid, time, userjson FROM " + TABLE_INVITE + " WHERE owner = ? ORDER BY time DESC",
                new String[]{owner()});
        try {
            while (cursor.moveToNext()) {
                FriendInvite invite = new FriendInvite();
                invite.userid = cursor.getString(0);
                invite.time = cursor.getLong(1);
                invite.userjosn = cursor.getString(2);
                invites.add(invite);
            }
        } finally {
            cursor.close();
        }
        return invites;
    }

    /** Drops the request of userid made at time. */
    public synchronized void deleteInvite(String userid, long time) {
        db().delete(TABLE_INVITE, "owner = ? AND userid = ? AND time = ?", new String[]{owner(), String.valueOf(userid), String.valueOf(time)});
    }

    /** Drops every request of userid (it was accepted or declined). */
    public synchronized void deleteInvite(String userid) {
        db().delete(TABLE_INVITE, "owner = ? AND userid = ?", new String[]{owner(), String.valueOf(userid)});
    }
}
