/*
 * Animates a numeric string in a TextView by counting up from zero to the parsed target in
 * fixed-size steps. updateText can drop repeated values, then hands the text to animateDecimal or
 * animateInteger. Those parse the target, cancel queued frames of the same kind, and use a
 * one-thread executor only to post the first frame message. The handler then renders and advances
 * currentDecimal or currentInt on its looper thread, re-posting itself until the target is
 * reached, and finally shows the exact target. formatWithCommas adds thousands separators to every
 * frame when useCommaFormat is set.
 */
package com.cloud.habit.widget.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cloud.habit.R;

import java.text.DecimalFormat;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.StrHelper;

/**
 * 数字滚动的TextView
 */
public class NumberRollingView extends TextView {

    /**
     * Last text accepted by updateText when runWhenChange is on; while it is null or empty the
     * next call always animates.
     */
    public String lastText = null;
    /**
     * 可定制的属性，动画帧数
     */
    public int frameNum;

    /**
     * 可定制的属性，显示的数字类型，0为小数，其他为整数
     */
    public int textType;

    /**
     * 可定制属性，是否添加千分位,true使用千分位
     */
    public boolean useCommaFormat;

    /**
     * 可定制属性，为true时只在text变化时运行动画
     */
    public boolean runWhenChange;

    /**
     * view外部更新TextView的值
     */
    public void updateText(String text) {
        // With runWhenChange on, an identical repeat is ignored, while the first call and every
        // different value are recorded and animated.
        if (runWhenChange) {
            if (TextUtils.isEmpty(lastText)) {
                lastText = text;
            } else if (lastText.equals(text)) {
                return;
            } else {
                lastText = text;
            }
        }

        // Any textType other than 0 parses with Integer.parseInt, so text such as "12.5" fails
        // there and is shown without animation.
        if (textType == 0) {
            this.animateDecimal(text);
        } else {
            this.animateInteger(text);
        }
    }


    /**
     * Single worker thread whose task only computes the step and posts the first message; all
     * setText calls happen in handler.
     */
    public ExecutorService executor = Executors.newFixedThreadPool(1);

    /**
     * 最终要显示的数据值
     */
    public int targetInt;
    public double targetDecimal;

    /**
     * 当前正在变化的数据值
     */
    public int currentInt;
    public double currentDecimal=0d;

    /**
     * Always renders exactly two fraction digits, e.g. 3.1 becomes "3.10"; the decimal case of
     * formatWithCommas depends on this.
     */
    public DecimalFormat decimalFormat = new DecimalFormat("0.00");

    public NumberRollingView(Context context) {
        this(context, null);
    }

    public NumberRollingView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public NumberRollingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Defaults when an attribute is absent: 30 frames, decimal type, comma grouping on,
        // animate only on change. ta.recycle releases the TypedArray and must come after the
        // reads.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NumberRollingView);
        frameNum = ta.getInt(R.styleable.NumberRollingView_frameNum, 30);
        textType = ta.getInt(R.styleable.NumberRollingView_textType, 0);
        useCommaFormat = ta.getBoolean(R.styleable.NumberRollingView_useCommaFormat, true);
        runWhenChange = ta.getBoolean(R.styleable.NumberRollingView_runWhenChange, true);
        ta.recycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A shut-down pool accepts no new tasks; the animate methods replace it when they find it
        // shut down, so a reattached view still animates.
        executor.shutdown();
    }

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the view, and setText runs there.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Message message;
            String text;
            switch (msg.what) {
                case 0:
                    // Each frame shows the value before adding the step, so the first decimal
                    // frame is always "0.00".
                    String result = decimalFormat.format(currentDecimal).toString();
                    if (useCommaFormat) {
                        result = formatWithCommas(result, true);
                    }
                    setText(result);
                    // Trace: target 3.0 with 30 frames gives a step of 0.1; frames show 0.00 up to
                    // about 2.90, then currentDecimal reaches 3.0 or more and the else branch
                    // shows "3.00" exactly, hiding any floating-point overshoot.
                    currentDecimal += Double.parseDouble(msg.obj.toString());
                    if (currentDecimal < targetDecimal) {
                        message = handler.obtainMessage();
                        message.what = 0;
                        message.obj = msg.obj;
                        // No delay is given, so each frame is queued behind whatever the looper
                        // already holds.
                        handler.sendMessage(message);
                    } else {
                        if (useCommaFormat) {
                            text = formatWithCommas(decimalFormat.format(targetDecimal), true);
                        } else {
                            text = decimalFormat.format(targetDecimal);
                        }
                        setText(text);
                    }
                    break;
                case 1:
                    if (useCommaFormat) {
                        text = formatWithCommas(String.valueOf(currentInt), false);
                        NumberRollingView.this.setText(text);
                    } else {
                        NumberRollingView.this.setText(String.valueOf(currentInt));
                    }
                    // Trace: target 100 with 30 frames gives step 100 / 30 = 3; frames show 0, 3,
                    // ..., 99, then 102 is not below 100 and "100" is shown.
                    currentInt += (Integer) msg.obj;
                    if (currentInt < targetInt) {
                        message = handler.obtainMessage();
                        message.what = 1;
                        message.obj = msg.obj;
                        handler.sendMessage(message);
                    } else {
                        if (useCommaFormat) {
                            text = formatWithCommas(String.valueOf(targetInt), false);
                        } else {
                            text = String.valueOf(targetInt);
                        }
                        setText(text);
                    }
                    break;
            }
        }

    };


    /**
     * 添加千分位逗号，decimalFormat为true时去掉小数点前多出的逗号
     */
    public static String formatWithCommas(String text, boolean decimalFormat) {
        // Grouping works on the reversed string so groups of three count from the right: "1234567"
        // reverses to "7654321", is cut into "765,432,1" and reversed back to "1,234,567". A lone
        // "0" is returned unchanged.
        String result = new StringBuilder(text).reverse().toString();
        if (result.equals("0")) {
            result = text;
        } else {
            String temp = "";
            for (int i = 0; i < result.length() / 3 + 1; i++) {
                if ((i + 1) * 3 > result.length()) {
                    temp = StrHelper.newBuilder(temp).append(result.substring(i * 3, result.length())).toString();
                } else {
                    temp = StrHelper.newBuilder(temp).append(result.substring(i * 3, (i + 1) * 3)).append(",").toString();
                }
            }
            // A length that is a multiple of three leaves an empty last chunk after a comma, e.g.
            // "123" gives "321,", so that comma is dropped.
            if (temp.endsWith(",")) {
                temp = temp.substring(0, temp.length() - 1);
            }
            result = new StringBuilder(temp).reverse().toString();
            // With two fraction digits, "dd." is always the first reversed group, so a comma lands
            // right before the point: "1234.56" becomes "1,234,.56", and removing the last comma
            // gives "1,234.56".
            if (decimalFormat) {
                result = result.substring(0, result.lastIndexOf(",")) + result.substring(result.lastIndexOf(",") + 1, result.length());
            }
        }
        return result;
    }


    /**
     * 当字符串是可以转换为小数时调用，加入动画
     */
    public void animateDecimal(String text) {
        // Commas are stripped for parsing; the sign is kept. Zero and negative numbers take the
        // early-return path and show the text as given.
        String number = text.replace(",", "");
        try {
            targetDecimal = Double.parseDouble(number);
            if (targetDecimal <= 0){
                setText(text);
                return;
            }
            // Cancels frames still queued from an earlier decimal run before the counter is reset,
            // so two runs never advance the same value.
            handler.removeMessages(0);
            currentDecimal = 0d;
            if (executor.isShutdown()) {
                executor = Executors.newFixedThreadPool(1);
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    Message message = handler.obtainMessage();
                    // A step below 0.01 would not change the two-digit display, so it is raised:
                    // target 0.05 with 30 frames steps by 0.01 and shows 0.00 to 0.04 before the
                    // final 0.05.
                    double num = targetDecimal / frameNum;
                    if (num < 0.01d) {
                        num = 0.01d;
                    }
                    message.what = 0;
                    message.obj = num;
                    handler.sendMessage(message);
                }
            });
        } catch (NumberFormatException e) {
            // Unparseable text is shown as given, without animation.
            e.printStackTrace();
            setText(text);
        }
    }

    /**
     * 设置数字类型，如果是整数，调用这里
     */
    public void animateInteger(String text) {
        String number = text.replace(",", "");
        try {
            targetInt = Integer.parseInt(number);
            // A target below frameNum would give an integer step of 0 and the loop would never
            // end. Such values, including 0 and negative numbers, are set directly.
            if (targetInt < frameNum) {
                setText(text);
                return;
            }
            // Same cancellation as the decimal path, for queued integer frames.
            handler.removeMessages(1);
            currentInt = 0;
            if (executor.isShutdown()) {
                executor = Executors.newFixedThreadPool(1);
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    Message message = handler.obtainMessage();
                    message.what = 1;
                    // Integer division; the early return above keeps this step at 1 or more.
                    message.obj = targetInt / frameNum;
                    handler.sendMessage(message);
                }
            });
        } catch (NumberFormatException e) {
            e.printStackTrace();
            setText(text);
        }

    }

}
