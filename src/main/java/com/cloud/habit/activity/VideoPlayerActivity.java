/*
 * Plays one local video full screen and ties its VideoView to the imgplay overlay, the close
 * button and the activity lifecycle. handleIntent stores the path and the fire flag, initData
 * registers the player callbacks and sets the path, and preparation then starts playback through
 * play. A pause, by tap or by onPause, shows imgplay again. onDestroy stops playback and, for a
 * fired video, deletes the file at url.
 */
package com.cloud.habit.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;
import android.widget.Toast;

import com.cloud.habit.R;
import com.cloud.habit.utils.ViewInject;

import unnamed.FileUtils;
import unnamed.ToastUtil;

/**
 * Plays a chat video from the local file in extra "url", full screen: a tap pauses or goes on,
 * the close button leaves. A fired video ("isfire") plays once: the screen closes when it ends and
 * the file is deleted when the screen goes.
 */
public class VideoPlayerActivity extends BaseActivity {

    @ViewInject
    public VideoView surfaceview;
    @ViewInject
    public ImageView imgplay;
    @ViewInject
    public ImageView imgclose;

    public String url;
    public boolean isFire;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoplayer);
    }

    @Override
    public void handleIntent(Intent intent) {
        url = intent.getStringExtra("url");
        isFire = intent.getBooleanExtra("isfire", false);
    }

    @Override
    public boolean isStatusBarAdjustable() {
        return false;
    }

    @Override
    public void initData() {
        surfaceview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback starts as soon as the path is prepared, so a video plays without a tap.
                play();
            }
        });
        surfaceview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // A fired video leaves the screen at its end, and onDestroy then deletes its file;
                // any other video shows imgplay again so a tap can replay it.
                if (isFire) {
                    finish();
                } else {
                    imgplay.setVisibility(View.VISIBLE);
                }
            }
        });
        surfaceview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                ToastUtil.show(R.string.video_error_unknown, Toast.LENGTH_SHORT);
                finish();
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own and the screen just closes after the toast.
                return true;
            }
        });
        surfaceview.setVideoPath(url);
    }

    public void play() {
        imgplay.setVisibility(View.GONE);
        surfaceview.start();
    }

    @Override
    public void bindListeners() {
        imgclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        surfaceview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (surfaceview.isPlaying()) {
                        surfaceview.pause();
                        imgplay.setVisibility(View.VISIBLE);
                    } else {
                        play();
                    }
                }
                // Consuming every event, ACTION_DOWN included, keeps the ACTION_UP of the same
                // gesture coming to this listener, so each tap toggles play once.
                return true;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a playing video is paused here, and imgplay shows so that, on return, the user taps
        // to go on.
        if (surfaceview.isPlaying()) {
            surfaceview.pause();
            imgplay.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Playback stops first, so the player is released before a fired video's file is deleted.
        surfaceview.stopPlayback();
        if (isFire) {
            FileUtils.deleteFile(url);
        }
    }
}
