/*
 * Lets the user attach pictures or a video thumbnail to a habit, add text, and submit them as a
 * shared record. The picker result arrives in onActivityResult. Each chosen file is uploaded
 * through ImageCompressor, and the returned URL is stored in imagePaths at the slot given by
 * imageIndex. refreshImageViews then redraws the three slots. imageIndex is shared state:
 * launchPhotoPicker sets it, getCurrentThumb and getCurrentProgressBar read it, and the upload
 * callback advances it. Submit needs at least one stored path and sends content, videoPath,
 * imagePaths and the visibility toggle through HabitApi2.shareHabit.
 */
package com.cloud.habit.app.activity.habit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.cloud.habit.Application;
import com.cloud.habit.R;
import com.cloud.habit.activity.LoadingActivity;
import com.cloud.habit.activity.PhotoChooserActivity;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.TitleBar;
import com.cloud.habit.widget.imageview.MThumbImageView;
import com.cloud.habit.widget.progressbar.CircleProgressBar;

import java.io.File;
import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.ApiResponse;
import unnamed.ApiResult;
import unnamed.AvatarResult;
import unnamed.BitmapUtils;
import unnamed.FileUtils;
import unnamed.HabitApi2;
import unnamed.HabitInfo;
import unnamed.ImageCompressor;
import unnamed.ImageUploadCallback;
import unnamed.MediaScanListener;
import unnamed.RecordAddCallback;
import unnamed.RequestCallback;
import unnamed.StringUtils;
import unnamed.ToastUtil;

@SuppressWarnings("rawtypes")
public class RecordAddActivity extends LoadingActivity {
	
	@ViewInject
	public TitleBar titlebar;
	
	@ViewInject
	public ImageView imgvideo0;
	
	@ViewInject
	public ImageView imgdel0;
	
	@ViewInject
	public ImageView imgdel1;
	
	@ViewInject
	public ImageView imgdel2;
	
	@ViewInject
	public MThumbImageView imgpic0;
	
	@ViewInject
	public View imgmask1;
	@ViewInject
	public MThumbImageView imgpic1;
	
	@ViewInject
	public View imgmask2;
	@ViewInject
	public MThumbImageView imgpic2;
	
	@ViewInject
	public EditText tvcontent;

	@ViewInject
	public ToggleButton tgvisible;
	
	@ViewInject
	public Button btnsubmit;
	
	@ViewInject
	public CircleProgressBar uvprogress0;
	@ViewInject
	public CircleProgressBar uvprogress1;
	@ViewInject
	public CircleProgressBar uvprogress2;
	
	/**
	 * Habit received under the "entity" extra; its id identifies the habit when the record is
	 * submitted.
	 */
	public HabitInfo recordEntity;
	
	/**
	 * When non-empty, slot 0 switches to the 1.5 video layout and the empty add slots after it
	 * stay hidden; removing slot 0 clears it.
	 */
	public String videoPath;
	/**
	 * Slot the current pick and upload target; 1 and 2 select those slots, and any other value
	 * falls back to slot 0.
	 */
	public int imageIndex;
	/**
	 * Uploaded URLs in slot order; its size decides which slots show a picture, an add placeholder
	 * or nothing.
	 */
	public ArrayList<String> imagePaths;
	/**
	 * Created on the first upload and reused for every later one.
	 */
	public ImageCompressor mediaUploader;
	/**
	 * Created on the first submit and reused if submit is pressed again.
	 */
	public HabitApi2 recordTask;
	
	
	@Override
	public boolean isLightStatusBar() {
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recordadd);
	}

	@Override
	public void handleIntent(Intent paramIntent) {
		recordEntity = (HabitInfo) paramIntent.getSerializableExtra("entity");
	}

	@Override
	public void initData() {
		imagePaths = new ArrayList<String>();
		
		// A 0 to 100 scale matches the percent computed in the upload onProgress callback.
		uvprogress0.setMax(100);
		uvprogress1.setMax(100);
		uvprogress2.setMax(100);
	}

	@Override
	public void bindListeners() {
		super.bindListeners();
		
		titlebar.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		tvcontent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Consumes the editor action when it carries an Enter key event; actions without a
				// KeyEvent return false and get default handling.
				if (event != null) {
					int keyCode = event.getKeyCode();
					if (keyCode == KeyEvent.KEYCODE_ENTER) {
						return true;
					}
				}
				return false;
			}
		});
		
		imgpic0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launchPhotoPicker(RecordAddActivity.this, 0);
			}
		});
		imgdel0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeImage(RecordAddActivity.this, 0);
			}
		});
		imgpic1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launchPhotoPicker(RecordAddActivity.this, 1);
			}
		});
		imgdel1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeImage(RecordAddActivity.this, 1);
			}
		});
		imgpic2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launchPhotoPicker(RecordAddActivity.this, 2);
			}
		});
		imgdel2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeImage(RecordAddActivity.this, 2);
			}
		});
		
		btnsubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = tvcontent.getText().toString();
				AppUtils.hideSoftInput(RecordAddActivity.this);
				
				// Text may be empty, but at least one uploaded URL must be present before anything
				// is sent.
				if (imagePaths.size() < 1) {
					showToast(R.string.habit_record_picture_empty);
					return;
				}
				// Visibility defaults to true when the layout has no toggle.
				boolean isVisible = true;
				if (tgvisible != null) {
					isVisible = tgvisible.isChecked();
				}
				if (recordTask == null) {
					recordTask = new HabitApi2(RecordAddActivity.this);
				}
				
				// The loading view is shown before the request; RecordAddCallback receives the
				// reply.
				showLoadingView();
				recordTask.shareHabit(recordEntity.id, content, videoPath, imagePaths, isVisible, new RecordAddCallback(RecordAddActivity.this));
			}
		});
	}
	
	/**
	 * Filled slots load their URL and show a delete icon. The first empty slot after them shows
	 * the add placeholder only when there is no video. Example: two images and no video give slots
	 * 0 and 1 filled and slot 2 as the add button. One path plus a video hides slots 1 and 2,
	 * because the size checks also require !showVideo. Slot 0 is never hidden; with an empty list
	 * it becomes the add button.
	 */
	public final void refreshImageViews() {
		boolean showVideo = !StringUtils.isEmpty(videoPath);
		if (imagePaths.size() > 0) {
			imgpic0.setPlaceholderRes(R.drawable.default_image_s);
			imgpic0.setErrorRes(R.drawable.default_image_s);
			imgpic0.loadUrl(imagePaths.get(0));
			
			imgdel0.setVisibility(View.VISIBLE);
			if (showVideo) {
				// A video thumbnail is drawn at 1.5 width to height, and a picture is drawn
				// square.
				imgpic0.setAspectRatio(1.5f);
				imgvideo0.setVisibility(View.VISIBLE);
			} else {
				imgpic0.setAspectRatio(1f);
				imgvideo0.setVisibility(View.GONE);
			}
		} else {
			imgpic0.setPlaceholderRes(R.drawable.record_pic_add);
			imgpic0.setErrorRes(R.drawable.record_pic_add);
			imgpic0.loadUrl(null);
			imgpic0.setAspectRatio(1f);
			
			imgdel0.setVisibility(View.GONE);
			imgvideo0.setVisibility(View.GONE);
		}
		
		if (imagePaths.size() > 1) {
			imgpic1.setPlaceholderRes(R.drawable.default_image_s);
			imgpic1.setErrorRes(R.drawable.default_image_s);
			imgpic1.loadUrl(imagePaths.get(1));
			
			imgpic1.setVisibility(View.VISIBLE);
			imgmask1.setVisibility(View.VISIBLE);
			imgdel1.setVisibility(View.VISIBLE);
		} else {
			imgpic1.setPlaceholderRes(R.drawable.record_pic_add);
			imgpic1.setErrorRes(R.drawable.record_pic_add);
			imgpic1.loadUrl(null);
			
			if (!showVideo && imagePaths.size() == 1) {
				imgpic1.setVisibility(View.VISIBLE);
				imgmask1.setVisibility(View.VISIBLE);
			} else {
				imgpic1.setVisibility(View.GONE);
				imgmask1.setVisibility(View.GONE);
			}
			
			imgdel1.setVisibility(View.GONE);
		}
		
		if (imagePaths.size() > 2) {
			imgpic2.setPlaceholderRes(R.drawable.default_image_s);
			imgpic2.setErrorRes(R.drawable.default_image_s);
			imgpic2.loadUrl(imagePaths.get(2));
			
			imgpic2.setVisibility(View.VISIBLE);
			imgmask2.setVisibility(View.VISIBLE);
			imgdel2.setVisibility(View.VISIBLE);
		} else {
			imgpic2.setPlaceholderRes(R.drawable.record_pic_add);
			imgpic2.setErrorRes(R.drawable.record_pic_add);
			imgpic2.loadUrl(null);
			if (!showVideo && imagePaths.size() == 2) {
				imgpic2.setVisibility(View.VISIBLE);
				imgmask2.setVisibility(View.VISIBLE);
			} else {
				imgpic2.setVisibility(View.GONE);
				imgmask2.setVisibility(View.GONE);
			}
			
			imgdel2.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Records the target slot before opening the picker so the result lands there. album_max
	 * limits the selection to the remaining slots, e.g. tapping slot 1 allows 2. Request code 1001
	 * is matched in onActivityResult.
	 */
	public static void launchPhotoPicker(RecordAddActivity activity, int imageIndex) {
		activity.imageIndex = imageIndex;
		Intent intent = new Intent(activity, PhotoChooserActivity.class);
		intent.putExtra("showvideo", true);
		intent.putExtra("album", 1); // 多选
		intent.putExtra("album_max", 3 - imageIndex); // 最多可选
		activity.startActivityForResult(intent, 1001);
	}
	/**
	 * Indexes at or past the list size are ignored. Later entries shift down one slot, e.g.
	 * removing 0 from [a,b,c] leaves [b,c]. Removing slot 0 also clears videoPath.
	 */
	public static void removeImage(final RecordAddActivity activity, int imageIndex2) {
		if (imageIndex2 < activity.imagePaths.size()) {
			if (imageIndex2 == 0) {
				activity.videoPath = null;
			}
			activity.imagePaths.remove(imageIndex2);
			activity.refreshImageViews();
		}
	}
	
	@SuppressWarnings({ "unchecked" })
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 1001 with result code 1 is handled; other results change nothing.
		if (requestCode == 1001 && resultCode == 1) {
			Uri selectVideoUri = PhotoChooserActivity.getDataFromIntent(data);
			// A single Uri means one file was picked: a path ending in .mp4 is treated as video,
			// and anything else is uploaded as one image. A null Uri falls through to the
			// multi-select list.
			if (selectVideoUri != null) {
				if (selectVideoUri.getPath().endsWith(".mp4")) {
					String videoPath = selectVideoUri.getPath();
					Bitmap thumbImage = null;
					MediaMetadataRetriever media = new MediaMetadataRetriever();
					// Grabs a frame for the thumbnail. Any failure leaves thumbImage null, so the
					// video is skipped without an upload. The retriever is released in finally
					// either way.
					try {
						media.setDataSource(videoPath);
						thumbImage = media.getFrameAtTime();
					} catch (Exception e) {
						e.printStackTrace();
						thumbImage = null;
					} finally {
						try {
							media.release();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (thumbImage != null) {
						// The thumbnail takes the video's base name with a .jpg suffix, e.g.
						// /a/clip.mp4 gives clip.jpg, saved under the video directory.
						String thumbName = getThumbnailName(selectVideoUri.getPath());
						BitmapUtils.saveBitmap(thumbImage, getVideoDir(), thumbName);
						String mimeType = "video/mp4";
						// Registers the picked video file with the media scanner, with
						// MediaScanListener as callback.
						MediaScannerConnection.scanFile(Application.instance, new String[] {videoPath}, new String[] {mimeType}, new MediaScanListener(this));
						
						if (mediaUploader == null) {
							mediaUploader = new ImageCompressor(this);
						}
						
						getCurrentThumb().setAspectRatio(1.5f);
						getCurrentThumb().loadUrl(getVideoDir() + thumbName);
						
						getCurrentProgressBar().setProgress(0);
						getCurrentProgressBar().setVisibility(View.VISIBLE);
						
						AppUtils.hideSoftInput(this);
						showLoadingView();
						
						// The true flag marks this as a video upload, unlike the false used for
						// images; ImageUploadCallback handles the result.
						mediaUploader.upload(selectVideoUri, true, new ImageUploadCallback(this, selectVideoUri));
					}
				} else {
					ArrayList<Uri> datas = new ArrayList<Uri>();
					datas.add(selectVideoUri);
					uploadImages(datas);
				}
				return;
			}
			
			ArrayList<Uri> datas = null;
			// The multi-select list comes under "datas". A missing extra or failed cast leaves
			// null, and then nothing is uploaded.
			try {
				datas = (ArrayList<Uri>) data.getSerializableExtra("datas");
				if (datas == null) {
					datas = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				datas = null;
			}
			if (datas != null) {
				uploadImages(datas);
			}
		}
	}
	
	/**
	 * Uploads only the head of datas into the slot at imageIndex, showing the local file and a
	 * progress ring meanwhile. On success it stores the URL, drops the head and calls itself with
	 * imageIndex + 1. Files therefore go one at a time, e.g. three picks from slot 0 fill slots 0,
	 * 1 and 2 in order. A failure ends the chain and leaves the rest unsent. datas must be
	 * non-empty.
	 */
	public final void uploadImages(final ArrayList<Uri> datas) {
		if (mediaUploader == null) {
			mediaUploader = new ImageCompressor(this);
		}
		
		getCurrentThumb().setAspectRatio(1);
		getCurrentThumb().loadUrl(datas.get(0).getPath());
		
		getCurrentProgressBar().setProgress(0);
		getCurrentProgressBar().setVisibility(View.VISIBLE);
		
		AppUtils.hideSoftInput(this);
		showLoadingView();
		
		mediaUploader.upload(datas.get(0), false, new RequestCallback<AvatarResult>() {
			@Override
			public void onFailure(ApiResponse<AvatarResult> resp) {
				progressBarOf(RecordAddActivity.this).setVisibility(View.GONE);
				getCurrentThumb().loadUrl("");
				
				// A response code of -2 suppresses the error toast; the preview is cleared either
				// way.
				if (resp.code != -2) {
					ToastUtil.show(R.string.uploadpic_error, Toast.LENGTH_SHORT);
				}
				showContentView();
			}
			@Override
			public void onSuccess(ApiResponse<AvatarResult> resp) {
				progressBarOf(RecordAddActivity.this).setVisibility(View.GONE);
				ApiResult<AvatarResult> result = resp.result;
				AvatarResult data = resp.data;
				if (!result.success || data == null) {
					getCurrentThumb().loadUrl("");
					ToastUtil.show(R.string.uploadpic_error, Toast.LENGTH_SHORT);
					showContentView();
					return;
				}
				
				// Re-picking a filled slot replaces its URL; picking past the end appends.
				if (imageIndex < imagePaths.size()) {
					imagePaths.set(imageIndex, data.url);
				} else {
					imagePaths.add(data.url);
				}
				refreshImageViews();
				
				datas.remove(0);
				if (datas.size() < 1) {
					showContentView();
				} else {
					imageIndex++;
					uploadImages(datas);
				}
			}
			@Override
			public void onProgress(ApiResponse<AvatarResult> resp) {
				// Example: 512 of 2048 bytes sent gives (int)(25.0) = 25 on the 0 to 100 bar.
				int percent = (int)(resp.progress * 100.0F / resp.total);
				progressBarOf(RecordAddActivity.this).setProgress(percent);
			}
		});
	}
	
	/**
	 * Reads imageIndex at call time, so callbacks update the bar of the slot active when they
	 * fire.
	 */
	public static CircleProgressBar progressBarOf(RecordAddActivity activity) {
		return activity.getCurrentProgressBar();
	}
	
	/**
	 * Takes the text after the last separator and replaces everything from its last dot with .jpg.
	 * The name must contain a dot there, which holds for the .mp4 paths passed in.
	 */
	public final String getThumbnailName(String videoName) {
		String imgName = videoName.substring(videoName.lastIndexOf(File.separator) + 1);
		return imgName.substring(0, imgName.lastIndexOf(".")) + ".jpg";
	}
	/**
	 * The trailing separator lets a file name be appended directly; the directory is created when
	 * missing.
	 */
	public final String getVideoDir() {
		String vdir = FileUtils.getRootDir() + File.separator + "video" + File.separator;
		File dir = new File(vdir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return vdir;
	}
	
	public final MThumbImageView getCurrentThumb() {
		if (imageIndex == 2) {
			return imgpic2;
		}
		if (imageIndex == 1) {
			return imgpic1;
		}
		return imgpic0;
	}
	public final CircleProgressBar getCurrentProgressBar() {
		if (imageIndex == 2) {
			return uvprogress2;
		}
		if (imageIndex == 1) {
			return uvprogress1;
		}
		return uvprogress0;
	}
	
	/**
	 * Static helpers let callback classes outside this activity show toasts.
	 */
	public static void showMessage(RecordAddActivity activity, String message) {
		activity.showToast(message);
	}
	public static void showResMessage(RecordAddActivity activity, int resid) {
		activity.showToast(resid);
	}
	public static void showTip(RecordAddActivity activity, String message) {
		activity.showToast(message);
	}
}
