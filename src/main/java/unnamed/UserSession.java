/*
 * Holds the signed-in user's login type and third-party credentials on top of UserInfo, and ties
 * login and logout to the push and chat services. get() lazily builds the single instance under
 * mLock, and falls back to an empty session when the stored JSON is missing or fails to parse. The
 * login methods copy the server info, set the type and credentials, persist, and then enable push
 * and log into chat. Logout clears the fields, persists, turns push off, and then signs out of
 * every share platform and chat. isLogin() decides the push alias, so the type must be set before
 * openPush runs.
 */
package unnamed;

import cn.sharesdk.framework.PlatformDb;

import com.cloud.habit.Application;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;

import java.util.Set;

/**
 * Process-wide session loaded once from the stored "user_info" JSON. Every update method writes
 * the whole object back through AppUtils.saveUserInfo.
 */
public class UserSession extends UserInfo{
	
	public static final String AES_IV = "0123456789abcdef0123456789abcdef";
	
	public static final long serialVersionUID = -7255486381224629144L;
	public static UserSession mInstance = null;
	public static final byte[] mLock = new byte[0];
	
	public static final int LOGIN_TYPE_ANONYMOUS = 0;
	public static final int LOGIN_TYPE_WECHAT = 1;
	public static final int LOGIN_TYPE_SINA = 2;
	public static final int LOGINTYPE_EMAIL = 3;
	public static final int LOGIN_TYPE_FACEBOOK = 4;
	public static final int LOGIN_TYPE_TWITTER = 5;
	public static final int LOGIN_TYPE_GOOGLE = 6;
	public static final int LOGIN_TYPE_QQ = 7;
	
	
	public int type;  //分享平台
	public String openid; //分享id
	public String accesstoken; //分享token
	
	
	/**
	 * The check and creation happen inside the lock, so concurrent first calls create only one
	 * instance. A parse exception is logged and treated like absent data.
	 */
	public static final UserSession get(){
		synchronized (mLock) {
			if (mInstance == null) {
				UserSession userInfo = null;
				try {
					String string = BitmapUtils.getString("user_info");
					userInfo = new Gson().fromJson(string, UserSession.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mInstance = userInfo == null ? new UserSession(): userInfo;
			}
			return mInstance;
		}
	}
	
	public boolean isLogin(){
		// Every type except LOGIN_TYPE_ANONYMOUS counts as logged in, including types not listed
		// among the constants.
		return type != LOGIN_TYPE_ANONYMOUS;
	}
	
	
	public String getChatUserId(){
		return ImManager.getInstance().toEaseId(id);
	}
	
	public void updateNick(String nick){
		this.nick = nick;
		EMClient.getInstance().updateCurrentUserNick(nick);
		AppUtils.saveUserInfo(this);
	}
	
	public void updateScore(int score){
		this.score = score;
		AppUtils.saveUserInfo(this);
	}
	
	public void updateWallet(int amount){
		this.amount = amount; 
		AppUtils.saveUserInfo(this);
	}
	
	public void updateHeader(String header,String orgin){
		this.header = header;
		this.orgin = orgin;
		AppUtils.saveUserInfo(this);
	}
	
	public void updateGender(int gender){
		this.gender = gender;
		AppUtils.saveUserInfo(this);
	}
	
	public void openPush(){
		openPush(true,new ResultCallback() {
			@Override
			public void gotResult(int errcode, String give, Set<String> params) {
			}
		});
	}
	
	public void openPush(boolean server,ResultCallback callback){
		boolean canpush = true;
		if(server){
			// Only the server-triggered path consults the stored "open_push" switch, which
			// defaults to true when unset. A local call with server false always enables push.
			canpush = BitmapUtils.getBoolean("open_push",true);
		}
		if(canpush){
			PushInitializer.resume(Application.instance);
			Application context = Application.instance;
			PushInitializer.init(context);
			PushInitializer.init(context);
			// Logged-in users get the alias "android_" plus the user id. Anonymous users get
			// "android" plus the device id, with no underscore.
			String id =isLogin() ? StrHelper.newBuilder("android_").append(this.id).toString() :StrHelper.newBuilder("android").append(AppUtils.getDeviceId()).toString();
			String[] tags = null;
			PushApi.setAliasAndTags(context, id, tags, callback, 0, 0);
		}
	}
	
	public void closePush(){
		closePush(false, null);
	}
	
	public void closePush(Boolean loginOut,ResultCallback callback){
		final Application context = Application.instance;
		// The empty alias is sent first. The push service is stopped only if that call reports
		// errcode 0, and the caller's callback, when given, then receives the same result either
		// way.
		ResultCallback stopOnSuccess = new ResultCallback() {	
			@Override
			public void gotResult(int errcode, String give, Set<String> params) {
				if(errcode == 0){
					PushInitializer.stop(Application.instance);
				}
				if(callback != null){
					callback.gotResult(errcode, give, params);
				}
			}
		};
		PushInitializer.init(context);
        PushInitializer.init(context);
        String id = "";
        String[] tags = null;
        PushApi.setAliasAndTags(context, id, tags, stopOnSuccess,0,0);
	}


	public void updateInfo(String nick, int gender, String header) {
		this.nick = nick;
		this.gender = gender;
		this.header = header;
		AppUtils.saveUserInfo(this);
	}
	
	
	/**
	 * The fields are copied from info before the type and credentials are assigned, so those
	 * assignments win over anything copyTo writes. This overload always records the email login
	 * type. Saving precedes openPush so the persisted state already shows the login.
	 */
	public void login(String openid,String accesstoken,UserInfo info){
		if(info != null){
			info.copyTo(this);
		}
		type = LOGINTYPE_EMAIL;
		this.openid = openid;  
		this.accesstoken = accesstoken;
		AppUtils.saveUserInfo(this);
		openPush();
		ImManager.getInstance().registerListeners();
		ImManager.getInstance().login2();
	}
	
	/**
	 * pf may be null. The openid and token are then kept from the copied info or the previous
	 * session.
	 */
	public void login(int type,PlatformDb pf,UserInfo info){
		if(info != null){
			info.copyTo(this);
		}
		this.type = type;
		if(pf !=null ){
			this.openid = pf.getUserId();  
			this.accesstoken = pf.getToken();
		}
		AppUtils.saveUserInfo(this);
		openPush();
		ImManager.getInstance().registerListeners();
		ImManager.getInstance().login2();
	}
	
	public void login(int type,String openid,String accesstoken,UserInfo info){
		if(info != null){
			info.copyTo(this);
		}
		this.type = type;
		this.openid = openid;  
		this.accesstoken = accesstoken;
		AppUtils.saveUserInfo(this);
		openPush();
		ImManager.getInstance().registerListeners();
		ImManager.getInstance().login2();
	}
	
	public void exchangeMoney(int money){
		// The money is deducted in hundredths, and coins are added by integer division. For
		// example, with moneyrate 2, exchanging 5 removes 500 from amount and adds 2 coins, losing
		// the remainder. A rate of 0 throws ArithmeticException.
		this.amount -= (money * 100);
		this.coin += money / moneyrate;
		AppUtils.saveUserInfo(this);
	}
	
	public void exchangeCoin(int coin){
		this.coin -=  coin;
		// The division happens before scaling. With coinrate 10, spending 25 coins adds
		// (25/10)*100 = 200, so the 5 leftover coins are lost.
		this.amount += (coin/coinrate) * 100;
		AppUtils.saveUserInfo(this);
	}
	
	public void exchangeScore(int score){
		this.score  -=  score;
		// With scorerate 100, spending 250 points adds 2 coins; the extra 50 points are gone.
		this.coin += score/scorerate;
		AppUtils.saveUserInfo(this);
	}
	
	@Override
	public void clear() {
		// Resetting type makes isLogin() false, which closePush and a later openPush rely on to
		// pick the anonymous alias.
		super.clear();
		type = LOGIN_TYPE_ANONYMOUS;
		openid = "";
		accesstoken = "";
	}

	public String getChatPassword() {
		return ImManager.getInstance().toEaseId(id) + "_pwd";
	}

	public void updateInfo(UserInfo info) {
		if(info != null){
			info.updateTo(this);
		}
		AppUtils.saveUserInfo(this);
	}

	public void logout() {
		// The cleared state is saved before push and accounts are shut down, so a failure later in
		// logout still leaves no stored login.
		clear();
		AppUtils.saveUserInfo(this);
		closePush();
		/**logout share account*/
		AccountRegistry registry = AccountRegistry.getInstance();
		registry.getWechat().removeAccount(true);
		registry.getSina().removeAccount(true);
		registry.getFacebook().removeAccount(true);
		registry.getTwitter().removeAccount(true);
		registry.getGoogle().removeAccount(true);
		registry.getQQ().removeAccount(true);
		registry.getWechatMoments().removeAccount(true);
		registry.getQZone().removeAccount(true);
		/**logout chat account*/
		ImManager.getInstance().logout2();
	}
}
