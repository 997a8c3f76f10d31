/*
 * Records a short video while the record button is held, then plays it back so the user can accept
 * or discard it. Touch events post messages to progressHandler. Message 1 builds a MediaRecorder
 * on the unlocked camera and starts it. Message 0 moves the circular progress bar once a second
 * through batches of message 3. A button release or message 2 runs finishRecording, which stops
 * the recorder and frees the camera, deletes takes under two seconds, and plays longer ones on the
 * same surface. Accepting returns the file Uri, and cancelling deletes the file and restarts the
 * preview.
 */
package com.cloud.habit.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.MediaRecorder.OnErrorListener;
import android.media.MediaRecorder.OnInfoListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.habit.R;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.progressbar.CircleProgressBar;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import unnamed.AutoFocusTask;
import unnamed.BitmapUtils;
import unnamed.DownloadLogger;
import unnamed.FileUtils;
import unnamed.LoopPlaybackListener;

public class VideoRecorderActivity extends BaseActivity implements OnTouchListener, SurfaceHolder.Callback, OnErrorListener,
        OnInfoListener {

    /**
     * Tag passed to DownloadLogger.logError for every logged failure.
     */
    public final static String TAG = VideoRecorderActivity.class
            .getSimpleName();

    @ViewInject
    public View btnback;
    @ViewInject
    public ImageView btnswitch;
    @ViewInject
    public ImageView btnrecord;
    @ViewInject
    public View btnok;
    @ViewInject
    public View btncancel;
    @ViewInject
    public CircleProgressBar pbtime;
    @ViewInject
    public TextView tvrecordtip;
    @ViewInject
    public SurfaceView surfaceview;

    /**
     * elapsedRealtime at the press that started recording; finishRecording clears it to 0, and 0
     * means no recording is in progress.
     */
    public long recordStartTime;
    /**
     * Set after the first surfaceCreated so that onResume only restarts the preview once a surface
     * exists.
     */
    public boolean surfaceReady;
    /**
     * Held locked for preview, unlocked and handed to MediaRecorder while recording, and released
     * by stopRecorder, so the next startPreview must reopen it.
     */
    public Camera camera;
    /**
     * -1 means startPreview found no preview rates, and the recorder then keeps its own default
     * frame rate.
     */
    public int frameRate = -1;
    /**
     * Video size chosen by startPreview from the supported video sizes and passed to setVideoSize.
     */
    public int videoWidth;
    public int videoHeight;
    /**
     * Path of the latest recording; used for playback, deletion and the Uri returned by the OK
     * button.
     */
    public String videoPath;
    public MediaPlayer mediaPlayer;
    public MediaRecorder mediaRecorder;
    public SurfaceHolder surfaceHolder;
    /**
     * Screen-bright wake lock held while the activity is in front; null whenever it has been
     * released.
     */
    public WakeLock wakeLock;
    /**
     * 0表示后置摄像头,1表示前置
     */
    public int cameraFacing;

    @SuppressLint("HandlerLeak")
    public Handler progressHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                long recordTime = SystemClock.elapsedRealtime()
                        - recordStartTime;
                // Caps elapsed time at 9000 ms, the bar maximum set in initData; for example 9400
                // ms becomes 9000.
                if (recordTime / 1000 >= 9) {
                    recordTime = 9000;
                }
                int startTime = pbtime.getProgress();
                // Spreads the gap between the shown progress and the elapsed time over 50 steps of
                // 20 ms so the bar fills smoothly over the next second. For example, progress 1000
                // and elapsed 2000 give a step of 20, so step i shows 1000 + 20i and reaches 2000
                // after 1000 ms.
                float stepTime = (int) recordTime - startTime;
                stepTime = stepTime * 1f / 50;
                for (int i = 1; i <= 50; ++i) {
                    Message message = progressHandler.obtainMessage();
                    message.what = 3;
                    message.arg1 = (int) (stepTime * i) + startTime;
                    progressHandler.sendMessageDelayed(message, i * 20);
                }
                // Re-arms every second until finishRecording or resetRecordUi removes message 0.
                progressHandler.sendEmptyMessageDelayed(0, 1000);
                break;

            case 1:
                // Stays true when a recorder already exists, in which case setup is skipped and
                // the existing one is started.
                boolean startSuccess = true;
                btnswitch.setVisibility(View.GONE);
                btnok.setVisibility(View.GONE);
                btncancel.setVisibility(View.GONE);
                tvrecordtip.setVisibility(View.GONE);
                btnrecord.setVisibility(View.VISIBLE);
                btnback.setVisibility(View.GONE);
                pbtime.setVisibility(View.VISIBLE);
                // Taken before recorder setup, so setup time counts toward the two-second minimum
                // in finishRecording.
                recordStartTime = SystemClock.elapsedRealtime();
                progressHandler.sendEmptyMessage(0);

                if (mediaRecorder == null) {
                    // Reuses the previewing camera, or opens one; openCamera assigns camera on
                    // success.
                    if (camera != null || openCamera()) {
                        surfaceview.setVisibility(View.VISIBLE);
                        // The preview is stopped and the camera unlocked before setCamera so that
                        // MediaRecorder can take over the camera.
                        camera.stopPreview();

                        mediaRecorder = new MediaRecorder();
                        camera.unlock();
                        mediaRecorder.setCamera(camera);
                        // MediaRecorder needs its sources before the output format, and the format
                        // before size, bit rate and encoders, so this order must be kept.
                        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
                        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
                        // The orientation hint is written into the MP4: 270 degrees for the front
                        // camera (cameraFacing 1) and 90 for the back.
                        if (cameraFacing == 1) {
                            mediaRecorder.setOrientationHint(270);
                        } else {
                            mediaRecorder.setOrientationHint(90);
                        }
                        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                        mediaRecorder.setVideoSize(videoWidth, videoHeight);
                        // 1024 * 1024 * 2 = 2,097,152 bits per second.
                        mediaRecorder.setVideoEncodingBitRate(1024 * 1024 * 2);
                        if (frameRate != -1) {
                            mediaRecorder.setVideoFrameRate(frameRate);
                        }
                        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);

                        //保存视频的文件路径
                        videoPath = FileUtils.getRootDir()
                                + File.separator + "video" + File.separator;
                        videoPath += System.currentTimeMillis() + ".mp4";

                        File videoFile = new File(videoPath);
                        // Creates the parent folders, taken as everything up to and including the
                        // last '/'.
                        if (!videoFile.exists()) {
                            (new File(videoPath.substring(0,
                                    videoPath.lastIndexOf("/") + 1))).mkdirs();
                        }
                        mediaRecorder.setOutputFile(videoPath);
                        // Reaching the 10 s limit is reported to onInfo, which posts message 2 to
                        // finish. The file limit is 10 * 1024 * 1024 = 10,485,760 bytes.
                        mediaRecorder.setMaxDuration(10 * 1000);
                        mediaRecorder.setMaxFileSize(10 * 1024 * 1024);
                        mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
                        // If prepare fails, startSuccess turns false; the recorder is not started
                        // and the error dialog is shown instead.
                        try {
                            mediaRecorder.prepare();
                        } catch (IllegalStateException e) {
                            startSuccess = false;
                            e.printStackTrace();
                            DownloadLogger.logError(TAG, e);
                        } catch (IOException e) {
                            startSuccess = false;
                            e.printStackTrace();
                            DownloadLogger.logError(TAG, e);
                        }
                    } else {
                        startSuccess = false;
                    }
                }
                // The listeners are attached just before start so that the duration limit and
                // errors reach onInfo and onError.
                if (startSuccess) {
                    mediaRecorder.setOnInfoListener(VideoRecorderActivity.this);
                    mediaRecorder
                            .setOnErrorListener(VideoRecorderActivity.this);
                    mediaRecorder.start();
                }
                if (!startSuccess) {
                    showOpenDeviceError();
                    // Returns the buttons to the idle layout behind the error dialog, whose
                    // buttons close the activity.
                    resetRecordUi();
                }
                break;

            case 2:
                finishRecording();
                break;

            case 3:
                pbtime.setProgress(msg.arg1);
                break;

            default:
                break;
            }
        }
    };

    @Override
    public void finish() {
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
        releaseCamera();
        releasePlayer();
        super.finish();
    }

    /*录制完返回预览*/
    public final void finishRecording() {
        // Nothing is being recorded once the start time has been cleared.
        if (recordStartTime == 0) {
            return;
        }
        // stopRecorder also releases the camera, which is why the short-take branch calls
        // startPreview to reopen it.
        stopRecorder();//停止录制
        long recordTime = SystemClock.elapsedRealtime() - recordStartTime;
        // Clearing the start time makes a second call a no-op, such as a button release arriving
        // after message 2 has already finished the take.
        recordStartTime = 0;
        // Takes shorter than 2000 ms are deleted and the screen goes back to the live preview.
        if (recordTime < 2000) {
            resetRecordUi();
            showToast(R.string.videorecord_tooshort);
            if (videoPath != null) {
                File file = new File(videoPath);
                if (file.exists()) {
                    file.delete();
                }
            }
            startPreview();
        } else {
            // Plays the new file on the same surface that showed the preview. Any exception here
            // is swallowed, and the review buttons are still shown.
            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnCompletionListener(new LoopPlaybackListener(this));
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setDisplay(surfaceHolder);
                mediaPlayer.setDataSource(videoPath);
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (Exception e) {
            }
            // Review layout: only OK and cancel are visible.
            btnswitch.setVisibility(View.GONE);
            btnok.setVisibility(View.VISIBLE);
            btncancel.setVisibility(View.VISIBLE);
            tvrecordtip.setVisibility(View.GONE);
            btnrecord.setVisibility(View.INVISIBLE);
            btnback.setVisibility(View.GONE);
            pbtime.setVisibility(View.GONE);
            // Stops the per-second ticks; message 3 steps already queued still run.
            progressHandler.removeMessages(0);
        }
    }

    /**
     * Both dialog buttons close the activity.
     */
    public final void showOpenDeviceError() {
        BitmapUtils.showDialog(this, "",
                getString(R.string.videorecord_opendevice_fail),
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

    /**
     * 开启预览
     */
    public final void startPreview() {
        // Opens the camera only when none is held; if opening fails, the dialog is shown and
        // nothing else runs.
        if (camera == null ? !openCamera() : false) {
            showOpenDeviceError();
            return;
        }
        try {
            Parameters parameters = camera.getParameters();
            List<Integer> previewFrameRates = parameters
                    .getSupportedPreviewFrameRates();
            // Sorts the rates ascending and uses 15 fps if listed, otherwise the lowest; for
            // example, [30, 24, 20] gives 20.
            if (previewFrameRates != null && previewFrameRates.size() > 0) {
                Collections.sort(previewFrameRates);
                boolean has15fps = false;
                for (int i = 0; i < previewFrameRates.size(); ++i) {
                    Integer frameRate = previewFrameRates.get(i);
                    if (frameRate.intValue() == 15) {
                        has15fps = true;
                        break;
                    }
                }
                if (has15fps) {
                    frameRate = 15;
                } else {
                    frameRate = previewFrameRates.get(0);
                }
            }
            // Width and height are passed swapped, so the target ratio is surface width over
            // height. A 1080x1920 portrait surface gives 1080/1920 = 0.5625, which matches a
            // 1920x1080 size listed with the longer side as width. A null list makes
            // chooseBestSize return the surface's own dimensions.
            Size size = chooseBestSize(parameters.getSupportedVideoSizes(),
                    surfaceview.getHeight(), surfaceview.getWidth());
            videoWidth = size.width;
            videoHeight = size.height;
            size = chooseBestSize(parameters.getSupportedPreviewSizes(),
                    surfaceview.getHeight(), surfaceview.getWidth());
            parameters.setPreviewSize(size.width, size.height);
            camera.setParameters(parameters);
            // Rotates the preview 90 degrees, as openCamera does.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(surfaceHolder);
            // Stopping and then starting restarts the preview with the new size and display, even
            // if it was already running.
            camera.stopPreview();
            camera.startPreview();

            // Parameters are read again after the preview starts, and auto focus replaces
            // openCamera's continuous-video mode where supported. AutoFocusTask is then posted on
            // progressHandler to run 2 s later on the same thread.
            Parameters params = camera.getParameters();
            if (params.getSupportedFocusModes().contains(
                    Camera.Parameters.FOCUS_MODE_AUTO)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            camera.setParameters(params);
            progressHandler.postDelayed(new AutoFocusTask(this), 2000);
        } catch (Exception e) {
            DownloadLogger.logError(TAG, e);
            showOpenDeviceError();
        }
    }

    /**
     * The listeners are cleared first so that stopping cannot call back into onError, which itself
     * calls stopRecorder. Exceptions from stop are ignored, and the recorder and camera are
     * released anyway. Every step is null-checked, so repeated calls do nothing more.
     */
    public final void stopRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.setOnErrorListener(null);
            mediaRecorder.setOnInfoListener(null);
            try {
                mediaRecorder.stop();
            } catch (Exception e) {
            }
        }
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
        releaseCamera();
    }

    /**
     * Prefers sizes whose height/width ratio exactly equals the target, taking the widest;
     * otherwise it takes the closest ratio, with the first one winning ties. For example, with
     * ratio 0.5625 and sizes 1280x720, 1920x1080 and 640x480, it returns 1920x1080. The fallback
     * Size is built through camera, so camera must be non-null.
     */
    public final Size chooseBestSize(List<Size> sizes, int width, int height) {
        double ratio = height * 1.0 / width;
        if (sizes == null) {
            return camera.new Size(width, height);
        }
        Size bestSize = null;
        for (Size size : sizes) {
            if (size.height / (double) size.width == ratio) {
                if (bestSize == null || size.width > bestSize.width) {
                    bestSize = size;
                }
            }
        }
        if (bestSize != null) {
            return bestSize;
        }
        // Nearest-ratio search, used only when no size matches the ratio exactly.
        double distRatio = Double.MAX_VALUE;
        for (Size size : sizes) {
            double sizeRatio = size.height * 1.0 / size.width;
            if (Math.abs(sizeRatio - ratio) < distRatio) {
                distRatio = Math.abs(sizeRatio - ratio);
                bestSize = size;
            }
        }
        // Reached only when the list is empty; the requested dimensions are returned as they are.
        if (bestSize == null) {
            bestSize = camera.new Size(width, height);
        }
        return bestSize;
    }

    public static void autoFinishRecording(VideoRecorderActivity context) {
        context.finishRecording();
    }

    /**
     * Returns the intent's data Uri, or null when there is none; an exception, such as one from a
     * null intent, is caught and also gives null.
     */
    public static Uri getIntentDataUri(Intent intent) {
        try {
            Uri uri = intent.getData();
            if (uri != null) {
                return uri;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Deletes the file at videoPath if it exists; videoPath itself keeps its value.
     */
    public static void deleteRecordedFile(VideoRecorderActivity context) {
        if (context.videoPath != null) {
            File file = new File(context.videoPath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    @Override
    public boolean isStatusBarAdjustable() {
        return false;
    }

    @Override
    public void initData() {
        pbtime.setMax(9000);
        tvrecordtip.setText(getString(R.string.videorecord_maxtime,
                Integer.valueOf(10)));
        resetRecordUi();
        wakeLock = ((PowerManager) this.getSystemService(POWER_SERVICE))
                .newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "RecordActivity");
        wakeLock.acquire();
    }

    @Override
    public void bindListeners() {
        btnback.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Acts only while a camera is held and the device has at least two. The button is disabled
        // during the switch, the opposite camera is opened, and cameraFacing is flipped. If
        // locking or previewing throws, camera ends up null and a later startPreview reopens it
        // through openCamera.
        btnswitch.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (camera != null && Camera.getNumberOfCameras() >= 2) {
                    btnswitch.setEnabled(false);
                    if (camera != null) {
                        camera.stopPreview();
                        camera.release();
                        camera = null;
                    }
                    switch (cameraFacing) {
                    case 1:
                        camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
                        cameraFacing = 0;
                        break;

                    case 0:
                        camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
                        cameraFacing = 1;
                        break;

                    default:
                        break;
                    }
                    try {
                        camera.lock();
                        startPreview();
                    } catch (Exception e) {
                        camera.release();
                        camera = null;
                    }
                    btnswitch.setEnabled(true);
                }
            }
        });

        // Returns the launching intent with the file Uri as RESULT_OK; does nothing when no path
        // has been recorded.
        btnok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(videoPath)) {
                    Intent data = getIntent();
                    data.setData(Uri.fromFile(new File(videoPath)));
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            }
        });

        // Deletes the take, stops playback, reopens the preview and restores the idle layout, in
        // that order.
        btncancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteRecordedFile(VideoRecorderActivity.this);
                releasePlayer();//释放Player
                startPreview();//开启预览
                resetRecordUi();//重置UI
            }
        });
        btnrecord.setOnTouchListener(this);

        // Registers for surface callbacks, which start the preview once the surface exists.
        surfaceHolder = surfaceview.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Idle layout: switch, tip, record and back are shown, and the progress bar is cleared, hidden
     * and its ticks stopped.
     */
    public final void resetRecordUi() {
        btnswitch.setVisibility(View.VISIBLE);
        btnok.setVisibility(View.GONE);
        btncancel.setVisibility(View.GONE);
        tvrecordtip.setVisibility(View.VISIBLE);
        btnrecord.setVisibility(View.VISIBLE);
        btnback.setVisibility(View.VISIBLE);
        pbtime.setProgress(0);
        pbtime.setVisibility(View.GONE);
        progressHandler.removeMessages(0);
    }

    /**
     * Opens the camera for cameraFacing and applies continuous-video focus, auto flash and
     * portrait scene where supported. Returns false on any failure; an open failure, such as the
     * camera being in use, surfaces as a RuntimeException. Without a scene-mode list the scene
     * mode is left unset.
     */
    @SuppressLint("NewApi")
    public final boolean openCamera() {
        try {
            camera = cameraFacing == 0 ? Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK) : Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
            camera.lock();
            surfaceHolder = surfaceview.getHolder();
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            Parameters params = camera.getParameters();

            /*自动聚焦*/
            try {
                boolean support = params.getSupportedFocusModes().contains(
                        Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                if (support) {
                    params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                    camera.setParameters(params);
                }
            } catch (Exception e) {
                DownloadLogger.logError(TAG, e);
                return false;
            }

            /*设置为自动闪光*/
            try {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                camera.setParameters(params);
            } catch (Exception e) {
                DownloadLogger.logError(TAG, e);
                return false;
            }
            // params still carries the focus and flash choices from above, so this setParameters
            // applies them again together with the scene mode.
            try {
                List<String> sceneModes = params.getSupportedSceneModes();
                if (sceneModes != null && sceneModes.contains(Camera.Parameters.SCENE_MODE_PORTRAIT)) {
                    params.setSceneMode(Camera.Parameters.SCENE_MODE_PORTRAIT);
                }
                camera.setParameters(params);
            } catch (Exception e) {
                DownloadLogger.logError(TAG, e);
                return false;
            }
            camera.setDisplayOrientation(90);
            return true;
        } catch (RuntimeException e) {
            DownloadLogger.logError(TAG, e);
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_videorecorder);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseCamera();// 释放Camera
        releasePlayer();//释放Player
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        stopRecorder();
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            progressHandler.sendEmptyMessage(2);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        progressHandler.removeMessages(1);
        stopRecorder();
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (wakeLock == null) {
            wakeLock = ((PowerManager) this.getSystemService(POWER_SERVICE))
                    .newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "RecordActivity");
            wakeLock.acquire();
        }
        if (surfaceReady) {
            startPreview();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            btnrecord.setImageResource(R.drawable.record_do_press);
            progressHandler.sendEmptyMessage(1);
            break;

        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            progressHandler.removeMessages(1);
            finishRecording();//录制完返回预览
            btnrecord.setImageResource(R.drawable.record_do_normal);
            break;
        }
        return true;
    }

    /**
     * Exceptions from stopping or releasing are ignored.
     */
    public final void releaseCamera() {
        try {
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
        }
    }

    //释放Player
    public final void releasePlayer() {
        try {
            //预览的时候有一个mediaPlay用来播放录好的视频
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        this.surfaceHolder = holder;
        startPreview();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.surfaceHolder = holder;
        startPreview();
        surfaceReady = true;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
