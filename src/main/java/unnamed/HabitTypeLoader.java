package unnamed;

/**
 * Loads the top-level habit categories, the tabs of the create screen.
 */
public class HabitTypeLoader extends CategoryLoader {

    public HabitTypeLoader(ResultListener listener) {
        super(listener);
        type = "0";
    }

    /**
     * Loads the first page again; useCache also shows a cached copy first.
     */
    public void loadTypes(boolean useCache, TypeLoadCallback callback) {
        refresh(useCache, callback);
    }
}
