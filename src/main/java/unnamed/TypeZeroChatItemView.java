package unnamed;

import android.content.Context;
import android.widget.TextView;

import com.cloud.habit.R;
import com.cloud.habit.utils.ViewInject;

/**
 * Row of a received text message: the text, decrypted when it came encrypted, with its smileys.
 */
public class TypeZeroChatItemView extends BaseMessageView {

    @ViewInject
    public TextView tvcontent;

    public TypeZeroChatItemView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.view_chatitem_l_text;
    }

    @Override
    public void render() {
        super.render();
        tvcontent.setText(BitmapUtils.getSmiledText(context, MessageUtil.getMessageText(data.getMessage())));
    }

    @Override
    public void onReady() {
        super.onReady();
        tvcontent.setOnLongClickListener(createLongClickListener());
    }
}
