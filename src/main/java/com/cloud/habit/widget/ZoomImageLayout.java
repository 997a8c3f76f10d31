/*
 * A pager whose pages are built in instantiateItem from imageUrls and the decrypt and saveToFile
 * flags. setImageUrls replaces the array and notifies the adapter, and because getItemPosition
 * answers POSITION_NONE every page is then rebuilt. Each page is tagged with its position, which
 * getCurrentBitmap uses to find the shown page. The flags are read only when a page is built, so
 * they should be set before setImageUrls.
 */
package com.cloud.habit.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cloud.habit.R;
import com.cloud.habit.widget.imageview.MRecycleImageView;
import com.cloud.habit.widget.imageview.MZoomImageView;

import unnamed.ScreenInfo;

/**
 * A pager of zoomable images, one page per URL. Each page shows a float layer (a spinner) until
 * its image has loaded; a tap on an image goes to the image click listener.
 */
public class ZoomImageLayout extends FrameLayout {
    public ViewPager viewPager;
    /**
     * An empty array rather than null, so getCount answers 0 before any URLs are set.
     */
    public String[] imageUrls = new String[0];
    public boolean decrypt;
    public boolean saveToFile;
    public OnClickListener imageClickListener;

    public ZoomImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_zoomimagelayout, this, true);
        viewPager = (ViewPager) findViewById(R.id.zoomimagelayout_viewpager);
        // The adapter is a field initializer, which has already run when the constructor body
        // calls init, so it is not null here.
        viewPager.setAdapter(adapter);
    }

    public void setDecrypt(boolean decrypt) {
        this.decrypt = decrypt;
    }

    public void setSaveToFile(boolean saveToFile) {
        this.saveToFile = saveToFile;
    }

    public void setImageUrls(String[] urls) {
        // A null array becomes empty, so the pager shows no pages instead of failing in getCount.
        imageUrls = urls != null ? urls : new String[0];
        adapter.notifyDataSetChanged();
    }

    public void setCurrentIndex(int index) {
        viewPager.setCurrentItem(index, false);
    }

    public void setOnImageClickListener(OnClickListener listener) {
        this.imageClickListener = listener;
        // Only the pages built at this moment are children here; pages built later take
        // imageClickListener in instantiateItem.
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            MZoomImageView image = (MZoomImageView) viewPager.getChildAt(i).findViewById(R.id.zoomimageview_imageview);
            image.setOnClickListener(listener);
        }
    }

    public void setPageListener(ViewPager.OnPageChangeListener listener) {
        viewPager.setOnPageChangeListener(listener);
    }

    /** The bitmap of the page shown, or null while it has not loaded. */
    public Bitmap getCurrentBitmap() {
        // Pages carry their Integer position as tag, and findViewWithTag compares with equals, so
        // the boxed current index finds the page; it is null when that page has not been built.
        View page = viewPager.findViewWithTag(viewPager.getCurrentItem());
        if (page == null) {
            return null;
        }
        MZoomImageView image = (MZoomImageView) page.findViewById(R.id.zoomimageview_imageview);
        Drawable drawable = image.getDrawable();
        if (drawable instanceof LayerDrawable) {
            LayerDrawable layers = (LayerDrawable) drawable;
            // For a layered drawable the top layer is the picture: with 2 layers, index 1.
            drawable = layers.getDrawable(layers.getNumberOfLayers() - 1);
        }
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    public PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return imageUrls.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged,
            // so new URLs replace old pages even at the same index.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = LayoutInflater.from(getContext()).inflate(R.layout.widget_zoomimageview, container, false);
            final View floatLayer = page.findViewById(R.id.zoomimageview_floatlayer);
            MZoomImageView image = (MZoomImageView) page.findViewById(R.id.zoomimageview_imageview);
            // a picture already in the memory cache is shown before the page is laid out: it
            // is fitted to the screen's width rather than to a width of 0
            image.setFixedSize(ScreenInfo.getInstance().width, ScreenInfo.getInstance().height);
            image.setDecrypt(decrypt);
            image.setSaveToFile(saveToFile);
            image.setOnClickListener(imageClickListener);
            image.setDrawableListener(new MRecycleImageView.DrawableListener() {
                @Override
                public void onLoaded(Drawable drawable) {
                    // The spinner goes away when the image arrives.
                    floatLayer.setVisibility(GONE);
                }

                @Override
                public void onLoadFailed() {
                    // It also goes on failure, so a broken image does not spin forever.
                    floatLayer.setVisibility(GONE);
                }
            });
            page.setTag(position);
            container.addView(page);
            // Loading starts only after the flags and listeners are set, so a picture returned at
            // once from the cache still hides the spinner.
            image.loadUrl(imageUrls[position]);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the page view that instantiateItem returned.
            container.removeView((View) object);
        }
    };
}
