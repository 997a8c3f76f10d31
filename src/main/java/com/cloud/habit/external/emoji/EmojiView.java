/*
 * Shows four pages of emoji icons in a ViewPager, with one dot per page marking which page is
 * showing. init inflates the layout, takes the icon ids and texts from EmojiData, and builds four
 * grids from one grid layout. It then passes the view itself to EmojiPagerAdapter. Each time a
 * page is selected, showPage highlights that page's dot and gives its grid an adapter over the
 * page's icons. Tapping an icon appends the matching text to editText, wrapped in an ImageSpan so
 * the text shows as the icon. Because of that, setEditText has to be called before the user taps
 * an icon.
 */
package com.cloud.habit.external.emoji;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.cloud.habit.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BitmapUtils;
import unnamed.EmojiData;
import unnamed.EmojiPagerAdapter;

/**
 * Every constructor calls init, so all fields except editText are filled before the view is used.
 */
public class EmojiView extends LinearLayout {

    /** 表情水平滑动组件 */
    public ViewPager pageViewPager;
    /** 小点标记 */
    public ImageView page0Dot;
    /**
     * Dot N stands for ViewPager position N, from 0 to 3.
     */
    public ImageView page1Dot;
    public ImageView page2Dot;
    public ImageView page3Dot;
    /** 页面容器 */
    public ArrayList<GridView> pageGrids;
    /** 页面模型 */
    public GridView page0Grid;
    /**
     * Grids are added to pageGrids in page order, so the grid at index N belongs to position N.
     */
    public GridView page1Grid;
    public GridView page2Grid;
    public GridView page3Grid;

    /** 编辑框 */
    public EditText editText;
    /** 表情图标数组 */
    public int[] page0Icons;
    /**
     * These fields point at the EmojiData arrays themselves; Java array assignment makes no copy.
     */
    public int[] page1Icons;
    public int[] page2Icons;
    public int[] page3Icons;
    /** 表情文字数组 */
    public String[] page0Names;
    /**
     * names[i] is the text inserted for icons[i], so each names array must be at least as long as
     * its icons array.
     */
    public String[] page1Names;
    public String[] page2Names;
    public String[] page3Names;

    /** 初始化 */
    public final void init(Context context) {
        // 加载
        ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.widget_emoji, this);

        // 滑动小点
        page0Dot = (ImageView)findViewById(R.id.page0_select);
        page1Dot = (ImageView)findViewById(R.id.page1_select);
        page2Dot = (ImageView)findViewById(R.id.page2_select);
        page3Dot = (ImageView)findViewById(R.id.page3_select);

        // 表情数据
        page0Icons = EmojiData.icons0;
        page0Names = EmojiData.names0;
        page1Icons = EmojiData.icons1;
        page1Names = EmojiData.names1;
        page2Icons = EmojiData.icons2;
        page2Names = EmojiData.names2;
        page3Icons = EmojiData.icons3;
        page3Names = EmojiData.names3;

        // 表情页面
        pageViewPager = (ViewPager)findViewById(R.id.viewpager);
        // Each page grid is inflated with a null parent and is only placed into the ViewPager
        // later, through its adapter.
        LayoutInflater mLi = LayoutInflater.from(getContext());
        pageGrids = new ArrayList<GridView>();

        // 第一页
        page0Grid = (GridView)mLi.inflate(R.layout.widget_emoji_grid, null);
        // 第一页显示
        pageGrids.add(page0Grid);
        // 第二页
        page1Grid = (GridView)mLi.inflate(R.layout.widget_emoji_grid, null);
        // 第二页显示
        pageGrids.add(page1Grid);
        // 第三页
        page2Grid = (GridView)mLi.inflate(R.layout.widget_emoji_grid, null);
        // 第三页显示
        pageGrids.add(page2Grid);
        // 第四页
        page3Grid = (GridView)mLi.inflate(R.layout.widget_emoji_grid, null);
        // 第四页显示
        pageGrids.add(page3Grid);

        // 默认显示第一页
        showPage(page0Dot, page0Grid, page0Icons, page0Names);

        // 表情页面添加适配器
        EmojiPagerAdapter pageAdapter = new EmojiPagerAdapter(this);
        // The listener is set after page 0 has been bound, so the first page already has content
        // before any swipe.
        pageViewPager.setAdapter(pageAdapter);
        // 添加页面改变事件
        pageViewPager.setOnPageChangeListener(new PageSelectListener());
    }

    public EmojiView(Context context) {
        super(context);
        init(context);
    }
    public EmojiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    public EmojiView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /** 设置编辑框 */
    public void setEditText(EditText editText) {
        // Until this is called editText is null, so a tap on an icon would fail.
        this.editText = editText;
    }

    /**
     * Resets all four dots, highlights dot, and rebuilds page's adapter from icons; page, icons
     * and names must belong to the same position.
     */
    public final void showPage(ImageView dot, GridView page, final int[] icons, String[] names) {

        // Clears every dot first, so only the dot passed in ends up selected.
        page0Dot.setImageDrawable(getResources().getDrawable(R.drawable.emoji_dot_unselect));
        page1Dot.setImageDrawable(getResources().getDrawable(R.drawable.emoji_dot_unselect));
        page2Dot.setImageDrawable(getResources().getDrawable(R.drawable.emoji_dot_unselect));
        page3Dot.setImageDrawable(getResources().getDrawable(R.drawable.emoji_dot_unselect));
        dot.setImageDrawable(getResources().getDrawable(R.drawable.emoji_dot_select));

        // Each map has a single key, "image", which SimpleAdapter binds to the R.id.image view in
        // each grid item.
        List<Map<String, Integer>> data = new ArrayList<Map<String, Integer>>();
        Map<String, Integer> tempMap;
        for( int i = 0; i < icons.length; i++ ) {
            tempMap = new HashMap<String, Integer>();
            tempMap.put("image", icons[i]);
            data.add(tempMap);
        }

        SimpleAdapter adapter = new SimpleAdapter(getContext(), data,
                R.layout.widget_emoji_griditem, new String[] { "image" },
                new int[] { R.id.image });

        // Sets a new adapter and click listener each time the page is selected; grids that have
        // not been shown yet have no adapter.
        page.setAdapter(adapter);
        page.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // arg2 is the tapped position, from 0 to icons.length - 1, so the modulo leaves it
                // unchanged.
                ImageSpan span = BitmapUtils.getImageSpan(getContext(), icons[arg2 % icons.length]);
                // For example, tapping position 2 appends names[2], and the image span covers
                // every character of it.
                SpannableString ss = new SpannableString(names[arg2]);
                // With EXCLUSIVE_EXCLUSIVE, text typed right at either edge is not pulled into the
                // span.
                ss.setSpan(span, 0, names[arg2].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                editText.append(ss);
            }
        });

    }

    /** 表情页改变时，dot背景图片 */
    public class PageSelectListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {}
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {}
        @Override
        public void onPageSelected(int p) {
            // Only positions 0 to 3 exist; any other value leaves the dots and grids as they are.
            switch(p) {
                case 0:
                    showPage(page0Dot, page0Grid, page0Icons, page0Names);
                    break;
                case 1:
                    showPage(page1Dot, page1Grid, page1Icons, page1Names);
                    break;
                case 2:
                    showPage(page2Dot, page2Grid, page2Icons, page2Names);
                    break;
                case 3:
                    showPage(page3Dot, page3Grid, page3Icons, page3Names);
                    break;
                default:
                    break;
            }

        }
    }

}
