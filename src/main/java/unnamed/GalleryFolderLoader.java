/*
 * Groups the device's external-storage images into folders keyed by media bucket id, by querying
 * the MediaStore and filling the folders map. getInstance lazily creates one shared loader under
 * LOCK. loadFolders and loadFolderImages each start a fresh thread running a task that is handed
 * this loader and the listener. scanImages runs the blocking query itself and replaces folders on
 * each call, so readers see whatever map the latest scan built.
 */
package unnamed;

import android.database.Cursor;
import android.provider.MediaStore;

import com.cloud.habit.Application;

import java.util.ArrayList;
import java.util.HashMap;

public class GalleryFolderLoader {
    public static final byte[] LOCK = new byte[0];
    public static GalleryFolderLoader instance;

    public static final GalleryFolderLoader getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new GalleryFolderLoader();
            }
            return instance;
        }
    }

    /**
     * Bucket id to folder; null until scanImages first runs, and empty when the query gives a null
     * cursor or no rows.
     */
    public HashMap<Long, SortedItem> folders;

    public interface ImageResultListener {

    }

    public interface FolderListener {

    }

    public void loadFolderImages(long folderId, ImageResultListener listener) {
        // Each call starts its own thread; nothing here orders concurrent calls against each
        // other.
        Thread thread = new Thread(new AlbumLoadTask(this, false, folderId, listener));
        thread.start();
    }

    public void loadFolders(FolderListener listener) {
        Thread thread = new Thread(new FolderScanTask(this, false, listener));
        thread.start();
    }

    public void scanImages() {
        String[] projection = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.TITLE,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME
        };
        // A new map per scan, so folders from an earlier scan are dropped rather than merged.
        folders = new HashMap<>();
        // Sorted newest-modified first, so each folder's children list runs from newest to oldest
        // image.
        Cursor cursor = Application.instance.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC"
        );

        if (cursor != null && cursor.getCount() > 0) {
            int idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            int titleIndex = cursor.getColumnIndex(MediaStore.Images.Media.TITLE);
            int displayIndex = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
            int sizeIndex = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);
            int bucketIdIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
            int bucketNameIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                long id = cursor.getLong(idIndex);
                String path = cursor.getString(dataIndex);
                String title = cursor.getString(titleIndex);
                String displayName = cursor.getString(displayIndex);
                long size = cursor.getLong(sizeIndex);

                long bId = cursor.getLong(bucketIdIndex);
                String bName = cursor.getString(bucketNameIndex);

                SortedItem folder = folders.get(bId);

                // The first row seen for a bucket creates its folder; because rows come newest
                // first, updateTime holds the id of that bucket's most recently modified image,
                // not a timestamp.
                if (folder == null) {
                    folder = new SortedItem();
                    folders.put(bId, folder);
                    folder.sequence = bId;
                    folder.sortKey = bName;
                    folder.flag = 0;
                    folder.updateTime = id;
                    folder.children = new ArrayList<>();
                }

                // flag counts the images in the folder: a bucket with three rows ends at 3.
                folder.flag++;

                AlbumImage image = new AlbumImage();
                image.id = id;
                image.path = path;
                image.title = title;
                image.displayName = displayName;
                image.size = size;
                folder.children.add(image);
                cursor.moveToNext();
            }
        }
        // The cursor is closed whether or not it had rows.
        if (cursor != null) {
            cursor.close();
        }
    }
}
