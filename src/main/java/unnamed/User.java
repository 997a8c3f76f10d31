package unnamed;

/**
 * The logged-in user: the name the screens use for the session that UserSession keeps.
 * {@code User.get()} is UserSession.get(), the one process-wide session loaded from the stored
 * "user_info" JSON; every member (id, token, nick, isLogin(), logout(), openPush(), ...) is
 * UserSession's.
 */
public class User extends UserSession {

	public static final long serialVersionUID = 4093117806452236381L;
}
