/*
 * Shows a row of string titles as tabs inside a horizontally scrolling bar, keeps one tab
 * highlighted and draws a sliding indicator under the current page. Titles come from the
 * datasource attribute or from bind; onDataChanged hands them to the inner TabStrip and attaches
 * the pager from pagerProvider. TabStrip.render builds or reuses a container and TextView per
 * title. PageListener stores the page position and scroll offset that TabStrip.onDraw reads to
 * place the indicator. A tab click asks the pager to select that page, or calls setIndex directly
 * when there is no pager.
 */
package com.cloud.habit.widget.switchtab;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cloud.habit.R;
import com.cloud.habit.widget.layoutview.MHorizontalScrollView;
import com.cloud.habit.widget.layoutview.MLinearLayout;

import unnamed.BitmapUtils;
import unnamed.Indexed;
import unnamed.SwitchPager;

public class SwitchTabBar extends MHorizontalScrollView<String[]> implements Indexed {

	public interface PagerProvider {
		SwitchPager getPager();
	}

	// 指示线条的高度
	public int indicatorHeight = 0;
	// 指示线条的颜色
	public int indicatorColor = 0;
	public Paint indicatorPaint;
	/**
	 * Fraction of the way from selectedIndex toward the next page, as reported by onPageScrolled;
	 * 0 means the indicator sits exactly on selectedIndex.
	 */
	public float positionOffset = 0.0f; // 当前View的偏移量
	public int selectedIndex = 0; // 当前View的同时也被选中

	public int backgroundRes = 0;
	// 划过线条高度
	public int underlineHeight = 0;
	// 划过线条颜色
	public int underlineColor = 0;
	public Paint underlinePaint;
	public int splitWidth = 0;
	public int splitColor = 0;
	public Paint splitPaint;
	// 字体大小
	public int fontSize = 0;
	// 是否画指示条
	public boolean drawIndicator;
	// 是否滚动显示，如果否，均匀显示
	public boolean scrollable;
	/**
	 * When scrolling is off, true makes each TextView fill its equal-width slot with no horizontal
	 * padding, and the indicator then spans the whole slot.
	 */
	public boolean titleStretch;
	public PagerProvider pagerProvider;
	public TabStrip tabStrip;
	public final PageListener pageListener = new PageListener();

	/**
	 * Rebuilt by every render, one entry per title, so index i matches titles[i] and the strip's
	 * child i.
	 */
	public TextView[] tabViews;
	public String[] titles;

	public SwitchTabBar(Context context) {
		this(context, null);
	}

	/**
	 * Resource defaults are set first so each XML attribute can override them one by one.
	 */
	public SwitchTabBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		// 设置默认值
		drawIndicator = true;
		scrollable = true;
		titleStretch = true; // 默认拉伸文字
		backgroundRes = R.color.widget_switchbar_bg;
		indicatorHeight = (int) getResources().getDimension(R.dimen.widget_switchbar_indicator_height);
		indicatorColor = getResources().getColor(R.color.widget_switchbar_indicator);
		underlineHeight = (int) getResources().getDimension(R.dimen.widget_switchbar_underline_height);
		underlineColor = getResources().getColor(R.color.widget_switchbar_line);
		splitWidth = (int) getResources().getDimension(R.dimen.widget_switchbar_split_width);
		splitColor = getResources().getColor(R.color.widget_switchbar_split);
		fontSize = (int) getResources().getDimension(R.dimen.widget_switchbar_fontsize);

		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SwitchTabBar);
		backgroundRes = ta.getResourceId(R.styleable.SwitchTabBar_SwitchTabBar_background, backgroundRes);
		drawIndicator = ta.getBoolean(R.styleable.SwitchTabBar_SwitchTabBar_drawIndicator, drawIndicator);
		indicatorColor = ta.getColor(R.styleable.SwitchTabBar_SwitchTabBar_indicatorColor, indicatorColor);
		underlineColor = ta.getColor(R.styleable.SwitchTabBar_SwitchTabBar_underlineColor, underlineColor);
		splitColor = ta.getColor(R.styleable.SwitchTabBar_SwitchTabBar_splitColor, splitColor);

		indicatorHeight = (int) ta.getDimension(R.styleable.SwitchTabBar_SwitchTabBar_indicatorHeight, indicatorHeight);
		underlineHeight = (int) ta.getDimension(R.styleable.SwitchTabBar_SwitchTabBar_underlineHeight, underlineHeight);
		splitWidth = (int) ta.getDimension(R.styleable.SwitchTabBar_SwitchTabBar_splitWidth, splitWidth);
		fontSize = (int) ta.getDimension(R.styleable.SwitchTabBar_SwitchTabBar_title_fontsize, fontSize);

		scrollable = ta.getBoolean(R.styleable.SwitchTabBar_SwitchTabBar_scrollable, scrollable);
		titleStretch = ta.getBoolean(R.styleable.SwitchTabBar_SwitchTabBar_title_stretch, titleStretch);

		// An optional string-array resource supplies the titles before any bind call.
		int resId = ta.getResourceId(R.styleable.SwitchTabBar_SwitchTabBar_datasource, 0);
		if (resId != 0) {
			titles = getResources().getStringArray(resId);
		}
		ta.recycle();
	}

	@Override
	public void init(Context context) {
		this.context = context;
		inflateLayout();
		injectViews();
		onInitViews();
		onReady();

		// Without this the scroll view would skip onDraw, and the underline would never be
		// painted.
		this.setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		setBackgroundResource(backgroundRes);
		tabStrip = new TabStrip(this.context);
		// WRAP_CONTENT width lets the strip grow wider than the bar, which is what makes it
		// scrollable.
		addView(tabStrip, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public int getTabCount() {
		// SwitchTabView's adapter uses it as the page count, so no titles means no pages.
		return titles != null ? titles.length : 0;
	}

	@Override
	public void setIndex(int index) {
		if (tabViews != null) {
			for (int i = 0; i < tabViews.length; i++) {
				if (tabViews[i] != null) {
					if (i == index) {
						highlightTab(i);
					} else {
						dimTab(i);
					}
				}
			}
		}
	}

	public void setPagerProvider(PagerProvider pagerProvider) {
		this.pagerProvider = pagerProvider;
	}

	@Override
	public void bind(String[] data) {
		// A null bind keeps the existing titles, such as those from the datasource attribute; any
		// other value replaces them.
		if (data == null && this.titles != null) {
			data = this.titles;
		} else {
			this.titles = data;
		}
		super.bind(data);
	}

	@Override
	public void onDataChanged() {
		tabStrip.bind(data);
		// The listener is attached before initialize so it is already in place when the pager sets
		// its first page.
		if (pagerProvider != null && pagerProvider.getPager() != null) {
			pagerProvider.getPager().setOnPageChangeListener(pageListener);
			pagerProvider.getPager().initialize();
		}
	}

	public void highlightTab(int i) {
		tabViews[i].setTextColor(getResources().getColor(R.color.widget_switchbar_focus_fg));
		// Fake bold is set on the TextView's paint, so no bold typeface is needed.
		tabViews[i].getPaint().setFakeBoldText(true);
	}

	public void dimTab(int i) {
		tabViews[i].setTextColor(getResources().getColor(R.color.widget_switchbar_unfocus_fg));
		tabViews[i].getPaint().setFakeBoldText(false);
	}

	public int getTabLayoutRes() {
		return R.layout.widget_switchbar_textview;
	}

	/**
	 * Scrolls only as far as needed to show the current tab. Example with width 300 and scrollX
	 * 100: a tab at 350..450 scrolls to 150 so its right edge meets the bar's edge; a tab at
	 * 50..120 scrolls to 50; a tab at 200..280 is already visible and nothing moves.
	 */
	public void scrollToCurrentTab() {
		try {
			if (pagerProvider == null || pagerProvider.getPager() == null) {
				return;
			}
			View tab = tabStrip.getChildAt(pagerProvider.getPager().getCurrentItem());
			int left = tab.getLeft();
			int right = tab.getRight();
			int w = getScrollX();

			if (right >= getScrollX() + getWidth()) {
				left = right - getWidth();
			} else if (left > w) {
				left = -1;
			}

			// A negative left, e.g. a tab wider than the bar near the start, causes no scroll.
			if (left >= 0) {
				scrollTo(left, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int h;
		if (this.underlineHeight > 0) {
			h = getHeight();
			// The paint is built once, so later changes to underlineColor are not picked up.
			if (this.underlinePaint == null) {
				this.underlinePaint = new Paint();
				this.underlinePaint.setAntiAlias(true);
				this.underlinePaint.setStyle(android.graphics.Paint.Style.FILL);
				this.underlinePaint.setColor(this.underlineColor);
			}

			canvas.drawRect(0, h - this.underlineHeight, getWidth(), h, underlinePaint);
		}

		// Redrawing the bar also redraws the strip, so each invalidate from PageListener moves the
		// indicator.
		tabStrip.invalidate();
	}

	public class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Called continuously during a drag; position is the page on the left of the pair
			// being shown.
			selectedIndex = position;
			SwitchTabBar.this.positionOffset = positionOffset;
			scrollToCurrentTab();
			invalidate();
		}

		@Override
		public void onPageSelected(int position) {
			// Only records the index; the redraw comes from the next scroll callback.
			selectedIndex = position;
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

	}

	public class TabStrip extends MLinearLayout<String[]> {

		public TabStrip(Context context) {
			super(context);
		}

		@Override
		public void init(Context context) {
			this.context = context;
			inflateLayout();
			injectViews();
			onInitViews();
			onReady();

			// Tabs are laid out left to right, and setWillNotDraw(false) lets this layout paint
			// the indicator and split lines.
			this.setOrientation(LinearLayout.HORIZONTAL);
			setWillNotDraw(false);
		}

		@Override
		public void render() {
			// With no titles every old tab is hidden rather than removed, so a later render can
			// reuse it.
			if (titles == null) {
				for (int i = 0; i < getChildCount(); i++) {
					getChildAt(i).setVisibility(View.GONE);
				}
				SwitchTabBar.this.requestLayout();
				return;
			}

			int contentWidth = 0;
			// Without scrolling each tab gets an equal share of the bar's inner width, e.g. 720 px
			// over 3 titles gives 240 px each; Math.max avoids dividing by zero on an empty array.
			if (!scrollable) {
				contentWidth = SwitchTabBar.this.getMeasuredWidth() - SwitchTabBar.this.getPaddingLeft()
				        - SwitchTabBar.this.getPaddingRight();
			}
			// Padding is dropped only in stretched non-scrolling mode, and margins apply only when
			// scrolling.
			int padding = (int) ((!scrollable && titleStretch) ? 0 : getResources().getDimension(
			        R.dimen.widget_switchbar_textview_padding));
			int margin = (int) (scrollable ? getResources().getDimension(R.dimen.widget_switchbar_textview_margin) : 0);
			// One LayoutParams instance is shared by every container, and another by every
			// TextView.
			LinearLayout.LayoutParams layoutLp = new LinearLayout.LayoutParams((scrollable ? LinearLayout.LayoutParams.WRAP_CONTENT
			        : contentWidth / Math.max(titles.length, 1)), LinearLayout.LayoutParams.MATCH_PARENT);
			layoutLp.setMargins(margin, 0, margin, 0);

			LinearLayout.LayoutParams textViewLp = new LinearLayout.LayoutParams(((!scrollable && titleStretch) ? LinearLayout.LayoutParams.MATCH_PARENT
			        : LinearLayout.LayoutParams.WRAP_CONTENT), LinearLayout.LayoutParams.MATCH_PARENT);
			LayoutInflater inflater = LayoutInflater.from(context);
			tabViews = new TextView[titles.length];
			for (int i = 0; i < titles.length; i++) {
				tabViews[i] = null;
				// Child i is reused when it exists; it is always a container whose first child is
				// the tab's TextView, as built in the else branch.
				if (i < getChildCount()) {
					ViewGroup container = (ViewGroup) getChildAt(i);
					container.setVisibility(View.VISIBLE);
					container.setLayoutParams(layoutLp);

					tabViews[i] = (TextView) container.getChildAt(0);
					// Bottom padding equal to the indicator height keeps the text above the bar
					// drawn at the bottom.
					tabViews[i].setPadding(padding, 0, padding, indicatorHeight);
					tabViews[i].setLayoutParams(textViewLp);
				} else {
					LinearLayout container = new LinearLayout(context);
					container.setGravity(Gravity.CENTER);
					tabViews[i] = (TextView) inflater.inflate(getTabLayoutRes(), container, false);
					// Font size is set only on newly inflated tabs; reused tabs keep the size they
					// already have.
					tabViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
					tabViews[i].setPadding(padding, 0, padding, indicatorHeight);
					container.addView(tabViews[i], textViewLp);
					this.addView(container, layoutLp);
				}

				tabViews[i].setText(titles[i]);
				// The tag carries the tab index that the click handler parses back.
				tabViews[i].setTag(i);
				tabViews[i].setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						int index = Integer.parseInt(v.getTag().toString());
						int pagerIndex = -1;
						if (pagerProvider != null && pagerProvider.getPager() != null) {
							pagerIndex = pagerProvider.getPager().getCurrentItem();
						}
						// Clicking the tab of the page already shown does nothing.
						if (pagerIndex != index) {
							if (pagerProvider != null && pagerProvider.getPager() != null) {
								pagerProvider.getPager().selectPage(index);
							} else {
								setIndex(index);
							}
						}
					}
				});
			}

			// Children left over from a longer title list are hidden so they can be reused later.
			for (int i = titles.length; i < getChildCount(); i++) {
				getChildAt(i).setVisibility(View.GONE);
			}

			// Tab widths may have changed, so the whole bar is laid out again.
			SwitchTabBar.this.requestLayout();
		}

		@Override
		public void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if (this.isInEditMode()) {
				return;
			}

			int height;
			if (drawIndicator) {
				height = this.getHeight();
				if (indicatorPaint == null) {
					indicatorPaint = new Paint();
					indicatorPaint.setAntiAlias(true);
					indicatorPaint.setStyle(android.graphics.Paint.Style.FILL);
					indicatorPaint.setColor(indicatorColor);
				}

				View currentTabView;
				float lineLeft = 0;
				float lineRight = 0;
				// In non-scrolling, non-stretched mode the indicator spans only the TextView,
				// whose left is relative to its container, so the container's left is added.
				if (!scrollable && !titleStretch) {
					currentTabView = getChildAt(selectedIndex);
					if (currentTabView == null) {
						return;
					}

					currentTabView = ((ViewGroup) currentTabView).getChildAt(0);
					lineLeft = currentTabView.getLeft() + getChildAt(selectedIndex).getLeft();
					lineRight = currentTabView.getRight() + getChildAt(selectedIndex).getLeft();
					if (positionOffset > 0.0f && selectedIndex < getChildCount() - 1) {
						View nextTab = getChildAt(selectedIndex + 1);
						nextTab = ((ViewGroup) nextTab).getChildAt(0);
						final float nextTabLeft = nextTab.getLeft() + getChildAt(selectedIndex + 1).getLeft();
						final float nextTabRight = nextTab.getRight() + getChildAt(selectedIndex + 1).getLeft();
						// Linear blend toward the next tab. Example: current 0..240, next 240..480
						// and offset 0.25 give 60..300.
						lineLeft = (positionOffset * nextTabLeft + (1.0f - positionOffset) * lineLeft);
						lineRight = (positionOffset * nextTabRight + (1.0f - positionOffset) * lineRight);
					}
				} else {
					currentTabView = getChildAt(selectedIndex);
					if (currentTabView == null) {
						return;
					}

					lineLeft = (float) currentTabView.getLeft();
					lineRight = (float) currentTabView.getRight();
					// In other modes the indicator spans the whole container.
					if (positionOffset > 0.0f && selectedIndex < getChildCount() - 1) {
						View nextTab = getChildAt(selectedIndex + 1);
						final float nextTabLeft = (float) nextTab.getLeft();
						final float nextTabRight = (float) nextTab.getRight();
						lineLeft = (positionOffset * nextTabLeft + (1.0f - positionOffset) * lineLeft);
						lineRight = (positionOffset * nextTabRight + (1.0f - positionOffset) * lineRight);
					}
				}

				canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, indicatorPaint);
			}

			// One divider is drawn at each child's right edge plus its right margin, after every
			// child including the last, inset 10dp top and bottom.
			if (splitWidth > 0) {
				height = this.getHeight();
				if (splitPaint == null) {
					splitPaint = new Paint();
					splitPaint.setAntiAlias(true);
					splitPaint.setStyle(android.graphics.Paint.Style.FILL);
					splitPaint.setColor(splitColor);
				}

				for (int i = 0; i < this.getChildCount(); i++) {
					View child = getChildAt(i);
					LinearLayout.LayoutParams lParam = (LayoutParams) child.getLayoutParams();
					// splitWidth / 2 is integer division, so a width of 3 draws from right-1 to
					// right+1.
					float lineLeft = child.getRight() + lParam.rightMargin - splitWidth / 2;
					float lineTop = BitmapUtils.dpToPx(context, 10);
					float lineRight = child.getRight() + lParam.rightMargin + splitWidth / 2;
					float lineBottom = height - BitmapUtils.dpToPx(context, 10);
					canvas.drawRect(lineLeft, lineTop, lineRight, lineBottom, splitPaint);
				}
			}
		}

		@Override
		public void onLayout(boolean changed, int l, int t, int r, int b) {
			super.onLayout(changed, l, t, r, b);
			// refresh runs only when the strip's bounds change, not on every layout pass.
			if (changed) {
				refresh();
			}
		}
	}

}
