/*
 * Shows a title bar and a bucket view inside a lifecycle fragment. onContentViewCreated looks up
 * both views in the fragment_bucket layout, and initViews then attaches their listeners, so
 * initViews must run after that lookup or the fields are null. The title bar's left button goes
 * back, and selecting a bucket passes its id to AlbumActivity.openBucket.
 */
package unnamed;

import android.view.View;

import com.cloud.habit.R;
import com.cloud.habit.activity.AlbumActivity;
import com.cloud.habit.widget.TitleBar;
import com.cloud.habit.widget.album.BucketView;

public class ContactBucketFragment extends BaseLifecycleFragment {
    public BucketView bucketView;
    public TitleBar titleBar;

    class BackClickListener implements View.OnClickListener {
        BackClickListener() {
        }

        @Override
        public void onClick(View v) {
            ContactBucketFragment.this.goBack();
        }
    }

    class BucketListener implements BucketView.BucketSelectListener {
        BucketListener() {
        }

        @Override
        public void onBucketSelected(long bucketId) {
            ((AlbumActivity) v).openBucket(bucketId);
        }
    }

    @Override
    public void onContentViewCreated(View contentView) {
        this.titleBar = (TitleBar) contentView.findViewById(R.id.titlebar);
        this.bucketView = (BucketView) contentView.findViewById(R.id.uvbucket);
    }

    @Override
    public int getContentResId() {
        return R.layout.fragment_bucket;
    }

    @Override
    public void initViews() {
        this.titleBar.setLeftClickListener(new BackClickListener());
        this.bucketView.setListener(new BucketListener());
    }
}
