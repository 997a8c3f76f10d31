/*
 * Keeps the recorder activity's media player looping by restarting it from the beginning each time
 * playback completes.
 */
package unnamed;

import android.media.MediaPlayer;

import com.cloud.habit.activity.VideoRecorderActivity;

public class LoopPlaybackListener implements MediaPlayer.OnCompletionListener {
    public final VideoRecorderActivity activity;

    public LoopPlaybackListener(VideoRecorderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Restarts only while the activity still holds a player; when the field is null,
        // completion is simply ignored.
        if (activity.mediaPlayer != null) {
            activity.mediaPlayer.seekTo(0);
            activity.mediaPlayer.start();
        }
    }
}
