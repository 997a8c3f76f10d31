/*
 * Screen for taking money out of the wallet, capped by a limit in fen that the caller passes as
 * the "money" extra. The text watcher keeps the input a valid decimal with at most two places.
 * submitDeposit converts it to fen, checks the bounds and calls WalletApi2.deposit. On success a
 * finish screen is opened with request 1005, and its RESULT_OK closes this screen with RESULT_OK
 * too. A "-10" result code opens the WeChat auth screen with request 1007, and a RESULT_OK from it
 * runs submitDeposit again.
 */
package com.cloud.habit.app.activity.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cloud.habit.Application;
import com.cloud.habit.R;
import com.cloud.habit.activity.LoadingActivity;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.TitleBar;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import unnamed.ApiCallback;
import unnamed.ApiResponse;
import unnamed.AppUtils;
import unnamed.ResultInfo;
import unnamed.StringUtils;
import unnamed.WalletApi2;

public class DepositActivity extends LoadingActivity {

    @ViewInject
    public TitleBar titlebar;
    @ViewInject
    public TextView tvlimit;
    @ViewInject
    public EditText tvdeposit;
    @ViewInject
    public TextView tvall;
    @ViewInject
    public Button btnsubmit;

    /**
     * In fen; it defaults to 0 when the extra is absent, in which case any positive amount fails
     * the upper bound in submitDeposit.
     */
    public int limit;

    public WalletApi2 depositApi;

    @Override
    public boolean isLightStatusBar() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_deposit);
    }

    @Override
    public void handleIntent(Intent intent) {
        limit = intent.getIntExtra("money",0);
    }

    @Override
    public void initData() {

        // Locale.US keeps the separator a '.', which the text watcher and Double.parseDouble
        // expect; example: limit 1234 gives "12.34".
        String limitStr = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format((float)limit/100);
        tvlimit.setText(getString(R.string.wallet_deposit_money_limit, limitStr));
        tvdeposit.setText(limitStr);

        // Moves the cursor to the end of the pre-filled amount.
        tvdeposit.setSelection(tvdeposit.getText().toString().length());
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        titlebar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvdeposit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 最多保留两位小数
                if(s.toString().contains(".")){
                    // Counts the digits after the point; example: "3.456" has length 5 and the
                    // point at index 1, so 3 digits, and it is cut to index+3, giving "3.45".
                    if (s.length()-1-s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        // setText fires onTextChanged again, but the shortened text passes this
                        // check, so it does not recurse further.
                        tvdeposit.setText(s);
                        tvdeposit.setSelection(s.length());
                    }
                }
                // 以小数点开头时前面补0
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    tvdeposit.setText(s);
                    tvdeposit.setSelection(2);
                }
                // 以0开头且后面不是小数点时，只保留0
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    // Example: "05" becomes "0" with the cursor at 1, while "0.5" is kept.
                    if (!s.toString().substring(1, 2).equals(".")) {
                        tvdeposit.setText(s.subSequence(0, 1));
                        tvdeposit.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tvall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fills in the full limit, formatted the same way as in initData.
                String limitStr = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format((float)limit/100);
                tvdeposit.setText(limitStr);
                tvdeposit.setSelection(tvdeposit.getText().toString().length());
            }
        });

        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DepositActivity.triggerSubmit(DepositActivity.this);
            }
        });
    }



    public static void triggerSubmit(final DepositActivity activity){
        activity.submitDeposit();
    }


    /**
     * Also called again after WeChat auth returns, so it always re-reads and re-validates the
     * current field text.
     */
    public final void submitDeposit() {
        //判断是否输入提现金额
        String moneyStr = tvdeposit.getText().toString();
        if(StringUtils.isEmpty(moneyStr)){
            showToast(R.string.wallet_deposit_plsinput_money);
            tvdeposit.requestFocus();
            return;
        }
        double money = Double.parseDouble(moneyStr);
        // 元转成分
        final int what = (int) Math.round(money * 100);
        // 500 fen is 5.00 yuan; debug builds skip only this lower bound.
        if(!Application.instance.getAppConfig().isDebug() && what < 500) {
            showToast(R.string.wallet_deposit_money_low);
            tvdeposit.requestFocus();
            return;
        }
        // The upper bound against limit applies in debug builds too.
        if(what > limit) {
            showToast(R.string.wallet_deposit_money_high);
            tvdeposit.requestFocus();
            return;
        }

        if(depositApi == null) {
            depositApi = new WalletApi2(this);
        }

        AppUtils.hideSoftInput(this);
        showLoadingView();

        depositApi.deposit(what, new ApiCallback<Void>() {
            @Override
            public void onFailure(ApiResponse<Void> response) {
                // Content is restored first, so the loading view ends even on the silent -2 path
                // below.
                showContentView();

                if( response.code == -2 ) {
                    return;
                }

                DepositActivity.showErrorRes(DepositActivity.this, R.string.wallet_deposit_err);
            }

            @Override
            public void onSuccess(ApiResponse<Void> response) {
                showContentView();

                ResultInfo<Void> resultInfo = response.result;
                // On success, the finish screen gets the amount in fen; its RESULT_OK (request
                // 1005) closes this screen with RESULT_OK, so the wallet reloads the balance.
                if( resultInfo.success ) {
                    Intent intent = new Intent(DepositActivity.this,DepositFinishActivity.class);
                    intent.putExtra("money",what);
                    startActivityForResult(intent, 1005);
                } else if( resultInfo.code.equals("-10") ) {
                    // 启动微信授权
                    Intent intent = new Intent(DepositActivity.this, WechatAuthActivity.class);
                    startActivityForResult(intent, 1007);
                } else {
                    String errorMsg = resultInfo.message;
                    if( TextUtils.isEmpty(errorMsg) ) {
                        errorMsg = getString(R.string.wallet_deposit_err);
                    }
                    DepositActivity.showErrorText(DepositActivity.this, errorMsg);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The cases match the request codes used in submitDeposit's success and auth branches.
        switch( requestCode ) {
            case 1005: {
                if( resultCode == RESULT_OK ) {
                    // 提现成功，返回上一页
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            }
            case 1007: {
                // 授权后返回，继续提现
                if( resultCode == RESULT_OK ) {
                    // Sends the amount still in the field, so it goes through the same bounds
                    // checks again.
                    submitDeposit();
                }
                break;
            }
        }
    }

    public static void showErrorRes(final DepositActivity profileActivity, int strRes) {
        profileActivity.showToast(strRes);
    }

    public static void showErrorText(final DepositActivity profileActivity, String strRes) {
        profileActivity.showToast(strRes);
    }
}
