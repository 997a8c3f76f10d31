/*
 * Category data model whose icon field is filled from the JSON key icon2 rather than from a key
 * named icon.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * 分类项
 */
public class CategoryItem extends BaseModel {
    public static final long serialVersionUID = 899477582563837656L;

    public String id;
    public String pid;
    public String name;
    public boolean selected;
    @SerializedName("icon2")
    public String icon;
}
