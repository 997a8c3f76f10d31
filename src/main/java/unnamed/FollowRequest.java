package unnamed;

/**
 * The name the scanner uses for the user-follow request: a FollowManager.
 */
public class FollowRequest extends FollowManager {

    public FollowRequest(ResultListener listener) {
        super(listener);
    }
}
