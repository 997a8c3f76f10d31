package unnamed;

import java.util.ArrayList;

/**
 * A page given as a plain array. The replies of this app carry no paging figures, so the page
 * index, count, total and cursor stay 0/null unless a parser sets them.
 */
public class ArrayResult<T> extends PageResult<T> {

    public static final long serialVersionUID = 2546817382095817263L;

    public ArrayList<T> array = new ArrayList<T>();
    public int pageCount;
    public String pageCursor;
    public int pageIndex;
    public int totalCount;

    public ArrayResult() {
    }

    @Override
    public int getPageCount() {
        return pageCount;
    }

    @Override
    public String getPageCuror() {
        return pageCursor;
    }

    @Override
    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public int getTotalCount() {
        return totalCount;
    }

    @Override
    public ArrayList<T> getArray() {
        return array;
    }
}
