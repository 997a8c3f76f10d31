/*
 * Static helpers that build strings from prefixes, numbers, resources and exceptions, and in
 * several cases hand the result to a log, a StringBuffer, a listener or a list. Several take a
 * caller-owned StringBuilder, append to it, and then return or log its full text, so the builder
 * keeps the appended text afterwards. Two wrap Hashon conversions between JSON strings and
 * HashMaps.
 */
package unnamed;

import android.content.res.Resources;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;
import android.widget.EditText;

import com.cloud.habit.fragment.Fragment;
import com.mob.tools.network.KVPair;
import com.mob.tools.utils.Hashon;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;

public class StrHelper {
    /**
     * Logs the message at error level and returns, without throwing, a new RuntimeException that
     * carries no message; callers throw it themselves.
     */
    public static RuntimeException newLoggedException(String tag, String message) {
        Log.e(tag, message);
        return new RuntimeException();
    }

    /**
     * Appends the milliseconds since startTime and returns the builder's whole text. For example,
     * a startTime of 1000 with the clock at 1250 appends 250.
     */
    public static String appendElapsed(long startTime, StringBuilder sb) {
        sb.append(System.currentTimeMillis() - startTime); return sb.toString();
    }

    public static String appendResString(Resources res, int id, StringBuilder sb) {
        sb.append(res.getString(id)); return sb.toString();
    }

    /**
     * Trims leading and trailing whitespace from the field's current text.
     */
    public static String getTrimmedText(EditText et) { return et.getText().toString().trim(); }

    public static String appendErrorMessage(Exception e, StringBuilder sb) {
        sb.append(e.getMessage()); return sb.toString();
    }

    public static String joinInt(String prefix, int value) {
        return new StringBuilder(prefix).append(value).toString();
    }

    public static String concatLong(String prefix, long value) { return prefix + value; }

    /**
     * Uses the fragment's toString, or "null" for a null fragment.
     */
    public static String concatFragment(String a, Fragment f, String b) { return a + f + b; }

    public static String concat3(String a, String b, String c) { return a + b + c; }

    public static String concatThrowable(String prefix, Throwable t) { return prefix + t; }

    public static String appendTwo(StringBuilder sb, String a, String b) {
        sb.append(a); sb.append(b); return sb.toString();
    }

    public static String toJsonString(HashMap map) { return (new Hashon()).fromHashMap(map); }

    public static StringBuilder newBuilder(String initial) { return new StringBuilder().append(initial); }

    public static StringBuilder buildString(String prefix, int value, String suffix) {
        return new StringBuilder().append(prefix).append(value).append(suffix);
    }

    /**
     * Appends value to sb, copies all of sb into target, and returns a fresh builder starting with
     * initial; sb and target keep their additions.
     */
    public static StringBuilder appendIntAndStart(StringBuilder sb, int value, StringBuilder target, String initial) {
        sb.append(value); target.append(sb.toString()); return new StringBuilder().append(initial);
    }

    /**
     * Writes value in lowercase hexadecimal with no prefix, so 255 prints as "ff", followed by
     * text.
     */
    public static void printHexAndText(int value, PrintWriter writer, String text) {
        writer.print(Integer.toHexString(value)); writer.print(text);
    }

    /**
     * Wraps the three values in a UiError and reports it through the listener's onError.
     */
    public static void notifyUiError(int code, String message, String detail, IUiListener listener) {
        listener.onError(new UiError(code, message, detail));
    }

    public static void logAppendedError(Exception e, StringBuilder sb, String tag) {
        sb.append(e.getMessage()); DownloadLogger.log(tag, sb.toString());
    }

    /**
     * Appends a Base64 encoding made with the given flags to sb, then appends sb's whole text to
     * sbf, so any text already in sb is copied too.
     */
    public static void appendBase64Bytes(String key, int flags, StringBuilder sb, StringBuffer sbf) {
        sb.append(Base64.encodeToString(com.tencent.open.utils.k.i(key), flags)); sbf.append(sb.toString());
    }

    /**
     * Logs at error level, using the exception's toString rather than only its message.
     */
    public static void logRemoteError(String prefix, RemoteException e, String tag) {
        Log.e(tag, new StringBuilder(prefix).append(e).toString());
    }

    /**
     * Logs at verbose level, using the fragment's toString.
     */
    public static void logFragment(String prefix, android.support.v4.app.Fragment f, String tag) {
        Log.v(tag, new StringBuilder(prefix).append(f).toString());
    }

    /**
     * Wraps the pair in a KVPair and adds it to the raw list.
     */
    public static void addKvPair(String k, String v, ArrayList list) {
        list.add(new KVPair(k, v));
    }

    public static void logThrowable(String prefix, Throwable t, String tag) {
        DownloadLogger.log(tag, new StringBuilder(prefix).append(t).toString());
    }

    /**
     * Writes a, then the separator character, then b, so "k", '=' and "v" give "k=v".
     */
    public static void appendWithChar(StringBuilder sb, String a, char sep, String b) {
        sb.append(a); sb.append(sep); sb.append(b);
    }

    public static void appendFour(StringBuilder sb, String a, String b, String c, String d) {
        sb.append(a); sb.append(b); sb.append(c); sb.append(d);
    }

    /**
     * Appends the throwable's message, or "null" when it has none, then logs the builder's whole
     * text.
     */
    public static void logBuilderError(Throwable t, StringBuilder sb, String tag) {
        sb.append(t.getMessage()); DownloadLogger.log(tag, sb.toString());
    }

    public static String concatIntSuffix(String prefix, int value) { return prefix + value; }

    public static String concatStrings(String a, String b) { return a + b; }

    public static StringBuilder buildThree(String a, String b, String c) {
        return new StringBuilder().append(a).append(b).append(c);
    }

    /**
     * Converts JSON text to a HashMap through Hashon.
     */
    public static HashMap parseJson(String json) {
        return (new Hashon()).fromJson(json);
    }

    /**
     * Follows the same append-then-log pattern, but sends the text to BitmapUtils.logDebug.
     */
    public static void debugLogAppended(Throwable t, StringBuilder sb, String tag) {
        sb.append(t.getMessage()); BitmapUtils.logDebug(tag, sb.toString());
    }

    public static StringBuilder newBuilderAppend(String a, String b) {
        return new StringBuilder(a).append(b);
    }

    /**
     * True when anything exists at the path, whether a file or a directory.
     */
    public static boolean fileExists(String path) { return new File(path).exists(); }

    public static StringBuilder newBuilderPair(String a, String b) {
        return new StringBuilder().append(a).append(b);
    }

    /**
     * Gives the same result as concatStrings, built through an explicit StringBuilder.
     */
    public static String concatBuilder(String prefix, String suffix) {
        return new StringBuilder(prefix).append(suffix).toString();
    }
}
