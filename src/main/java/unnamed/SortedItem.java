package unnamed;

import java.util.ArrayList;

/**
 * One gallery folder: sequence is the bucket id, sortKey its name, flag the number of images,
 * updateTime the id of its newest image (the cover) and children its images.
 */
public class SortedItem {
    public long sequence;
    public String sortKey;
    public int flag;
    public long updateTime;
    public ArrayList<AlbumImage> children;
}
