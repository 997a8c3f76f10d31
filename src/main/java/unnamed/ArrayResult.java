package unnamed;

import java.util.ArrayList;

/**
 * A page given as a plain array. The replies of this app carry no paging figures (and nothing asks
 * for them), so the page index, count, total and cursor are 0/null.
 */
public class ArrayResult<T> extends PageResult<T> {

    public static final long serialVersionUID = 2546817382095817263L;

    public ArrayList<T> array = new ArrayList<T>();

    public ArrayResult() {
    }

    @Override
    public int getPageCount() {
        return 0;
    }

    @Override
    public String getPageCuror() {
        return null;
    }

    @Override
    public int getPageIndex() {
        return 0;
    }

    @Override
    public int getTotalCount() {
        return 0;
    }

    @Override
    public ArrayList<T> getArray() {
        return array;
    }
}
