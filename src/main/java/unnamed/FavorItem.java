/*
 * Describes a user entry parsed with Gson, with a follow state and sorting by the key and pinyin
 * fields inherited from SortableBase.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class FavorItem extends SortableBase implements Comparable<FavorItem> {
    public static final long serialVersionUID = 4887373466197324916L;
    public String icon;
    public String id;
    /**
     * Accepts either "username" or "name" from JSON.
     */
    @SerializedName(value = "username", alternate = {"name"})
    public String nick;
    public int status;

    public static enum FollowState {
        followed(0), friend(1), follow(2), none(3);

        public int value;

        private FollowState(int value) {
            this.value = value;
        }

        /**
         * Unknown values fall back to followed, so both 0 and 7 give followed.
         */
        public static FollowState fromValue(int value) {
            switch (value) {
                case 1:
                    return friend;
                case 2:
                    return follow;
                case 3:
                    return none;
                default:
                    return followed;
            }
        }

        public int getValue() {
            return this.value;
        }
    }

    @Override
    public int compareTo(FavorItem other) {
        // A null other ranks after this item. Equal keys, such as both "W", are ordered by pinyin;
        // different keys are ordered by key alone.
        if (other == null) {
            return -1;
        }
        if (this.key.equals(other.key)) {
            return this.pinyin.compareTo(other.pinyin);
        }
        return this.key.compareTo(other.key);
    }
}
