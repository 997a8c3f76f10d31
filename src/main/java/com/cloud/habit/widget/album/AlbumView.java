/*
 * Shows the images of one gallery bucket in a three-column grid, tracks which ones are checked,
 * and compresses the checked images on a background thread. Items report check changes through
 * onItemChecked, which enforces single selection when maxCount is 1. When maxCount is larger,
 * AlbumItem asks canSelectMore before it allows another tick. The handler brings results back:
 * what 0 fills the grid with images, and what 2 closes the progress dialog and hands the
 * compressed file URIs to the CompressCallback.
 */
package com.cloud.habit.widget.album;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.cloud.habit.R;
import com.cloud.habit.activity.PhotoChooserActivity;
import com.cloud.habit.widget.adapterview.MGridView;
import com.cloud.habit.widget.loading.LoadingLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import unnamed.AlbumImage;
import unnamed.BitmapUtils;
import unnamed.DataBindable;
import unnamed.FileUtils;
import unnamed.GalleryFolderLoader;
import unnamed.LayoutViewAdapter;
import unnamed.ScreenInfo;
import unnamed.StrHelper;

/**
 * 展示相册中的图片列表
 */
public class AlbumView extends LoadingLayout {
    public AlbumGridView gridView;
    /**
     * The default of 1 means single selection; values above 1 cap how many images can be checked.
     */
    public int maxCount = 1;
    public long bucketId;
    public CompressCallback listener;
    public Dialog progressDialog;
    /**
     * Built without a looper argument, so it runs messages on the thread that created the view;
     * the compress worker posts here so the dialog and listener are used on that thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Filling the grid replaces every item, and AlbumGridView.setItems clears all
                    // checked flags first.
                    ArrayList<AlbumImage> array = (ArrayList<AlbumImage>) msg.obj;
                    gridView.setItems(array);
                    showContent();
                    break;
                case 2:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    ArrayList<String> resultData = (ArrayList<String>) msg.obj;
                    if (listener != null) {
                        listener.onCompressed(resultData);
                    }
                    break;
            }
        }
    };

    public AlbumView(Context context) {
        super(context);
    }

    public AlbumView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public View createContentView() {
        gridView = new AlbumGridView(context);
        return gridView;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setBucketId(long bucketId) {
        this.bucketId = bucketId;
    }

    public void setListener(CompressCallback listener) {
        this.listener = listener;
    }

    /**
     * 压缩选中的图片
     */
    public boolean compress() {
        // The bounds are twice the screen size on each side, and the size limit is 512 * 1024 =
        // 524288 bytes per image.
        return compressSelected(ScreenInfo.getInstance().width * 2,
                ScreenInfo.getInstance().height * 2, 512 * 1024);
    }

    /**
     * 根据maxSize进行压缩
     */
    public boolean compressSelected(final float maxWidth, final float maxHeight, final long maxSize) {
        // Collects the checked images in grid order; the result list keeps that order.
        final ArrayList<AlbumImage> selected = new ArrayList<>();
        ArrayList<AlbumImage> array = gridView.getItems();
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                if (array.get(i).checked) {
                    selected.add((AlbumImage) array.get(i));
                }
            }
        }

        int count = selected.size();
        // Returns false without showing the dialog when nothing is checked; true only means the
        // work has started.
        if (count < 1) {
            return false;
        }
        // The dialog is built once and reused, and it cannot be cancelled, so it stays until the
        // what 2 message arrives.
        if (progressDialog == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View contentView = inflater.inflate(getLayoutId(), null);

            progressDialog = new Dialog(context, R.style.MDialogStyle);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setContentView(contentView,
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> resultData = new ArrayList<>();
                for (int i = 0; i < selected.size(); i++) {
                    // Starts as the source file URI and is replaced only when the compressed copy
                    // is written, so a failed decode or write reports the original image.
                    Uri uri = Uri.fromFile(new File(selected.get(i).path));

                    //先获取图片的方向，在解析图片的时候根据解析出来的方向，把图片显示的正确
                    int rotateAngle = 0;
                    // If reading EXIF fails, the angle stays 0 and the image is kept as decoded.
                    try {
                        rotateAngle = BitmapUtils.getRotation(BitmapUtils.readExif(context, uri));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Bitmap bitmap = BitmapUtils.decodeSampled(context, uri, maxWidth, maxHeight);
                    if (rotateAngle > 0) {
                        bitmap = BitmapUtils.rotate(bitmap, rotateAngle);
                    }
                    if (bitmap != null) {
                        byte[] compressedData = BitmapUtils.compressToBytes(bitmap, maxSize);
                        File dstFile = new File(getCompressDir(), createCompressFileName());
                        if (FileUtils.writeFile(compressedData, dstFile.getPath())) {
                            uri = Uri.fromFile(dstFile);
                        }
                    }
                    // Each selected image adds exactly one entry, so the result list is the same
                    // size as the selection.
                    resultData.add(uri.toString());
                }

                //数据封装完成，推送给UI界面
                Message message = handler.obtainMessage();
                message.what = 2;
                message.obj = resultData;
                handler.sendMessage(message);
            }
        }).start();
        return true;
    }

    public int getLayoutId() {
        return R.layout.view_compress;
    }

    public String createCompressFileName() {
        Random r = new Random();
        // The name is "compress", a timestamp to the millisecond, an underscore, a random number
        // from 0 to 99999 and ".jpg", which makes clashes within one millisecond unlikely.
        SimpleDateFormat s = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        return StrHelper.newBuilder("compress").append(s.format(new Date())).append("_")
                .append(r.nextInt(100000)).append(".jpg").toString();
    }

    public String getCompressDir() {
        String pathname = PhotoChooserActivity.getPicDir();
        File f = new File(pathname);
        // Creates the directory on demand before any file is written into it.
        if (!f.exists()) {
            f.mkdirs();
        }
        return pathname;
    }

    /**
     * 通知界面被点击了Check框
     */
    public void onItemChecked(int viewType, AlbumImage modelData) {
        //如果只选一件
        if (maxCount == 1 && modelData.checked) {
            // Leaves only the item just checked ticked, then redraws so the other cells' boxes
            // update.
            ArrayList<AlbumImage> array = gridView.getItems();
            if (array != null) {
                for (int i = 0; i < array.size(); i++) {
                    if (array.get(i) == modelData) {
                        array.get(i).checked = modelData.checked;
                    } else {
                        array.get(i).checked = false;
                    }
                }
            }
            gridView.notifyItemsChanged();
        }
        // The listener gets the checked count after the single-selection step above.
        if (listener != null) {
            listener.onItemChecked(countChecked());
        }
    }

    public int countChecked() {
        int count = 0;
        ArrayList<AlbumImage> array = gridView.getItems();
        if (array != null) {
            int checked_count = 0;
            for (int i = 0; i < array.size(); i++) {
                if (array.get(i).checked)
                    checked_count++;
            }
            count = checked_count;
        }
        return count;
    }

    /**
     * With maxCount 1 this is always true, because onItemChecked unchecks the rest. For example,
     * maxCount 3 with 3 checked returns false.
     */
    public boolean canSelectMore() {
        if (maxCount > 1) {
            if (countChecked() >= maxCount)
                return false;
        }
        return true;
    }

    public AlbumItem createAlbumItem() {
        return new AlbumItem(context);
    }

    public void loadAlbumData() {
        // Loads the bucket set by setBucketId, so that setter must be called first.
        GalleryFolderLoader.getInstance().loadFolderImages(bucketId, new AlbumLoadListener(this));
    }

    public interface CompressCallback {
        void onCompressed(ArrayList<String> paths);

        /**
         * A default no-op, so callers that only need the compressed paths implement a single
         * method.
         */
        default void onItemChecked(int checkedCount) {
        }
    }

    /**
     * Carries the album view to AlbumLoadTask, which hands it the loaded images (what 0).
     */
    public static class AlbumLoadListener implements GalleryFolderLoader.ImageResultListener {
        public AlbumView albumView;

        public AlbumLoadListener(AlbumView albumView) {
            this.albumView = albumView;
        }
    }

    public class AlbumGridView extends MGridView<AlbumImage> {

        public AlbumGridView(Context context) {
            super(context, null);
        }

        @Override
        public DataBindable createItemView(int index, AlbumImage modelData, int viewType) {
            // Each cell is linked back to this view so its check changes reach onItemChecked and
            // canSelectMore.
            AlbumItem item = createAlbumItem();
            item.setAlbumView(AlbumView.this);
            return item;
        }

        @Override
        public void setupGridView() {
            super.setupGridView();
            int h_space = (int) (getResources().getDimension(R.dimen.widget_album_h_space));
            int v_space = (int) (getResources().getDimension(R.dimen.widget_album_v_space));

            // Three columns stretched to fill the width, spaced by the album dimension resources.
            setNumColumns(3);
            setStretchMode(STRETCH_COLUMN_WIDTH);
            setHorizontalSpacing(h_space);
            setVerticalSpacing(v_space);
            setSelector(R.drawable.album_selector);
            initData();
        }

        @Override
        public int getExtraItemCount() {
            return 0;
        }

        @Override
        public boolean isPagingEnabled() {
            // Paging is off; the whole bucket arrives as one list.
            return false;
        }

        @Override
        public void setItems(ArrayList<AlbumImage> array) {
            // Any new list resets every selection, so a reload drops earlier checks before the
            // adapter redraws.
            if (array != null) {
                for (int i = 0; i < array.size(); i++)
                    array.get(i).checked = false;
            }
            ((LayoutViewAdapter) adapter).setItems(array);
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
    }
}
