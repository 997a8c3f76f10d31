/*
 * Callback for a picture upload from RecordAddActivity. Progress moves the activity's circular
 * bar, success stores the returned URL in the activity's image list, and failure clears the
 * current thumbnail. Both end paths hide the bar and show the content view again.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.cloud.habit.R;
import com.cloud.habit.app.activity.habit.RecordAddActivity;
import com.cloud.habit.widget.progressbar.CircleProgressBar;

public class HabitPicUploadCallback extends RequestCallback<AvatarResult> {

    public final String picPath;
    public final RecordAddActivity activity;

    public HabitPicUploadCallback(RecordAddActivity record, String pic) {
        activity = record;
        picPath = pic;
    }

    @Override
    public void onFailure(ApiResponse<AvatarResult> result) {
        RecordAddActivity.progressBarOf(activity).setVisibility(View.GONE);
        activity.getCurrentThumb().loadUrl("");
        // A code of -2 fails silently, without the error toast.
        if (result.code != -2)
            ToastUtil.show(R.string.uploadpic_error, Toast.LENGTH_SHORT);
        activity.showContentView();
    }

    @Override
    public void onSuccess(ApiResponse<AvatarResult> ret) {
        RecordAddActivity.progressBarOf(activity).setVisibility(View.GONE);
        ApiResult<AvatarResult> apiRes = ret.result;
        AvatarResult avatar = ret.data;
        if (apiRes.success && avatar != null) {
            activity.videoPath = picPath;
            // imageIndex selects a slot to replace. An index at or past the end appends instead,
            // so with two paths an index of 2 adds a third.
            if (activity.imageIndex < activity.imagePaths.size())
                activity.imagePaths.set(activity.imageIndex, avatar.url);
            else
                activity.imagePaths.add(avatar.url);
            activity.refreshImageViews();
        } else {
            activity.getCurrentThumb().loadUrl("");
            ToastUtil.show(R.string.uploadpic_error, Toast.LENGTH_SHORT);
        }
        activity.showContentView();
    }

    @Override
    public void onProgress(ApiResponse<AvatarResult> ret) {
        // progress over total gives a percentage. For example, 512 of 1024 gives 50, which the bar
        // below shows as 70 + 15 = 85.
        int progress = (int)(100.0F * ret.progress / ret.total);
        CircleProgressBar bar = RecordAddActivity.progressBarOf(activity);
        double d = progress;
        // upload progress fills the remaining 30% of the bar
        bar.setProgress(70 + (int)(0.3D * d));
    }
}
