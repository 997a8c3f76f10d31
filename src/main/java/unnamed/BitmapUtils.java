package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cloud.habit.Application;
import com.cloud.habit.R;
import com.cloud.habit.utils.ViewInjector;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * The app's grab bag of static helpers: preferences, language, screen units, view injection,
 * bitmaps (decode, EXIF rotation, scale, compress, save), dialogs, the push notifications and the
 * log.
 */
public class BitmapUtils {
    /**
     * The dialog shown last through this class, so that Back can close it.
     */
    public static WeakReference<Dialog> currentDialog;

    ////////////////////////////// preferences (the app's default SharedPreferences)

    public static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(Application.instance);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        apply(getPreferences().edit().putBoolean(key, value));
    }

    /**
     * The stored string, or null when the key was never written.
     */
    public static String getString(String key) {
        return getPreferences().getString(key, null);
    }

    public static void putString(String key, String value) {
        apply(getPreferences().edit().putString(key, value));
    }

    public static void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }

    ////////////////////////////// language, activities, units

    /**
     * The app's language code for the device language: "cn" for Chinese, "en" for any other.
     */
    public static String getLanguage() {
        return "zh".equals(Locale.getDefault().getLanguage()) ? "cn" : "en";
    }

    public static Activity getCurrentActivity() {
        return ActivityTracker.getInstance().getCurrentActivity();
    }

    /**
     * Plays the video at url full screen (VideoPlayerActivity, extra "url"), over the current
     * activity when there is one.
     */
    public static void playVideo(String url) {
        Activity activity = getCurrentActivity();
        Context context = activity != null ? activity : Application.instance;
        Intent intent = new Intent(context, com.cloud.habit.activity.VideoPlayerActivity.class);
        intent.putExtra("url", url);
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Back closes the dialog this class showed last, if it is still showing. Returns whether it
     * did, so the caller knows the press is used up.
     */
    public static boolean consumeBackPress() {
        Dialog dialog = currentDialog != null ? currentDialog.get() : null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            currentDialog = null;
            return true;
        }
        return false;
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    ////////////////////////////// view injection

    /**
     * Sets each @ViewInject field of cls (and of its superclasses) on target to the view whose id
     * is the R.id member named like the field. target is a View, an Activity, or a fragment whose
     * view is set.
     */
    public static void inject(Class<?> cls, Object target) {
        ViewInjector.inject(cls, target);
    }

    ////////////////////////////// bitmaps

    /**
     * The largest power of two that keeps the decoded image at least maxWidth x maxHeight. A bound
     * of 0 or less means no limit.
     */
    public static int sampleSize(int width, int height, float maxWidth, float maxHeight) {
        int sample = 1;
        if (maxWidth <= 0 || maxHeight <= 0) {
            return sample;
        }
        while (width / (sample * 2) >= maxWidth && height / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        return sample;
    }

    /**
     * Shrinks bitmap to fit within maxWidth x maxHeight, keeping its shape; the original is
     * recycled when a smaller copy is made. A bound of 0 or less means no limit.
     */
    public static Bitmap fitWithin(Bitmap bitmap, float maxWidth, float maxHeight) {
        if (bitmap == null || maxWidth <= 0 || maxHeight <= 0) {
            return bitmap;
        }
        float scale = Math.min(maxWidth / bitmap.getWidth(), maxHeight / bitmap.getHeight());
        if (scale >= 1f) {
            return bitmap;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /**
     * Decodes the file at path to fit within maxWidth x maxHeight (-1: no limit); null when the
     * file is missing or not an image.
     */
    public static Bitmap decodeFile(String path, int maxWidth, int maxHeight) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            options.inSampleSize = sampleSize(options.outWidth, options.outHeight, maxWidth, maxHeight);
            options.inJustDecodeBounds = false;
            return fitWithin(BitmapFactory.decodeFile(path, options), maxWidth, maxHeight);
        } catch (OutOfMemoryError e) {
            System.gc();
            return null;
        }
    }

    /**
     * Decodes the file at path to fit the screen.
     */
    public static Bitmap decodeSampled(Context context, String path) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return decodeFile(path, dm.widthPixels, dm.heightPixels);
    }

    /**
     * Decodes the image at uri (content or file) to fit within maxWidth x maxHeight; null when it
     * cannot be read.
     */
    public static Bitmap decodeSampled(Context context, Uri uri, float maxWidth, float maxHeight) {
        InputStream in = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            options.inSampleSize = sampleSize(options.outWidth, options.outHeight, maxWidth, maxHeight);
            options.inJustDecodeBounds = false;
            in = context.getContentResolver().openInputStream(uri);
            return fitWithin(BitmapFactory.decodeStream(in, null, options), maxWidth, maxHeight);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } catch (OutOfMemoryError e) {
            System.gc();
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * The file path behind uri: a file URI's path, or a content URI's DATA column (its own path
     * when the query gives none).
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    if (path != null) {
                        return path;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return uri.getPath();
    }

    /**
     * The EXIF data of the image at uri, or null when it has none or cannot be read.
     */
    public static ExifInterface readExif(Context context, Uri uri) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            return in == null ? null : new ExifInterface(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * The clockwise rotation in degrees (0, 90, 180, 270) that the EXIF orientation asks for.
     */
    public static int getRotation(ExifInterface exif) {
        if (exif == null) {
            return 0;
        }
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * The EXIF rotation of the image file at path; 0 when it has none or cannot be read.
     */
    public static int readOrientation(String path) {
        if (path == null || !new File(path).isFile()) {
            return 0;
        }
        try {
            return getRotation(new ExifInterface(path));
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * The bitmap turned clockwise by degrees. A new bitmap replaces (and recycles) the original;
     * 0 degrees gives the original back.
     */
    public static Bitmap rotate(Bitmap bitmap, float degrees) {
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        try {
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (rotated != bitmap) {
                bitmap.recycle();
            }
            return rotated;
        } catch (OutOfMemoryError e) {
            System.gc();
            return bitmap;
        }
    }

    /**
     * Scales bitmap to cover width x height (keeping its shape), then crops the centre to at most
     * maxWidth x maxHeight. With recycle set the source is recycled once a new bitmap is made.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int maxWidth, int height, int maxHeight, boolean recycle) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        int sw = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int sh = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, sw, sh, true);
        int cw = maxWidth > 0 ? Math.min(sw, maxWidth) : sw;
        int ch = maxHeight > 0 ? Math.min(sh, maxHeight) : sh;
        Bitmap result = scaled;
        if (cw < sw || ch < sh) {
            result = Bitmap.createBitmap(scaled, (sw - cw) / 2, (sh - ch) / 2, cw, ch);
            if (result != scaled && scaled != bitmap) {
                scaled.recycle();
            }
        }
        if (recycle && result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }

    /**
     * JPEG bytes of bitmap, at the best quality (from 90 down in steps of 10) that stays within
     * maxBytes; the quality 10 bytes when none does.
     */
    public static byte[] compressToBytes(Bitmap bitmap, long maxBytes) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > maxBytes && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }

    /**
     * Writes bitmap to dir/name (the folder is created): JPEG for .jpg/.jpeg names, PNG for the
     * rest. Returns whether the file was written.
     */
    public static boolean saveBitmap(Bitmap bitmap, String dir, String name) {
        if (bitmap == null || bitmap.isRecycled() || dir == null || name == null) {
            return false;
        }
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        String lower = name.toLowerCase(Locale.US);
        Bitmap.CompressFormat format = lower.endsWith(".jpg") || lower.endsWith(".jpeg")
                ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(folder, name));
            boolean ok = bitmap.compress(format, 100, out);
            out.flush();
            return ok;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * Asks the media scanner to add the file at path, so the gallery shows it.
     */
    public static void scanMediaFile(String path) {
        MediaScannerConnection.scanFile(Application.instance, new String[]{path}, null, null);
    }

    /**
     * A copy of bitmap painted in color wherever it is not transparent.
     */
    public static Bitmap tint(Bitmap bitmap, int color) {
        if (bitmap == null) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    /**
     * An ImageSpan of the drawable resId at 20dp, sitting on the text's baseline.
     */
    public static ImageSpan getImageSpan(Context context, int resId) {
        Drawable drawable = context.getResources().getDrawable(resId, context.getTheme());
        int size = dpToPx(context, 20);
        drawable.setBounds(0, 0, size, size);
        return new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
    }

    /**
     * Shows the praised (selected, habit_praised) or not praised (habit_unpraise) state of a praise
     * icon.
     */
    public static void setPraiseState(View view, boolean praised) {
        view.setSelected(praised);
        ((ImageView) view).setImageResource(praised ? R.drawable.habit_praised : R.drawable.habit_unpraise);
    }

    ////////////////////////////// dialogs

    /**
     * A message with OK and Cancel; OK runs okListener, either button closes the dialog.
     */
    public static Dialog showConfirmDialog(Context context, CharSequence message, View.OnClickListener okListener) {
        return showDialog(context, null, message, okListener, null);
    }

    /**
     * A failure message with OK (retry) and Cancel.
     */
    public static Dialog showErrorDialog(Activity activity, String message, View.OnClickListener okListener,
                                         View.OnClickListener cancelListener) {
        return showDialog(activity, activity.getString(R.string.dialog_alert), message, okListener, cancelListener);
    }

    /**
     * A centred dialog: the title (left out when empty), the message, and Cancel / OK buttons.
     * Each button runs its listener (when given) and closes the dialog.
     */
    public static Dialog showDialog(Context context, CharSequence title, CharSequence message,
                                    final View.OnClickListener okListener, final View.OnClickListener cancelListener) {
        int pad = dpToPx(context, 16);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(pad, pad, pad, pad / 2);
        content.setBackgroundColor(0xFFFFFFFF);
        content.setMinimumWidth(dpToPx(context, 280));
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(18);
            titleView.setTextColor(0xFF222222);
            titleView.setPadding(0, 0, 0, pad / 2);
            content.addView(titleView);
        }
        TextView messageView = new TextView(context);
        messageView.setText(message);
        messageView.setTextSize(16);
        messageView.setTextColor(0xFF444444);
        content.addView(messageView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        buttons.setPadding(0, pad, 0, 0);
        TextView cancel = createDialogButton(context, R.string.dialog_cancel);
        TextView ok = createDialogButton(context, R.string.dialog_ok);
        buttons.addView(cancel);
        buttons.addView(ok);
        content.addView(buttons);

        final ContentDialog dialog = new ContentDialog(context, content, Gravity.CENTER, 0, false, true);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (okListener != null) {
                    okListener.onClick(v);
                }
            }
        });
        dialog.show();
        currentDialog = new WeakReference<Dialog>(dialog);
        return dialog;
    }

    public static TextView createDialogButton(Context context, int textRes) {
        TextView button = new TextView(context);
        button.setText(textRes);
        button.setTextSize(16);
        button.setTextColor(0xFF2E7D32);
        int pad = dpToPx(context, 12);
        button.setPadding(pad, pad / 2, pad, pad / 2);
        button.setClickable(true);
        return button;
    }

    ////////////////////////////// push notifications (the push SDK's own part, kept in the app)

    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";

    /**
     * Fills what a push left out (the title: the app's name; the notification id: from the
     * message id) and makes sure the notification channel exists.
     */
    public static void prepareNotification(Context context, NotifyData info) {
        if (TextUtils.isEmpty(info.title)) {
            info.title = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        }
        if (info.notificationId == 0) {
            int id = info.msgId == null ? 0 : info.msgId.hashCode() & 0x7fffffff;
            info.notificationId = id == 0 ? 1 : id;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(context.getPackageName(), "消息通知", NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setShowBadge(true);
            manager.createNotificationChannel(channel);
        }
    }

    /**
     * Hands a custom message to the app's push receiver (MESSAGE_RECEIVED), which decides what
     * to show.
     */
    public static void handleNotification(Context context, NotifyData info) {
        Intent intent = new Intent(ACTION_MESSAGE_RECEIVED);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_MESSAGE, info.content);
        intent.putExtra(EXTRA_TITLE, info.title);
        intent.putExtra(EXTRA_EXTRA, info.extras);
        intent.putExtra(EXTRA_MSG_ID, info.msgId);
        context.sendBroadcast(intent);
    }

    /**
     * Posts the push as a notification. Tapping it sends NOTIFICATION_OPENED to the app's push
     * receiver; posting it sends NOTIFICATION_RECEIVED.
     */
    public static void showNotification(Context context, NotifyData info) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent opened = new Intent(ACTION_NOTIFICATION_OPENED);
        opened.setPackage(context.getPackageName());
        opened.putExtra(EXTRA_MSG_ID, info.msgId);
        opened.putExtra(EXTRA_TITLE, info.title);
        opened.putExtra(EXTRA_ALERT, info.content);
        opened.putExtra(EXTRA_EXTRA, info.extras);
        opened.putExtra(EXTRA_NOTIFICATION_ID, info.notificationId);
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, info.notificationId, opened,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(context, context.getPackageName());
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setContentTitle(info.title)
                .setContentText(info.content)
                .setSmallIcon(R.drawable.app_icon)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
        manager.notify(info.notificationId, builder.build());

        Intent received = new Intent(ACTION_NOTIFICATION_RECEIVED);
        received.setPackage(context.getPackageName());
        received.putExtra(EXTRA_NOTIFICATION_ID, info.notificationId);
        received.putExtra(EXTRA_MSG_ID, info.msgId);
        context.sendBroadcast(received);
    }

    /**
     * Records a status report for a push message (for example 995 shown, 1028 opened): the last
     * code per message id is kept in the "push_report" preferences, and the report is logged.
     */
    public static void reportAction(String msgId, int code, Object extra, Context context) {
        logInfo("JPushInterface", "report msgId=" + msgId + " code=" + code + (extra != null ? " extra=" + extra : ""));
        SharedPreferences prefs = context.getSharedPreferences("push_report", Context.MODE_PRIVATE);
        prefs.edit().putInt(String.valueOf(msgId), code).apply();
    }

    ////////////////////////////// log

    public static void logDebug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void logInfo(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void logError(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * The text with each emoji name of EmojiData ("[微笑]", ...) shown as its picture.
     */
    public static CharSequence getSmiledText(Context context, String text) {
        android.text.SpannableString smiled = new android.text.SpannableString(text == null ? "" : text);
        int[][] icons = {EmojiData.icons0, EmojiData.icons1, EmojiData.icons2, EmojiData.icons3};
        String[][] names = {EmojiData.names0, EmojiData.names1, EmojiData.names2, EmojiData.names3};
        String plain = smiled.toString();
        for (int page = 0; page < icons.length; page++) {
            for (int i = 0; i < icons[page].length && i < names[page].length; i++) {
                String name = names[page][i];
                for (int at = plain.indexOf(name); at >= 0; at = plain.indexOf(name, at + name.length())) {
                    smiled.setSpan(getImageSpan(context, icons[page][i]), at, at + name.length(),
                            android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return smiled;
    }

    /**
     * The long-press menu of a list row, shown at the row: its one item (delete) goes to the
     * listener with the row.
     */
    public static void showItemMenu(final View anchor, final ItemMenu.ItemClickListener listener) {
        android.widget.PopupMenu menu = new android.widget.PopupMenu(anchor.getContext(), anchor);
        menu.getMenu().add(R.string.delete);
        menu.setOnMenuItemClickListener(new android.widget.PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(android.view.MenuItem item) {
                listener.onItemClick(anchor);
                return true;
            }
        });
        menu.show();
    }
}
