/*
 * The camera is read from the single CameraManager instance; when there is no manager or no open
 * camera, nothing happens.
 */
package unnamed;

import android.hardware.Camera;

import java.util.List;

/**
 * Turns the scan camera's light on (torch) or off, on cameras that have one.
 */
public final class CameraFlashHelper {
    public static void setFlashlight(boolean active) {
        Camera camera = CameraManager.instance != null ? CameraManager.instance.camera : null;
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        String mode = active ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        List<String> modes = parameters.getSupportedFlashModes();
        // A null list (no flash) or a list without the wanted mode leaves the camera's parameters
        // unchanged.
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }
}
