/*
 * Holds one habit entry from the server, read by Gson with some fields mapped from different JSON
 * names. The entry also reports how a list should draw it. getItemViewType picks a video layout or
 * a one-, two- or three-picture layout from whichever media fields are set. The getImageUrl
 * methods return the set images in order, with gaps skipped. addFollow and removeFollow change the
 * follower arrays and count locally for the current user. Nested enums hold the numeric filter and
 * sort codes.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HabitInfo extends BaseModel implements MultiItem {
    public static final long serialVersionUID = -5514323474508127699L;

    public static final int ITEMVIEWTYPE_TEXT = 0;
    public static final int ITEMVIEWTYPE_PIC1 = 1;
    public static final int ITEMVIEWTYPE_PIC2 = 2;
    public static final int ITEMVIEWTYPE_PIC3 = 3;
    public static final int ITEMVIEWTYPE_VIDEO = 4;
    public static final int ITEMVIEWTYPE_COUNT = 5;

    @Override
    public int getItemViewType() {
        if (!StringUtils.isEmpty(recentvideo))
            return ITEMVIEWTYPE_VIDEO;

        int count = 0;
        if (!StringUtils.isEmpty(recentimg)) {
            count ++;
        }
        if (!StringUtils.isEmpty(recentimg2)) {
            count ++;
        }
        if (!StringUtils.isEmpty(recentimg3)) {
            count ++;
        }
        if (count == 3)
            return ITEMVIEWTYPE_PIC3;
        else if (count == 2)
            return ITEMVIEWTYPE_PIC2;
        else if (count == 1)
            return ITEMVIEWTYPE_PIC1;
        return ITEMVIEWTYPE_TEXT;
    }

    public String  getImageUrl1(){
        ArrayList<String> urls = getImagePictures();
        if (urls.size() > 0) {
            return urls.get(0);
        }

        return "";
    }

    /**
     * Because the list skips gaps, the example above with recentimg and recentimg3 set makes this
     * return recentimg3. A missing slot gives an empty string, never null.
     */
    public String  getImageUrl2(){
        ArrayList<String> urls = getImagePictures();
        if (urls.size() > 1) {
            return urls.get(1);
        }

        return "";
    }

    public String  getImageUrl3(){
        ArrayList<String> urls = getImagePictures();
        if (urls.size() > 2) {
            return urls.get(2);
        }

        return "";
    }

    private ArrayList<String> getImagePictures() {
        ArrayList<String> urls = new ArrayList<>();
        if (!StringUtils.isEmpty(recentimg)) {
            urls.add(recentimg);
        }
        if (!StringUtils.isEmpty(recentimg2)) {
            urls.add(recentimg2);
        }
        if (!StringUtils.isEmpty(recentimg3)) {
            urls.add(recentimg3);
        }
        return urls;
    }

    public HabitInfo() {
    }

    /**
     * Falls back to the base time field when recenttime is zero or negative.
     */
    public long getRecentTime(){
        if (recenttime > 0)
            return recenttime;
        return time;
    }

    @SerializedName("shareid")
    public String recentid;

    @SerializedName("comment_num")
    public int recentcomment;

    @SerializedName("liked_num")
    public int recentpraise;

    @SerializedName("liked")
    public int recentispraised;

    public String recentimg;
    public String recentimg2;
    public String recentimg3;
    public String recentvideo;
    public String recentthumb;
    public long recenttime;
    public String recentword;

    public String id;
    public String name;
    public String icon;
    public long time;

    @SerializedName("typeicon2")
    public String typeicon;

    public String userid;
    public String username;
    public int type;
    public String typename;

    public int status;
    public int sex;
    public String signdata;
    public int signday;
    public int period;
    public int amount;
    public int profittoday;
    public int profit;
    public int profited;

    public int followstatus;

    @SerializedName("follow")
    public int follownum;

    public String[] followid;
    public String[] followimg;

    public int rewardtype;
    public int friendstatus;
    public String monitorid;

    public String monitoricon;
    public String monitorname;
    public int monitornotify;
    public int coin;

    /**
     * Can go negative. With period 21 and signday 25 the result is -4.
     */
    public int getLeaveDays(){
        return period - signday;
    }

    /**
     * signdata holds timestamps in seconds joined by "&". It returns true when any of them falls
     * on the same day index as now. An entry that is not a number makes Long.parseLong throw
     * NumberFormatException.
     */
    public boolean getSignToday(){
        String[] list = null;
        if (!StringUtils.isEmpty(signdata))
            list = signdata.split("&");

        if (list != null && list.length > 0){
            long dayIndex = DateUtils.getDayIndex(System.currentTimeMillis() / 1000 );
            for (int i = 0; i < list.length; i++) {
                if (DateUtils.getDayIndex(Long.parseLong(list[i])) == dayIndex) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Each follower array is grown only if it is already non-null, so a null array stays null. The
     * count goes up by one whether or not the current user was already listed.
     */
    public void addFollow(){
        if (followid != null) {
            String[] list = new String[followid.length + 1];
            for (int i = 0; i < followid.length; i++) {
                list[i] = followid[i];
            }
            list[list.length - 1] = User.get().id;
            followid = list;
        }
        if (followimg != null) {
            String[] list = new String[followimg.length + 1];
            for (int i = 0; i < followimg.length; i++) {
                list[i] = followimg[i];
            }
            list[list.length - 1] = User.get().header;
            followimg = list;
        }

        follownum ++;

    }

    /**
     * The position is looked up by user id in followid, and by avatar in followimg only when
     * followid is null. That same index is then removed from both arrays, so the two must stay
     * aligned.
     */
    public void removeFollow(){
        int index = -1;
        if (followid != null) {
            for (int i = 0; i < followid.length; i++) {
                if (User.get().id.equals(followid[i])) {
                    index = i;
                    break;
                }
            }
        } else if (followimg != null) {
            for (int i = 0; i < followimg.length; i++) {
                if (followimg[i].equals(User.get().header)) {
                    index = i;
                    break;
                }
            }
        }

        if (index >= 0) {
            if (followid != null) {
                String[] list = new String[followid.length - 1];
                for (int i = 0, offset = 0; i < followid.length; i++) {
                    if (i != index){
                        list[offset] = followid[i];
                        offset++;
                    }
                }
                followid = list;
            }
            if (followimg != null) {
                String[] list = new String[followimg.length - 1];
                for (int i = 0, offset = 0; i < followimg.length; i++) {
                    if (i != index){
                        list[offset] = followimg[i];
                        offset++;
                    }
                }
                followimg = list;
            }
        }

        // The count goes down even when the user was not found, and is clamped at zero.
        follownum -= 1;
        if (follownum < 0)
            follownum = 0;
    }

    public HabitType getHabitType(){
        return HabitType.fromValue(rewardtype);
    }

    /**
     * The numeric codes do not follow the declared order: follow is 2 and join is 3.
     */
    public enum FilterType {
        all(1),
        join(3),
        follow(2);

        public int value;

        FilterType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum SortType {
        notset(0),
        newest(1),
        hot(2),
        best(3);

        public int value;

        SortType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Any value other than 1, 2 or 3, including 0, maps to notset.
         */
        public static SortType fromValue(int value) {
            switch (value) {
                case 1:
                    return newest;
                case 2:
                    return hot;
                case 3:
                    return best;
            }
            return notset;
        }
    }
}
