/*
 * Grid cell for one gallery folder. It shows a cover image, the folder name and an image count,
 * and when tapped it sends the folder's sequence to the owning BucketView's listener.
 */
package com.cloud.habit.widget.album;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.cloud.habit.R;
import com.cloud.habit.widget.imageview.MImageView;
import com.cloud.habit.widget.layoutview.MRelativeLayout;

import unnamed.ImageLoader;
import unnamed.SortedItem;
import unnamed.StrHelper;

public class BucketItem extends MRelativeLayout<SortedItem> {
    public MImageView image;
    public TextView titleView;
    public TextView countView;
    public BucketView bucketView;

    public BucketItem(Context context) {
        super(context);
    }

    public BucketItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBucketView(BucketView bucketView) {
        this.bucketView = bucketView;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.widget_bucket_griditem;
    }

    @Override
    public void onInitViews() {
        image = findViewById(android.R.id.icon);
        titleView = findViewById(android.R.id.title);
        countView = findViewById(android.R.id.content);
    }

    @Override
    public void render() {
        // The cover is loaded from data.updateTime, and there is no tag check as in AlbumItem, so
        // every render starts a new load.
        ImageLoader.getInstance().load(image, data.updateTime, getLoadingImageRes(), getErrorImageRes(), true, false, true,null);
        titleView.setText(data.sortKey);
        // The count text wraps data.flag between two fixed Chinese words.
        countView.setText(StrHelper.newBuilder("共").append(data.flag).append("张").toString());
    }

    public int getLoadingImageRes() {
        return R.drawable.default_image;
    }

    public int getErrorImageRes() {
        return R.drawable.default_image;
    }

    @Override
    public void onReady() {
        // The image and the whole cell get the same handler, so a tap on either reports
        // data.sequence. Nothing happens if the view or its listener is unset.
        image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bucketView != null) {
                    if (bucketView.listener != null) {
                        bucketView.listener.onBucketSelected(data.sequence);
                    }
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bucketView != null) {
                    if (bucketView.listener != null) {
                        bucketView.listener.onBucketSelected(data.sequence);
                    }
                }
            }
        });
    }

}
