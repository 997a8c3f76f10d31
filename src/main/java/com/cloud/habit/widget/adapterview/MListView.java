package com.cloud.habit.widget.adapterview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.cloud.habit.widget.MFooterBar;

import java.util.ArrayList;

import unnamed.DataBindable;
import unnamed.FooterView;
import unnamed.LayoutViewAdapter;

/**
 * ListView of DataBindable rows built by createItemView. It keeps the items in its adapter, shows
 * getEmptyCount leading placeholder rows (headers), and with isLoadMoreEnabled asks loadData for the next
 * page when the last row comes into view, with a footer that spins while it loads and reads
 * "all loaded" once a page comes back empty. Subclasses supply the data: refresh for the first
 * page, loadData for the next one.
 */
public abstract class MListView<T> extends ListView {
    public Context context;
    /** True from the start of a page request until its result is handled. */
    public boolean loading;
    /** False once a page came back empty; a refresh sets it again. */
    public boolean hasMore = true;
    /** True once any load was asked for, so loadOnAttach loads only a list never loaded. */
    public boolean requested;
    public ItemAdapter adapter;
    public FooterView footerView;

    public MListView(Context context) {
        super(context);
        initViews();
    }

    public MListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Runs from the constructors: the adapter, the footer when isFooterEnabledOverride allows it,
     * then onInitViews. Subclasses may add headers and footers after calling super.
     */
    public void initViews() {
        context = getContext();
        adapter = new ItemAdapter(context);
        int placeholders = getEmptyCount(0, null, 0);
        for (int row = 0; row < placeholders; row++) {
            addHeaderView(createPlaceholder(row), null, false);
        }
        if (isFooterEnabledOverride(0)) {
            footerView = createFooterView();
            if (footerView instanceof View) {
                addFooterView((View) footerView, null, false);
                ((View) footerView).setVisibility(View.GONE);
            }
        }
        onInitViews();
        setAdapter(adapter);
    }

    /** Hook run once while the list is built. */
    public void onInitViews() {
    }

    /** A leading placeholder row: createExtraItemView's view, or an empty one. */
    public View createPlaceholder(int row) {
        DataBindable<T> extra = createExtraItemView(0, null, row);
        if (extra instanceof View) {
            return (View) extra;
        }
        View empty = new View(context);
        empty.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        return empty;
    }

    /** The footer shown under the rows while a next page loads. */
    public FooterView createFooterView() {
        return new MFooterBar(context);
    }

    /** Plain look: no selector highlight, no fading edge or overscroll glow, rows spaced by getSpacing. */
    public void applyStyle() {
        setSelector(new ColorDrawable(Color.TRANSPARENT));
        setCacheColorHint(Color.TRANSPARENT);
        setFadingEdgeLength(0);
        setOverScrollMode(OVER_SCROLL_NEVER);
        if (getSpacing() > 0) {
            setDivider(new ColorDrawable(Color.TRANSPARENT));
            setDividerHeight(getSpacing());
        }
    }

    /** Row spacing in pixels applied by applyStyle. */
    public int getSpacing() {
        return 0;
    }

    public abstract DataBindable<T> createItemView(int index, T item, int type);

    /** The view of a leading placeholder row; null gives an empty row. */
    public DataBindable<T> createExtraItemView(int itemType, T item, int row) {
        return null;
    }

    /** Whether rows have a swipe menu (createMenuView). */
    public boolean hasMenu() {
        return false;
    }

    /** The swipe menu behind a row. */
    public DataBindable<T> createMenuView(int index, T item, int type) {
        return null;
    }

    /** Number of placeholder rows shown before the items. */
    public int getEmptyCount(int itemType, T item, int row) {
        return 0;
    }

    /** 1 appends later pages at the end; any other direction puts them in front. */
    public int getDirection() {
        return 1;
    }

    /** 0 turns the pull-down refresh off. */
    public int getPullMode() {
        return 1;
    }

    public boolean isPullEnabledOverride() {
        return true;
    }

    public boolean isHeaderEnabledOverride() {
        return true;
    }

    /** Whether a pull-down may refresh this list. */
    public boolean isRefreshEnabled() {
        return getPullMode() != 0 && isPullEnabledOverride() && isHeaderEnabledOverride();
    }

    /** Whether reaching the last row asks for the next page. A list without a data source has none. */
    public boolean isLoadMoreEnabled() {
        return false;
    }

    public boolean isFooterEnabledOverride(int itemType) {
        return true;
    }

    public boolean isEmptyViewEnabledOverride() {
        return false;
    }

    /** Toast text shown when a page fails; 0 for none. */
    public int getErrorMessageResOverride() {
        return 0;
    }

    /** Rows in a full page: a shorter list has no next page to ask for. */
    public int getPageSizeOverride() {
        return 15;
    }

    public Interpolator getInterpolatorOverride() {
        return null;
    }

    public Interpolator getDividerInterpolatorOverride() {
        return null;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        if (loading) {
            requested = true;
        }
        updateFooter();
    }

    /** Marks a first-page request running (true) or ended (false); a new first page may have a next one. */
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

    /** Reloads the first page. The base list has no source, so it only clears its items. */
    public void refresh() {
        requested = true;
        hasMore = true;
        setItems(new ArrayList<T>());
    }

    public void reload() {
        refresh();
    }

    /** Loads the first page when the list is attached and nothing has loaded it yet. */
    public void loadOnAttach() {
        if (!requested && !loading) {
            refresh();
        }
    }

    /** A page request ended with data (hasMore) or with an empty page (no more). */
    public void onLoadMoreComplete(boolean hasMore) {
        this.hasMore = hasMore;
        setLoading(false);
    }

    /** A page request failed; the list keeps what it shows. */
    public void onLoadMoreFailure(boolean callFromInner) {
        setLoading(false);
        int res = getErrorMessageResOverride();
        if (!callFromInner && res > 0) {
            Toast.makeText(context, res, Toast.LENGTH_SHORT).show();
        }
    }

    /** The first page is shown: lists that grow downwards start at the top. */
    public void onDirectionalLoadDone() {
        setSelection(0);
    }

    /** The first page is shown: lists that grow upwards start at the bottom. */
    public void onLoadDone() {
        setSelection(getCount() - 1);
    }

    /** Called after the items change; hasData is false when the list has no item list at all. */
    public void onDataChanged(boolean hasData) {
        updateFooter();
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

    /** Number of data items. */
    public int getItemCount() {
        ArrayList<T> items = getItems();
        return items != null ? items.size() : 0;
    }

    /** Number of rows the list shows: placeholders and items. */
    public int getDataCount() {
        return getCount() - getFooterViewsCount();
    }

    public void updateFooter() {
        if (!(footerView instanceof View)) {
            return;
        }
        View footer = (View) footerView;
        if (loading && getItemCount() > 0) {
            footerView.showLoading();
            footer.setVisibility(View.VISIBLE);
        } else if (!hasMore && isLoadMoreEnabled() && getItemCount() > 0) {
            footerView.showLoadAll();
            footer.setVisibility(View.VISIBLE);
        } else {
            footer.setVisibility(View.GONE);
        }
    }

    /** True when the last row is in view and the next page may be asked for. */
    public boolean canLoadNextPage() {
        return isLoadMoreEnabled() && !loading && hasMore && getItemCount() >= getPageSizeOverride();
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
     * Rows come from createItemView. Each MultiItem type gets its own recycling pool, so a row is
     * only reused for an item of its own type.
     */
    public class ItemAdapter extends LayoutViewAdapter<T> {
        public static final int MAX_VIEW_TYPES = 20;

        public ItemAdapter(Context context) {
            super(context);
        }

        @Override
        public int getViewTypeCount() {
            return MAX_VIEW_TYPES;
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
        public boolean hasMenu() {
            return MListView.this.hasMenu();
        }

        @Override
        public DataBindable<T> createMenuView(int index, T item, int type) {
            return MListView.this.createMenuView(index, item, type);
        }

        @Override
        public Interpolator getEnterInterpolator() {
            return getInterpolatorOverride();
        }

        @Override
        public Interpolator getExitInterpolator() {
            return getDividerInterpolatorOverride();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The next page joins at the end the list grows towards: the bottom row, or the top
            // row of a list that grows upwards.
            int edge = getDirection() == 1 ? getCount() - 1 : 0;
            if (position == edge && canLoadNextPage()) {
                post(loadMoreRunnable);
            }
            return super.getView(position, convertView, parent);
        }
    }
}
