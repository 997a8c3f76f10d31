package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.cloud.habit.R;
import com.cloud.habit.activity.ZoomImageActivity;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.imageview.MThumbImageView;

/**
 * List item for habits whose latest record has two pictures. Tapping one opens the zoom viewer on
 * both, starting at the tapped one.
 */
public class MultiPicItemView extends BaseItemView {
    @ViewInject
    public MThumbImageView imgpic1;
    @ViewInject
    public MThumbImageView imgpic2;

    public MultiPicItemView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_hothabit_listpic2;
    }

    @Override
    public void bindData() {
        super.bindData();
        imgpic1.loadUrl(data.getImageUrl1());
        imgpic2.loadUrl(data.getImageUrl2());
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        setOnClickListener(getClickListener());
        imgpic1.setOnClickListener(new ZoomClickListener(0));
        imgpic2.setOnClickListener(new ZoomClickListener(1));
    }

    /**
     * Opens the zoom viewer on the bound record's pictures at index, reading them at click time.
     */
    public class ZoomClickListener implements View.OnClickListener {
        public final int index;

        public ZoomClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, ZoomImageActivity.class);
            intent.putExtra("intent_url", new String[]{data.getImageUrl1(), data.getImageUrl2()});
            intent.putExtra("intent_index", index);
            context.startActivity(intent);
        }
    }
}
