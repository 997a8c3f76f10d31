/*
 * One-to-one chat screen built on the Hyphenate IM SDK. The peer id arrives as the "chatid" extra,
 * and loadUserInfo fetches that user's profile, stores it on the conversation, then either opens
 * the chat or deletes the conversation and closes. Text, images, voice and video from the input
 * view become EMMessage objects sent through EMClient. A shared callback and local broadcasts
 * refresh the message list on the UI thread. Voice and video files are replaced on disk by
 * ByteCrypto-encrypted copies before sending, and a title bar toggle switches the fire mode flag
 * stamped on outgoing messages.
 */
package com.cloud.habit.app.activity.friend;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;

import com.cloud.habit.Application;
import com.cloud.habit.R;
import com.cloud.habit.activity.LoadingActivity;
import com.cloud.habit.app.view.chat.InputView;
import com.cloud.habit.app.view.chat.ListView;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.TitleBar;
import com.cloud.habit.widget.loading.ErrorViewGrey;
import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import unnamed.AccountApi;
import unnamed.ApiResponse;
import unnamed.ApiResult;
import unnamed.AppUtils;
import unnamed.BitmapUtils;
import unnamed.ByteCrypto;
import unnamed.ChatMessageItem;
import unnamed.FileUtils;
import unnamed.ImManager;
import unnamed.KeyboardLayoutListener;
import unnamed.RequestCallback;
import unnamed.StrHelper;
import unnamed.User;
import unnamed.UserInfo;

public class ChatActivity extends LoadingActivity {

    @ViewInject public TitleBar titlebar;
    @ViewInject public ListView lstdata;
    @ViewInject public InputView uvinput;

    /**
     * Peer id taken from the intent. It is converted with ImManager.toEaseId wherever the SDK
     * needs a conversation or recipient id.
     */
    public String chatId;
    public UserInfo chatUser;
    /**
     * Created on the first loadUserInfo call and reused afterwards.
     */
    public AccountApi chatLoader;

    /**
     * Registered for the two local actions in initData and unregistered in onDestroy. An unread
     * change triggers a full reload of the list, while a message change only refreshes it; both
     * are posted to the UI thread.
     */
    public BroadcastReceiver chatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if("com.cloud.habit.ACTION_UNREAD_CHANGED".equals(action)){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lstdata.reload();
                    }
                });
            }else if("com.cloud.habit.ACTION_CHATMSG_CHANGED".equals(action)){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lstdata.refresh();

                    }
                });

            }
        }
    };

    /**
     * Attached to every outgoing message. Error, progress and success each post a list refresh to
     * the UI thread, so the list is only touched there. Success also calls onSendSuccess before
     * refreshing.
     */
    public EMCallBack messageCallback = new EMCallBack(){

        @Override
        public void onError(int i, String s) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    lstdata.refresh();
                }
            });
        }

        @Override
        public void onProgress(int i, String s) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    lstdata.refresh();
                }
            });
        }

        @Override
        public void onSuccess() {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    lstdata.onSendSuccess();
                    lstdata.refresh();

                }
            });
        }
    };

    /**
     * Flips the stored fire mode flag and shows the matching on or off tip. It then sets the title
     * bar icon from the new value. Messages sent afterwards carry the new flag in "msgisfire".
     */
    public final void toggleDarMode() {
        int tip = 0;
        if(AppUtils.isFireMode()){
            AppUtils.setFireMode(false);
            tip = R.string.chat_dar_off_tip;
        }else{
            AppUtils.setFireMode(true);
            tip = R.string.chat_dar_on_tip;
        }

        showToast(tip);
        titlebar.setRightIcon(AppUtils.isFireMode() ? R.drawable.bar_dar_on : R.drawable.bar_dar_off);
    }

    @Override
    public boolean isLightStatusBar() {
        return true;
    }

    @Override
    public void initData() {
        uvinput.initViews();
        lstdata.setChatId(chatId);

        // Collects only the permissions not yet granted and requests them in one batch under
        // request code 1213. onRequestPermissionsResult closes the screen if any of them is
        // refused.
        String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE};
        ArrayList<String> needPremissions = new ArrayList<>();

        for(String permission: permissions){
            if (ContextCompat.checkSelfPermission(this,
                    permission)
                    != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.shouldShowRequestPermissionRationale(this,
                        permission);
                needPremissions.add(permission);
            }
        }

        if(needPremissions.size() > 0){

            String[] perms = new String[needPremissions.size()];
            needPremissions.toArray(perms);

            ActivityCompat.requestPermissions(this,perms,
                    1213);
        }

        IntentFilter filter=new IntentFilter();
        filter.addAction("com.cloud.habit.ACTION_UNREAD_CHANGED");
        filter.addAction("com.cloud.habit.ACTION_CHATMSG_CHANGED");
        Application.instance.registerLocalReceiver(chatReceiver, filter);

        // When AppUtils reports a keyboard height of zero or less, this attaches a
        // KeyboardLayoutListener to the decor view's global layout events and opens the keyboard.
        if(AppUtils.getKeyboardHeight() <= 0) {
            View rootView = getWindow().getDecorView();
            ViewTreeObserver observer = rootView.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new KeyboardLayoutListener(this, rootView));

            uvinput.openKeyboard();
        }

        // The icon is set from the stored fire mode so it is correct as soon as the screen opens.
        titlebar.setRightIcon(AppUtils.isFireMode() ? R.drawable.bar_dar_on : R.drawable.bar_dar_off);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Application.instance.unregisterLocalReceiver(chatReceiver);

        // Undoes the setActiveChatId call made in loadUserInfo once the screen is gone.
        ImManager.getInstance().activeChatId = null;
    }

    @Override
    public void handleIntent(Intent intent) {

        // Only stores the id here; the list and the profile are set up later in initData and
        // loadUserInfo.
        chatId = intent.getStringExtra("chatid");


    }

    /**
     * Resends an existing item from the list. The shared callback is attached again so status
     * updates refresh the list, and the list reloads right away.
     */
    public final void sendMessage(ChatMessageItem message) {

        EMMessage emMessage = message.getMessage();
        emMessage.setMessageStatusCallback(messageCallback);

        EMClient.getInstance().chatManager().sendMessage(emMessage);
        lstdata.reload();

    }

    public final void removeMessage(String messageId){
        // The final true asks the SDK to create the conversation if none exists, so a conversation
        // object comes back for any id.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(ImManager.getInstance().toEaseId(chatId), EMConversation.EMConversationType.Chat, true);
        conversation.removeMessage(messageId);
        lstdata.reload();
    }

    @Override
    public void bindListeners() {
        super.bindListeners();

        titlebar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        titlebar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleDarMode();
            }
        });

        uvinput.setInputListener(new InputView.InputListener() {
            @Override
            public void onTextSent(String text) {
                // Text is passed through ByteCrypto.encryptText before sending, and only text
                // messages set "msgencrpyt" to true. Every message type also carries the sender's
                // nick, header and the current fire mode flag.
                EMMessage message = EMMessage.createTxtSendMessage(ByteCrypto.encryptText(text), ImManager.getInstance().toEaseId(chatId));
                message.setMessageStatusCallback(messageCallback);
                message.setAttribute("username", User.get().nick);
                message.setAttribute("userheader", User.get().header);
                message.setAttribute("msgisfire", AppUtils.isFireMode());
                message.setAttribute("msgencrpyt", true);

                EMClient.getInstance().chatManager().sendMessage(message);
                lstdata.reload();

            }

            @Override
            public void onImageSelected(Uri imageUri){

                // The image path is handed to the SDK unchanged. The true argument is the SDK's
                // send-original-image flag.
                EMMessage message = EMMessage.createImageSendMessage(imageUri.getPath(), true, ImManager.getInstance().toEaseId(chatId));
                message.setMessageStatusCallback(messageCallback);
                message.setAttribute("username", User.get().nick);
                message.setAttribute("userheader", User.get().header);
                message.setAttribute("msgisfire", AppUtils.isFireMode());

                EMClient.getInstance().chatManager().sendMessage(message);
                lstdata.reload();
            }

            @Override
            public void onVoiceRecorded(Uri audioUri) {
                // Length is in whole seconds, because getDuration gives milliseconds: 2500 ms
                // becomes 2. Prepare errors are only logged. If getDuration then throws, the outer
                // catch leaves the length at 0.
                int audioLength = 0;
                try {
                    int audioDuration = 0;

                    MediaPlayer mp = new MediaPlayer();
                    try {
                        mp.setDataSource(audioUri.getPath());
                        mp.prepare();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // The finally block releases the player even when getDuration throws.
                    try {
                        audioDuration = mp.getDuration();
                    } finally {
                        mp.release();
                    }

                    audioLength = audioDuration/1000;

                }catch (Exception e){
                    e.printStackTrace();
                }

                // Lengths under one second, including failed reads, are raised to 1. For example,
                // a 700 ms clip gives 0 and then 1.
                if(audioLength < 1){
                    audioLength = 1;
                }

                // replace the recording with an encrypted copy
                byte[] content = ByteCrypto.encrypt(FileUtils.readBytes(audioUri.getPath()));
                // The plain recording is deleted once its bytes are read, so only the encrypted
                // copy stays on disk.
                FileUtils.deleteFile(audioUri.getPath());

                // A millisecond timestamp under the audio folder of FileUtils' root gives each
                // recording its own name, for example audio/tmp_sound_<millis>.aac.
                String tmp_path = FileUtils.getRootDir() + File.separator + "audio" + File.separator +"tmp_sound_" + System.currentTimeMillis() +".aac";
                FileUtils.writeFile(content, tmp_path);

                // The SDK receives the encrypted file's path and the clamped length.
                EMMessage message = EMMessage.createVoiceSendMessage(Uri.fromFile(new File(tmp_path)).getPath(), audioLength, ImManager.getInstance().toEaseId(chatId));
                message.setMessageStatusCallback(messageCallback);
                message.setAttribute("username", User.get().nick);
                message.setAttribute("userheader", User.get().header);
                message.setAttribute("msgisfire", AppUtils.isFireMode());

                EMClient.getInstance().chatManager().sendMessage(message);
                lstdata.reload();
            }

            @Override
            public void onVideoSelected(Uri videoUri) {
                // Uses the same duration rule as voice: whole seconds from milliseconds, with a
                // minimum of 1.
                int videoLength = 0;
                try {
                    int videoDuration = 0;

                    MediaPlayer mp = new MediaPlayer();
                    try {
                        mp.setDataSource(videoUri.getPath());
                        mp.prepare();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    try {
                        videoDuration = mp.getDuration();
                    } finally {
                        mp.release();
                    }

                    videoLength = videoDuration/1000;

                }catch (Exception e){
                    e.printStackTrace();
                }

                if(videoLength < 1){
                    videoLength = 1;
                }

                // The target thumbnail size comes from the chat item's video dimensions, truncated
                // to whole pixels.
                int sampleWidth = (int)Application.instance.getResources().getDimension(R.dimen.chatitem_video_width);
                int sampleHeight = (int)Application.instance.getResources().getDimension(R.dimen.chatitem_video_height);

                String videoSrcPath = videoUri.getPath();
                String thumbPath = "";
                int thumbWidth = sampleWidth;
                int thumbHeight = sampleHeight;
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();

                // A thumbnail is attempted only for a non-empty path that exists on disk.
                // Otherwise thumbPath stays empty.
                if(!TextUtils.isEmpty(videoSrcPath) && StrHelper.fileExists(videoSrcPath)){
                    Bitmap thumbBitmap = null;
                    try{
                        mediaMetadataRetriever.setDataSource(videoSrcPath);
                        // getFrameAtTime with no argument lets the retriever choose the frame. A
                        // RuntimeException leaves thumbBitmap null, so the thumbnail step below is
                        // skipped.
                        thumbBitmap = mediaMetadataRetriever.getFrameAtTime();
                    } catch (RuntimeException ex) {
                        // no frame could be read, no thumbnail is written
                    } finally {
                        try {
                            mediaMetadataRetriever.release();
                        } catch (Exception ex) {
                            // release failures are ignored
                        }
                    }

                    if(thumbBitmap != null) {
                        thumbBitmap = BitmapUtils.scaleBitmap(thumbBitmap, thumbWidth, sampleWidth, thumbHeight, sampleHeight, true);
                        Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
                        ByteArrayOutputStream bos = null;
                        byte[] thumbContent = null;
                        try {
                            bos = new ByteArrayOutputStream();
                            if (thumbBitmap != null) {
                                // Encodes as JPEG at quality 100 into memory and recycles the
                                // bitmap straight after. The bitmap must not be used past this
                                // point.
                                thumbBitmap.compress(compressFormat == null ? Bitmap.CompressFormat.PNG : compressFormat, 100, bos);
                                thumbBitmap.recycle();
                                bos.flush();
                                thumbContent = bos.toByteArray();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                        } finally {
                            if (bos != null) {
                                try {
                                    bos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // The thumbnail sits beside the video with its extension swapped, so
                        // /x/clip.mp4 gives /x/clip.jpg.
                        thumbPath = videoSrcPath.substring(0, videoSrcPath.lastIndexOf(".")) + ".jpg";

                        FileUtils.writeFile(thumbContent, thumbPath);
                    }

                }

                // replace thumbnail and video with encrypted copies
                byte[] thumbData = ByteCrypto.encrypt(FileUtils.readBytes(thumbPath));
                // As with the video, the plain thumbnail is deleted after its bytes are encrypted.
                // The encrypted copy gets a timestamped name in the video folder, and thumbPath is
                // pointed at it.
                FileUtils.deleteFile(thumbPath);

                String tmp_thumb_path = FileUtils.getRootDir() + File.separator + "video" + File.separator +"tmp_videothumb_" + System.currentTimeMillis() +".jpg";
                FileUtils.writeFile(thumbData, tmp_thumb_path);
                thumbPath = Uri.fromFile(new File(tmp_thumb_path)).getPath();


                // The source video is read whole into memory, encrypted and then deleted. The
                // message points at the encrypted .mp4 copy.
                byte[] videoData = ByteCrypto.encrypt(FileUtils.readBytes(videoUri.getPath()));
                FileUtils.deleteFile(videoUri.getPath());

                String tmp_video_path = FileUtils.getRootDir() + File.separator + "video" + File.separator +"tmp_video_" + System.currentTimeMillis() +".mp4";
                FileUtils.writeFile(videoData, tmp_video_path);
                String videoPath = tmp_video_path;


                EMMessage message = EMMessage.createVideoSendMessage(Uri.fromFile(new File(videoPath)).getPath(), thumbPath, videoLength, ImManager.getInstance().toEaseId(chatId));
                message.setMessageStatusCallback(messageCallback);
                message.setAttribute("username", User.get().nick);
                message.setAttribute("userheader", User.get().header);
                message.setAttribute("msgisfire", AppUtils.isFireMode());

                EMClient.getInstance().chatManager().sendMessage(message);
                lstdata.reload();
            }
        });

        // When isResend is true, a status change asks for confirmation before removing the
        // message. Otherwise it removes the message at once. Clicking a message resends it through
        // sendMessage.
        lstdata.setCallback(new ListView.ChatListCallback() {
            @Override
            public void onStatusChanged(String messageId, boolean isResend) {

                if(isResend){

                    // This final copy lets the dialog's listener capture the id.
                    final String MessageId = messageId;
                    BitmapUtils.showConfirmDialog(ChatActivity.this, getString(R.string.chat_delete_confirm), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            removeMessage(MessageId);

                        }
                    });

                }else{
                    removeMessage(messageId);
                }
            }

            @Override
            public void onMessageClicked(ChatMessageItem message) {
                sendMessage(message);
            }
        });


        // Any scroll state change collapses the input view's panels.
        lstdata.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                uvinput.resetPanels();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

    }

    @Override
    public boolean shouldLoadOnResume() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        uvinput.handleActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chat);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is first offered to the input view. If the input view handles the key, the activity
        // stays open.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if(uvinput.onKeyDown(keyCode, event))
                return true;

        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // A new chat id on a screen that is already open rebinds the list and reloads the peer's
        // profile.
        super.onNewIntent(intent);

        chatId = intent.getStringExtra("chatid");
        lstdata.setChatId(chatId);

        loadUserInfo();


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {

            case 1213: {

                // Any refused permission closes the chat. An empty result array closes nothing.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {

                        finish();
                        return;
                    }
                }

                break;
            }
        }
    }

    @Override
    public View createErrorView() {
        return new ErrorViewGrey(this);
    }

    @Override
    public void retryLoad() {

        // A retry from the error view repeats the profile load.
        loadUserInfo();
    }

    /**
     * Shows the loading view, then fetches the peer's profile. On failure it shows the error view,
     * plus a toast unless the code is -2. On success it stores the profile on the conversation and
     * then either opens the chat or deletes it and finishes. A result that is not successful shows
     * its message, or a default one, together with the error view.
     */
    public final void loadUserInfo(){

        if(chatLoader == null)
            chatLoader = new AccountApi(this);

        showLoadingView();

        chatLoader.getUserInfo(chatId, new RequestCallback<UserInfo>() {
            @Override
            public void onFailure(ApiResponse<UserInfo> result) {

                showErrorView();
                if(result.code != -2) {

                    showTip(ChatActivity.this, R.string.getuserinfo_error);

                }
            }

            @Override
            public void onSuccess(ApiResponse<UserInfo> result) {

                ApiResult<UserInfo> baseResult = result.result;
                UserInfo userInfo = result.data;

                // Both the API success flag and a non-null profile are required. Otherwise the
                // else branch shows an error.
                if(baseResult.success && userInfo != null) {

                    showContentView();

                    EMConversation conversation = EMClient.getInstance().chatManager().getConversation(ImManager.getInstance().toEaseId(chatId), EMConversation.EMConversationType.Chat, true);
                    if(conversation != null){
                        // The profile is saved as Gson JSON in the conversation's ext field.
                        String ext = new Gson().toJson(userInfo);
                        conversation.setExtField(ext);
                    }

                    chatUser = userInfo;

                    // chats with account 2142 or with users of status 3 stay open, others are removed
                    boolean isSpecialAccount = "2142".equals(chatId) || "2142".equals(User.get().id);
                    // Example: with chatId "57" and a peer status of 2, canChat is false unless
                    // the current user's id is "2142".
                    boolean canChat = isSpecialAccount || chatUser.status == 3;

                    // Messages are marked read before the conversation and its messages are
                    // deleted, and UNREAD_CHANGED lets unread counters update. The screen then
                    // closes without making this chat the active one.
                    if(!canChat){

                        conversation = EMClient.getInstance().chatManager().getConversation(ImManager.getInstance().toEaseId(chatId), EMConversation.EMConversationType.Chat, true);
                        conversation.markAllMessagesAsRead();
                        EMClient.getInstance().chatManager().deleteConversation(conversation.conversationId(), true);

                        Intent intent=new Intent();
                        intent.setAction("com.cloud.habit.ACTION_UNREAD_CHANGED");
                        Application.instance.sendLocalBroadcast(intent);

                        finish();
                        return;
                    }

                    titlebar.setTitle(getString(R.string.chat_to, chatUser.nick));

                    // The chat is marked active here, and onDestroy clears it. The disallowed
                    // branch above returns before this point.
                    ImManager.getInstance().setActiveChatId(chatId);
                    conversation = EMClient.getInstance().chatManager().getConversation(ImManager.getInstance().toEaseId(chatId), EMConversation.EMConversationType.Chat, true);
                    if(conversation != null){

                        // Unread messages are marked read and UNREAD_CHANGED is broadcast. This
                        // screen's own receiver also catches it and reloads the list.
                        conversation.markAllMessagesAsRead();

                        Intent intent=new Intent();
                        intent.setAction("com.cloud.habit.ACTION_UNREAD_CHANGED");
                        Application.instance.sendLocalBroadcast(intent);
                    }

                }else{

                    // The server's message is preferred. When it is empty, the generic profile
                    // error text is used instead.
                    String tip = baseResult.message;
                    if(TextUtils.isEmpty(tip)){
                        tip = getString(R.string.getuserinfo_error);
                    }

                    showText(ChatActivity.this, tip);

                    showErrorView();
                }
            }
        });
    }

    /**
     * These static forwarders let code holding a ChatActivity reference call its toast, toggle,
     * send and remove methods.
     */
    public static void showText(ChatActivity chatActivity, String text) {

        chatActivity.showToast(text);
    }

    public static void showTip(ChatActivity chatActivity, int resId) {

        chatActivity.showToast(resId);
    }

    public static void toggleDarModeFrom(ChatActivity chatActivity) {
        chatActivity.toggleDarMode();
    }

    public static void sendMessageFrom(ChatActivity chatActivity, ChatMessageItem message){
        chatActivity.sendMessage(message);
    }

    public static void removeMessageFrom(ChatActivity chatActivity, String messageId){

        chatActivity.removeMessage(messageId);
    }


}
