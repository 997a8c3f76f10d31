/*
 * Media scanner completion callback built with a RecordAddActivity; the constructor keeps no
 * reference to it, and onScanCompleted takes no action on the path or URI.
 */
package unnamed;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.cloud.habit.app.activity.habit.RecordAddActivity;

/**
 * 媒体扫描监听器
 */
public class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {

        public MediaScanListener(RecordAddActivity recordAddActivity) {

        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
        }
    }
