/*
 * Grid cell for one AlbumImage. It shows the thumbnail and a check box, opens a zoom screen when
 * the image is tapped, and reports check changes to its AlbumView, which applies the selection
 * limit.
 */
package com.cloud.habit.widget.album;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.cloud.habit.R;
import com.cloud.habit.activity.ZoomImageActivity;
import com.cloud.habit.widget.imageview.MImageView;
import com.cloud.habit.widget.layoutview.MRelativeLayout;

import unnamed.AlbumImage;
import unnamed.ImageLoader;

public class AlbumItem extends MRelativeLayout<AlbumImage> {
    public MImageView image;
    public CheckBox checkBox;
    public AlbumView albumView;

    public AlbumItem(Context context) {
        super(context);
    }

    public AlbumItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAlbumView(AlbumView albumView) {
        this.albumView = albumView;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.widget_album_griditem;
    }

    @Override
    public void onInitViews() {
        image = findViewById(android.R.id.icon);
        checkBox = findViewById(android.R.id.checkbox);

    }

    @Override
    public void render() {
        // Storing the path as the tag lets a reused cell skip reloading when it already shows this
        // image; the loader is given data.id, not the path.
        if (image.getTag() == null || !image.getTag().toString().equals(data.path)) {
            image.setTag(data.path);
            ImageLoader.getInstance().load(image, data.id, getLoadingImageRes(), getErrorImageRes(), true, false, true, null);
        }
        // This setChecked fires the listener set in onReady, which returns at once because the box
        // now equals data.checked.
        checkBox.setChecked(data.checked);
    }

    public int getLoadingImageRes() {
        return R.drawable.default_image;
    }

    public int getErrorImageRes() {
        return R.drawable.default_image;
    }

    @Override
    public void onReady() {
        image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends a one-entry URL array with index 0, so the zoom screen shows only this
                // image, with saving turned off.
                String[] urls = new String[]{data.path};
                Intent intent = new Intent(context, ZoomImageActivity.class);
                intent.putExtra("intent_url", urls);
                intent.putExtra("intent_index", 0);
                intent.putExtra("intent_showsave", false);
                context.startActivity(intent);
            }
        });
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The box already matches the stored state (e.g. set from render), nothing to do.
                if (isChecked == data.checked) {
                    return;
                }
                if (isChecked) {
                    //超出可选数量时取消选中
                    if (albumView != null && !albumView.canSelectMore()) {
                        // With a full album, unticking here re-enters this listener with false.
                        // That inner call returns early because data.checked is still false, and
                        // this outer call then stores false and still notifies albumView.
                        checkBox.setChecked(false);
                    }
                }
                // Reads the box rather than isChecked because the limit check above may have
                // reverted it.
                data.checked = checkBox.isChecked();
                if (albumView != null) {
                    albumView.onItemChecked(viewType, data);
                }
            }
        });
    }
}
