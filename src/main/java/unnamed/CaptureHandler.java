package unnamed;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.cloud.habit.external.zxing.activity.ZXingCaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * Runs the scan of a ZXingCaptureActivity. Preview frames go to a worker thread, which decodes the
 * part inside the viewfinder with ZXing's MultiFormatReader. A frame without a code asks for the
 * next one; a decoded one goes to the activity's handleDecode with a grey picture of the frame.
 * Meanwhile the camera refocuses every 1.5 s.
 */
public final class CaptureHandler extends Handler {
    static final int AUTO_FOCUS = 1;
    static final int DECODE_SUCCEEDED = 2;
    static final int DECODE_FAILED = 3;
    static final int DECODE = 4;

    static final int SUCCESS = 0;
    static final int PREVIEW = 1;
    static final int DONE = 2;

    public final ZXingCaptureActivity activity;
    public final MultiFormatReader reader = new MultiFormatReader();
    public final HandlerThread decodeThread = new HandlerThread("decode");
    public final Handler decodeHandler;
    public int state;

    /**
     * @param decodeFormats the formats to look for; null or empty for every format ZXing reads
     * @param characterSet the text encoding of the codes, null to let ZXing guess
     */
    public CaptureHandler(ZXingCaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ViewfinderResultPointCallback(activity.getViewfinderView()));
        reader.setHints(hints);

        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == DECODE) {
                    decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                }
            }
        };
        state = SUCCESS;
        CameraManager.instance.startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case AUTO_FOCUS:
                // Refocusing stops once a code is found or the handler quit.
                if (state == PREVIEW) {
                    CameraManager.instance.requestAutoFocus(this, AUTO_FOCUS);
                }
                break;
            case DECODE_SUCCEEDED:
                state = SUCCESS;
                activity.handleDecode((Result) msg.obj, (Bitmap) msg.getData().getParcelable("barcode_bitmap"));
                break;
            case DECODE_FAILED:
                state = PREVIEW;
                CameraManager.instance.requestPreviewFrame(decodeHandler, DECODE);
                break;
        }
    }

    /** On the worker thread: decodes one frame and reports to this handler. */
    void decode(byte[] data, int width, int height) {
        PlanarYUVLuminanceSource source = CameraManager.instance.buildLuminanceSource(data, width, height);
        Result result = null;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // no code in this frame
        } finally {
            reader.reset();
        }
        if (result == null) {
            obtainMessage(DECODE_FAILED).sendToTarget();
        } else {
            Message message = obtainMessage(DECODE_SUCCEEDED, result);
            Bundle bundle = new Bundle();
            bundle.putParcelable("barcode_bitmap", Bitmap.createBitmap(source.renderThumbnail(),
                    source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888));
            message.setData(bundle);
            message.sendToTarget();
        }
    }

    public void restartPreviewAndDecode() {
        if (state == SUCCESS) {
            state = PREVIEW;
            CameraManager.instance.requestPreviewFrame(decodeHandler, DECODE);
            CameraManager.instance.requestAutoFocus(this, AUTO_FOCUS);
            activity.drawViewfinder();
        }
    }

    /**
     * Stops the preview and the worker thread; no result reaches the activity afterwards.
     */
    public void quit() {
        state = DONE;
        CameraManager.instance.stopPreview();
        decodeThread.quit();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // the worker ends on its own after the frame it is decoding
        }
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
        removeMessages(AUTO_FOCUS);
    }
}
