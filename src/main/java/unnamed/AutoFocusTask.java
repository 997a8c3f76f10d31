/*
 * Runs one autofocus pass on the activity's camera. When that pass reports success, it stops the
 * pass and switches the camera to a focus mode chosen by device model. A failed pass changes
 * nothing, and an exception while starting the pass is only printed.
 */
package unnamed;

import android.hardware.Camera;
import android.os.Build;

import com.cloud.habit.activity.VideoRecorderActivity;

import java.util.List;

public class AutoFocusTask implements Runnable {
    public final VideoRecorderActivity activity;

    @Override
    public void run() {
        try {
            // The camera is read from the activity each time the task runs, so it uses whichever
            // camera the activity holds at that moment.
            activity.camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    if (success) {
                        // Each focus mode is set only if the camera lists it as supported;
                        // otherwise the current parameters are written back unchanged.
                        camera.cancelAutoFocus();
                        Camera.Parameters params = camera.getParameters();
                        List<String> supportedFocusModes = params.getSupportedFocusModes();
                        if (!Build.MODEL.equals("KORIDY H30")) {// 非KORIDY H30机型,设置为持续聚焦
                            if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                            }
                        } else {// KORIDY H30机型,使用自动聚焦
                            if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                            }
                        }
                        camera.setParameters(params);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public AutoFocusTask(VideoRecorderActivity activity) {
        this.activity = activity;
    }

}
