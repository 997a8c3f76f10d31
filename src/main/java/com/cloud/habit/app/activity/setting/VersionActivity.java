/*
 * Shows an available version's number and size and lets the user start or dismiss the upgrade.
 * Tapping the root view or cancel closes the screen. OK checks the download URL and, if it passes,
 * opens UpgradeActivity with the same VersionInfo and closes this screen.
 */
package com.cloud.habit.app.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cloud.habit.R;
import com.cloud.habit.activity.BaseActivity;
import com.cloud.habit.utils.ViewInject;

import unnamed.StringUtils;
import unnamed.VersionInfo;

public class VersionActivity extends BaseActivity {

    @ViewInject
    public View vwroot;
    @ViewInject
    public TextView tvversion;
    @ViewInject
    public TextView tvsize;
    @ViewInject
    public Button btnok;
    @ViewInject
    public Button btncancel;

    public VersionInfo versionInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version);
    }

    @Override
    public void handleIntent(Intent intent) {
        // Passed on unchanged to UpgradeActivity under the same "entity" key.
        versionInfo = (VersionInfo) intent.getSerializableExtra("entity");
    }

    @Override
    public void bindListeners() {
        vwroot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty URL, or one that StringUtils.isUrl rejects, stops here with the
                // download error toast, so UpgradeActivity never starts with that URL.
                if(TextUtils.isEmpty(versionInfo.url) || !StringUtils.isUrl(versionInfo.url)){
                    showToast(R.string.upgrade_download_error);
                    return;
                }
                try {
                    Intent intent = new Intent(VersionActivity.this, UpgradeActivity.class);
                    intent.putExtra("entity", versionInfo);
                    // The success path returns before the toast below; only an exception from
                    // building or starting the intent reaches that toast, after its stack trace is
                    // printed.
                    startActivity(intent);
                    finish();
                    return;
                }catch (Exception e){
                    e.printStackTrace();
                }
                showToast(R.string.upgrade_download_error);
            }
        });
    }

    @Override
    public boolean isStatusBarAdjustable() {
        return false;
    }

    @Override
    public void initData() {
        tvversion.setText(versionInfo.version);
        tvsize.setText(versionInfo.size);
    }
}
