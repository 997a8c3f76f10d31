/*
 * Pages a ViewPager through the prebuilt grids in emojiView.pageGrids with the View-based
 * PagerAdapter callbacks. instantiateItem adds a grid and tags it with its position, and
 * destroyItem removes it.
 */
package unnamed;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.cloud.habit.external.emoji.EmojiView;

public class EmojiPagerAdapter extends PagerAdapter {
    public final EmojiView emojiView;
    public EmojiPagerAdapter(EmojiView emojiView) {
        this.emojiView = emojiView;
    }
    public void destroyItem(View view, int i, Object obj) {
        ((ViewPager) view).removeView(emojiView.pageGrids.get(i));
    }
    public void finishUpdate(View view) {
    }
    public int getCount() {
        return emojiView.pageGrids.size();
    }
    public Object instantiateItem(View view, int i) {
        View grid = emojiView.pageGrids.get(i);
        ((ViewPager) view).addView(grid);
        grid.setTag(i);
        return grid;
    }
    public boolean isViewFromObject(View view, Object obj) {
        int i = emojiView.pageGrids.indexOf(obj);
        // A view matches only if it is the object and its tag equals the object's index: the grid
        // at position 2 is tagged 2 and indexOf gives 2; an untagged view yields -1.
        int parseInt = view.getTag() != null ? Integer.parseInt(view.getTag().toString()) : -1;
        return (view == obj && parseInt == i);
    }
    public Parcelable saveState() {
        return null;
    }
    public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
    }
    public void startUpdate(View view) {
    }
}
