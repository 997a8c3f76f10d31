/*
 * Downloads a new APK described by a VersionInfo, shows its progress and installs it. initData
 * starts the download at once, and DownloadProgressCallback writes into the public progress views
 * and into the decimalFormat field, which it creates on the first report. Before installing,
 * installApk checks that the downloaded archive has this app's package name and signatures. On
 * Android 7 and later it hands the file to the system installer through a content URI.
 */
package com.cloud.habit.app.activity.setting;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cloud.habit.R;
import com.cloud.habit.activity.BaseActivity;
import com.cloud.habit.utils.ViewInject;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Arrays;

import unnamed.ClientFactory;
import unnamed.DownloadListener;
import unnamed.FileUtils;
import unnamed.LabeledItem;
import unnamed.StrHelper;
import unnamed.TaskLifecycle;
import unnamed.VersionInfo;

public class UpgradeActivity extends BaseActivity {

    @ViewInject
    public TextView tvpercent;
    @ViewInject
    public TextView tvsize;
    @ViewInject
    public ProgressBar pbprogress;

    public VersionInfo versionInfo;

    /**
     * Created lazily by DownloadProgressCallback, not here.
     */
    public DecimalFormat decimalFormat;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade);
    }

    @Override
    public void handleIntent(Intent intent) {
        versionInfo = (VersionInfo) intent.getSerializableExtra("entity");
        if(versionInfo == null){//参数为空 直接关闭
            finish();
        }
    }

    @Override
    public void bindListeners() {
    }

    @Override
    public void initData() {
        startDownload();
    }

    @Override
    public boolean isStatusBarAdjustable() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back press is consumed and ignored, so the back key cannot leave the screen during
        // the upgrade.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 获取安装文件路径
     */
    public final String getApkPath(){
        // Example: version "1.2.3" under root R gives R/apk/habit_v1_2_3; every dot is replaced
        // and no file extension is added.
        return FileUtils.getRootDir() + File.separator + "apk" + File.separator + "habit_v" + versionInfo.version.replace(".", "_");
    }

    /**
     * 开始下载
     */
    public final void startDownload(){
        LabeledItem itemDown = new LabeledItem();
        itemDown.url = versionInfo.url;
        // label2 carries the destination path, the same path startInstall later reads.
        itemDown.label2 = getApkPath();

        DownloadListener downloadProgressCallback = new DownloadProgressCallback(UpgradeActivity.this);

        ((TaskLifecycle) ClientFactory.getInstance()
                .newConnection(itemDown, downloadProgressCallback))
                .detach();
    }

    public final void startInstall(){
        File file = new File(getApkPath());

        // On Android 8 and later, when the app may not request installs, the unknown-sources
        // settings page for this package is opened, and installApk is still called right after
        // without waiting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean hasInstallPermission = getPackageManager().canRequestPackageInstalls();
            if (!hasInstallPermission) {
                Intent selfIntent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse(StrHelper.newBuilder("package:").append(getPackageName()).toString()));
                selfIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(selfIntent);
            }
        }

        installApk(file);
    }

    public final void installApk(File file){
        // A missing file returns silently, with no message.
        if (!file.exists()) return;

        if (!hasOwnSignature(file)) {
            showToast(R.string.upgrade_download_error);
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // File URIs passed to other apps fail from Android 7 on, so a FileProvider URI with
            // authority packageName + ".fileProvider" is used and the installer is granted read
            // access.
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }

        intent.setDataAndType(uri, "application/vnd.android.package-archive");

        startActivity(intent);
    }

    /**
     * Returns true only when the archive parses, names this same package and carries at least one
     * signature, and its signature array equals the installed app's element by element and in
     * order; a failed lookup of the installed package gives false.
     */
    private boolean hasOwnSignature(File file){
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || !getPackageName().equals(archive.packageName)
                || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(own.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Static forms of the two instance methods, taking the activity as an argument.
     */
    public static void startInstall(UpgradeActivity upgradeActivity){
        upgradeActivity.startInstall();
    }

    public static void startDownload(UpgradeActivity upgradeActivity){
        upgradeActivity.startDownload();
    }
}
