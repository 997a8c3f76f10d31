package unnamed;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Base list adapter that binds items to views implementing DataBindable. getView reuses
 * convertView when given; otherwise it inflates the layout from getLayoutRes when that id is
 * positive, or falls back to createView. When hasMenu is true, it wraps the view together with the
 * view from createMenuView in a SwipeMenuLayout. A null items list yields a count of zero, and
 * items implementing MultiItem supply their own view type while every other item uses type 0.
 */
public abstract class LayoutViewAdapter<T> extends BaseAdapter implements ViewAdapter<T> {

    public LayoutInflater inflater;
    public ArrayList<T> items;

    /**
     * Keeps the given list itself rather than a copy, and does not notify observers.
     */
    public void setItems(ArrayList<T> items) {
        this.items = items;
    }

    public LayoutViewAdapter(Context context) {

        inflater = LayoutInflater.from(context);
    }

    /**
     * Return a positive layout id to inflate it; zero or less routes creation to createView. The
     * inflated root is cast to DataBindable, so it must implement it.
     */
    public abstract int getLayoutRes(int index, T item, int type);

    public DataBindable<T> createMenuView(int index, T item, int type) {
        return null;
    }

    public boolean hasMenu() {
        return false;
    }

    public Interpolator getEnterInterpolator() {
        return null;
    }

    public Interpolator getExitInterpolator() {
        return null;
    }

    public boolean isItemEnabled(int position) {
        return true;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        T t = items != null ? items.get(position) : null;
        if (t != null && t instanceof MultiItem) {
            MultiItem item = (MultiItem) t;
            return item.getItemViewType();
        }
        return 0;
    }


    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        T t = items != null ? items.get(index) : null;

        DataBindable<T> view;
        if (convertView != null) {
            // A recycled view is cast back and rebound without building anything new; when menus
            // are on, it is the SwipeMenuLayout wrapper built below.
            view = (DataBindable<T>) convertView;
        } else {
            int layout = getLayoutRes(index, t, getItemViewType(index));
            if (layout > 0) {
                view = (DataBindable<T>) inflater.inflate(layout, null, false);
            } else {
                view = createView(index, t, getItemViewType(index));
            }

            if (view != null) {

                if (hasMenu()) {
                    DataBindable<T> menu;
                    menu = createMenuView(index, t, getItemViewType(index));
                    if (menu != null) {
                        view = new SwipeMenuLayout<T>((View) view, (View) menu, getEnterInterpolator(), getExitInterpolator());
                    } else {
                        // hasMenu returning true without a menu view is an error, just as a null
                        // view is below.
                        throw new RuntimeException("LayoutViewAdapter.getView is null(menu)");
                    }
                }

            } else {
                throw new RuntimeException("LayoutViewAdapter.getView is null");
            }
        }

        // Also runs for reused views, so swiping follows the current position; an item for which
        // isItemEnabled is false cannot be swiped.
        if (hasMenu() && view instanceof SwipeMenuLayout) {
            ((SwipeMenuLayout<T>) view).swipeEnabled = isItemEnabled(index);
        }
        // The view type is set before binding so bind can use it.
        view.setViewType(getItemViewType(index));
        view.bind(t);
        return (View) view;
    }

    public abstract DataBindable<T> createView(int index, T t, int type);

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

        // Null observers are ignored instead of being passed to BaseAdapter.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }
}
