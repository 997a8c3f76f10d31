/*
 * Shows a chooser offering video recording, camera capture or album picking, and returns the
 * chosen media to the caller via setResult with result code 1 and a "data" extra (a single Uri or
 * Bitmap) or a "datas" extra (a list of Uris). handleIntent reads the options from the starting
 * intent. initData checks permissions and then either shows the buttons or, for action 1 or 2,
 * clicks album or camera straight away. Each launched activity reports back to onActivityResult by
 * request code. A result may go through the system crop activity and then a background compression
 * thread, which posts its Uri to the handler; the handler dismisses the loading dialog and
 * finishes. The camera and crop Uri fields carry state between these steps, so they are saved and
 * restored with the instance state.
 */
package com.cloud.habit.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cloud.habit.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.sourceforge.opencamera.MainActivity;

import unnamed.BitmapUtils;
import unnamed.ScreenInfo;
import unnamed.FileUtils;
import unnamed.StrHelper;
import unnamed.ByteCrypto;

public class PhotoChooserActivity extends BaseActivity {
    /**
     * Output size requested from the crop activity; used only when crop is true, and overridable
     * by the "cropwidth"/"cropheight" extras.
     */
    public int cropWidth = 500;
    public int cropHeight = 500;
    /**
     * Aspect ratio for cropping; each value is passed to the crop intent only when it is positive,
     * so 0 leaves that side unconstrained.
     */
    public int aspectX = 1;
    public int aspectY = 1;

    /**
     * 0 shows the chooser; 1 opens the album and 2 the camera immediately, hiding the chooser (see
     * updateButtonVisibility).
     */
    public int action;
    /**
     * 1 launches the bundled camera activity and takes its result as a bitmap; any other value
     * uses the system capture intent writing to a file.
     */
    public int cameraMode;
    /**
     * 1 opens the in-app AlbumActivity allowing up to albumMax picks; any other value uses the
     * single-pick system gallery.
     */
    public int albumMode;
    public int albumMax;
    public boolean showVideo;
    public boolean crop;
    public boolean encrypt;
    public boolean compress;
    public int compressWidth;
    public int compressHeight;
    /**
     * Size argument handed to BitmapUtils.compressToBytes; the default is 500 * 1024 = 512000.
     */
    public int compressFileSize = 500 * 1024;

    public View rootView;
    public Button videoButton;
    public View separatorView;
    public Button cameraButton;
    public Button albumButton;
    public Button cancelButton;

    public Uri cameraUri;
    public Uri cameraFileUri;
    /**
     * Same pairing as the camera Uris, for the crop output file created in cropImage.
     */
    public Uri cropUri;
    public Uri cropFileUri;

    /**
     * Built lazily on first use and shared by both background compression paths; dismissed by the
     * handler.
     */
    public Dialog loadingDialog;

    @Override
    public boolean isStatusBarAdjustable() {
        return false;
    }

    @Override
    public void initData() {
        if (checkPermissions()) {
            updateButtonVisibility();
        }
    }

    @Override
    public boolean hasExitAnimation() {
        return true;
    }

    /**
     * Layout set in onCreate; it must contain the root, separator and button ids looked up in
     * initViews.
     */
    public int getLayoutId() {
        return R.layout.activity_photochooser;
    }

    @Override
    public void handleIntent(Intent intent) {
        // Extras that are absent keep the field initializers, so cropping defaults to 500x500 at
        // 1:1 and compression defaults to on.
        action = intent.getIntExtra("action", 0);
        cameraMode = intent.getIntExtra("camera", 0);
        albumMode = intent.getIntExtra("album", 0);
        albumMax = intent.getIntExtra("album_max", 1);
        showVideo = intent.getBooleanExtra("showvideo", false);
        crop = intent.getBooleanExtra("crop", false);
        cropWidth = intent.getIntExtra("cropwidth", cropWidth);
        cropHeight = intent.getIntExtra("cropheight", cropHeight);
        aspectX = intent.getIntExtra("aspectx", aspectX);
        aspectY = intent.getIntExtra("aspecty", aspectY);
        encrypt = intent.getBooleanExtra("encrpt", false);
        compress = intent.getBooleanExtra("compress", true);
        // Default compression bounds are 1.5 times the screen size
        compressWidth = intent.getIntExtra("compresswidth", (int) (ScreenInfo.getInstance().width * 1.5));
        // On a 1080x1920 screen the defaults are 1620x2880; the int cast truncates, so a width of
        // 1081 gives 1621 rather than 1621.5.
        compressHeight = intent.getIntExtra("compressheight", (int) (ScreenInfo.getInstance().height * 1.5));
        compressFileSize = intent.getIntExtra("compressfilesize", compressFileSize);
    }

    @Override
    public void initViews() {
        rootView = findViewById(R.id.root);
        videoButton = (Button) findViewById(R.id.btnvideo);
        separatorView = findViewById(R.id.vwsep0);
        cameraButton = (Button) findViewById(R.id.btncamera);
        albumButton = (Button) findViewById(R.id.btnalbum);
        cancelButton = (Button) findViewById(R.id.btncancel);
    }

    @Override
    public void bindListeners() {
        // Tapping the dimmed background outside the buttons closes the chooser without setting a
        // result.
        if (rootView != null) {
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        if (videoButton != null) {
            videoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openVideoRecorder();
                }
            });
        }
        if (cameraButton != null) {
            cameraButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startCamera();
                }
            });
        }
        if (albumButton != null) {
            albumButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAlbum();
                }
            });
        }
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Each Uri is restored only if a non-empty string was saved; otherwise the field keeps
        // whatever it already holds.
        String camera = savedInstanceState.getString("uricrop");
        if (!TextUtils.isEmpty(camera)) {
            cropUri = Uri.parse(camera);
        }

        camera = savedInstanceState.getString("uricrop_f");
        if (!TextUtils.isEmpty(camera)) {
            cropFileUri = Uri.parse(camera);
        }

        camera = savedInstanceState.getString("uricamera");
        if (!TextUtils.isEmpty(camera)) {
            cameraUri = Uri.parse(camera);
        }

        camera = savedInstanceState.getString("uricamera_f");
        if (!TextUtils.isEmpty(camera)) {
            cameraFileUri = Uri.parse(camera);
        }

        // Primitive options fall back to their current values, so a bundle without a key leaves
        // the intent-derived value in place.
        cameraMode = savedInstanceState.getInt("camera", cameraMode);
        albumMode = savedInstanceState.getInt("album", albumMode);
        albumMax = savedInstanceState.getInt("album_max", albumMax);
        crop = savedInstanceState.getBoolean("crop", crop);
        cropWidth = savedInstanceState.getInt("cropwidth", cropWidth);
        cropHeight = savedInstanceState.getInt("cropheight", cropHeight);
        aspectX = savedInstanceState.getInt("aspectx", aspectX);
        aspectY = savedInstanceState.getInt("aspecty", aspectY);
        compress = savedInstanceState.getBoolean("compress", compress);
        compressWidth = savedInstanceState.getInt("compresswidth", compressWidth);
        compressHeight = savedInstanceState.getInt("compressheight", compressHeight);
        compressFileSize = savedInstanceState.getInt("compressfilesize", compressFileSize);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Null Uris are not written, which makes onRestoreInstanceState skip them and keep them
        // null.
        if (cropUri != null) {
            outState.putString("uricrop", cropUri.toString());
        }
        if (cropFileUri != null) {
            outState.putString("uricrop_f", cropFileUri.toString());
        }
        if (cameraUri != null) {
            outState.putString("uricamera", cameraUri.toString());
        }
        if (cameraFileUri != null) {
            outState.putString("uricamera_f", cameraFileUri.toString());
        }
        outState.putInt("camera", cameraMode);
        outState.putInt("album", albumMode);
        outState.putInt("album_max", albumMax);
        outState.putBoolean("crop", crop);
        outState.putInt("cropwidth", cropWidth);
        outState.putInt("cropheight", cropHeight);
        outState.putInt("aspectx", aspectX);
        outState.putInt("aspecty", aspectY);
        outState.putBoolean("compress", compress);
        outState.putInt("compresswidth", compressWidth);
        outState.putInt("compressheight", compressHeight);
        outState.putInt("compressfilesize", compressFileSize);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        cancelAndFinish();
        return true;
    }

    public void updateButtonVisibility() {
        // action 1 opens the album directly, action 2 the camera
        if (action == 1) {
            // performClick launches only if the listener from bindListeners is already attached;
            // the chooser is then hidden because the picker opens directly.
            albumButton.performClick();
            rootView.setVisibility(View.GONE);
        } else if (action == 2) {
            cameraButton.performClick();
            rootView.setVisibility(View.GONE);
        }
        // The video button and its separator are shown or hidden together, based only on the
        // "showvideo" extra.
        int vis = showVideo ? View.VISIBLE : View.GONE;
        videoButton.setVisibility(vis);
        separatorView.setVisibility(vis);
    }

    /**
     * Prepares and launches a capture with request code 2; for system capture it first stores the
     * target file's Uris, which onActivityResult and the crop step read later.
     */
    public void startCamera() {
        try {
            Intent takePhotoIntent = null;
            if (cameraMode == 1) {
                takePhotoIntent = new Intent(PhotoChooserActivity.this, MainActivity.class);
                takePhotoIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            } else {
                // The file lives under the pic directory with a millisecond timestamp name, so
                // captures seldom collide.
                File photoFile = new File(getCameraDir(), generateCameraFileName());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    cameraFileUri = Uri.fromFile(photoFile);
                    cameraUri = FileProvider.getUriForFile(PhotoChooserActivity.this, getPackageName() + ".fileProvider", photoFile);
                } else {
                    cameraFileUri = Uri.fromFile(photoFile);
                    cameraUri = Uri.fromFile(photoFile);
                }
                takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                takePhotoIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            }
            startActivityForResult(takePhotoIntent, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openVideoRecorder() {
        try {
            // Request code 1; the recorder's data Uri is passed straight back to the caller.
            openActivityForResult(VideoRecorderActivity.class, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openAlbum() {
        try {
            if (albumMode == 1) {
                Intent intent = new Intent(PhotoChooserActivity.this, AlbumActivity.class);
                intent.putExtra("album_max", albumMax);
                startActivityForResult(intent, 104);
            } else {
                // The system picker returns a single image Uri under request code 3.
                Intent album = new Intent(Intent.ACTION_PICK, null);
                album.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(album, 3);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void cancelAndFinish() {
        // Explicitly reports cancellation before closing, unlike the background tap, which only
        // calls finish.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    // Request codes: 1 video, 2 camera, 3 system gallery, 4 crop, 104 custom album
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed sub-activity finishes this activity only when it was opened in
        // direct mode (action 1 or 2), since the chooser is hidden then; otherwise the user can
        // pick again.
        if (resultCode != Activity.RESULT_OK) {
            if (action != 0) {
                finish();
            }
            return;
        }
        if (requestCode == 1) {
            Intent intent = null;
            // The recorder must return its output in getData(); without it the result is ignored
            // and the chooser stays open.
            final Uri dataUri = data != null && data.getData() != null ? data.getData() : null;
            if (dataUri == null) {
                return;
            }
            intent = new Intent();
            intent.putExtra("data", dataUri);
            finishWithData(intent);
        } else if (requestCode == 2) {
            // When cameraMode is 1, the result is read from MainActivity.d0 instead of a file,
            // and the crop flag is not applied.
            if (cameraMode == 1) {
                Bitmap bitmap = MainActivity.d0;
                if (bitmap == null) {
                    return;
                }
                // With compression the bitmap is written to a file and returned as a Uri; without
                // it the Bitmap itself goes in the "data" extra.
                if (compress) {
                    processBitmapInBackground(bitmap);
                    return;
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("data", bitmap);
                    finishWithData(intent);
                }
            } else {
                // These are set by startCamera before launching; if either is missing, for example
                // after a restore without them, the result is dropped.
                if (cameraUri == null || cameraFileUri == null) {
                    return;
                }
                if (crop) {
                    // Cropping uses the content Uri so the crop app can read the file; compression
                    // uses both forms so it can delete the capture afterwards.
                    cropImage(cameraUri);
                } else {
                    if (compress) {
                        processUrisInBackground(cameraUri, cameraFileUri);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("data", cameraFileUri);
                        finishWithData(intent);
                    }
                }
            }
        } else if (requestCode == 3) {
            // The gallery result must carry its Uri in getData(); otherwise nothing happens.
            Uri photoUri = data != null && data.getData() != null ? data.getData() : null;
            if (photoUri == null) {
                return;
            }
            if (crop) {
                cropImage(photoUri);
            } else {
                if (compress) {
                    // A gallery Uri is only the compression source; the picked file is not
                    // deleted afterward.
                    processUrisInBackground(photoUri, null);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("data", photoUri);
                    finishWithData(intent);
                }
            }
        } else if (requestCode == 4) {
            // Once a crop result exists, the original capture files are deleted before returning
            // or compressing the crop output.
            if (cameraUri != null) {
                FileUtils.deleteFile(cameraUri.getPath());
            }
            if (cameraFileUri != null) {
                FileUtils.deleteFile(cameraFileUri.getPath());
            }

            if (!compress) {
                Intent intent = new Intent();
                intent.putExtra("data", cropFileUri);
                finishWithCropResult(intent);
                return;
            }
            // The crop output is the compression source; on success both of its Uri forms are
            // deleted, leaving only the compressed file.
            processUrisInBackground(cropUri, cropFileUri);
        } else if (requestCode == 104) {
            if (data == null) {
                return;
            }
            // AlbumActivity returns its selection as string paths under "album"; an empty or
            // absent list is ignored.
            ArrayList<String> paths = data.getStringArrayListExtra("album");
            if (paths == null || paths.size() <= 0) {
                return;
            }
            // Each path is parsed into a Uri and the list is returned under "datas" rather than
            // "data".
            ArrayList<Uri> uris = new ArrayList<>();
            for (String p : paths) {
                uris.add(Uri.parse(p));
            }
            Intent intent = new Intent();
            intent.putExtra("datas", uris);
            finishWithData(intent);
        }
    }

    /**
     * Result code 1 (Activity.RESULT_FIRST_USER) is used instead of RESULT_OK, so callers must
     * check for 1; the two methods below do the same.
     */
    public void finishWithResult(Intent intent) {
        setResult(1, intent);
        finish();
    }

    public void finishWithCropResult(Intent intent) {
        setResult(1, intent);
        finish();
    }

    public void finishWithData(Intent intent) {
        setResult(1, intent);
        finish();
    }

    /**
     * Launches the crop activity with request code 4, writing the crop output to a new file whose
     * Uris are kept in cropUri and cropFileUri for the requestCode 4 branch.
     */
    public void cropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        // With return-data false, the crop app is asked to write to EXTRA_OUTPUT instead of
        // putting a bitmap into the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra("scale", true);
        intent.putExtra("crop", "true");
        intent.setDataAndType(uri, "image/*");
        if (aspectX > 0) {
            intent.putExtra("aspectX", aspectX);
        }
        if (aspectY > 0) {
            intent.putExtra("aspectY", aspectY);
        }
        intent.putExtra("outputX", cropWidth);
        intent.putExtra("outputY", cropHeight);
        File cropFile = new File(getCameraDir(), generateCropFileName());
        // Same FileProvider rule as in startCamera: from API 24 the external crop app must receive
        // a content Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cropFileUri = Uri.fromFile(cropFile);
            cropUri = FileProvider.getUriForFile(PhotoChooserActivity.this, getPackageName() + ".fileProvider", cropFile);
        } else {
            cropFileUri = Uri.fromFile(cropFile);
            cropUri = Uri.fromFile(cropFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        // Putting the output Uri in ClipData lets the grant flags below apply to it as well as to
        // the input data Uri, so the crop app may write there.
        intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, cropUri));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, 4);
    }

    /**
     * Reads the single-result "data" extra as a Uri for callers; returns null when the extra is
     * missing or is not a Uri, such as the Bitmap from an uncompressed bundled-camera capture,
     * because the failed cast is caught.
     */
    public static Uri getDataFromIntent(Intent intent) {
        try {
            Uri uri = intent.getParcelableExtra("data");
            if (uri != null) {
                return uri;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getPicDir() {
        // The path ends with a separator, so callers can append a file name or pass it as a parent
        // directory.
        return FileUtils.getRootDir() + File.separator + "pic" + File.separator;
    }

    /**
     * Ensures the pic directory exists before a file is created in it; the mkdirs result is not
     * checked, and the path is returned either way.
     */
    public String getCameraDir() {
        final String dir = getPicDir();
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dir;
    }

    /**
     * Names are a prefix, a 17-digit yyyyMMddHHmmssSSS timestamp and ".jpg"; two calls within the
     * same millisecond produce the same name. The compress and crop variants below differ only in
     * prefix.
     */
    public String generateCameraFileName() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String date = sdf.format(new Date());
        String name = StrHelper.newBuilder("picture").append(date).append(".jpg").toString();
        return name;
    }

    public String generateCompressFileName() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String date = sdf.format(new Date());
        String name = StrHelper.newBuilder("compress").append(date).append(".jpg").toString();
        return name;
    }

    public String generateCropFileName() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String date = sdf.format(new Date());
        String name = StrHelper.newBuilder("crop").append(date).append(".jpg").toString();
        return name;
    }

    // Compresses the image off the main thread; on success the source files are deleted
    public void processUrisInBackground(final Uri currentUri, final Uri cameraFileUri) {
        // The dialog is neither cancelable nor dismissed by outside touches, so the user waits
        // until the handler dismisses it.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(PhotoChooserActivity.this, R.style.MDialogStyle);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            final View v = LayoutInflater.from(PhotoChooserActivity.this)
                    .inflate(getCompressLayoutId(), null);
            loadingDialog.setContentView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        loadingDialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The result defaults to the source Uri, so a failed compression still returns the
                // original image instead of nothing.
                Uri uri = currentUri;
                Uri compressUri = compressUri(getBaseContext(), currentUri);
                if (compressUri != null) {
                    uri = compressUri;
                    try {
                        // For gallery picks, cameraFileUri is null and nothing is deleted.
                        if (cameraFileUri != null) {
                            FileUtils.deleteFile(currentUri.getPath());
                            FileUtils.deleteFile(cameraFileUri.getPath());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Work finishes on this worker thread, but the dialog and finish must be handled
                // on the main thread, so the Uri is posted to the handler with what = 1.
                Message msg = handler.obtainMessage();
                msg.what = 1;
                msg.obj = uri;
                handler.sendMessage(msg);
            }
        }).start();
    }


    /**
     * Same dialog-and-thread flow as processUrisInBackground, but the source is an in-memory
     * bitmap, and a failed compression posts a null Uri, so the result intent has no "data" extra.
     */
    public void processBitmapInBackground(final Bitmap bitmap) {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(PhotoChooserActivity.this, R.style.MDialogStyle);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            final View v = LayoutInflater.from(PhotoChooserActivity.this)
                    .inflate(getCompressLayoutId(), null);
            loadingDialog.setContentView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        loadingDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Uri compressUri = compressBitmap(getBaseContext(), bitmap);
                // The shared static bitmap is recycled and cleared after compression;
                // compressBitmap may already have recycled it, hence the isRecycled check.
                if (MainActivity.d0 != null) {
                    if (!MainActivity.d0.isRecycled()) {
                        MainActivity.d0.recycle();
                    }
                    MainActivity.d0 = null;
                }

                Message msg = handler.obtainMessage();
                msg.what = 1;
                msg.obj = compressUri;
                handler.sendMessage(msg);
            }
        }).start();
    }

    public Uri compressUri(Context context, Uri uri) {
        int degree = 0;
        try {
            // If the orientation cannot be read, degree stays 0 and the image is used unrotated.
            degree = BitmapUtils.readOrientation(BitmapUtils.getPath(context, uri));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapUtils.decodeSampled(context, uri, compressWidth, compressHeight);
        // Rotation is applied only for positive degrees, so an image saved upright is not
        // re-created.
        if (degree > 0) {
            bitmap = BitmapUtils.rotate(bitmap, degree);
        }
        Uri result = null;
        if (bitmap != null) {
            byte[] data = BitmapUtils.compressToBytes(bitmap, compressFileSize);
            // When encryption is enabled, the file holds the ByteCrypto output instead of the
            // compressed bytes as they came back.
            if (encrypt) {
                data = ByteCrypto.encrypt(data);
            }
            String f = getCameraDir();
            File compressFile = new File(f, generateCompressFileName());
            boolean suc = FileUtils.writeFile(data, compressFile.getPath());
            if (suc) {
                result = Uri.fromFile(compressFile);
            }
            // The bitmap is recycled once its bytes are in memory; the bytes are written whether
            // or not the write succeeds.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return result;
    }

    /**
     * Scales the bitmap so its longer side fits the compression bound, then compresses, optionally
     * encrypts and writes it like compressUri; returns null if scaling or writing fails.
     */
    public Uri compressBitmap(Context context, Bitmap bitmap) {
        float width = compressWidth;
        float height = compressHeight;

        Bitmap tmp = null;
        try {
            float bw = bitmap.getWidth();
            float bh = bitmap.getHeight();

            // Scale the longer side down to the compression bound
            float s = 1.0f;
            // Example with bounds 1620x2880: a 4000x3000 landscape bitmap gets s = 1620/4000 =
            // 0.405, giving about 1620x1215; a 3000x4000 portrait bitmap gets s = 2880/4000 =
            // 0.72, giving 2160x2880. Square bitmaps use the width branch.
            if (bw >= bh && bw > width) {
                s = width / bw;
            } else if (bw < bh && bh > height) {
                s = height / bh;
            }

            if (s != 1.0f) {
                Matrix matrix = new Matrix();
                matrix.postScale(s, s);

                // The scaled copy replaces the source, which is recycled at once to free its
                // memory.
                tmp = Bitmap.createBitmap(bitmap, 0, 0, (int) bw,
                        (int) bh, matrix, true);
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            } else {
                // With no scaling, tmp is the caller's bitmap itself, so it is recycled after
                // writing below.
                tmp = bitmap;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            tmp = null;
        }
        Uri result = null;
        if (tmp != null) {
            byte[] data = BitmapUtils.compressToBytes(tmp, compressFileSize);
            if (encrypt) {
                data = ByteCrypto.encrypt(data);
            }
            String f = getCameraDir();
            File compressFile = new File(f, generateCompressFileName());
            boolean suc = FileUtils.writeFile(data, compressFile.getPath());
            if (suc) {
                result = Uri.fromFile(compressFile);
            }
            if (!tmp.isRecycled()) {
                tmp.recycle();
            }
        }
        return result;
    }

    public boolean checkPermissions() {
        final String[] needPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.VIBRATE};
        ArrayList<String> requestPermission = new ArrayList<String>();
        for (String p : needPermissions) {
            // Only permissions not yet granted are requested; the rationale check's result is not
            // used.
            if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.shouldShowRequestPermissionRationale(this, p);
                requestPermission.add(p);
            }
        }
        if (requestPermission.size() > 0) {
            String[] pstr = new String[requestPermission.size()];
            requestPermission.toArray(pstr);
            // Returns false while the request is pending; onRequestPermissionsResult then
            // continues the setup under the same code 1213.
            ActivityCompat.requestPermissions(this, pstr, 1213);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1213) {
            // A single denial finishes the activity; if all are granted, or the arrays are empty,
            // setup continues as initData would have.
            for (int i = 0; i < permissions.length; ++i) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    finish();
                    return;
                }
            }
            updateButtonVisibility();
        }
    }

    public int getCompressLayoutId() {
        return R.layout.view_compress;
    }

    /**
     * Created on the main thread when the activity is constructed, so messages from the
     * compression threads are handled there.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                Intent intent = new Intent();
                // A null obj, from failed bitmap compression, still finishes with result code 1
                // but with no "data" extra.
                if (msg.obj != null) {
                    intent.putExtra("data", (Uri) msg.obj);
                }
                finishWithResult(intent);
            }
        }
    };
}
