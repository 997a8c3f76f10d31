/*
 * Runs the chat input bar, which switches between typing and the hold-to-talk button, and between
 * the keyboard, the emoji panel (llface) and the attachment panel (llaction). initViews sizes the
 * panels and wires the emoji view and the record button, and onReady binds every click. Opening
 * either panel closes the other and hides the keyboard. render keeps exactly one of send and plus
 * visible, following the field's text. Attachments start activities for result with the three
 * REQUEST codes, and the host activity must pass its results to handleActivityResult, which
 * reports them to inputListener.
 */
package com.cloud.habit.app.view.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cloud.habit.R;
import com.cloud.habit.activity.PhotoChooserActivity;
import com.cloud.habit.activity.VideoRecorderActivity;
import com.cloud.habit.external.emoji.EmojiView;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.layoutview.MLinearLayout;

import unnamed.AppUtils;
import unnamed.ToastUtil;

/**
 * The chat's input bar: a text field with its emoji panel and send button, a switch to the
 * hold-to-talk button, and a panel of attachments (a picture from the album or the camera, which
 * the chooser stores encrypted, or a recorded video). What the user sends goes to the
 * InputListener. The panels take the keyboard's height once it is known.
 */
public class InputView extends MLinearLayout<String> {

    /**
     * The three codes differ, so handleActivityResult can tell which screen answered. The host
     * must forward its onActivityResult calls here, or no picture or video ever reaches the
     * listener.
     */
    public static final int REQUEST_ALBUM = 1101;
    public static final int REQUEST_CAMERA = 1102;
    public static final int REQUEST_VIDEO = 1103;

    @ViewInject
    public ImageView imgaudio;
    @ViewInject
    public EditText tvcontent;
    @ViewInject
    public RecordButton btnaudio;
    @ViewInject
    public ImageView imgface;
    @ViewInject
    public ImageView imgplus;
    @ViewInject
    public TextView btnsend;
    @ViewInject
    public View llface;
    @ViewInject
    public EmojiView uvemojin;
    @ViewInject
    public View llaction;
    @ViewInject
    public TextView tvalbum;
    @ViewInject
    public TextView tvcamera;
    @ViewInject
    public TextView tvvideo;

    /**
     * May stay null. Sent text is then dropped, though the field is still cleared, and
     * handleActivityResult returns at once.
     */
    public InputListener inputListener;

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface InputListener {
        void onTextSent(String text);

        void onImageSelected(Uri imageUri);

        void onVoiceRecorded(Uri audioUri);

        void onVideoSelected(Uri videoUri);
    }

    /**
     * The hold-to-talk button's listener: the button hands its recording to inputView's
     * inputListener.
     */
    public static class RecordListenerImpl implements RecordButton.RecordListener {
        public final InputView inputView;

        public RecordListenerImpl(InputView inputView) {
            this.inputView = inputView;
        }
    }

    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_chat_input;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        setOrientation(LinearLayout.VERTICAL);
    }

    /** Sets the panels to the keyboard's height and joins the emoji panel and the talk button. */
    public void initViews() {
        // A height of zero or less means the keyboard's height is not known yet, so the panels
        // keep the height from their layout.
        int height = AppUtils.getKeyboardHeight();
        if (height > 0) {
            llface.getLayoutParams().height = height;
            llaction.getLayoutParams().height = height;
        }
        // The emoji view writes the chosen emoji into tvcontent, which fires the text watcher and
        // so render.
        uvemojin.setEditText(tvcontent);
        btnaudio.setRecordListener(new RecordListenerImpl(this));
        // Runs once at setup, so an empty field starts with plus shown and send hidden.
        render();
    }

    /** Send shows while there is text to send, the attachment button otherwise. */
    @Override
    public void render() {
        // For example, the text "hi" shows send and hides plus, and clearing it back to ""
        // reverses that.
        boolean hasText = tvcontent.getText().length() > 0;
        btnsend.setVisibility(hasText ? View.VISIBLE : View.GONE);
        imgplus.setVisibility(hasText ? View.GONE : View.VISIBLE);
    }

    public void openKeyboard() {
        // The field must be visible and focused before the keyboard is asked for it, so
        // showTextInput runs first.
        showTextInput();
        AppUtils.showSoftInput(context, tvcontent);
    }

    /** Closes both panels and the keyboard. */
    public void resetPanels() {
        llface.setVisibility(View.GONE);
        llaction.setVisibility(View.GONE);
        // The face icon goes back to its face image because the emoji panel is now closed.
        imgface.setImageResource(R.drawable.chat_input_face);
        AppUtils.hideSoftInput(context);
    }

    public void showTextInput() {
        btnaudio.setVisibility(View.GONE);
        tvcontent.setVisibility(View.VISIBLE);
        imgface.setVisibility(View.VISIBLE);
        imgaudio.setImageResource(R.drawable.chat_input_audio);
        tvcontent.requestFocus();
    }

    public void showVoiceInput() {
        // Panels and keyboard close first, so nothing is left open above the talk button once the
        // field is hidden.
        resetPanels();
        tvcontent.setVisibility(View.GONE);
        imgface.setVisibility(View.GONE);
        btnaudio.setVisibility(View.VISIBLE);
        imgaudio.setImageResource(R.drawable.chat_input_keyboard);
    }

    @Override
    public void onReady() {
        imgaudio.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The audio icon toggles. While the talk button shows, a tap returns to typing
                // with the keyboard; otherwise it switches to talking.
                if (btnaudio.getVisibility() == View.VISIBLE) {
                    openKeyboard();
                } else {
                    showVoiceInput();
                }
            }
        });
        tvcontent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the field closes both panels and resets the face icon, so no panel stays
                // open next to the field.
                llface.setVisibility(View.GONE);
                llaction.setVisibility(View.GONE);
                imgface.setImageResource(R.drawable.chat_input_face);
            }
        });
        tvcontent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit re-runs render, including the clear that follows a send.
                render();
            }
        });
        imgface.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The face icon toggles between the emoji panel and the keyboard, and its image
                // shows what the next tap brings.
                if (llface.getVisibility() == View.VISIBLE) {
                    llface.setVisibility(View.GONE);
                    imgface.setImageResource(R.drawable.chat_input_face);
                    AppUtils.showSoftInput(context, tvcontent);
                } else {
                    // The keyboard is hidden and the attachment panel closed before the emoji
                    // panel shows, so only one of them is open.
                    AppUtils.hideSoftInput(context);
                    llaction.setVisibility(View.GONE);
                    llface.setVisibility(View.VISIBLE);
                    imgface.setImageResource(R.drawable.chat_input_keyboard);
                }
            }
        });
        imgplus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the attachment panel does not bring the keyboard back, unlike closing
                // the emoji panel.
                if (llaction.getVisibility() == View.VISIBLE) {
                    llaction.setVisibility(View.GONE);
                } else {
                    AppUtils.hideSoftInput(context);
                    llface.setVisibility(View.GONE);
                    imgface.setImageResource(R.drawable.chat_input_face);
                    llaction.setVisibility(View.VISIBLE);
                }
            }
        });
        btnsend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = tvcontent.getText().toString();
                // TextUtils.isEmpty checks only for null or zero length, so text made only of
                // spaces is still sent.
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.show(R.string.chat_content_empty, Toast.LENGTH_SHORT);
                    return;
                }
                if (inputListener != null) {
                    inputListener.onTextSent(content);
                }
                // Clearing the field fires afterTextChanged, so render swaps send back to plus.
                tvcontent.setText("");
            }
        });
        tvalbum.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openPhotoChooser(1, REQUEST_ALBUM);
            }
        });
        tvcamera.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openPhotoChooser(2, REQUEST_CAMERA);
            }
        });
        tvvideo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel is closed before the recorder opens, so it is shut when the user comes
                // back.
                llaction.setVisibility(View.GONE);
                ((Activity) context).startActivityForResult(new Intent(context, VideoRecorderActivity.class), REQUEST_VIDEO);
            }
        });
    }

    /** The chooser straight at the album (action 1) or the camera (2), storing the picture encrypted. */
    public void openPhotoChooser(int action, int requestCode) {
        // The panel is closed before the chooser opens, so it is shut when the user comes back.
        llaction.setVisibility(View.GONE);
        Intent intent = new Intent(context, PhotoChooserActivity.class);
        intent.putExtra("action", action);
        intent.putExtra("encrpt", true);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * The chooser answers with result code 1 and the picture's Uri under "data"; the video
     * recorder with RESULT_OK and the video as the intent's data.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // No data, as on a cancel, or no one to tell: the result is ignored.
        if (data == null || inputListener == null) {
            return;
        }
        if ((requestCode == REQUEST_ALBUM || requestCode == REQUEST_CAMERA) && resultCode == 1) {
            // Anything under "data" that is not a Uri is dropped without a word.
            Object picture = data.getParcelableExtra("data");
            if (picture instanceof Uri) {
                inputListener.onImageSelected((Uri) picture);
            }
        } else if (requestCode == REQUEST_VIDEO && resultCode == Activity.RESULT_OK && data.getData() != null) {
            // The video's Uri goes to the listener untouched.
            inputListener.onVideoSelected(data.getData());
        }
    }

    /** Back closes an open panel first. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true, consuming the key, only when it actually closed a panel; otherwise false
        // leaves Back to the caller.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (llface.getVisibility() == View.VISIBLE || llaction.getVisibility() == View.VISIBLE) {
                resetPanels();
                return true;
            }
        }
        return false;
    }
}
