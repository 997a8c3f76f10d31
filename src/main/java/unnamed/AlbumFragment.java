/*
 * Hosts an AlbumView for picking images and returns the chosen, compressed paths to the caller.
 * initParams reads the bucket id and selection limit from the arguments. onContentViewCreated then
 * binds the title bar and hands both values and the callback to the view. initListeners loads the
 * album data, and the right title-bar button starts compression, whose result goes back as a
 * string list under "album" with RESULT_OK.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.cloud.habit.R;
import com.cloud.habit.widget.TitleBar;
import com.cloud.habit.widget.album.AlbumView;

import java.util.ArrayList;

public class AlbumFragment extends BaseLifecycleFragment{
    public AlbumView albumView;
    public long bucketId = 0;
    public int maxCount = 1;
    public TitleBar titleBar;
    /**
     * Receives the compressed paths from AlbumView, packs them into an Intent under "album", sets
     * RESULT_OK on v and finishes it.
     */
    public AlbumView.CompressCallback albumListener = new AlbumView.CompressCallback() {
        @Override
        public void onCompressed(ArrayList<String> datas) {
            Intent data = new Intent();

            data.putStringArrayListExtra("album", datas);
            v.setResult(Activity.RESULT_OK, data);
            v.finish();
        }
    };

    @Override
    public void onContentViewCreated(View contentView) {
        titleBar = (TitleBar) contentView.findViewById(R.id.titlebar);
        // With the default limit of 1 the layout's own title stays; a limit of 9 formats the
        // select-count string with 9.
        if (maxCount > 1) {
            titleBar.setTitle(getHostContext().getString(R.string.album_leave_selectcount, maxCount));
        }
        albumView = (AlbumView) contentView.findViewById(R.id.uvalbum);
        albumView.setBucketId(bucketId);
        albumView.setMaxCount(maxCount);
        albumView.setListener(albumListener);
    }

    @Override
    public void initParams() {
        super.initParams();
        long bucketId = 0;
        {
            Bundle args = getArguments();
            Object temp = null;

            // A missing key, or a value that Long.parseLong rejects (for example "abc"), leaves
            // bucketId at 0; "12" gives 12.
            if (args != null && (temp = args.get("bucket_id")) != null) {
                try {
                    bucketId = Long.parseLong(temp.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        this.bucketId = bucketId;
        // Starts from the current field, so a missing or unparsable album_max keeps the default of
        // 1.
        int maxCount = this.maxCount;
        {
            Bundle args = getArguments();
            if (args != null) {
                Object temp = args.get("album_max");
                if (temp != null) {
                    try {
                        maxCount = Integer.parseInt(temp.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        this.maxCount = maxCount;
    }

    @Override
    public int getContentResId() {
        return R.layout.fragment_album;
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // albumView is only assigned in onContentViewCreated, so that must run before this or the
        // call throws.
        albumView.loadAlbumData();
    }

    @Override
    public void initViews() {
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        titleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If compress returns false, the user is asked to select. The result
                // itself only arrives through albumListener.
                if (!albumView.compress()) {
                    ToastUtil.show(R.string.album_plsselect, Toast.LENGTH_SHORT);
                }
            }
        });
    }
}
