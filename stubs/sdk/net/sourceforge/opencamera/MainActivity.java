/*
 * Stand-in for the Open Camera app's capture activity (net.sourceforge.opencamera.MainActivity),
 * which is not available here. It is a plain activity that takes no picture: it clears the static
 * bitmap the caller reads, answers RESULT_CANCELED and closes.
 */
package net.sourceforge.opencamera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

public class MainActivity extends Activity {

    /** The last captured picture, read by the caller after the result; this camera takes none. */
    public static Bitmap d0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        d0 = null;
        setResult(RESULT_CANCELED);
        finish();
    }
}
