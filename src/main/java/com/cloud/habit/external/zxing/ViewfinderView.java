/*
 * Defaults for the corners, laser line and prompt text are set in dp, then replaced by any QRCode
 * attributes given in XML. Each draw reads the framing rect from CameraManager.instance and draws
 * nothing if it is null. Otherwise it darkens the area around the rect, then draws either
 * resultBitmap or the scanning decorations. In scanning mode it schedules another redraw of the
 * rect 10 ms later, so the laser keeps moving. Points given to addPossibleResultPoint are drawn
 * large on the next frame, then small and faded on the frame after, through the swap of
 * possibleResultPoints and lastPossibleResults.
 */
package com.cloud.habit.external.zxing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.cloud.habit.R;
import com.google.zxing.ResultPoint;

import java.util.Collection;
import java.util.HashSet;

import unnamed.BitmapUtils;
import unnamed.CameraManager;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder
 * rectangle and partial transparency outside it, as well as the laser scanner
 * animation and result points.
 */
public final class ViewfinderView extends View {

    /**
     * Static, so every constructor overwrites it for all instances; it only scales the default
     * text size.
     */
    public static float density;

    public Paint paint;
    public Bitmap resultBitmap;

    /**
     * Read from resources in the constructor; no attribute overrides it.
     */
    public final int possiblePointColor;

    /** Middle line position */
    public int scanLineY;

    /** Middle line speed */
    public float middleLineSpeed;

    /** Middle line color */
    public int middleLineColor;

    /** Middle line thickness */
    public float middleLineThickness;

    /** Middle line padding */
    public float middleLinePadding;

    /** Corner thickness  -  corner color  -  corner width */
    public float cornerThickness;
    public int cornerColor;
    public float cornerWidth;

    /** Scan text color  -  scan text size */
    public int scanTextColor;
    public float scanTextSize;

    /** Whether drawing scan text */
    public boolean drawScanText;

    /** Whether initialized scan position */
    public boolean scanInitialized;

    /** Scan text bold */
    public boolean scanTextBold;

    /** Scan text */
    public String scanText;

    /** Scan text offset */
    public float scanTextOffset;

    /** Scan text x coordinate */
    public float scanTextX;

    /**
     * Used for the darkened area while scanning; resultColor is used instead once resultBitmap is
     * set.
     */
    public int maskColor;
    public int resultColor;


    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read from the display metrics; used for the 16 dp default text size below.
        density = context.getResources().getDisplayMetrics().density;

        paint = new Paint();
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.zxing_viewfinder_mask);
        resultColor = resources.getColor(R.color.zxing_result_view);
        possiblePointColor = resources.getColor(R.color.zxing_possible_result_points);
        // Starts empty; onDraw replaces it with a new set on every frame that had points.
        possibleResultPoints = new HashSet<ResultPoint>(5);


        // Defaults are in pixels converted from dp; the styled attributes below may replace any of
        // them.
        cornerWidth = BitmapUtils.dpToPx(getContext(), 20);
        cornerThickness = BitmapUtils.dpToPx(getContext(), 2);
        cornerColor = Color.GREEN;

        middleLineColor = Color.GREEN;
        middleLinePadding = BitmapUtils.dpToPx(getContext(), 20);
        middleLineThickness = BitmapUtils.dpToPx(getContext(), 2);
        middleLineSpeed = 3;

        drawScanText = true;
        scanTextSize = 16 * density;
        scanTextColor = Color.WHITE;
        scanTextBold = true;
        scanTextOffset = BitmapUtils.dpToPx(getContext(), 40);
        // A negative value means the text position is not yet computed; onDraw computes it once.
        scanTextX = -1;

        // Each read below falls back to the default already stored in its field.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.QRCode);

        resultColor = typedArray.getColor(R.styleable.QRCode_resultColor, resultColor);
        maskColor = typedArray.getColor(R.styleable.QRCode_zxingMaskColor, maskColor);
        drawScanText = typedArray.getBoolean(R.styleable.QRCode_drawScanText, drawScanText);
        scanTextSize = typedArray.getDimension(R.styleable.QRCode_scanTextSize, scanTextSize);
        scanTextColor = typedArray.getColor(R.styleable.QRCode_scanTextColor, scanTextColor);
        scanTextBold = typedArray.getBoolean(R.styleable.QRCode_scanTextBold, scanTextBold);
        // getString gives null when the attribute is missing; isEmpty treats both null and "" as
        // missing and falls back to the string resource.
        scanText = typedArray.getString(R.styleable.QRCode_scanText);
        if (TextUtils.isEmpty(scanText)) {
            scanText = getResources().getString(R.string.zxing_scan_text);
        }

        cornerWidth = typedArray.getDimension(R.styleable.QRCode_cornerWidth, cornerWidth);
        cornerColor = typedArray.getColor(R.styleable.QRCode_cornerColor, cornerColor);
        cornerThickness = typedArray.getDimension(R.styleable.QRCode_cornerThickness, cornerThickness);
        middleLinePadding = typedArray.getDimension(R.styleable.QRCode_middleLinePadding,
                middleLinePadding);
        middleLineColor = typedArray.getColor(R.styleable.QRCode_middleLineColor, middleLineColor);
        middleLineThickness =
                typedArray.getDimension(R.styleable.QRCode_middleLineThickness, middleLineThickness);
        middleLineSpeed = typedArray.getDimension(R.styleable.QRCode_middleLineSpeed, middleLineSpeed);
        // The TypedArray is recycled only after every attribute has been read.
        typedArray.recycle();
    }


    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        // With no framing rect nothing is drawn and no follow-up redraw is scheduled.
        Rect frame = CameraManager.instance.getFramingRect();
        if (frame == null) {
            return;
        }
        // Runs only once, so if the frame moves later, the line still starts from the first
        // frame's top.
        if (!scanInitialized) {
            scanInitialized = true;
            scanLineY = frame.top;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Draw the exterior (i.e. outside the framing rect) darkened
        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        // Four bands above, left of, right of and below the frame darken everything outside it.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        if (resultBitmap != null) {
            // Draw the opaque result bitmap over the scanning rectangle
            paint.setAlpha(255);
            // setColor also sets the alpha from the color, so setAlpha(255) afterwards makes sure
            // the bitmap is drawn fully opaque.
            canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
        } else {

            // Draw the corner marks
            paint.setColor(cornerColor);
            // Eight rectangles, two per corner, form L shapes whose arms are cornerWidth long and
            // cornerThickness thick; at density 2 the defaults give 40 by 4 px.
            canvas.drawRect(frame.left, frame.top, frame.left + cornerThickness,
                    frame.top + cornerWidth, paint);
            canvas
                    .drawRect(frame.left, frame.top, frame.left + cornerWidth, frame.top + cornerThickness,
                            paint);
            canvas.drawRect(frame.right - cornerThickness, frame.top, frame.right, frame.top
                    + cornerWidth, paint);
            canvas.drawRect(frame.right - cornerWidth, frame.top, frame.right, frame.top
                    + cornerThickness, paint);
            canvas.drawRect(frame.left, frame.bottom - cornerWidth, frame.left + cornerThickness,
                    frame.bottom, paint);
            canvas.drawRect(frame.left, frame.bottom - cornerThickness, frame.left + cornerWidth,
                    frame.bottom, paint);
            canvas.drawRect(frame.right - cornerThickness, frame.bottom - cornerWidth, frame.right,
                    frame.bottom, paint);
            canvas.drawRect(frame.right - cornerWidth, frame.bottom - cornerThickness, frame.right,
                    frame.bottom, paint);

            // Draw the laser line
            scanLineY += middleLineSpeed;
            if (scanLineY >= frame.bottom) {
                scanLineY = frame.top;
            }
            paint.setColor(middleLineColor);
            // The line is centred on scanLineY and inset by middleLinePadding at both sides; the
            // default 2 dp thickness is split evenly above and below.
            canvas.drawRect(frame.left + middleLinePadding, scanLineY - middleLineThickness / 2,
                    frame.right - middleLinePadding, scanLineY + middleLineThickness / 2, paint);
            if (drawScanText) {
                paint.setColor(scanTextColor);
                paint.setTextSize(scanTextSize);
                // setAlpha comes after setColor, so the text is drawn at alpha 0x40 whatever the
                // alpha of scanTextColor.
                paint.setAlpha(0x40);
                paint.setTypeface(Typeface.create("System", scanTextBold ? Typeface.BOLD : Typeface.NORMAL));
                // Computed only once; for example, frame.left 100, frame.right 500 and 200 px of
                // text give 100 + 100 = 200. Later changes to the frame or text do not move it.
                if (scanTextX < 0) {
                    float textWidth = paint.measureText(scanText);
                    scanTextX = (frame.right - frame.left - textWidth) / 2 + frame.left;
                }
                canvas.drawText(scanText, scanTextX, frame.bottom + scanTextOffset, paint);
            }

            // Both sets are read before the swap, so this frame draws the points collected since
            // the last frame, plus the previous frame's set.
            Collection<ResultPoint> currentPossible = possibleResultPoints;
            Collection<ResultPoint> currentLast = lastPossibleResults;
            if (currentPossible.isEmpty()) {
                lastPossibleResults = null;
            } else {
                // A new set collects points for the next frame, while the one just drawn becomes
                // lastPossibleResults.
                possibleResultPoints = new HashSet<ResultPoint>(5);
                lastPossibleResults = currentPossible;
                paint.setAlpha(255);
                paint.setColor(possiblePointColor);
                for (ResultPoint point : currentPossible) {
                    canvas
                            .drawCircle(frame.left + point.getX(), frame.top + point.getY(), 6.0f,
                                    paint);
                }
            }
            // The previous frame's points are redrawn at radius 3 and half alpha, so each point
            // fades out over two frames.
            if (currentLast != null) {
                paint.setAlpha(127);
                paint.setColor(possiblePointColor);
                for (ResultPoint point : currentLast) {
                    canvas
                            .drawCircle(frame.left + point.getX(), frame.top + point.getY(), 3.0f,
                                    paint);
                }
            }

            // Request another update of the framing rect area
            postInvalidateDelayed(10, frame.left, frame.top, frame.right, frame.bottom);
        }
    }

    /**
     * Clears the bitmap so the next draw goes back to the scanning overlay, which schedules its
     * own redraws.
     */
    public void clearResultBitmap() {
        resultBitmap = null;
        invalidate();
    }

    /**
     * Replaced in onDraw, so points added later go into whichever set is current at that moment.
     */
    public Collection<ResultPoint> possibleResultPoints;
    public Collection<ResultPoint> lastPossibleResults;

    public void addPossibleResultPoint(ResultPoint point) {
        // Added points show up on the next scanning frame; a point already in the set is not added
        // twice.
        possibleResultPoints.add(point);
    }

}
