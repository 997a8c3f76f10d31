package unnamed;

/**
 * One push message as NotificationHelper hands it on: its type (0 and 4: a custom message for
 * the app's receiver; the others: a notification to show), the push server's message id, the
 * text, the payload JSON (extras) and the id the notification is posted under.
 */
public class NotifyData {
    public int type;
    public String msgId;
    public String title;
    public String content;
    public String extras;
    public int notificationId;
}
