/*
 * Builds a title-less dialog around a caller-supplied view, with a chosen gravity, window
 * animation and outside-touch behaviour, and can stretch its window to the display width. The
 * constructor configures the window, and onStart() applies the full-width layout each time the
 * dialog is shown. DialogBuilder only collects settings, with defaults for a bottom-anchored,
 * cancelable, full-width dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cloud.habit.R;

public class ContentDialog extends Dialog {
	
	/**
	 * Read in onStart(), so changing it before show() still takes effect.
	 */
	public boolean fullWidth = false;
	
    public ContentDialog(Context context,View contetView,int gravity,int animationStyle,boolean fullWidth,boolean canceledcancel){
        super(context,R.style.MDialogStyle);
        this.fullWidth = fullWidth;
        Window window = getWindow();
        window.setGravity(gravity);
        // An animationStyle of 0, which is also DialogBuilder's default, selects the platform's
        // standard dialog animation.
        window.setWindowAnimations(animationStyle == 0 ? android.R.style.Animation_Dialog : animationStyle);
        setCanceledOnTouchOutside(canceledcancel);
        // requestWindowFeature must come before setContentView. Android throws if window features
        // are requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(contetView);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // The width is reapplied on every start because the dialog's style otherwise sets the
        // window size. The height stays wrap-content, so only the width is forced.
        if(fullWidth){
            WindowManager wm=(WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            int with = display.getWidth();
            getWindow().setLayout(with,WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
    
    @Override
    public void onStop() {
    }
    
    public static class DialogBuilder{
        
        public Context context;
        public int gravity;
        public int animationStyle;
        public boolean cancelable;
        public boolean canceledOnTouchOutside;
        public boolean fullWidth;
        
        public View contentView;
        public View titleView;
        
        public CharSequence title;
        public CharSequence message;
        
        public String negativeText;
        public String positiveText;
        public View.OnClickListener negativeListener;
        public View.OnClickListener positiveListener;
        
        /**
         * Defaults match a bottom sheet: anchored to the bottom, full width, and dismissable both
         * by back and by outside touch.
         */
        public DialogBuilder(Context context){
            this.context = context;
            this.cancelable = true;
            this.gravity = Gravity.BOTTOM;
            this.canceledOnTouchOutside = true;
            this.fullWidth = true;
        }
    }

}
