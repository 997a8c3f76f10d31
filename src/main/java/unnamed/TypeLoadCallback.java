package unnamed;

import com.cloud.habit.app.activity.habit.CreateActivity;

import java.util.ArrayList;

/**
 * Receives the top-level categories of the create screen: they become its tabs, one page of
 * sub-categories each. No categories, or a failed request, show the error view (a tap retries).
 */
public class TypeLoadCallback extends RequestCallback<PageResult<CategoryItem>> {
    public final CreateActivity activity;

    public TypeLoadCallback(CreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiResponse<PageResult<CategoryItem>> response) {
        PageResult<CategoryItem> page = response.data;
        ArrayList<CategoryItem> types = page != null ? page.getArray() : null;
        if (response.result == null || !response.result.success || types == null || types.isEmpty()) {
            if (response.result != null && !StringUtils.isEmpty(response.result.message)) {
                activity.showToast(response.result.message);
            }
            activity.showErrorView();
            return;
        }
        activity.habitTypes = types;
        String[] names = new String[types.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = types.get(i).name;
        }
        // Binding the titles starts the pager, which binds each page to habitTypes by index.
        activity.uvtypebar.bind(names);
        activity.showContentView();
    }

    @Override
    public void onFailure(ApiResponse<PageResult<CategoryItem>> response) {
        activity.showErrorView();
    }
}
