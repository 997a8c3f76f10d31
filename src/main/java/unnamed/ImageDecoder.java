/*
 * Decodes images from bytes or a file descriptor, scaled down relative to the screen width. A
 * bounds-only pass reads the size, calculateInSampleSize picks the sample size, and a second pass
 * decodes the pixels, optionally into a reusable bitmap from the provider.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileDescriptor;

public abstract class ImageDecoder extends ImageLoader2 {

    public ImageDecoder(Context context) {
        super(context);
    }

    public static int calculateInSampleSize(BitmapFactory.Options params) {
        int outHeight = params.outHeight;
        int outWidth = params.outWidth;
        ScreenInfo info = ScreenInfo.getInstance();
        int screenWidth = info.width;
        // This is the height the image would have at screen width with its aspect ratio kept; an
        // outWidth of 0 throws ArithmeticException here.
        int screenHeight = screenWidth * outHeight / outWidth;
        int sampleSize = 1;
        // Only images wider than the screen are sampled; narrower ones decode at sample size 1.
        if (screenHeight > 0 && screenWidth > 0 && outWidth > screenWidth) {
            sampleSize = Math.round((float) outWidth / (float) screenWidth);
            float totalPixels = outWidth * outHeight;
            float maxViewTotalPixels = screenWidth * screenHeight * 2;

            // Example: screen width 1080 and image 4000x3000 give screenHeight 810 and a starting
            // sampleSize of round(3.70) = 4. The image has 12,000,000 pixels and the limit is
            // 1080*810*2 = 1,749,600; 12,000,000/16 = 750,000 is under the limit, so the loop
            // keeps 4.
            while (totalPixels / (sampleSize * sampleSize) > maxViewTotalPixels) {
                sampleSize++;
            }
        }
        return sampleSize;
    }

    public static Bitmap decodeBytes(byte[] data, BitmapReuseProvider reuseProvider) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = calculateInSampleSize(options);

        // Reuse the memory of a cached bitmap when one fits
        options.inMutable = true;
        if (reuseProvider != null) {
            // The provider receives options that already hold the bounds and the chosen
            // inSampleSize, so it can match a bitmap to them.
            Bitmap reusable = reuseProvider.getReusableBitmap(options);
            if (reusable != null) {
                options.inBitmap = reusable;
            }
        }
        // Must be cleared before the second pass, or that decode again returns no bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    public static Bitmap decodeFileDescriptor(FileDescriptor fd, BitmapReuseProvider reuseProvider) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFileDescriptor(fd, null, options);
        options.inSampleSize = calculateInSampleSize(options);
        options.inJustDecodeBounds = false;
        // Reusing a bitmap through inBitmap requires a mutable decode.
        options.inMutable = true;
        if (reuseProvider != null) {
            Bitmap reusable = reuseProvider.getReusableBitmap(options);
            if (reusable != null) {
                options.inBitmap = reusable;
            }
        }
        return BitmapFactory.decodeFileDescriptor(fd, null, options);
    }
}
