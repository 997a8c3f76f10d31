/*
 * Loads the images of one album, or of all albums when albumId is 0, on whichever thread runs this
 * task. The loader's folder map is rescanned first when a refresh is forced or the map is null or
 * empty. The resulting list goes back through the album view's handler as message 0, delayed by
 * 100 ms, so the view receives it on that handler's thread.
 */
package unnamed;

import android.os.Message;

import com.cloud.habit.widget.album.AlbumView.AlbumLoadListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AlbumLoadTask implements Runnable {
    public final GalleryFolderLoader album;
    public final long albumId;
    public final boolean forceRefresh;
    public final GalleryFolderLoader.ImageResultListener listener;

    public AlbumLoadTask(GalleryFolderLoader album, boolean forceRefresh, long albumId, GalleryFolderLoader.ImageResultListener listener) {
        super();
        this.album = album;
        this.forceRefresh = forceRefresh;
        this.albumId = albumId;
        this.listener = listener;
    }

    @Override
    public void run() {
        HashMap<Long, SortedItem> folders;
        // Short-circuit order matters: the folder map is only read when no refresh is forced, and
        // scanImages runs whenever that map is null or empty.
        if (this.forceRefresh || (folders = this.album.folders) == null || folders.size() < 1) {
            this.album.scanImages();
        }

        ArrayList<AlbumImage> images = new ArrayList<>();
        if (this.albumId != 0) {
            // 单个相册
            SortedItem item = this.album.folders.get(this.albumId);
            // An id with no folder leaves images as an empty list, so the view always gets a list,
            // never null.
            if (item != null) {
                // The folder's own children list is sent, not a copy of it.
                images = item.children;
            }
        } else {
            // 全部相册
            for (Map.Entry<Long, SortedItem> entry : this.album.folders.entrySet()) {
                images.addAll(entry.getValue().children);
            }
        }

        if (this.listener != null) {
            GalleryFolderLoader.ImageResultListener listener = this.listener;
            // The listener must be an AlbumLoadListener; any other ImageResultListener type fails
            // this cast with ClassCastException.
            Message message = ((AlbumLoadListener) listener).albumView.handler.obtainMessage();
            message.what = 0;
            message.obj = images;
            // 延迟100ms通知相册视图显示图片
            ((AlbumLoadListener) listener).albumView.handler.sendMessageDelayed(message, 100);
        }
    }
}
