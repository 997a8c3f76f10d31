/*
 * Renders a received image chat message. It shows a thumbnail in the bubble, and a tap opens the
 * full-size remote image in ZoomImageActivity. It builds on BaseMessageView: render() and
 * onReady() call super first, and only then add the image loading and the click and long-click
 * handlers.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.cloud.habit.R;
import com.cloud.habit.activity.ZoomImageActivity;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.imageview.MThumbImageView;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMImageMessageBody;

public class ChatImageItemView extends BaseMessageView {

	public ChatImageItemView(Context context) {
		super(context);
	}

	@ViewInject
	public MThumbImageView imgpic;

	@Override
	public int getLayoutResId() {
		return R.layout.view_chatitem_l_img;
	}

	@Override
	public void render() {
		super.render();
		// The cast assumes the bound message carries an image body. Any other body type throws
		// ClassCastException here.
		EMImageMessageBody body = (EMImageMessageBody) data
				.getMessage().getBody();
		String url = body.getThumbnailUrl();
		// The smaller thumbnail is preferred. The full remote URL is used only when the thumbnail
		// URL is empty.
		if (StringUtils.isEmpty(url)) {
			url = body.getRemoteUrl();
		}
		imgpic.loadUrl(url);
	}

	@Override
	public void onReady() {
		super.onReady();
		imgpic.setOnLongClickListener(createLongClickListener());
		imgpic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The zoom screen always gets the full remote URL, never the thumbnail, wrapped as
				// a one-element array. The decrypt flag is set to true.
				EMFileMessageBody body = (EMImageMessageBody) ((ChatMessageItem) data)
						.getMessage().getBody();
				Intent intent = new Intent(context, ZoomImageActivity.class);
				intent.putExtra("intent_decrpt", true);
				intent.putExtra("intent_url",
						new String[] { body.getRemoteUrl() });
				context.startActivity(intent);

			}
		});
	}
}
