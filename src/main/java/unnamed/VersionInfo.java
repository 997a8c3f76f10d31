package unnamed;

/**
 * The server's answer to the version check: the newest version, where its APK is, and its size as
 * display text. hasnew is 1 when that version is newer than the one that asked.
 */
public class VersionInfo extends BaseModel {
    private static final long serialVersionUID = 1L;

    public String version;
    public String url;
    public String size;
    public int hasnew;

    public boolean hasNewVersion() {
        return hasnew == 1;
    }
}
