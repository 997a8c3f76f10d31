/*
 * Provides the comment input bar: a text field, a send button and an emoji panel that takes turns
 * with the soft keyboard. onReady wires the listeners once the injected views exist, which is why
 * init runs inflation, injection and setup in that order. The face icon shows the keyboard image
 * while the emoji panel is open and the face image otherwise, and each path that closes the panel
 * resets it. Sent text goes to the CommentSendListener set by setSendListener.
 */
package com.cloud.habit.app.view.record.comment;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cloud.habit.R;
import com.cloud.habit.app.activity.habit.RecordCommentActivity;
import com.cloud.habit.external.emoji.EmojiView;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.layoutview.MLinearLayout;

import unnamed.AppUtils;
import unnamed.ToastUtil;

public class InputView extends MLinearLayout<String>
{
	@ViewInject
	public ImageView imgface;
	@ViewInject
	public View llface;
	@ViewInject
	public EditText tvcontent;
	@ViewInject
	public EmojiView uvemojin;
	@ViewInject
    public TextView btnsend;

	/**
	 * May be null; sending still clears the field when it is.
	 */
	public CommentSendListener sendListener;

	public InputView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setSendListener(CommentSendListener sendListener) {
        this.sendListener = sendListener;
    }

    @Override
	public void render()
	{
	}

    @Override
	public void onReady()
	{
		// Tapping the field, or the field gaining focus, closes the emoji panel so typing returns
		// to the soft keyboard.
		tvcontent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                imgface.setImageResource(R.drawable.chat_input_face);
                llface.setVisibility(View.GONE);
                //将焦点移到消息输入框
                tvcontent.requestFocus();
            }
        });

        tvcontent.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus)
				{ // 获得焦点
                    imgface.setImageResource(R.drawable.chat_input_face);
					llface.setVisibility(View.GONE);
					//将焦点移到消息输入框
                    tvcontent.requestFocus();
				}
            }
        });

		imgface.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
                // An open panel is closed and the soft keyboard is brought back on the field; a
                // closed panel is opened and the keyboard is hidden.
                if(llface.getVisibility()==View.VISIBLE){
                    //恢复键盘
                    imgface.setImageResource(R.drawable.chat_input_face);
                    llface.setVisibility(View.GONE);
					//将焦点移到消息输入框
                    tvcontent.requestFocus();
                    //显示软键盘
                    AppUtils.showSoftInput(context, tvcontent);
                }else{
                    imgface.setImageResource(R.drawable.chat_input_keyboard);
                    //显示表情键盘
                    llface.setVisibility(View.VISIBLE);
                    //隐藏软键盘
                    AppUtils.hideSoftInput(context);
                }
			}
		});

		btnsend.setOnClickListener(new View.OnClickListener()
		{
            @Override
            public void onClick(View v)
            {
                String content = tvcontent.getText().toString();
                // Empty text shows a toast and keeps the field as it is; text made only of spaces
                // is not empty here and is sent.
                if(TextUtils.isEmpty(content)){
                    ToastUtil.show(R.string.chat_content_empty, Toast.LENGTH_SHORT);
                } else {
                    if (sendListener != null) {
						sendListener.onSend(content);
                    }
                    tvcontent.setText("");

                }
            }
        });
		// Emoji picked in the panel are written into the text field.
		uvemojin.setEditText(tvcontent);
	}

	@Override
	public int getLayoutResId()
	{
		return R.layout.view_record_input;
	}

	@Override
	public void init(Context context)
	{
	    this.context = context;
        // onReady must come after injectViews, since it sets listeners on the injected views.
        inflateLayout();
        injectViews();
        onInitViews();
        onReady();
		this.setOrientation(LinearLayout.VERTICAL);
    }

    public interface CommentSendListener {
        void onSend(String content);
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            //输入表情界面
            if(llface.getVisibility()==View.VISIBLE){
                imgface.setImageResource(R.drawable.chat_input_face);
                llface.setVisibility(View.GONE);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
