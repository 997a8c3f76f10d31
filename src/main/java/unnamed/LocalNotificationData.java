/*
 * Plain record for a scheduled local notification: id, count, remove flag, type, extra text,
 * trigger time and add time. Every field defaults to zero or empty, and toString uses ln_-prefixed
 * labels.
 */
package unnamed;

public class LocalNotificationData {
    public long id = 0;
    public int count = 0;
    public int remove = 0;
    public int type = 0;
    public String extra = "";
    public long triggerTime = 0;
    public long addTime = 0;

    /**
     * Re-assigns the same defaults that the field initializers already set.
     */
    public LocalNotificationData() {
        this.id = 0;
        this.count = 0;
        this.remove = 0;
        this.type = 0;
        this.extra = "";
        this.triggerTime = 0;
        this.addTime = 0;
    }

    @Override
    public String toString() {
        return StrHelper.newBuilder("LocalNotificationDBData [ln_id=")
                .append(id).append(", ln_count=").append(count)
                .append(", ln_remove=").append(remove).append(", ln_type=")
                .append(type).append(", ln_extra=").append(extra)
                .append(", ln_trigger_time=").append(triggerTime)
                .append(", ln_add_time=").append(addTime).append("]")
                .toString();
    }
}
