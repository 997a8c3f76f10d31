/*
 * Shows and edits the signed-in user's profile: avatar, nickname and gender are read from
 * User.get() in onResume, so values changed on other screens appear when this one returns. The
 * avatar row starts the photo chooser under request 1001. Tapping the image opens a zoomed view,
 * the nickname row opens NickActivity, and the gender row opens GenderActivity for a result under
 * request 1003. onActivityResult sends these results to an avatar upload or a gender update, and
 * both show the loading view first. uploadIcon is a separate path that downsamples, rotates and
 * saves an image to the cache pic folder before uploading it.
 */
package com.cloud.habit.app.activity.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cloud.habit.R;
import com.cloud.habit.activity.LoadingActivity;
import com.cloud.habit.activity.PhotoChooserActivity;
import com.cloud.habit.activity.ZoomImageActivity;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.TitleBar;
import com.cloud.habit.widget.imageview.MThumbImageView;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.AccountApi;
import unnamed.AppUtils;
import unnamed.AvatarUploadCallback;
import unnamed.FileUtils;
import unnamed.GenderUpdateCallback;
import unnamed.ImageCompressor;
import unnamed.ImageUtils;
import unnamed.StrHelper;
import unnamed.StringUtils;
import unnamed.User;
import unnamed.UserInfoLoadCallback;

public class UserInfoActivity extends LoadingActivity {

    @ViewInject
    public TitleBar titlebar;
    @ViewInject
    public View llicon;
    @ViewInject
    public MThumbImageView imgicon;
    @ViewInject
    public View llnick;
    @ViewInject
    public TextView tvnick;
    @ViewInject
    public View llgender;
    @ViewInject
    public TextView tvgender;

    /**
     * Both are created on first use and reused for later uploads or updates.
     */
    public ImageCompressor avatarUploader;
    public AccountApi genderUpdater;

    @Override
    public boolean isLightStatusBar() {
        return true;
    }

    @Override
    public void initData() {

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
        View.OnClickListener l = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserInfoActivity.this, PhotoChooserActivity.class);
                // Asks the chooser for a compressed image; its answer comes back in
                // onActivityResult under request code 1001.
                intent.putExtra("compress", true);
                startActivityForResult(intent, 1001);
            }
        };
        llicon.setOnClickListener(l);
        imgicon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses the orgin URL when it is set and falls back to header; when both are empty
                // the tap does nothing.
                String url = User.get().orgin;
                if (StringUtils.isEmpty(url)) {
                    url = User.get().header;
                }
                if (!StringUtils.isEmpty(url)) {
                    Intent intent = new Intent(UserInfoActivity.this, ZoomImageActivity.class);
                    intent.putExtra("intent_url", new String[] { url });
                    startActivity(intent);
                }
            }
        });

        llnick.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openActivity(NickActivity.class);
            }
        });

        llgender.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openActivityForResult(GenderActivity.class, 1003);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1001:
                handleIconChooseResult(requestCode, resultCode, data);
                break;
            case 1003:
                if (resultCode == RESULT_OK) {
                    // Defaults to 0 if the extra is missing, and refreshGender shows 0 as female.
                    int gender = data.getIntExtra("gender", 0);
                    if (genderUpdater == null) {
                        genderUpdater = new AccountApi(this);
                    }
                    showLoadingView();
                    genderUpdater.updateGender(gender, new GenderUpdateCallback(this));
                }
                break;
        }
    }

    private void handleIconChooseResult(int requestCode, int resultCode, Intent data) {
        // The chooser reports success with result code 1, not RESULT_OK, so any other code,
        // including a cancel, is ignored.
        if (resultCode == 1) {
            Uri uri = PhotoChooserActivity.getDataFromIntent(data);
            if (uri != null) {
                if (avatarUploader == null) {
                    avatarUploader = new ImageCompressor(this);
                }
                AppUtils.hideSoftInput(this);
                showLoadingView();
                // The chosen URI is uploaded as it is; the resize and rotate steps of uploadIcon
                // are not applied on this path.
                avatarUploader.upload(uri, false, new AvatarUploadCallback(this, uri));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume, so a nickname changed in NickActivity shows when the screen
        // comes back.
        imgicon.loadUrl(User.get().header);
        tvnick.setText(User.get().nick);
        refreshGender();
    }

    public void uploadIcon(Uri uri, String prex) {
        // Orientation is read from the URI's path before decoding and applied only after the
        // bitmap is built.
        int degree = ImageUtils.readOrientation(uri.getPath());
        Bitmap bm = null;
        // 获得图片的宽高
        InputStream is = null;
        try {

            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The first pass decodes only the bounds, filling outWidth and outHeight without
            // allocating pixels.
            opts.inJustDecodeBounds = true;
            is = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(is, null, opts);
            is.close();
            // 图片分辨率以500为标准
            int scale = 1;
            // Sample size is the shorter side divided by 500 and truncated: 1200x1600 gives
            // 1200/500 = 2.4, so 2, which decodes at about 600x800. A square image matches neither
            // branch and keeps 1.
            if (opts.outWidth < opts.outHeight && opts.outWidth > 500) {
                scale = (int) (opts.outWidth / 500f);
            }
            else if (opts.outWidth > opts.outHeight && opts.outHeight > 500) {
                scale = (int) (opts.outHeight / 500f);
            }
            // Keeps the sample size at least 1 before it is handed to the decoder.
            scale = scale <= 0 ? 1 : scale;
            // 设置好缩放比例后，加载图片进内容，得到图片Bitmap
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = scale;
            opts.inDither = false;
            opts.inPurgeable = true;
            opts.inInputShareable = true;
            opts.inTempStorage = new byte[32 * 1024];
            is = getContentResolver().openInputStream(uri);
            Bitmap decoded = BitmapFactory.decodeStream(is, null, opts);
            bm = ImageUtils.scaleBitmap(decoded, 500, 500, 500, 500, true);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (is != null) {
                try {
                    is.close();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Any decode or stream failure leaves bm null, and the method stops without saving or
        // uploading.
        if (bm == null) {
            return;
        }
        if (degree > 0) {
            //如果图片被旋转过则旋转回来
            bm = ImageUtils.rotate(bm, (float) degree);
        }

        // The bitmap is saved in the cache pic folder, which SettingActivity's cache clearing
        // empties, and the saved file's URI replaces the caller's URI for the upload.
        String path = getPicDir();
        String name = createCropFileName();
        ImageUtils.saveBitmap(bm, path, name);
        File file = new File(path, name);
        uri = Uri.fromFile(file);
        if (avatarUploader == null) {
            avatarUploader = new ImageCompressor(this);
        }
        AppUtils.hideSoftInput(this);
        showLoadingView();
        avatarUploader.upload(uri, false, new UserInfoLoadCallback(this, prex));
    }

    public String getPicDir() {
        // Builds the folder path with a trailing separator and creates it, with any missing
        // parents, on first use.
        String parent = FileUtils.getCacheRoot() + File.separator + "pic" + File.separator;
        File file = new File(parent);
        if (!file.exists()) {
            file.mkdirs();
        }
        return parent;
    }

    public String createCropFileName() {
        // The name is crop, then a 17-digit timestamp down to the millisecond, then .jpg, so names
        // sort by creation time.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        return StrHelper.newBuilder("crop").append(format.format(new Date())).append(".jpg").toString();
    }

    public final void refreshGender() {
        // Only gender 1 shows male; any other value, including the 0 default, shows female.
        tvgender.setText(User.get().gender == 1 ? R.string.gender_male : R.string.gender_female);
    }

}
