package unnamed;

import static org.junit.Assert.assertEquals;

import android.graphics.Point;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * On a portrait screen the camera hands over landscape frames: the part that CaptureHandler decodes
 * must be the viewfinder square as the user sees it on the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CameraManagerTest {

    @Test
    public void portraitFrameIsTurnedAndCutToTheViewfinder() throws Exception {
        CameraManager manager = new CameraManager(null);
        manager.screenResolution = new Point(480, 800);
        Rect frame = manager.getFramingRect();
        assertEquals(new Rect(90, 250, 390, 550), frame);

        // What the screen shows (480x800): a QR code inside the viewfinder square.
        BitMatrix code = new QRCodeWriter().encode("habit:user:42", BarcodeFormat.QR_CODE, 260, 260);
        byte[] screen = new byte[480 * 800];
        java.util.Arrays.fill(screen, (byte) 0xff);
        for (int y = 0; y < 260; y++) {
            for (int x = 0; x < 260; x++) {
                if (code.get(x, y)) screen[(frame.top + 20 + y) * 480 + frame.left + 20 + x] = 0;
            }
        }
        // The same picture as the camera delivers it: 800x480, a quarter turn back.
        byte[] camera = new byte[800 * 480];
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 800; x++) {
                camera[x + y * 800] = screen[x * 480 + 479 - y];
            }
        }

        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(manager.buildLuminanceSource(camera, 800, 480)));
        assertEquals("habit:user:42", new MultiFormatReader().decode(bitmap).getText());
    }
}
