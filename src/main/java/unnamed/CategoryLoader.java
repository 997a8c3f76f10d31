package unnamed;

import java.util.HashMap;

/**
 * 习惯分类: the categories under one parent category (type is the parent's id), a page at a time.
 */
public class CategoryLoader extends ListLoader<CategoryItem> {

    /**
     * The parent category's id; "0" gives the top-level categories.
     */
    public String type;

    public CategoryLoader(ResultListener listener) {
        super(listener);
    }

    @Override
    public ApiResult<PageResult<CategoryItem>> createRequest() {
        return new CategoryListRequest();
    }

    @Override
    public HashMap<String, Object> buildParams(RequestCallback<PageResult<CategoryItem>> callback, int page) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("pid", type);
        params.put("pageindex", page);
        params.put("pagesize", 15);
        return params;
    }

    @Override
    public String getUrl(RequestCallback<PageResult<CategoryItem>> callback, int page) {
        return "https://api.service.example/api/habit/types";
    }

    /**
     * Reads the categories under "data".
     */
    public static class CategoryListRequest extends JsonArrayRequest<CategoryItem> {
    }
}
