package unnamed;

/**
 * One preference for PreferenceUtils: the file and key it lives under, its value (the default
 * before a load, the value found after it), and whether a load may fall back to re-reading the
 * private file.
 */
public class PrefItem<T> {
    public String fileName;
    public String key;
    public T value;
    public boolean fallbackToPrivate;
}
