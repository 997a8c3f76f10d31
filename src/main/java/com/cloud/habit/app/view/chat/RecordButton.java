/*
 * Records a voice message while the button is held down. A press starts AAC recording into a
 * timestamped file under the audio directory and shows a dialog with a volume bar and the elapsed
 * seconds. Release sends the recording; releasing above the button's top edge cancels it and
 * deletes the file. RecordThread polls the amplitude about every 30 ms and posts the results to
 * progressHandler, which updates the dialog on the thread that built the view. Recording stops
 * through stopRecorder, called on cancel, on finish, on dialog dismissal and at the 60.5 s limit.
 * A recording longer than 1 s is handed as a file Uri to InputView's input listener.
 */
package com.cloud.habit.app.view.chat;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cloud.habit.Application;
import com.cloud.habit.R;
import com.cloud.habit.app.activity.friend.ChatActivity;

import java.io.File;
import java.io.IOException;

import unnamed.FileUtils;
import unnamed.StrHelper;
import unnamed.DownloadLogger;
import unnamed.ToastUtil;

public class RecordButton extends Button {

    /**
     * These dialog views are rebuilt on each press and read by the handler while recording runs.
     */
    public Dialog recordDialog = null;
    public View dialogView = null;
    public ProgressBar progressBar = null;
    public TextView durationText = null;

    /**
     * Set on each press. The recording thread, the handler and the release path all measure
     * elapsed time from it.
     */
    public long recordStartTime;

    public MediaRecorder recorder = null;

    public interface RecordListener {
    }

    /**
     * The app's root directory, a separator, then "audio".
     */
    public final String audioDir = StrHelper.appendTwo(new StringBuilder().append(FileUtils.getRootDir()), File.separator, "audio");
    public String filePath = null;

    public RecordListener recordListener;

    /**
     * A message code of -1 means "update the elapsed seconds", for example 12700 ms shows as 12.
     * Any other code is a progress value; volume levels are never below 28, so they cannot clash
     * with -1.
     */
    public class ProgressHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            int msgId = msg.what;
            if (msgId == -1) {
                durationText.setText(Application.instance.getResources().getString(R.string.chat_action_audio_duration, (System.currentTimeMillis() - recordStartTime) / 1000));
            } else {
                progressBar.setProgress(msgId);
            }
        }
    }

    public RecordThread recordThread;
    public Handler progressHandler;

    public final void initHandler() {
        // A Handler built with no looper binds to the constructing thread, so the dialog updates
        // run there and not on RecordThread.
        progressHandler = new ProgressHandler();
    }

    public RecordButton(Context context) {
        super(context);
        this.initHandler();
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initHandler();
    }

    public RecordButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initHandler();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        DownloadLogger.debug("mlj", "" + event.getAction());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                this.setText(R.string.chat_action_audio_releasetosend);

                recordStartTime = System.currentTimeMillis();

                recordDialog = new Dialog(getContext(),
                        R.style.RecordButtonStyle);

                dialogView = LayoutInflater.from(getContext()).inflate(R.layout.view_chat_recordbtn, null);
                ProgressBar pb = this.progressBar = (ProgressBar) dialogView.findViewById(R.id.pbrecorder);
                pb.setMax(100);

                TextView tvdue = this.durationText = (TextView) dialogView.findViewById(R.id.tvduration);
                tvdue.setText(getResources().getString(R.string.chat_action_audio_duration, 0));

                recordDialog.setContentView(dialogView,
                        new WindowManager.LayoutParams(
                                WindowManager.LayoutParams.WRAP_CONTENT,
                                WindowManager.LayoutParams.WRAP_CONTENT));

                recordDialog.setOnDismissListener(onDismissListener);

                Window window = recordDialog.getWindow();
                android.view.WindowManager.LayoutParams lp = window
                        .getAttributes();

                lp.gravity = Gravity.CENTER;


                // For example, audioDir/tmp_sound_<millis>.aac. The directory part runs up to and
                // including the last slash and is created so the recorder can write to it.
                filePath = new StringBuilder(audioDir).append("/").append("tmp_sound_").append(System.currentTimeMillis()).append(".").append("aac").toString();

                String dirPath = filePath.substring(0, filePath.lastIndexOf("/") + 1);
                File path = new File(dirPath);
                path.mkdirs();

                recorder = new MediaRecorder();

                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);

                // The high-quality camcorder profile supplies only the channel count and the bit
                // rate.
                CamcorderProfile cpHigh = CamcorderProfile
                        .get(CamcorderProfile.QUALITY_HIGH);

                recorder.setAudioChannels(cpHigh.audioChannels);
                recorder.setAudioEncodingBitRate(cpHigh.audioBitRate);
                // MediaRecorder needs the audio source set before the output format, and the
                // encoder and output file set after it, all before prepare.
                recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                recorder.setOutputFile(filePath);

                try {
                    recorder.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                    // nothing can be recorded: the recorder goes and the touch is not taken
                    recorder.release();
                    recorder = null;
                    this.setText(R.string.chat_action_audio_presstorecord);
                    return false;
                }

                recorder.start();

                recordThread = new RecordThread();
                recordThread.start();

                Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                // A 100 ms vibration marks the start of recording.
                vibrator.vibrate(100);

                recordDialog.show();
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                // Move events are consumed so the gesture stays with this button until release.
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                this.setText(R.string.chat_action_audio_presstorecord);

                // A negative y means the finger was released above the button's top edge.
                // ACTION_CANCEL also ends up on this path.
                if (event.getY() < 0) {
                    this.cancelRecording();
                } else {
                    //1分钟限制
                    if (System.currentTimeMillis() - recordStartTime <= 60500) {
                        this.finishRecording();
                    }
                }
                return true;
            }

        }

        return super.onTouchEvent(event);
    }

    /**
     * Dismissing the dialog calls stopRecorder a second time through onDismissListener. That
     * second call does nothing, because the fields are already null.
     */
    public void cancelRecording() {
        this.stopRecorder();

        recordDialog.dismiss();

        File file = new File(filePath);
        file.delete();
    }

    public final void finishRecording() {
        this.stopRecorder();

        recordDialog.dismiss();

        long duration = System.currentTimeMillis() - recordStartTime;
        // A press of 1000 ms or less counts as too short: a toast is shown and the file is
        // deleted. For example, 800 ms is rejected.
        if (duration > 1000){
            if (recordListener != null){
                // Requires recordListener to be an InputView.RecordListenerImpl; any other type
                // throws ClassCastException.
                InputView.InputListener inputListener = ((InputView.RecordListenerImpl) recordListener).inputView.inputListener;
                if (inputListener != null){
                    Uri uri = Uri.fromFile(new File(filePath));
                    inputListener.onVoiceRecorded(uri);
                }
            }
        } else {
            ToastUtil.show(R.string.audiorecord_tooshort, Toast.LENGTH_SHORT);

            File file = new File(filePath);
            file.delete();
        }

    }

    /**
     * The thread is stopped through its volatile flag, not an interrupt. Exceptions from stop or
     * release are only printed.
     */
    public final void stopRecorder() {
        try {
            if (recordThread != null) {
                recordThread.running = false;
                recordThread = null;
            }
            if (recorder != null) {
                recorder.stop();
                recorder.release();
                recorder = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setRecordListener(RecordListener listener) {
        recordListener = listener;
    }

    /**
     * Any dismissal, including the back key, stops recording.
     */
    public DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {

        @Override
        public void onDismiss(DialogInterface dialog) {
            stopRecorder();
        }
    };

    /**
     * getMaxAmplitude returns the peak since the previous call, from 0 to 32767. The angle is
     * 0.7853982 + r·1.9634955·2/32768. For example, r = 16384 gives about 2.7489.
     */
    public float getAmplitudeAngle() {
        float ANGLE_RANGE = 1.9634955f;
        float MIN_ANGLE = 0.7853982f;

        float mAngle = MIN_ANGLE;
        if (recorder != null) {
            int r = recorder.getMaxAmplitude();

            mAngle = (r * ANGLE_RANGE * 2.0f / 32768.0f) + mAngle;
        }

        return mAngle;
    }


    public float getScaleFactor() {
        return 2.7488935f;
    }

    /**
     * The level is the angle divided by 2.7488935, times 100, truncated. Silence (r = 0) gives 28;
     * r = 16384 gives about 100; r = 32767 gives 171, which the progress bar clamps to its maximum
     * of 100.
     */
    public int getVolumeLevel() {
        float mAngle = getAmplitudeAngle();

        float radius = getScaleFactor();

        float innerRatio = mAngle / radius;

        int level = (int) (innerRatio * 100);
        return level;
    }

    public class RecordThread extends Thread {
        public volatile boolean running = true;
        @Override
        public void run() {
            // The recorder field is shared with the view's thread, so nulling it there also ends
            // this loop.
            while (running && recorder != null) {

                if (!running){
                    return;
                }

                // Multiplying by 100 and dividing by 100.0f leaves the level unchanged.
                int volumeLevel = (int)(getVolumeLevel() * 100 / 100.0f);

                // Each tick sends two messages: the volume level for the bar, then -1 for the
                // elapsed-time text.
                progressHandler.sendEmptyMessage(volumeLevel);
                progressHandler.sendEmptyMessage(-1);

                // Auto-stop at 60.5 s: this loop ends, and finishRecording runs on the view's
                // thread.
                if (System.currentTimeMillis() - recordStartTime > 60500) {
                    running = false;
                    progressHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            finishRecording();
                        }
                    });
                }

                try {
                    // A 30 ms pause gives roughly 33 updates per second.
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
