/*
 * First-run guide made of three full-screen image pages in a ViewPager. The pages are inflated
 * once in initData and handed to the pager by a simple adapter. A page-change listener records the
 * current page. A GestureDetector fed from dispatchTouchEvent finishes the guide on a long
 * leftward fling on the last page. Tapping the last image and pressing back also end it. Every
 * exit opens the login screen and sets the flag that SplashActivity reads, so the guide is not
 * shown again.
 */
package com.cloud.habit.app.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.cloud.habit.R;
import com.cloud.habit.activity.BaseActivity;
import com.cloud.habit.utils.ViewInject;

import java.util.ArrayList;
import java.util.List;

import unnamed.BitmapUtils;
import unnamed.ScreenInfo;

public class UserGuidActivity extends BaseActivity {
    @ViewInject
    public ViewPager guide_view;
    public List<View> guidePages;
    public int currentPage = 0;
    /**
     * One third of the screen width. On a 1080 px wide screen this is 360 px.
     */
    public int swipeDistance;
    public GestureDetector gestureDetector; // 滑动检测

    @Override
    public boolean requiresLogin() {
        return false;
    }

    @Override
    public void initData() {
        // Fed from dispatchTouchEvent, so it sees every touch before the pager does.
        gestureDetector = new GestureDetector(new SwipeGestureListener());
        swipeDistance = ScreenInfo.getInstance().width/3;
        guidePages = new ArrayList<>();
        guidePages.add(createGuidePage(0));
        guidePages.add(createGuidePage(1));
        guidePages.add(createGuidePage(2));
        GuidePagerAdapter adapter = new GuidePagerAdapter();
        guide_view.setAdapter(adapter);
    }

    @Override
    public void bindListeners() {
        guide_view.setOnPageChangeListener(new PageChangeListener());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the detector handles a fling, the event is rewritten to ACTION_CANCEL before normal
        // dispatch, so the pager and pages get a cancel instead of the end of the gesture.
        if (gestureDetector.onTouchEvent(ev))
            ev.setAction(MotionEvent.ACTION_CANCEL);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back ends the guide the same way finishGuide does.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            openActivity(LoginActivity.class);
            BitmapUtils.putBoolean("guid_app_2.0.0", true);
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Writing true to the flag makes SplashActivity route to the login screen on later launches.
     */
    public final void finishGuide() {
        openActivity(LoginActivity.class);
        BitmapUtils.putBoolean("guid_app_2.0.0", true);
        finish();
    }

    public final View createGuidePage(int pageIdx) {
        View view = LayoutInflater.from(this).inflate(R.layout.view_userguid_item, null);
        ImageView imgguid = view.findViewById(R.id.imgguid);
        // Indices 0 and 1 get fixed images. Any other index gets the last image plus a tap handler
        // that ends the guide.
        if (pageIdx == 0) {
            imgguid.setImageResource(R.drawable.userguide0);
        } else if (pageIdx == 1) {
            imgguid.setImageResource(R.drawable.userguide1);
        } else {
            imgguid.setImageResource(R.drawable.userguide2);
            imgguid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishGuide();
                }
            });
        }
        return view;
    }

    public class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Acts only on the last page, for a mostly horizontal fling covering at least
            // swipeDistance. Only a leftward move finishes the guide. With swipeDistance 360,
            // going from x=900 to x=400 (difference 500) finishes it, while going from 400 to 900
            // (difference -500) passes the outer test but returns false.
            if (currentPage == guidePages.size()-1
                    && Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY() - e2.getY())
                    && (e1.getX() - e2.getX() <= -swipeDistance || e1.getX() - e2.getX() >= swipeDistance)) {
                if (e1.getX() - e2.getX() >= swipeDistance) {
                    finishGuide();
                    return true;
                }
            }

            return false;
        }

    }

    /**
     * ViewPager适配器
     *
     */
    public class GuidePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Tied to the list built once in initData, so the count is always 3.
            return guidePages.size();
        }

        // 1.从当前container中删除指定位置(position)的View;
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void finishUpdate(View container) {
        }

        //  2.做了两件事，第一：将当前的View添加到container中，第二：返回当前View
        @Override
        public Object instantiateItem(View container, int position) {
            // Pages are reused from the list rather than inflated per position, and each is tagged
            // with its index.
            View view = guidePages.get(position);
            view.setTag(position);
            ((ViewPager) container).addView(view);
            return view;
        }

        //3.判断instantiateItem(View container, int position)函数所返回来的Key与一个页面视图是否是 同 一个
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Object identity is enough because instantiateItem returns the page view itself as
            // its key.
            return arg0 == arg1;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }
    }

    /**
     * 页面切换监听器
     *
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Kept current so onFling can tell when the last page is showing.
            currentPage = position;
        }

    }
}
