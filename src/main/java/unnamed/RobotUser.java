package unnamed;

/**
 * 机器人(测试)账号: a row of the robot list on the login screen's hidden picker.
 */
public class RobotUser extends BaseModel {

    public static final long serialVersionUID = 3851270927441532207L;

    public String id; // 用户ID

    public String username; // 用户名

    public long lasttime; // 上次登录时间(秒)

    public int source; // 登录平台 (UserSession.LOGIN_TYPE_*)

    public String openid; // 平台用户id
}
