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
		activity.getCurrentThumb().setText("");
		// Code -2 suppresses the toast. The bar and thumb text are reset in every case.
		if (resp.code != -2)
			ToastUtil.showToast(R.string.uploadpic_error, Toast.LENGTH_SHORT);

		activity.showContentView();
	}

	@Override
	public void onSuccess(ApiResponse<AvatarResult> response) {
		RecordAddActivity.progressBarOf(activity).setVisibility(View.GONE);

		ApiResult<AvatarResult> apiResult = response.result;
		AvatarResult result = response.data;
		if (apiResult.success && result != null) {
			String url = result.url;
			if (activity.imageHandler == null)
				activity.imageHandler = new ImageHandler(activity);
			// The local file is taken from the app's image dir under a name derived from imageUri,
			// not from imageUri itself.
			String fileName = activity.getImageFileName(imageUri.toString());
			Uri fileUri = Uri.fromFile(new File(activity.getImageDir() + fileName));
			KeyboardUtils.hideKeyboard((Context) activity);
			activity.showLoadingView();
			activity.imageHandler.handle(fileUri, false, new RecordImageCallback(activity, url));
		} else {
			activity.getCurrentThumb().setText("");
			ToastUtil.showToast(R.string.uploadpic_error, Toast.LENGTH_SHORT);
		}

		activity.showContentView();
	}

	@Override
	public void onProgress(ApiResponse<AvatarResult> response) {
		// The upload fills 70% of the bar: 512 of 1024 bytes gives 50, and the bar shows 35.
		int progress = (int) (100f * response.bytesUploaded / response.totalBytes);
		CircleProgressBar bar = RecordAddActivity.progressBarOf(activity);
		bar.setProgress((int) (0.7 * progress));
	}


}
