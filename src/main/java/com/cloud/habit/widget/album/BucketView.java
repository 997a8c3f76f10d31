/*
 * Lists the device's gallery folders in a two-column grid and passes the chosen folder to a
 * BucketSelectListener. Loading starts by itself once the views are ready. The folder list comes
 * back through the handler's what 0 case, which fills the grid and replaces the loading state with
 * the content.
 */
package com.cloud.habit.widget.album;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.cloud.habit.R;
import com.cloud.habit.widget.adapterview.MGridView;
import com.cloud.habit.widget.loading.LoadingLayout;

import java.util.ArrayList;

import unnamed.DataBindable;
import unnamed.GalleryFolderLoader;
import unnamed.SortedItem;

/**
 * 展示系统相册列表
 */
public class BucketView extends LoadingLayout {
    public BucketGridView gridView;
    /**
     * Each BucketItem reads this field directly on a tap; if it is null, taps do nothing.
     */
    public BucketSelectListener listener;
    /**
     * Runs on the thread that created the view, so folder results are applied to the grid there.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ArrayList<SortedItem> array = (ArrayList<SortedItem>) msg.obj;
                    gridView.setItems(array);
                    showContent();
                    break;
            }
        }
    };

    public BucketView(Context context) {
        super(context);
    }

    public BucketView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public View createContentView() {
        gridView = new BucketGridView(context);
        return gridView;
    }

    public void setListener(BucketSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewsReady() {
        // Loading needs no outside call; it begins as soon as the views exist.
        loadBucketData();
    }

    public BucketItem createBucketItem() {
        return new BucketItem(context);
    }

    public void loadBucketData() {
        GalleryFolderLoader.getInstance().loadFolders(new BucketLoadListener(this));
    }

    public interface BucketSelectListener {
        /**
         * Receives the tapped SortedItem's sequence value as a long.
         */
        void onBucketSelected(long bucketId);
    }

    /**
     * Carries the bucket view to FolderScanTask, which hands it the folder list (what 0).
     */
    public static class BucketLoadListener implements GalleryFolderLoader.FolderListener {
        public BucketView bucketView;

        public BucketLoadListener(BucketView bucketView) {
            this.bucketView = bucketView;
        }
    }

    public class BucketGridView extends MGridView<SortedItem> {

        public BucketGridView(Context context) {
            super(context, null);
        }


        @Override
        public DataBindable createItemView(int index, SortedItem modelData, int viewType) {
            // Each cell keeps a link back to this view so it can reach the listener.
            BucketItem item = createBucketItem();
            item.setBucketView(BucketView.this);
            return item;
        }

        @Override
        public void setupGridView() {
            super.setupGridView();
            int h_space = (int) (getResources().getDimension(R.dimen.widget_album_h_space));
            int v_space = (int) (getResources().getDimension(R.dimen.widget_album_v_space));

            // Two columns, against three in the album grid, with the same spacing resources and
            // selector.
            setNumColumns(2);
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
            // The whole folder list is shown at once, with no further pages.
            return false;
        }


    }
}
