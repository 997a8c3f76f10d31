package com.cloud.habit.widget.adapterview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;

import java.util.ArrayList;

import unnamed.DataBindable;
import unnamed.LayoutViewAdapter;
import unnamed.MultiItem;

/**
 * GridView of DataBindable cells built by createItemView. It keeps the items in its adapter,
 * shows getEmptyCount blank cells before them and getExtraItemCount blank cells after them, and with isPagingEnabled asks loadData for the next page when the last cell comes
 * into view. Subclasses supply the data: refresh for the first page, loadData for the next one.
 */
public abstract class MGridView<T> extends GridView {
    public Context context;
    /** True from the start of a page request until its result is handled. */
    public boolean loading;
    /** False once a page came back empty; a refresh sets it again. */
    public boolean hasMore = true;
    /** True once any load was asked for, so loadOnAttach loads only a grid never loaded. */
    public boolean requested;
    public LayoutViewAdapter<T> adapter;

    public MGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupGridView();
    }

    public MGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupGridView();
    }

    /**
     * Runs from the constructors: the adapter, the top offset and the scroll-state hook, then
     * onInitViews, then initData. Subclasses set columns and spacing after calling super.
     */
    public void setupGridView() {
        context = getContext();
        adapter = new CellAdapter(context);
        setPadding(getPaddingLeft(), getPaddingTop() + getTopOffset(), getPaddingRight(), getPaddingBottom());
        setClipToPadding(false);
        setOnScrollListener(new OnScrollListener() {
            public int lastFirst;
            public boolean scrollUp;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                MGridView.this.onScrollStateChanged(scrollUp);
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (first != lastFirst) {
                    scrollUp = first < lastFirst;
                }
                lastFirst = first;
            }
        });
        onInitViews();
        initData();
    }

    /** Hands the adapter to the grid. */
    public void initData() {
        setAdapter(adapter);
    }

    /** Hook run once while the grid is built. */
    public void onInitViews() {
    }

    /** Called when the scroll state changes; scrollUp tells the direction of the last scroll. */
    public void onScrollStateChanged(boolean scrollUp) {
    }

    /** Plain look: no selector highlight, no fading edge or overscroll glow, cells spaced by getSpacing. */
    public void applyStyle() {
        setSelector(new ColorDrawable(Color.TRANSPARENT));
        setCacheColorHint(Color.TRANSPARENT);
        setFadingEdgeLength(0);
        setOverScrollMode(OVER_SCROLL_NEVER);
        if (getSpacing() > 0) {
            setVerticalSpacing(getSpacing());
        }
    }

    /** Vertical cell spacing in pixels applied by applyStyle. */
    public int getSpacing() {
        return 0;
    }

    /** Extra top padding in pixels. */
    public int getTopOffset() {
        return 0;
    }

    public abstract DataBindable<T> createItemView(int index, T item, int type);

    /** Number of blank cells shown before the items. */
    public int getEmptyCount(int itemType, T item, int row) {
        return 0;
    }

    /** Number of blank cells shown after the items. */
    public int getExtraItemCount() {
        return 0;
    }

    /** 1 appends later pages at the end; any other direction puts them in front. */
    public int getDirection() {
        return 1;
    }

    public boolean isPullEnabledOverride() {
        return true;
    }

    public boolean isHeaderEnabledOverride() {
        return true;
    }

    /** Whether a pull-down may refresh this grid. */
    public boolean isRefreshEnabled() {
        return isPullEnabledOverride() && isHeaderEnabledOverride();
    }

    /** Whether more pages load at the end; a grid pages when its footer is on. */
    public boolean isFooterEnabledOverride() {
        return false;
    }

    /** Whether reaching the last cell asks for the next page. */
    public boolean isPagingEnabled() {
        return isFooterEnabledOverride();
    }

    public boolean isEmptyViewEnabledOverride() {
        return false;
    }

    /** Cells in a full page: a shorter grid has no next page to ask for. */
    public int getPageSizeOverride() {
        return 15;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        if (loading) {
            requested = true;
        }
    }

    /** Marks a first-page request running (true) or ended (false). */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            hasMore = true;
        }
        setLoading(refreshing);
    }

    /** Starts loading the next page; subclasses issue the request after calling super. */
    public void loadData() {
        setLoading(true);
    }

    /** Reloads the first page. The base grid has no source, so it only clears its items. */
    public void refresh() {
        requested = true;
        hasMore = true;
        setItems(new ArrayList<T>());
    }

    /**
     * Loads the first page after the grid is attached, once the code that attached it has run (a
     * pager binds its page, setting what to load, right after adding it), if nothing has loaded it yet.
     */
    public void loadOnAttach() {
        post(new Runnable() {
            @Override
            public void run() {
                if (!requested && !loading) {
                    refresh();
                }
            }
        });
    }

    public void onLoadMoreComplete(boolean hasMore) {
        this.hasMore = hasMore;
        setLoading(false);
    }

    public void onLoadMoreFailure(boolean callFromInner) {
        setLoading(false);
    }

    /** The first page is shown: grids that grow downwards start at the top. */
    public void onDirectionalLoadDone() {
        setSelection(0);
    }

    /** The first page is shown: grids that grow upwards start at the bottom. */
    public void onLoadDone() {
        setSelection(adapter.getCount() - 1);
    }

    /** Called after the items change; hasData is false when the grid has no item list at all. */
    public void onDataChanged(boolean hasData) {
    }

    public ArrayList<T> getItems() {
        return adapter != null ? adapter.items : null;
    }

    public void setItems(ArrayList<T> items) {
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        onDataChanged(items != null);
    }

    public void addItems(ArrayList<T> items) {
        ArrayList<T> all = getItems();
        if (all == null) {
            all = new ArrayList<T>();
        }
        if (items != null) {
            all.addAll(items);
        }
        setItems(all);
    }

    /** Redraws the cells after their items changed in place. */
    public void notifyItemsChanged() {
        adapter.notifyDataSetChanged();
    }

    public int getItemCount() {
        ArrayList<T> items = getItems();
        return items != null ? items.size() : 0;
    }

    /** Number of cells the grid shows: blank, item and extra cells. */
    public int getDataCount() {
        return adapter != null ? adapter.getCount() : 0;
    }

    public boolean canLoadNextPage() {
        return isPagingEnabled() && !loading && hasMore && getItemCount() >= getPageSizeOverride();
    }

    public Runnable loadMoreRunnable = new Runnable() {
        @Override
        public void run() {
            if (canLoadNextPage()) {
                loadData();
            }
        }
    };

    /**
     * Cells: getEmptyCount blank ones, the items (createItemView, one recycling pool per
     * MultiItem type), then getExtraItemCount blank ones.
     */
    public class CellAdapter extends LayoutViewAdapter<T> {
        public static final int MAX_VIEW_TYPES = 20;

        public CellAdapter(Context context) {
            super(context);
        }

        public int getLeadCount() {
            return Math.max(0, getEmptyCount(0, null, 0));
        }

        public int getDataSize() {
            return items != null ? items.size() : 0;
        }

        @Override
        public int getCount() {
            return getLeadCount() + getDataSize() + Math.max(0, getExtraItemCount());
        }

        @Override
        public Object getItem(int position) {
            int index = position - getLeadCount();
            return index >= 0 && index < getDataSize() ? items.get(index) : null;
        }

        @Override
        public int getViewTypeCount() {
            return MAX_VIEW_TYPES;
        }

        @Override
        public int getItemViewType(int position) {
            Object item = getItem(position);
            if (item == null) {
                return IGNORE_ITEM_VIEW_TYPE;
            }
            return item instanceof MultiItem ? ((MultiItem) item).getItemViewType() : 0;
        }

        @Override
        public int getLayoutRes(int index, T item, int type) {
            return 0;
        }

        @Override
        public DataBindable<T> createView(int index, T item, int type) {
            return createItemView(index, item, type);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int index = position - getLeadCount();
            if (position == getCount() - 1 && canLoadNextPage()) {
                post(loadMoreRunnable);
            }
            if (index >= 0 && index < getDataSize()) {
                T item = items.get(index);
                int type = getItemViewType(position);
                DataBindable<T> cell = convertView instanceof DataBindable
                        ? (DataBindable<T>) convertView : createView(index, item, type);
                cell.setViewType(type);
                cell.bind(item);
                return (View) cell;
            }
            View blank = new View(context);
            blank.setVisibility(View.INVISIBLE);
            return blank;
        }
    }
}
