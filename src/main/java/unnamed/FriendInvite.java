package unnamed;

/**
 * A friend request not yet answered, as InviteMessageDao keeps it: who asks (userid), when (time,
 * milliseconds) and, when known, the asking user's UserInfo as JSON (userjosn).
 */
public class FriendInvite extends BaseModel {

    public static final long serialVersionUID = 1L;

    public String userid;
    public long time;
    public String userjosn;
}
