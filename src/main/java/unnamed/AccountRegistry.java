/*
 * Keeps one lazily built ShareSDK Platform per network in a process-wide singleton. Every getter,
 * init and release are synchronized on the instance, so a getter never builds two platforms for
 * one field. init clears all eight fields and then fills them, release only nulls them, and
 * newPlatform builds each platform from its network name.
 */
package unnamed;

import android.content.Context;

import com.cloud.habit.Application;

import cn.sharesdk.framework.Platform;

/**
 * The share/sign-in platforms of the app (ShareSDK), one Platform per network, made by init() at
 * start-up (for the application's context) and dropped by release() when the app ends. A getter
 * asked before init() (or after release()) makes its platform then.
 */
public class AccountRegistry {

    /**
     * Network names handed to the Platform constructor; GOOGLE's value differs from its field
     * name.
     */
    public static final String WECHAT = "Wechat";
    public static final String WECHAT_MOMENTS = "WechatMoments";
    public static final String SINA_WEIBO = "SinaWeibo";
    public static final String FACEBOOK = "Facebook";
    public static final String TWITTER = "Twitter";
    public static final String GOOGLE = "GooglePlus";
    public static final String QQ = "QQ";
    public static final String QZONE = "QZone";

    /**
     * Made on the first getInstance and kept for the life of the process.
     */
    public static AccountRegistry instance;
    /**
     * An empty array used only as the monitor for getInstance; the getters lock the instance
     * itself instead.
     */
    public final static byte[] LOCK = new byte[0];

    public Platform wechat;
    public Platform wechatMoments;
    public Platform sina;
    public Platform facebook;
    public Platform twitter;
    public Platform google;
    public Platform qq;
    public Platform qzone;

    public static AccountRegistry getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new AccountRegistry();
            }
            return instance;
        }
    }

    /**
     * Clears first, so every call builds eight new platforms even if some already exist; the
     * nested calls are allowed because Java monitors are reentrant.
     */
    public synchronized void init() {
        release();
        getWechat();
        getWechatMoments();
        getSina();
        getFacebook();
        getTwitter();
        getGoogle();
        getQQ();
        getQZone();
    }

    /**
     * Drops only the references; nothing is done to the platforms themselves.
     */
    public synchronized void release() {
        wechat = null;
        wechatMoments = null;
        sina = null;
        facebook = null;
        twitter = null;
        google = null;
        qq = null;
        qzone = null;
    }

    /**
     * Builds the platform on first use and returns the cached one until release; being
     * synchronized, two threads never build two of them.
     */
    public synchronized Platform getWechat() {
        if (wechat == null) {
            wechat = newPlatform(WECHAT);
        }
        return wechat;
    }

    public synchronized Platform getWechatMoments() {
        if (wechatMoments == null) {
            wechatMoments = newPlatform(WECHAT_MOMENTS);
        }
        return wechatMoments;
    }

    public synchronized Platform getSina() {
        if (sina == null) {
            sina = newPlatform(SINA_WEIBO);
        }
        return sina;
    }

    public synchronized Platform getFacebook() {
        if (facebook == null) {
            facebook = newPlatform(FACEBOOK);
        }
        return facebook;
    }

    public synchronized Platform getTwitter() {
        if (twitter == null) {
            twitter = newPlatform(TWITTER);
        }
        return twitter;
    }

    public synchronized Platform getGoogle() {
        if (google == null) {
            google = newPlatform(GOOGLE);
        }
        return google;
    }

    public synchronized Platform getQQ() {
        if (qq == null) {
            qq = newPlatform(QQ);
        }
        return qq;
    }

    public synchronized Platform getQZone() {
        if (qzone == null) {
            qzone = newPlatform(QZONE);
        }
        return qzone;
    }

    /**
     * Every platform is made with Application.instance, so none of them holds an activity as its
     * context.
     */
    private static Platform newPlatform(String name) {
        Context context = Application.instance;
        return new Platform(context, name);
    }
}
