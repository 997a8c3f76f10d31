package unnamed;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.cloud.habit.R;
import com.cloud.habit.app.activity.habit.RecordAddActivity;
import com.cloud.habit.widget.progressbar.CircleProgressBar;

import java.io.File;

public class ImageUploadCallback extends RequestCallback<AvatarResult> {
	public final RecordAddActivity activity;
	public final Uri imageUri;

	public ImageUploadCallback(RecordAddActivity act, Uri imageUri) {
		activity = act;
		this.imageUri = imageUri;
	}

	@Override
	public void onFailure(ApiResponse<AvatarResult> resp) {
		RecordAddActivity.progressBarOf(activity).setVisibility(View.GONE);
		activity.getCurrentThumb().loadUrl("");
		// Code -2 suppresses the toast. The bar and thumbnail are reset in every case.
		if (resp.code != -2)
			ToastUtil.show(R.string.uploadpic_error, Toast.LENGTH_SHORT);

		activity.showContentView();
	}

	@Override
	public void onSuccess(ApiResponse<AvatarResult> response) {
		RecordAddActivity.progressBarOf(activity).setVisibility(View.GONE);

		ApiResult<AvatarResult> apiResult = response.result;
		AvatarResult result = response.data;
		if (apiResult.success && result != null) {
			String url = result.url;
			if (activity.mediaUploader == null)
				activity.mediaUploader = new ImageCompressor(activity);
			// The local file is the video's thumbnail, saved in the app's video dir under a name
			// derived from imageUri.
			String fileName = activity.getThumbnailName(imageUri.toString());
			Uri fileUri = Uri.fromFile(new File(activity.getVideoDir() + fileName));
			AppUtils.hideSoftInput(activity);
			activity.showLoadingView();
			activity.mediaUploader.upload(fileUri, false, new RecordImageCallback(activity, url));
			// the loading view stays until the thumbnail's upload ends
			return;
		} else {
			activity.getCurrentThumb().loadUrl("");
			ToastUtil.show(R.string.uploadpic_error, Toast.LENGTH_SHORT);
		}

		activity.showContentView();
	}

	@Override
	public void onProgress(ApiResponse<AvatarResult> response) {
		// The upload fills 70% of the bar: 512 of 1024 bytes gives 50, and the bar shows 35.
		int progress = (int) (100f * response.progress / response.total);
		CircleProgressBar bar = RecordAddActivity.progressBarOf(activity);
		bar.setProgress((int) (0.7 * progress));
	}


}
