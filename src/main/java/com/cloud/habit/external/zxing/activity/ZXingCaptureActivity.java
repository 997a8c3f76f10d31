/*
 * Runs a camera barcode-scan screen whose result is handed back to the activity that started it.
 * Subclasses supply the content layout, the SurfaceView id and the viewfinder id. onCreate builds
 * the shared CameraManager singleton and an InactivityTimer and asks for any missing camera or
 * vibrate permissions. onResume either opens the camera at once or waits for surfaceCreated, and
 * initCamera then creates the CaptureHandler. A decoded Result reaches handleDecode, which beeps
 * and vibrates and passes the text and bitmap back through setResult before finishing. onPause
 * drops the handler and releases the camera so the next resume starts fresh.
 */
package com.cloud.habit.external.zxing.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.cloud.habit.R;
import com.cloud.habit.activity.LoadingActivity;
import com.cloud.habit.app.activity.habit.ScanActivity;
import com.cloud.habit.external.zxing.ViewfinderView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

import unnamed.CameraFlashHelper;
import unnamed.CameraManager;
import unnamed.CaptureHandler;
import unnamed.InactivityTimer;

/**
 * 描述：内嵌ZXing的Activity
 */
public abstract class ZXingCaptureActivity extends LoadingActivity implements SurfaceHolder.Callback {
    /**
     * Created lazily in initCamera and set to null in onPause, so each resume that opens the
     * camera gets a new handler; getHandler exposes it as a plain Handler.
     */
    public CaptureHandler captureHandler;
    public ViewfinderView viewfinderView;
    /**
     * Shared between the SurfaceHolder callbacks and onResume: true means the preview surface
     * already exists and the camera can be opened without waiting for surfaceCreated.
     */
    public boolean hasSurface;
    public Vector<BarcodeFormat> decodeFormats;
    public String characterSet;
    public InactivityTimer inactivityTimer;
    public MediaPlayer mediaPlayer;
    /**
     * Recomputed on every onResume from the ringer mode; vibrate is reset to true there as well.
     */
    public boolean playBeep;
    public boolean vibrate;

    /**
     * Entry point for a successful decode: resets the inactivity timer, gives audible and haptic
     * feedback, then hands the result on and finishes the activity.
     */
    public void handleDecode(Result result, Bitmap barcode) {
        inactivityTimer.onActivity();
        playBeepSoundAndVibrate();
        returnResult(result, barcode);
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getHandler() {
        return captureHandler;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentLayoutId());
        Application application = getApplication();
        // 首次使用时创建相机管理单例
        if (CameraManager.instance == null) {
            CameraManager.instance = new CameraManager(application);
        }
        viewfinderView = (ViewfinderView) findViewById(getViewfinderLayoutId());

        // Starts false so the first onResume registers the surface callback instead of opening the
        // camera on a surface that does not exist yet.
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);

        //检测权限
        String[] permissions = new String[]{ Manifest.permission.CAMERA, Manifest.permission.VIBRATE};

        ArrayList<String> toApplyList = new ArrayList<String>();

        // Only permissions not yet granted are collected, and requestPermissions runs only when
        // that list is non-empty, so no dialog appears when both are already granted.
        for (String perm : permissions) {
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, perm)) {
                ActivityCompat.shouldShowRequestPermissionRationale(this, perm);
                toApplyList.add(perm);
            }
        }
        String tmpList[] = new String[toApplyList.size()];
        if (toApplyList.size() > 0) {
            toApplyList.toArray(tmpList);
            ActivityCompat.requestPermissions(this, tmpList, 1213);
        }
    }

    @Override
    public void onDestroy() {
        // The timer is cancelled and its executor shut down, and the beep player is released and
        // nulled, so nothing keeps running after the activity is gone.
        inactivityTimer.cancel();
        inactivityTimer.executor.shutdown();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }


    public abstract int getContentLayoutId();

    @Override
    public void onPause() {
        super.onPause();
        // Quitting and nulling the handler makes initCamera build a new one on the next resume,
        // because it only creates one when the field is null.
        if (captureHandler != null) {
            captureHandler.quit();
            captureHandler = null;
        }
        CameraManager cameraManager = CameraManager.instance;
        if (cameraManager.camera != null) {
            // The flashlight is switched off before the camera is released and the shared
            // reference cleared, so the next openDriver starts from a closed camera.
            CameraFlashHelper.setFlashlight(false);
            cameraManager.camera.release();
            cameraManager.camera = null;
        }
        Camera camera = CameraManager.instance.camera;
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
            CameraManager.instance.camera.setParameters(parameters);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SurfaceView surfaceView = (SurfaceView) findViewById(getSurfaceViewId());
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // If the surface survived (for example, after a pause without surface destruction) the
        // camera is reopened directly; otherwise this activity becomes the surface callback and
        // surfaceCreated opens it.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;

        playBeep = true;
        // Beep stays on only in RINGER_MODE_NORMAL; in silent or vibrate mode playBeep becomes
        // false and initBeepSound builds no player.
        AudioManager audioService = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;
    }

    public abstract int getSurfaceViewId();

    /**
     * 取景框控件ID
     */
    public abstract int getViewfinderLayoutId();

    /**
     * Opens the camera on the given surface and sets its flash to auto mode. It then creates a
     * CaptureHandler from the current decodeFormats and characterSet, unless a handler already
     * exists.
     */
    public final void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.instance.openDriver(surfaceHolder);
            // 闪光灯设为自动模式
            Camera camera = CameraManager.instance.camera;
            if (camera != null) {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                CameraManager.instance.camera.setParameters(parameters);
            }
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        if (captureHandler == null) {
            captureHandler = new CaptureHandler(this, decodeFormats, characterSet);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag guard keeps a repeated surfaceCreated from opening the camera a second time.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes the next onResume wait for a new surface rather than open the
        // camera on a destroyed one.
        hasSurface = false;
    }

    public void drawViewfinder() {
        viewfinderView.clearResultBitmap();
    }

    /**
     * 处理扫描结果
     */
    public void returnResult(Result result, Bitmap barcode) {
        String qrResult = result.getText();
        // An empty decoded text only shows a toast; setResult is not called, so the caller
        // receives the activity's default result. Either way the activity finishes.
        if (qrResult.equals("")) {
            Toast.makeText(this, "扫描失败", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("barcode", qrResult);
            bundle.putParcelable("bitmap", barcode);
            intent.putExtras(bundle);
            this.setResult(Activity.RESULT_OK, intent);
        }
        this.finish();
    }

    /**
     * Builds the beep player once per activity, only when playBeep is true and no player exists
     * yet. The player plays the raw beep resource on the music stream, and the volume keys are
     * tied to that stream.
     */
    private void initBeepSound() {
        if (playBeep && mediaPlayer == null) {
            this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepCompletionListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                // Both channels play at one tenth of full volume.
                mediaPlayer.setVolume(0.10f, 0.10f);
                mediaPlayer.prepare();
            } catch (IOException e) {
                try {
                    file.close();
                } catch (IOException ignored) {
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        // Vibrates for 200 milliseconds whenever vibrate is set, independent of whether the beep
        // played.
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(200);
        }
    }

    /**
     * Rewinds the player to the start after each beep so the next start() replays it from the
     * beginning.
     */
    public final MediaPlayer.OnCompletionListener beepCompletionListener =
            new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    mediaPlayer.seekTo(0);
                }
            };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1213 matches the request code used in onCreate. If every permission is granted, ScanActivity
        // is opened through openActivity and this activity finishes.
        if (requestCode == 1213) {
            // Any single denied entry finishes the activity. If the permissions array is empty the
            // loop does not run and ScanActivity is opened.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    finish();
                    return;
                }
            }
            openActivity(ScanActivity.class);
            finish();
        }
    }
}
