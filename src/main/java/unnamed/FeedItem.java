/*
 * Gson-mapped model of one feed post that tells a list which of five row layouts to use. A post
 * with a video URL is a video row; otherwise it is a text row or a one-, two- or three-picture
 * row, depending on how many image URLs are non-empty. The image getters compact the three URL
 * fields, so the nth getter returns the nth non-empty URL even when an earlier field is blank.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FeedItem extends BaseModel implements MultiItem {
    public static class Author extends BaseModel {
        public static final long serialVersionUID = 7392468441672218885L;

        public String icon;
        public String id;
        public int sex;

        public long time;
        public String userid;
        public String username;

        /**
         * The JSON key "comment" fills word.
         */
        @SerializedName("comment")
        public String word;

        public Author() {
        }
    }

    public static final long serialVersionUID = -6046229951678641924L;

    /**
     * Equals the number of ITEMVIEWTYPE values, 0 through 4.
     */
    public static final int ITEMVIEWTYPE_COUNT = 5;

    public static final int ITEMVIEWTYPE_TEXT = 0;
    public static final int ITEMVIEWTYPE_PIC1 = 1;
    public static final int ITEMVIEWTYPE_PIC2 = 2;
    public static final int ITEMVIEWTYPE_PIC3 = 3;
    public static final int ITEMVIEWTYPE_VIDEO = 4;

    public String id;
    public String word;

    /**
     * The liked flag is kept as an int.
     */
    @SerializedName("liked")
    public int ispraised;
    @SerializedName("liked_num")
    public int praise;
    @SerializedName("comment_num")
    public int comment;

    public String videourl;
    public String videothumb;

    public String imgurl;
    public String imgurl2;
    public String imgurl3;

    public long time;

    /**
     * Rebuilt on every call, so each getter reflects the current fields; a null or empty URL is
     * skipped, as judged by StringUtils.isEmpty.
     */
    private ArrayList<String> getImagePictures() {
        ArrayList<String> imageList = new ArrayList<>();
        if (!StringUtils.isEmpty(imgurl)) {
            imageList.add(imgurl);
        }

        if (!StringUtils.isEmpty(imgurl2)) {
            imageList.add(imgurl2);
        }

        if (!StringUtils.isEmpty(imgurl3)) {
            imageList.add(imgurl3);
        }
        return imageList;
    }

    public String getImageUrl1() {
        ArrayList<String> imageList = getImagePictures();
        // Example: imgurl empty, imgurl2 "a", imgurl3 "b" gives the list [a, b], so getImageUrl1
        // returns "a", getImageUrl2 returns "b" and getImageUrl3 returns "".
        return imageList.size() > 0 ? imageList.get(0) : "";
    }

    public String getImageUrl2() {
        ArrayList<String> imageList = getImagePictures();
        return imageList.size() > 1 ? imageList.get(1) : "";
    }

    public String getImageUrl3() {
        ArrayList<String> imageList = getImagePictures();
        return imageList.size() > 2 ? imageList.get(2) : "";
    }

    @Override
    public int getItemViewType() {
        int itemViewType = ITEMVIEWTYPE_TEXT;
        // A video outranks images: a post with a video and three images is still a video row.
        if (!StringUtils.isEmpty(videourl)) {
            itemViewType = ITEMVIEWTYPE_VIDEO;
        } else {
            int imagesCount = 0;
            if (!StringUtils.isEmpty(imgurl)) {
                imagesCount++;
            }

            if (!StringUtils.isEmpty(imgurl2)) {
                imagesCount++;
            }

            if (!StringUtils.isEmpty(imgurl3)) {
                imagesCount++;
            }

            // The count can only be 0 to 3, so one of these cases always matches.
            switch (imagesCount) {
                case 3:
                    itemViewType = ITEMVIEWTYPE_PIC3;
                    break;
                case 2:
                    itemViewType = ITEMVIEWTYPE_PIC2;
                    break;
                case 1:
                    itemViewType = ITEMVIEWTYPE_PIC1;
                    break;
                case 0:
                    itemViewType = ITEMVIEWTYPE_TEXT;
                    break;
            }
        }
        return itemViewType;
    }
}
