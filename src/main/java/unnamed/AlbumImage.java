package unnamed;

/**
 * One gallery image (a MediaStore row) and whether it is checked in the album grid.
 */
public class AlbumImage {
    public long id;
    public String path;
    public String title;
    public String displayName;
    public long size;
    public boolean checked;
}
