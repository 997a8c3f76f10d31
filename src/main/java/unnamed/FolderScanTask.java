package unnamed;

import android.os.Message;

import com.cloud.habit.widget.album.BucketView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Lists the gallery's folders off the UI thread and hands them to the BucketView that asked
 * (what 0), newest cover first. Counterpart of AlbumLoadTask.
 */
public class FolderScanTask implements Runnable {
    public final GalleryFolderLoader album;
    public final boolean forceRefresh;
    public final GalleryFolderLoader.FolderListener listener;

    public FolderScanTask(GalleryFolderLoader album, boolean forceRefresh, GalleryFolderLoader.FolderListener listener) {
        this.album = album;
        this.forceRefresh = forceRefresh;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (forceRefresh || album.folders == null || album.folders.size() < 1) {
            album.scanImages();
        }
        ArrayList<SortedItem> folders = new ArrayList<>(album.folders.values());
        // MediaStore ids grow with each new image, so the largest cover id is the newest folder.
        Collections.sort(folders, new Comparator<SortedItem>() {
            @Override
            public int compare(SortedItem a, SortedItem b) {
                return Long.compare(b.updateTime, a.updateTime);
            }
        });
        if (listener instanceof BucketView.BucketLoadListener) {
            BucketView view = ((BucketView.BucketLoadListener) listener).bucketView;
            Message message = view.handler.obtainMessage();
            message.what = 0;
            message.obj = folders;
            view.handler.sendMessage(message);
        }
    }
}
