package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * The camera of the scan screen (ZXingCaptureActivity): opens the device's back camera onto the
 * preview surface with a preview size of the screen's shape, hands preview frames and autofocus
 * results to a Handler, and tells where the viewfinder frame is. One instance, made by the first
 * scan screen.
 */
public final class CameraManager {
    /** Time between two autofocus passes. */
    public static final long AUTOFOCUS_INTERVAL_MS = 1500L;

    public static CameraManager instance;

    public final Context context;
    public Camera camera;
    /** Screen size when the camera was opened; null before. */
    public Point screenResolution;
    /** Preview frame size, in the camera's own (landscape) orientation. */
    public Point cameraResolution;
    public Rect framingRect;
    public boolean previewing;

    public CameraManager(Context context) {
        this.context = context;
    }

    /**
     * Opens the camera if it is not open yet and shows its preview on holder's surface.
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            // Camera.open gives null on a device without a back camera.
            if (camera == null) {
                throw new IOException("No back camera");
            }
            previewing = false;
        }
        camera.setPreviewDisplay(holder);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
        framingRect = null;
        boolean portrait = screenResolution.y > screenResolution.x;
        int wantWidth = portrait ? screenResolution.y : screenResolution.x;
        int wantHeight = portrait ? screenResolution.x : screenResolution.y;

        // The supported size closest to the screen's shape, the widest of those no wider than the
        // screen.
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size best = null;
        double bestDiff = Double.MAX_VALUE;
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            if (size.width > wantWidth) continue;
            double diff = Math.abs((double) size.width / size.height - (double) wantWidth / wantHeight);
            if (best == null || diff < bestDiff - 0.01 || (diff < bestDiff + 0.01 && size.width > best.width)) {
                best = size;
                bestDiff = Math.min(diff, bestDiff);
            }
        }
        if (best == null) {
            best = parameters.getPreviewSize();
        }
        cameraResolution = new Point(best.width, best.height);
        parameters.setPreviewSize(best.width, best.height);
        camera.setParameters(parameters);
        camera.setDisplayOrientation(portrait ? 90 : 0);
    }

    /**
     * The square the user aims at: 5/8 of the screen's shorter side, centred. Null until the camera
     * is open.
     */
    public Rect getFramingRect() {
        if (framingRect == null && screenResolution != null) {
            int side = Math.min(screenResolution.x, screenResolution.y) * 5 / 8;
            int left = (screenResolution.x - side) / 2;
            int top = (screenResolution.y - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * The next preview frame goes to handler as message what, with the frame's width and height in
     * arg1 and arg2 and its bytes in obj.
     */
    public void requestPreviewFrame(final Handler handler, final int what) {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera c) {
                    handler.obtainMessage(what, cameraResolution.x, cameraResolution.y, data).sendToTarget();
                }
            });
        }
    }

    /**
     * Focuses once; AUTOFOCUS_INTERVAL_MS after it ends, handler gets message what to ask again.
     */
    public void requestAutoFocus(final Handler handler, final int what) {
        if (camera != null && previewing) {
            try {
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera c) {
                        handler.sendMessageDelayed(handler.obtainMessage(what, success), AUTOFOCUS_INTERVAL_MS);
                    }
                });
            } catch (RuntimeException e) {
                // a fixed-focus camera refuses autofocus; the preview goes on without it
                e.printStackTrace();
            }
        }
    }

    /**
     * The part of a preview frame inside the framing rect. On a portrait screen the frame is first
     * turned a quarter clockwise, as the preview shows it.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        if (screenResolution.y > screenResolution.x) {
            byte[] rotated = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    rotated[x * height + height - y - 1] = data[x + y * width];
                }
            }
            data = rotated;
            int swap = width;
            width = height;
            height = swap;
        }
        Rect frame = getFramingRect();
        int left = frame.left * width / screenResolution.x;
        int right = frame.right * width / screenResolution.x;
        int top = frame.top * height / screenResolution.y;
        int bottom = frame.bottom * height / screenResolution.y;
        return new PlanarYUVLuminanceSource(data, width, height, left, top, right - left, bottom - top, false);
    }
}
