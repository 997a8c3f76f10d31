/*
 * Login screen that offers account-and-password sign-in, third-party sign-in buttons, a hidden
 * robot-account sign-in reached through the logo, and links to registration, password recovery and
 * the user agreement. Account sign-in runs through a lazily created AccountApi. Robot sign-in runs
 * through a lazily created AccountLoginTask, which both the activity-result path and robotLogin
 * share. Every sign-in request hides the keyboard if needed and shows the loading view first, and
 * onResume always switches back to the content view. If the user is already logged in when
 * initData runs, the screen starts the IM session and forwards straight to the main screen.
 */
package com.cloud.habit.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.cloud.habit.R;
import com.cloud.habit.activity.BaseLoginActivity;
import com.cloud.habit.activity.WebViewActivity;
import com.cloud.habit.app.activity.user.FindPwdVCActivity;
import com.cloud.habit.app.activity.user.RegistVCActivity;
import com.cloud.habit.utils.ViewInject;

import unnamed.ActivityTracker;
import unnamed.AccountApi;
import unnamed.AccountLoginTask;
import unnamed.AppUtils;
import unnamed.BitmapUtils;
import unnamed.EmailLoginCallback;
import unnamed.ImManager;
import unnamed.RequestCallback;
import unnamed.RobotLoginCallback;
import unnamed.ApiResponse;
import unnamed.RobotUser;
import unnamed.StringUtils;
import unnamed.User;

public class LoginActivity extends BaseLoginActivity {
    @Override
    public boolean requiresLogin() {
        return false;
    }

    @ViewInject
    public ImageView imgwechat;
    @ViewInject
    public ImageView imglogo;
    @ViewInject
    public ImageView imgsina;
    @ViewInject
    public View btnregist;
    @ViewInject
    public View btnforgetpwd;
    @ViewInject
    public Button btnaction;
    @ViewInject
    public EditText tvuser;
    @ViewInject
    public EditText tvpwd;
    @ViewInject
    public View tvprivacy;

    @ViewInject
    public View btnfacebook;
    @ViewInject
    public View btntwitter;
    @ViewInject
    public View btngoogle;

    /**
     * Created on first use by onActivityResult or robotLogin and reused afterwards, so both robot
     * sign-in paths share one instance.
     */
    public AccountLoginTask oauthPresenter;
    /**
     * Built on the first submit that passes validation and reused for later attempts.
     */
    public AccountApi loginPresenter;
    /**
     * Starts at 0, so the first back press is always more than 2000 ms after it and only shows the
     * exit hint.
     */
    public long lastBackPressTime;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1011 is the request code that the logo click passes to openActivityForResult. A
        // successful result carries a RobotUser under the "entity" extra.
        if (requestCode == 1011 && resultCode == RESULT_OK) {//机器人邮箱登录成功
            RobotUser user = (RobotUser) data.getSerializableExtra("entity");
            if (user != null) {
                if (oauthPresenter == null)
                    oauthPresenter = new AccountLoginTask(this);
                AppUtils.hideSoftInput(this);
                showLoadingView();
                // The robot user's openid is passed as both the second and third arguments.
                // RobotLoginCallback receives this activity and the user.
                oauthPresenter.login(user.source, user.openid, user.openid, new RobotLoginCallback(this, user));
            }
        }
    }

    @Override
    public void initData() {
        // IM listeners are registered before login2 is called. The user is then sent on, and the
        // login form is never used on this pass.
        if (User.get().isLogin()) {
            ImManager.getInstance().registerListeners();
            ImManager.getInstance().login2();
            goToMainActivity();
        }
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        // Each listener is attached only when its injected view exists, so a layout without a
        // given button simply skips that handler.
        if (imglogo != null) {
            imglogo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    openActivityForResult(RobotActivity.class, 1011);
                }
            });
        }
        if (imgwechat != null) {
            imgwechat.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    startWechatLogin();
                }
            });
        }
        if (imgsina != null) {
            imgsina.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    startSinaLogin();
                }
            });
        }
        if (btnregist != null) {
            btnregist.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    openActivity(RegistVCActivity.class);
                }
            });
        }
        if (btnforgetpwd != null) {
            btnforgetpwd.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    openActivity(FindPwdVCActivity.class);
                }
            });
        }
        if (btnfacebook != null) {
            btnfacebook.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    startFacebookLogin();
                }
            });
        }
        if (btntwitter != null) {
            btntwitter.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    startTwitterLogin();
                }
            });
        }
        if (btngoogle != null) {
            btngoogle.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    startGoogleLogin();
                }
            });
        }
        if (btnaction != null) {
            btnaction.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String username = tvuser.getText().toString();
                    String password = tvpwd.getText().toString();
                    // The username is checked before the password. The first empty field gets a
                    // toast, focus and the soft keyboard, and no request is sent.
                    if (StringUtils.isEmpty(username)) {
                        showToast(R.string.login_username);
                        tvuser.requestFocus();
                        AppUtils.showSoftInput(LoginActivity.this, tvuser);
                    } else if (StringUtils.isEmpty(password)) {
                        showToast(R.string.login_password);
                        tvpwd.requestFocus();
                        AppUtils.showSoftInput(LoginActivity.this, tvpwd);
                    } else {
                        // login receives the result of StringUtils.encrypt, never the typed
                        // text.
                        password = StringUtils.encrypt(password);
                        if (loginPresenter == null) {
                            loginPresenter = new AccountApi(LoginActivity.this);
                        }
                        // The keyboard is hidden and the loading view shown before the request,
                        // which reports through EmailLoginCallback on this activity.
                        AppUtils.hideSoftInput(LoginActivity.this);
                        showLoadingView();
                        loginPresenter.login(username, password, new EmailLoginCallback(LoginActivity.this));
                    }
                }
            });
        }
        if (tvprivacy != null) {
            tvprivacy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Chinese agreement page is chosen only when the language is exactly "cn".
                    // Every other language gets the English page.
                    String url = "cn".equals(BitmapUtils.getLanguage()) ? "https://app.example/agreement.htm" : "https://app.example/agreement_en.htm";
                    Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                    intent.putExtra("title", getString(R.string.user_privacy));
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Registers this screen with the shared ActivityTracker.
        ActivityTracker.getInstance().add(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Double-press exit. With lastBackPressTime at 10000, a press at 11500 (gap 1500, not over
        // 2000) finishes the activity and ends the process. A press at 12500 (gap 2500) only shows
        // the hint and resets the time. Both branches consume the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
                Toast.makeText(getApplicationContext(), R.string.confirmexitapp,
                        Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Intents handed to this hook are ignored on this screen.
     */
    @Override
    public void handleIntent(Intent intent) {

    }

    //用户登录成功
    public void onRobotLoginSuccess() {
        // Finishing after opening MainActivity keeps the login screen out of the back stack.
        showToast(R.string.robotlogin_succ);
        openActivity(MainActivity.class);
        finish();
    }

    /**
     * Token-based robot sign-in. Both outcomes restore the content view, but only success
     * navigates on through onRobotLoginSuccess.
     */
    public void robotLogin(String token) {
        if (oauthPresenter == null)
            oauthPresenter = new AccountLoginTask(this);
        showLoadingView();
        oauthPresenter.login(token, new RequestCallback<Void>() {
            @Override
            public void onFailure(ApiResponse<Void> rsp) {
                showContentView();
            }

            @Override
            public void onSuccess(ApiResponse<Void> rsp) {
                showContentView();
                onRobotLoginSuccess();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Clears any loading view still showing when the user returns to this screen.
        showContentView();
    }
}
