/*
 * Holds one message: its id, time, numeric type, sender details, amount, content and operation
 * code, plus a gender read from the JSON key "sex". The nested MessageType maps codes 1 to 4 to
 * habit, system, chat and add-friend, and gives each a localized label.
 */
package unnamed;

import com.cloud.habit.Application;
import com.cloud.habit.R;
import com.google.gson.annotations.SerializedName;

public class MessageBean extends BaseModel {

    public String id;
    public long time;
    public int type;
    public String icon;
    public String username;
    public String userid;
    public int amount;
    public String content;
    public int optype;
    /**
     * 1：习惯
     * 2：系统
     * 3：聊天
     * 4：加好友
     * 
     */
    public enum MessageType {
        habit(1),
        system(2),
        chat(3),
        addfriend(4);

        public int value;
        MessageType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Turns a stored numeric type back into a constant; getValue gives the reverse mapping.
         */
        public static MessageType fromValue(int value) {
            switch (value) {
                case 1: return habit;
                case 2: return system;
                case 3: return chat;
                case 4: return addfriend;
            }
            // Unknown codes, such as 0 or 5, fall back to chat instead of null, so callers always
            // get a type.
            return chat;
        }

        @Override
        public String toString() {
            switch (value) {
                // Labels are looked up through the application instance at call time, so they
                // follow the current locale and need that instance to be set.
                case 1: return Application.instance.getString(R.string.message_type_1);
                case 2: return Application.instance.getString(R.string.message_type_2);
                case 3: return Application.instance.getString(R.string.message_type_3);
                case 4: return Application.instance.getString(R.string.message_type_4);
            }
            return "";
        }
    }

    public static final long serialVersionUID = 1L;

	/**
	 * Bound to the serialized name "sex", so the field name can differ from the JSON key.
	 */
	@SerializedName("sex")
    public int gender;
}
