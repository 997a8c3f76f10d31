/*
 * Confirmation screen for a completed withdrawal: it shows the amount passed in fen as the "money"
 * extra, formatted in yuan. Both the title back button and the submit button close it through
 * finish(), which always sets RESULT_OK first. DepositActivity opens it with request 1005 and
 * treats that result as success.
 */
package com.cloud.habit.app.activity.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cloud.habit.R;
import com.cloud.habit.activity.BaseActivity;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.TitleBar;

import java.text.DecimalFormat;

public class DepositFinishActivity extends BaseActivity {

    @ViewInject
    public TitleBar titlebar;
    @ViewInject
    public TextView tvdeposit;
    @ViewInject
    public Button btnsubmit;

    public int depositMoney;

    @Override
    public boolean isLightStatusBar() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_deposit_finish);
    }

    @Override
    public void handleIntent(Intent intent) {
        depositMoney = intent.getIntExtra("money",0);
    }

    @Override
    public void initData() {

        // Example: 1234 fen gives "12.34"; no locale is given, so the decimal separator follows
        // the device default.
        tvdeposit.setText(new DecimalFormat("0.00").format((float)depositMoney/100));
    }

    @Override
    public void bindListeners() {
        titlebar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void finish() {
        setResult(RESULT_OK);
        super.finish();
    }
}
