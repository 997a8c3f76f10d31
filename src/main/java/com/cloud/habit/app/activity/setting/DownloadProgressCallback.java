/*
 * Turns download progress reports into the upgrade screen's progress bar, size text and percent
 * text.
 */
package com.cloud.habit.app.activity.setting;

import java.text.DecimalFormat;

import unnamed.DownloadListener;
import unnamed.LabeledItem;

public class DownloadProgressCallback extends DownloadListener {

    public final UpgradeActivity upgradeActivity;

    public DownloadProgressCallback(UpgradeActivity act) {
        upgradeActivity = act;
    }

    @Override
    public void onProgress(LabeledItem item) {
        super.onProgress(item);
        // Read as total and received byte counts, as the mb conversion below shows.
        long total = item.timeStart;
        long current = item.timeEnd;

        //换算百分比
        int npro = (int)(100 * current / total);
        if(npro > 100){
            npro = 100;
        }

        if(upgradeActivity.decimalFormat == null){
            upgradeActivity.decimalFormat = new DecimalFormat("0.0");
        }

        //进度条
        upgradeActivity.pbprogress.setProgress(npro);
        //大小
        upgradeActivity.tvsize.setText(upgradeActivity.decimalFormat.format(current * 1.0f / 1024f / 1024f) +
                "mb/"+ upgradeActivity.decimalFormat.format(total * 1.0f / 1024f / 1024f) + "mb");
        //百分比
        upgradeActivity.tvpercent.setText(npro + "%");
    }
}
