/*
 * Shows a pager of images from intent extras, starting at a given index, with a page counter, an
 * optional save button and an optional auto-close countdown. A tap on an image closes the
 * activity. Saving writes the current bitmap as a JPEG named by the current time into
 * FileUtils.getRootDir() and reports the path in a toast. When a timeout is given, message 0
 * counts down once a second in place of the page counter and finishes the activity at zero.
 */
package com.cloud.habit.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloud.habit.R;
import com.cloud.habit.widget.ZoomImageLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.BitmapUtils;
import unnamed.FileUtils;
import unnamed.StrHelper;

public class ZoomImageActivity extends LoadingActivity {

	public String[] imageUrls;
	public boolean showSaveButton;
	public boolean decryptImages;
	public boolean saveToFile;
	public int startIndex;
	public int timeoutSeconds;

	public ZoomImageLayout zoomLayout;
	public TextView currentIndexText;
	public TextView totalText;
	public View indexLayout;
	public ImageView downloadButton;
	public TextView timeoutText;

	/**
	 * Shows the remaining seconds, then decrements and waits one second. For example, a timeout of
	 * 3 shows 3, 2, 1 and 0, and finishes on the 0 tick about 3 s after it starts.
	 */
	public Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				timeoutText.setText(String.valueOf(timeoutSeconds));
				if (timeoutSeconds <= 0) {
					finish();
				} else {
					--timeoutSeconds;
					countdownHandler.sendEmptyMessageDelayed(0, 1000);
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void handleIntent(Intent intent) {
		// Defaults: index 0, save button shown, no decryption, save to file on, and timeout 0
		// meaning no countdown. imageUrls must be present, because initData reads its length.
		imageUrls = intent.getStringArrayExtra("intent_url");
		startIndex = intent.getIntExtra("intent_index", 0);
		showSaveButton = intent.getBooleanExtra("intent_showsave",
				true);
		decryptImages = intent.getBooleanExtra("intent_decrpt",
				false);
		saveToFile = intent.getBooleanExtra("intent_save2file", true);
		timeoutSeconds = intent.getIntExtra("intent_timeout", 0);
	}

	@Override
	public boolean hasExitAnimation() {
		return true;
	}

	@Override
	public void initData() {
		zoomLayout.setDecrypt(decryptImages);
		zoomLayout.setSaveToFile(saveToFile);
		zoomLayout.setImageUrls(imageUrls);
		zoomLayout.setCurrentIndex(startIndex);
		// The counter is 1-based, so index 0 shows as 1.
		currentIndexText.setText(String.valueOf(startIndex + 1));
		totalText.setText(String.valueOf(imageUrls.length));
		downloadButton.setVisibility(showSaveButton ? View.VISIBLE : View.GONE);

		// A positive timeout hides the page counter and starts the countdown at once.
		if (timeoutSeconds > 0) {
			indexLayout.setVisibility(View.GONE);
			timeoutText.setVisibility(View.VISIBLE);
			countdownHandler.sendEmptyMessage(0);
		}
	}

	@Override
	public void bindListeners() {
		super.bindListeners();
		zoomLayout.setOnImageClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		downloadButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bitmap bitmap = zoomLayout.getCurrentBitmap();
				// No bitmap is available yet for the current page, so an error toast is shown
				// instead.
				if (bitmap == null) {
					showToast(R.string.zoomimage_save_error);
				} else {

					// The name is the local time as 14 digits plus .jpg, so two saves within the
					// same second share one name.
					String time = new SimpleDateFormat("yyyyMMddHHmmss")
							.format(new Date());
					String dirPath = FileUtils.getRootDir();
					String filename = time + ".jpg";

					BitmapUtils.saveBitmap(bitmap, FileUtils.getRootDir(),
							filename);
					BitmapUtils.scanMediaFile(dirPath
							+ File.separator + filename);

					// The toast shows the directory, separator and file name, the same path that
					// was scanned.
					StringBuilder msgBuilder = StrHelper.newBuilder(dirPath);
					StrHelper.appendTwo(msgBuilder, File.separator, filename);
					showToast(getString(R.string.zoomimage_save_succ,
							msgBuilder.toString()));
				}
			}
		});
		zoomLayout.setPageListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				// Keeps the counter 1-based as pages change.
				currentIndexText.setText(String.valueOf(index + 1));
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	public void initViews() {
		indexLayout = findViewById(R.id.llindex);
		downloadButton = findViewById(R.id.imgdownload);
		zoomLayout = findViewById(R.id.zoomimagelayout);
		currentIndexText = findViewById(R.id.tvcurrect);
		totalText = findViewById(R.id.tvtotal);
		timeoutText = findViewById(R.id.tvtimeout);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zoomimage);
	}

	@Override
	public void onDestroy() {
		// Drops pending countdown ticks so that finish is not called after destruction.
		countdownHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
