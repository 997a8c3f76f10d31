package unnamed;

/**
 * A model listed under a letter group: key is the group letter it sorts under, pinyin the spelled
 * name that orders it within its group.
 */
public class SortableBase extends BaseModel {
    private static final long serialVersionUID = 1L;

    public String key;
    public String pinyin;
}
