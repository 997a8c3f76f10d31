/*
 * Shows habit categories as a four-column grid without pull-to-refresh, where the user picks one.
 * setType creates the CategoryLoader if needed and sets its type; the loader supplies items, each
 * drawn by a TypeGridItemView wired to selectListener, which keeps only the tapped item flagged.
 * getSelectedItem reads that flag back. createContentView swaps in GridBody, whose
 * UnboundedGridView measures with a fixed large AT_MOST height instead of the height it is given.
 */
package com.cloud.habit.app.view.type;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cloud.habit.R;
import com.cloud.habit.widget.adapterview.withmodel.MGridView;
import com.cloud.habit.widget.loading.LoadingGridView;

import java.util.ArrayList;

import unnamed.CategoryItem;
import unnamed.CategoryLoader;
import unnamed.Client;
import unnamed.DataBindable;
import unnamed.ListLoader;
import unnamed.TypeGridItemView;

public class GridView extends LoadingGridView<CategoryItem> {

	/**
	 * Holds the CategoryLoader, created once by createLoader and reused; setType writes its type
	 * field.
	 */
	public CategoryLoader adapter;

	public void setType(String type) {
		// Makes adapter non-null before the type is written; no reload is triggered here.
		createLoader();
		adapter.type = type;
	}

	public GridView(Context context) {
		super(context);
	}

	public GridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CategoryItem getSelectedItem() {
		// Returns the first item whose selected flag is set, or null when there are no items or
		// none is selected.
		ArrayList<CategoryItem> items = getItems();
		if (items != null) {
			for (CategoryItem item : items) {
				if (item.selected) {
					return item;
				}
			}
		}
		return null;
	}

	@Override
	public DataBindable createItemModel(int index, CategoryItem item, int type) {
		DataBindable adapter = createAdapter();
		return adapter;
	}

	@Override
	public void onGridViewReady(MGridView gridView) {
		super.onGridViewReady(gridView);
		// The int cast truncates the dimensions to whole pixels, e.g. 12.75 becomes 12.
		int h_space = (int) getResources().getDimension(R.dimen.habittype_gridview_h_spacing);
		int v_space = (int) getResources().getDimension(R.dimen.habittype_gridview_v_spacing);
		gridView.setNumColumns(4);
		gridView.setStretchMode(android.widget.GridView.STRETCH_COLUMN_WIDTH);
		gridView.setHorizontalSpacing(h_space);
		gridView.setVerticalSpacing(v_space);
		gridView.setSelector(R.drawable.habittype_gridview_selector);
	}

	@Override
	public boolean isPullEnabled() {
		return false;
	}

	@Override
	public boolean showActionButton() {
		return false;
	}

	/**
	 * 自定义CreateView
	 */
	@Override
	public View createContentView() {
		// Assigns the inherited gridView field, so selectListener's notifyDataSetChanged works on
		// this GridBody.
		gridView = new GridBody(getContext());
		return gridView;
	}


	/**
	 * Marks only the tapped item selected, compared by identity, then redraws the cells. With
	 * no items, the tapped item is still flagged but nothing is cleared or redrawn.
	 */
	public OnItemSelectListener selectListener = new OnItemSelectListener() {
		@Override
		public void onSelect(View view, CategoryItem item) {
			item.selected = true;
			ArrayList<CategoryItem> items = getItems();
			if (items != null) {
				for (CategoryItem it : items) {
					it.selected = (it == item);
				}
				gridView.getRefreshableView().adapter.notifyDataSetChanged();
			}
		}
	};

	public DataBindable createAdapter() {
		TypeGridItemView gridItem = new TypeGridItemView(this.context);
		// Every cell shares the one selectListener, so a tap in any cell updates the selection
		// across the whole grid.
		gridItem.setListener(selectListener);
		return gridItem;
	}

	@Override
	public ListLoader<CategoryItem> createLoader() {
		// Lazy creation keeps a single loader, so the type set by setType survives later calls.
		if (adapter == null) {
			Context context = this.context;
			Client activity = context instanceof Client ? ((Client) context) : null;
			adapter = new CategoryLoader(activity);
		}
		return adapter;
	}

	public interface OnItemSelectListener {
		public void onSelect(View view, CategoryItem item);
	}

	public class GridBody extends LoadingGridView<CategoryItem>.GridContentView {

		public GridBody(Context context) {
			super(context);
		}

		@Override
		public MGridView<CategoryItem> createGridView(Context context, AttributeSet attrs) {
			// Supplies the custom grid so the measuring below applies to the inner view.
			return new UnboundedGridView(context, attrs);
		}

		public class UnboundedGridView extends LoadingGridView<CategoryItem>.GridContentView.GridContentCallback {

			public UnboundedGridView(Context context, AttributeSet attrs) {
				super(context, attrs);
			}

			@Override
			public void onMeasure(int widthSpec, int heightSpec) {
				// The height given by the parent is dropped and an AT_MOST spec is used instead,
				// which lets the grid take the full height of its rows; the width spec passes
				// through. Adding 50 raises only the size part, to 536870961, because that stays
				// below the mode bits, so the mode stays AT_MOST.
				super.onMeasure(widthSpec, View.MeasureSpec.makeMeasureSpec(536870911, View.MeasureSpec.AT_MOST) + 50);
			}
		}
	}
}
