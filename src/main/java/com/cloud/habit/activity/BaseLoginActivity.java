/*
 * Drives third-party sign-in on top of the loading overlay provided by LoadingActivity. Each start
 * method shows the loading view and installs a PlatformActionListener on a platform taken from
 * AccountRegistry. If that platform's stored authorization is still valid, it goes straight to the
 * matching handle method; otherwise it calls authorize(). The listener never touches views itself:
 * it posts a message code to loginHandler, whose switch turns each code into restoring the content
 * view, showing an error toast, or calling a handle method. Each handle method sends the
 * platform's stored account data through one shared, lazily created AccountApi, and on an accepted
 * result shows a toast and replaces this screen with MainActivity.
 */
package com.cloud.habit.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.cloud.habit.R;
import com.cloud.habit.app.activity.MainActivity;

import java.util.HashMap;

import unnamed.ApiResponse;
import unnamed.ApiResult;
import unnamed.AccountApi;
import unnamed.AccountRegistry;
import unnamed.AppUtils;
import unnamed.DownloadLogger;
import unnamed.RequestCallback;
import unnamed.User;
import unnamed.UserInfo;

/**
 * Abstract, so a concrete login screen supplies the layout and the buttons that call the start
 * methods; the success hooks are public and not final, so a subclass can change what follows a
 * login.
 */
public abstract class BaseLoginActivity extends LoadingActivity {

    /**
     * Null until the first handle method runs, which creates it; after that every platform login
     * on this activity reuses the same instance.
     */
    public AccountApi loginManager;
    /**
     * Message codes come in groups of three per platform, in the order cancel, error, complete:
     * 0–2, 3–5, 6–8, 9–11, 12–14 and 15–17. For example, an error from the getSina() listener
     * sends 7, which restores the content view and shows R.string.sinalogin_err. The no-argument
     * Handler constructor binds to the Looper of the thread that constructs this activity, so
     * listener callbacks are replayed on that thread before any view changes.
     */
    public Handler loginHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Cancel and error codes only end the loading state. Complete codes expect the
            // Platform in msg.obj, as the onComplete callbacks below set it.
            switch (msg.what) {
                case 0: {
                    showContentView();
                    break;
                }
                // Error codes differ from cancel codes only by the toast; the listener has already
                // logged the throwable.
                case 1: {
                    showContentView();
                    showToast(R.string.qqlogin_err);
                    break;
                }
                case 2: {
                    Platform plat = (Platform) msg.obj;
                    handleQqLogin(plat);
                    break;
                }
                case 3: {
                    showContentView();
                    break;
                }
                case 4: {
                    showContentView();
                    showToast(R.string.wechatlogin_err);
                    break;
                }
                case 5: {
                    Platform plat = (Platform) msg.obj;
                    handleWechatLogin(plat);
                    break;
                }
                case 6: {
                    showContentView();
                    break;
                }
                case 7: {
                    showContentView();
                    showToast(R.string.sinalogin_err);
                    break;
                }
                case 8: {
                    Platform plat = (Platform) msg.obj;
                    handleSinaLogin(plat);
                    break;
                }
                case 9: {
                    showContentView();
                    break;
                }
                case 10: {
                    showContentView();
                    showToast(R.string.facebooklogin_error);
                    break;
                }
                case 11: {
                    Platform plat = (Platform) msg.obj;
                    handleFacebookLogin(plat);
                    break;
                }
                case 12: {
                    showContentView();
                    break;
                }
                case 13: {
                    showContentView();
                    showToast(R.string.twitterlogin_error);
                    break;
                }
                case 14: {
                    Platform plat = (Platform) msg.obj;
                    handleTwitterLogin(plat);
                    break;
                }
                case 15: {
                    showContentView();
                    break;
                }
                case 16: {
                    showContentView();
                    showToast(R.string.googlelogin_error);
                    break;
                }
                case 17: {
                    Platform plat = (Platform) msg.obj;
                    handleGoogleLogin(plat);
                    break;
                }
            }
        }
    };

    /**
     * 开始Facebook登陆操作
     */
    public void startFacebookLogin() {
        // Loading is shown first so the screen stays covered while the platform's authorization or
        // the server request runs, and the soft keyboard is dismissed before that.
        showLoadingView();
        AppUtils.hideSoftInput(this);
        // The listener is set again on every call, and before authorize(), so the callbacks from
        // this attempt reach this activity's loginHandler.
        AccountRegistry.getInstance().getFacebook().setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int action, Throwable t) {
                // The listener only logs and posts codes: 10 on error, 11 on completion with the
                // platform as msg.obj, and 9 on cancel.
                DownloadLogger.logError("Auth", t);
                loginHandler.sendEmptyMessage(10);
            }

            @Override
            public void onComplete(Platform arg0, int arg1,
                                   HashMap<String, Object> arg2) {
                Message msg = loginHandler.obtainMessage();
                msg.obj = arg0;
                msg.what = 11;
                loginHandler.sendMessage(msg);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                loginHandler.sendEmptyMessage(9);
            }
        });
        // With a valid stored authorization, the handle method runs directly on the calling thread
        // without passing through loginHandler. Otherwise authorize() starts the platform's own
        // flow, and the outcome returns through the listener above.
        if (AccountRegistry.getInstance().getFacebook().isAuthValid()) {
            handleFacebookLogin(AccountRegistry.getInstance().getFacebook());
        } else {
            AccountRegistry.getInstance().getFacebook().authorize();
        }
    }


    public void startGoogleLogin() {
        showLoadingView();
        AppUtils.hideSoftInput(this);
        // Same flow as startFacebookLogin on the getGoogle() platform, posting 16 on error, 17 on
        // completion and 15 on cancel.
        AccountRegistry.getInstance().getGoogle().setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int action, Throwable t) {
                DownloadLogger.logError("Auth", t);
                loginHandler.sendEmptyMessage(16);
            }

            @Override
            public void onComplete(Platform arg0, int arg1,
                                   HashMap<String, Object> arg2) {
                Message msg = loginHandler.obtainMessage();
                msg.obj = arg0;
                msg.what = 17;
                loginHandler.sendMessage(msg);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                loginHandler.sendEmptyMessage(15);
            }
        });
        if (AccountRegistry.getInstance().getGoogle().isAuthValid()) {
            handleGoogleLogin(AccountRegistry.getInstance().getGoogle());
        } else {
            AccountRegistry.getInstance().getGoogle().authorize();
        }
    }


    public void startSinaLogin() {
        showLoadingView();
        AppUtils.hideSoftInput(this);
        // Same flow as startFacebookLogin on the getSina() platform, posting 7 on error, 8 on
        // completion and 6 on cancel.
        AccountRegistry.getInstance().getSina().setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int action, Throwable t) {
                DownloadLogger.logError("Auth", t);
                loginHandler.sendEmptyMessage(7);
            }

            @Override
            public void onComplete(Platform arg0, int arg1,
                                   HashMap<String, Object> arg2) {
                Message msg = loginHandler.obtainMessage();
                msg.obj = arg0;
                msg.what = 8;
                loginHandler.sendMessage(msg);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                loginHandler.sendEmptyMessage(6);
            }
        });
        if (AccountRegistry.getInstance().getSina().isAuthValid()) {
            handleSinaLogin(AccountRegistry.getInstance().getSina());
        } else {
            AccountRegistry.getInstance().getSina().authorize();
        }
    }


    public void startTwitterLogin() {
        showLoadingView();
        AppUtils.hideSoftInput(this);
        // Same flow as startFacebookLogin on the getTwitter() platform, posting 13 on error, 14 on
        // completion and 12 on cancel.
        AccountRegistry.getInstance().getTwitter().setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int action, Throwable t) {
                DownloadLogger.logError("Auth", t);
                loginHandler.sendEmptyMessage(13);
            }

            @Override
            public void onComplete(Platform arg0, int arg1,
                                   HashMap<String, Object> arg2) {
                Message msg = loginHandler.obtainMessage();
                msg.obj = arg0;
                msg.what = 14;
                loginHandler.sendMessage(msg);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                loginHandler.sendEmptyMessage(12);
            }
        });
        if (AccountRegistry.getInstance().getTwitter().isAuthValid()) {
            handleTwitterLogin(AccountRegistry.getInstance().getTwitter());
        } else {
            AccountRegistry.getInstance().getTwitter().authorize();
        }
    }


    public void startWechatLogin() {
        showLoadingView();
        AppUtils.hideSoftInput(this);
        // Same flow as startFacebookLogin on the getWechat() platform, posting 4 on error, 5 on
        // completion and 3 on cancel.
        AccountRegistry.getInstance().getWechat().setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int action, Throwable t) {
                DownloadLogger.logError("Auth", t);
                loginHandler.sendEmptyMessage(4);
            }

            @Override
            public void onComplete(Platform arg0, int arg1,
                                   HashMap<String, Object> arg2) {
                Message msg = loginHandler.obtainMessage();
                msg.obj = arg0;
                msg.what = 5;
                loginHandler.sendMessage(msg);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                loginHandler.sendEmptyMessage(3);
            }
        });
        if (AccountRegistry.getInstance().getWechat().isAuthValid()) {
            handleWechatLogin(AccountRegistry.getInstance().getWechat());
        } else {
            AccountRegistry.getInstance().getWechat().authorize();
        }
    }


    /**
     * finish() removes this login screen, so pressing back from MainActivity does not return here.
     */
    public void goToMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Each success hook only shows a toast and navigates; the matching handle method's onSuccess
     * calls it after the server accepts the login.
     */
    public void onFacebookLoginSuccess() {
        showToast(R.string.facebooklogin_succ);
        goToMainActivity();
    }


    public void onGoogleLoginSuccess() {
        showToast(R.string.googlelogin_succ);
        goToMainActivity();
    }


    public void onQqLoginSuccess() {
        showToast(R.string.qqlogin_succ);
        goToMainActivity();
    }

    public void onSinaLoginSuccess() {
        showToast(R.string.sinalogin_succ);
        goToMainActivity();
    }


    public void onTwitterLoginSuccess() {
        showToast(R.string.twitterlogin_succ);
        goToMainActivity();
    }


    public void onWechatLoginSuccess() {
        showToast(R.string.wechatlogin_succ);
        goToMainActivity();
    }

    /**
     * Logs the account fields read from plat.getDb(), then sends that same db object to the
     * server. showLoadingView returns at once when the start method has already set the loading
     * state; calling it here covers the screen for any caller that skips the start method.
     */
    public void handleFacebookLogin(Platform plat) {
        DownloadLogger.log("Auth", "facebook login userid:" + plat.getDb().getUserId() + ";username:"
                + plat.getDb().getUserName() + ";usericon:" + plat.getDb().getUserIcon() + ";gender:"
                + plat.getDb().getUserGender());
        AppUtils.hideSoftInput(this);
        showLoadingView();
        // The AccountApi is built on first need and kept in loginManager, so all the platform
        // handle methods share one instance.
        if (loginManager == null) {
            loginManager = new AccountApi(this);
        }
        loginManager.platformLogin(4, plat.getDb(), new RequestCallback<UserInfo>() {

            @Override
            public void onSuccess(ApiResponse<UserInfo> response) {
                // The content view is restored before the result is inspected, so the overlay is
                // gone whether the login is accepted or rejected.
                showContentView();
                ApiResult<UserInfo> apiResult = response.result;
                if (apiResult.success) {
                    onFacebookLoginSuccess();
                } else {
                    // A rejection shows the server's message. When that message is null or empty,
                    // TextUtils.isEmpty switches to the resource string, so a message of "" shows
                    // R.string.facebooklogin_error.
                    String str = apiResult.message;
                    if (TextUtils.isEmpty(str))
                        str = getString(R.string.facebooklogin_error);
                    showToast(str);
                }
            }

            @Override
            public void onFailure(ApiResponse<UserInfo> response) {
                // A failed request always shows the fixed resource string, never a server message.
                showContentView();
                showToast(R.string.facebooklogin_error);
            }
        });
    }

    /**
     * Same request and result handling as handleFacebookLogin, passing 6 to platformLogin and
     * using the Google success hook and strings.
     */
    public void handleGoogleLogin(Platform plat) {
        DownloadLogger.log("Auth", "google login userid:" + plat.getDb().getUserId() + ";username:"
                + plat.getDb().getUserName() + ";usericon:" + plat.getDb().getUserIcon() + ";gender:"
                + plat.getDb().getUserGender());

        AppUtils.hideSoftInput(this);
        showLoadingView();
        if (loginManager == null) {
            loginManager = new AccountApi(this);
        }
        loginManager.platformLogin(6, plat.getDb(), new RequestCallback<UserInfo>() {

            @Override
            public void onSuccess(ApiResponse<UserInfo> response) {
                showContentView();
                ApiResult<UserInfo> apiResult = response.result;
                if (apiResult.success) {
                    onGoogleLoginSuccess();
                } else {
                    String str = apiResult.message;
                    if (TextUtils.isEmpty(str))
                        str = getString(R.string.googlelogin_error);
                    showToast(str);
                }
            }

            @Override
            public void onFailure(ApiResponse<UserInfo> response) {
                showContentView();
                showToast(R.string.googlelogin_error);
            }
        });
    }


    /**
     * Same request and result handling as handleFacebookLogin, passing 7 to platformLogin and
     * using the QQ success hook and strings; loginHandler reaches it through code 2.
     */
    public void handleQqLogin(Platform plat) {
        DownloadLogger.log("Auth", "qq login userid:" + plat.getDb().getUserId() + ";username:"
                + plat.getDb().getUserName() + ";usericon:" + plat.getDb().getUserIcon() + ";gender:"
                + plat.getDb().getUserGender());
        AppUtils.hideSoftInput(this);
        showLoadingView();
        if (loginManager == null) {
            loginManager = new AccountApi(this);
        }
        loginManager.platformLogin(7, plat.getDb(), new RequestCallback<UserInfo>() {

            @Override
            public void onSuccess(ApiResponse<UserInfo> response) {
                showContentView();
                ApiResult<UserInfo> apiResult = response.result;
                if (apiResult.success) {
                    onQqLoginSuccess();
                } else {
                    String str = apiResult.message;
                    if (TextUtils.isEmpty(str))
                        str = getString(R.string.qqlogin_err);
                    showToast(str);
                }
            }

            @Override
            public void onFailure(ApiResponse<UserInfo> response) {
                showContentView();
                showToast(R.string.qqlogin_err);
            }
        });
    }

    /**
     * Same handling as handleFacebookLogin, passing 2 to platformLogin; on rejection it calls
     * showContentView a second time after the toast.
     */
    public void handleSinaLogin(Platform plat) {
        DownloadLogger.log("Auth", "sina login userid:" + plat.getDb().getUserId() + ";username:"
                + plat.getDb().getUserName() + ";usericon:" + plat.getDb().getUserIcon() + ";gender:"
                + plat.getDb().getUserGender());
        AppUtils.hideSoftInput(this);
        showLoadingView();
        if (loginManager == null) {
            loginManager = new AccountApi(this);
        }
        loginManager.platformLogin(2, plat.getDb(), new RequestCallback<UserInfo>() {

            @Override
            public void onSuccess(ApiResponse<UserInfo> response) {
                showContentView();
                ApiResult<UserInfo> apiResult = response.result;
                if (apiResult.success) {
                    onSinaLoginSuccess();
                } else {
                    String str = apiResult.message;
                    if (TextUtils.isEmpty(str))
                        str = getString(R.string.sinalogin_err);
                    showToast(str);
                    showContentView();
                }
            }

            @Override
            public void onFailure(ApiResponse<UserInfo> response) {
                showContentView();
                showToast(R.string.sinalogin_err);
            }
        });
    }

    /**
     * Like handleFacebookLogin, passing 5 to platformLogin, except that both a rejected result and
     * a failed request also call User.get().logout() after the toast.
     */
    public void handleTwitterLogin(Platform plat) {
        DownloadLogger.log("Auth", "twitter login userid:" + plat.getDb().getUserId() + ";username:"
                + plat.getDb().getUserName() + ";usericon:" + plat.getDb().getUserIcon() + ";gender:"
                + plat.getDb().getUserGender());
        AppUtils.hideSoftInput(this);
        showLoadingView();
        if (loginManager == null) {
            loginManager = new AccountApi(this);
        }
        loginManager.platformLogin(5, plat.getDb(), new RequestCallback<UserInfo>() {

            @Override
            public void onSuccess(ApiResponse<UserInfo> response) {
                showContentView();
                ApiResult<UserInfo> apiResult = response.result;
                if (apiResult.success) {
                    onTwitterLoginSuccess();
                } else {
                    String str = apiResult.message;
                    if (TextUtils.isEmpty(str))
                        str = getString(R.string.twitterlogin_error);
                    showToast(str);
                    showContentView();
                    // Logout follows the content view and the toast, both on rejection here and on
                    // request failure below.
                    User.get().logout();
                }
            }

            @Override
            public void onFailure(ApiResponse<UserInfo> response) {
                showContentView();
                showToast(R.string.twitterlogin_error);
                User.get().logout();
            }
        });
    }

    /**
     * Like handleTwitterLogin, passing 1 to platformLogin: rejection and failure each end with
     * User.get().logout().
     */
    public void handleWechatLogin(Platform plat) {
        DownloadLogger.log("Auth", "wechat login userid:" + plat.getDb().getUserId() + ";username:"
                + plat.getDb().getUserName() + ";usericon:" + plat.getDb().getUserIcon() + ";gender:"
                + plat.getDb().getUserGender());
        AppUtils.hideSoftInput(this);
        showLoadingView();
        if (loginManager == null) {
            loginManager = new AccountApi(this);
        }
        loginManager.platformLogin(1, plat.getDb(), new RequestCallback<UserInfo>() {

            @Override
            public void onSuccess(ApiResponse<UserInfo> response) {
                showContentView();
                ApiResult<UserInfo> apiResult = response.result;
                if (apiResult.success) {
                    onWechatLoginSuccess();
                } else {
                    String str = apiResult.message;
                    if (TextUtils.isEmpty(str))
                        str = getString(R.string.wechatlogin_err);
                    showToast(str);
                    showContentView();
                    User.get().logout();
                }
            }

            @Override
            public void onFailure(ApiResponse<UserInfo> response) {
                showContentView();
                showToast(R.string.wechatlogin_err);
                User.get().logout();
            }
        });
    }

    /**
     * Returning false stops LoadingActivity.onResume from calling retryLoad, so returning to this
     * screen never re-enters the loading overlay on its own; only the login methods drive it.
     */
    @Override
    public boolean shouldLoadOnResume() {
        return false;
    }
}
