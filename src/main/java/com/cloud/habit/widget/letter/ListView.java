/*
 * Draws a vertical letter index bar and reports which letter is under the finger. Touch Y is
 * mapped to a slot in letters. When the slot changes, the listener gets that letter and
 * selectedIndex is updated. onDraw then stacks the letters top to bottom, highlights the selected
 * one and fills the background while a finger is down. Colors and font size start from app
 * resources and are then overridden by any LetterListView attributes given in XML.
 */
package com.cloud.habit.widget.letter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cloud.habit.R;

import unnamed.BitmapUtils;
import unnamed.StringUtils;

/**
 * 字母Listview。
 */
public class ListView extends View {
	
	/**
	 * 字母改变监听器。
	 */
	public OnLetterChangedListener listener;
	/** 
	 * 默认前景色。
	 */
	public int normalColor = 0;
	/** 
	 * 选择前景色。
	 */
	public int selectedColor = 0;
	/** 
	 * 字体大小。
	 */
	public int fontSize = 13;
    /**
     * 字母数组。
     */
    public String[] letters;
    /**
     * 当前选择。
     */
    public int selectedIndex = -1;
    /**
     * 字体对象。
     */
    public Paint paint = new Paint();
    /**
     * 是否按下。
     */
    public boolean touching = false;
    /**
     * 构造函数。
     * @param context 上下文。
     * @param attrs 属性。
     */
	public ListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray a = getContext().obtainStyledAttributes(attrs,  R.styleable.LetterListView);
		// Resource defaults are read first and passed as fallbacks at 105-107, so an XML attribute
		// wins whenever it is present.
		normalColor = getResources().getColor(R.color.widget_letter_fg);
		selectedColor = getResources().getColor(R.color.widget_letter_sel_fg);
        // getDimension returns pixels as a float; the cast truncates, so 13.7px becomes 13.
        fontSize = (int) getResources().getDimension(R.dimen.widget_letter_fontsize);
        
        normalColor = a.getColor(R.styleable.LetterListView_LetterListView_fontColor, normalColor);
        selectedColor = a.getColor(R.styleable.LetterListView_LetterListView_selColor, selectedColor);
        fontSize = (int) a.getDimension(R.styleable.LetterListView_LetterListView_fontSize, fontSize);
        
		// The TypedArray must not be read after recycle, so every attribute lookup has to come
		// before this line.
		a.recycle();
		// letters must stay non-empty: onDraw divides the height by letters.length with integer
		// arithmetic.
		letters = StringUtils.DEFAULT_VALUES;
	}

	/**
	 * 构造函数。
	 * @param context 上下文。
	 */
	public ListView(Context context) {
		this(context, null);
	}
	
	/**
	 * 绑定字母改变的事件处理器。
	 * @param listener 事件处理器。
	 */
	public void setOnLetterChangedListener(OnLetterChangedListener listener) {
	    this.listener = listener;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
	    final int action = event.getAction();
	    final float y = event.getY();
	    final float x = event.getX();
	    final int oldSelectedIndex = selectedIndex;
	    final OnLetterChangedListener listener = this.listener;
	    // The slot uses the full view height. For example, height 520 with 26 letters and y = 130
	    // gives 6.5, which truncates to 6. A touch just above the top, such as y = -10, gives
	    // -0.5, which truncates to 0. Touches below the bottom give indexes at or past
	    // letters.length.
	    final int newSelectedIndex = (int) (y / getHeight() * letters.length);
	    switch (action) {
        // Only ACTION_UP clears the touch state and selection. Other actions, including cancel,
        // fall to default and leave them as they are.
        case MotionEvent.ACTION_UP:
            touching = false;
            selectedIndex = -1;
            invalidate();
            break;
        case MotionEvent.ACTION_DOWN:
            touching = true;
            // The listener fires only when the slot changes. With no listener, selectedIndex never
            // changes.
            if (oldSelectedIndex != newSelectedIndex && listener != null) {
	            // Out-of-range slots are ignored, so selectedIndex keeps its last valid value.
	            if (newSelectedIndex >= 0 && newSelectedIndex < letters.length) {
	                final String letter = letters[newSelectedIndex];
	                listener.onLetterChanged(letter, y, x);
	                // The listener is called before selectedIndex and the redraw are updated, so
	                // during the callback the bar still shows the previous letter.
	                selectedIndex = newSelectedIndex;
	                invalidate();
	            }
	        }
            break;
        case MotionEvent.ACTION_MOVE:
            if (oldSelectedIndex != newSelectedIndex && listener != null) {
                if (newSelectedIndex >= 0 && newSelectedIndex < letters.length) {
                    final String letter = letters[newSelectedIndex];
                    listener.onLetterChanged(letter, y, x);
                    selectedIndex = newSelectedIndex;
                    invalidate();
                }
            }
            break;
        default:
            break;
        }
	    // Every event is consumed, and super.dispatchTouchEvent is never called. As a result
	    // onTouchEvent and any attached touch listener never run through this path.
	    return true;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The background shows only while touching is true, and ACTION_UP resets it.
		if (touching) {
		    canvas.drawColor(getResources().getColor(R.color.widget_letter_bg));
		}
		// For example, a height of 600px with 6dp at density 2 (12px) gives 588. With 26 letters,
		// singleHeight = 588 / 26 = 22 by integer division.
		final int lineHeight = getHeight() - BitmapUtils.dpToPx(getContext(), 6.0F);
		final int measuredWidth = getWidth();
		final int singleHeight = lineHeight / letters.length;
		
		for (int i = 0; i < letters.length; i++) {
		    paint.setTextSize(fontSize);
			paint.setColor(normalColor);
			paint.setAntiAlias(true);
			if (i == selectedIndex) {
                paint.setColor(selectedColor);
                paint.setFakeBoldText(true);
            }
			// Centers the glyph horizontally. Width 40 and a glyph width of 10 give 20 - 5 = 15.
			// measuredWidth / 2 is integer division before the subtraction.
			float x = measuredWidth / 2 - paint.measureText(letters[i]) / 2;
			// y is the text baseline at the bottom of slot i. With singleHeight 22, letter 0 sits
			// at 22 and letter 2 at 66.
			float y = singleHeight * i + singleHeight;
			canvas.drawText(letters[i], x, y, paint);
			// reset clears the bold and color set for the selected letter. That is why size, color
			// and antialiasing are set again at the top of each pass.
			paint.reset();
		}

	}
	
	/**
	 * Only delegates. Because dispatchTouchEvent above never calls super, this view's own dispatch
	 * does not reach it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}


	/**
	 * 字母改变接口。
	 */
	public interface OnLetterChangedListener {
		/**
		 * y and x are the raw touch coordinates within this view, not the position of the letter's
		 * slot.
		 */
		void onLetterChanged(String letter, float y, float x);
	}

}
