/*
 * Draws the current user's id as a QR code and lets the user save it as a JPEG into the album
 * folder. initData encodes the id with ZXing into a bit matrix and turns it into black and white
 * pixels of an ARGB bitmap, which it then shows. The bitmap is sized to the image view, or to the
 * qrcode dimension resources when the view has no size yet. The bitmap is kept in qrcodeBitmap and
 * shared by the save button and onDestroy, which recycles it.
 */
package com.cloud.habit.app.activity.user;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.cloud.habit.R;
import com.cloud.habit.activity.BaseActivity;
import com.cloud.habit.utils.ViewInject;
import com.cloud.habit.widget.TitleBar;
import com.cloud.habit.widget.imageview.MImageView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import unnamed.BitmapUtils;
import unnamed.User;
import unnamed.FileUtils;
import unnamed.StrHelper;

/**
* @Description: 显示二维码界面
*/
public class QrcodeActivity extends BaseActivity {

	@ViewInject
	public Button btnsave;
	/**
	 * Built once in initData. It is null when the id is empty or encoding failed, and null again
	 * after onDestroy.
	 */
	public Bitmap qrcodeBitmap;
	@ViewInject
	public MImageView imgqrcode;
	@ViewInject
	public TitleBar titlebar;

	@Override
	public void initData() {
		String uid = User.get().id;
		/**
		 * 根据用户id生成二维码
		 */
		if (null == qrcodeBitmap) {
			// The view can report 0 before layout, so non-positive sizes fall back to the
			// dimension resources.
			int width = imgqrcode.getWidth();
			int height = imgqrcode.getHeight();
			if (width <= 0) {
				width = (int) getResources().getDimension(R.dimen.qrcode_width);
			}
			if (height <= 0) {
				height = (int) getResources().getDimension(
						R.dimen.qrcode_height);
			}
			qrcodeBitmap = null;
			// With no user id nothing is encoded and the image view is left unchanged.
			if (!TextUtils.isEmpty(uid)) {
				try {
					Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
					// Asks ZXing for a margin of 1 around the code.
					hints.put(EncodeHintType.MARGIN, "1");
					MultiFormatWriter writer = new MultiFormatWriter();
					BitMatrix matrix = writer.encode(uid, BarcodeFormat.QR_CODE,
							width, height, hints);
					// The size is read back from the matrix because ZXing can return a matrix
					// larger than requested when the code does not fit. The pixel array and the
					// bitmap both use these values.
					width = matrix.getWidth();
					height = matrix.getHeight();
					// Pixels are stored row by row, so pixel (x, y) sits at y * width + x; for
					// width 200, the point (3, 2) is index 403.
					int[] pixels = new int[width * height];
					for (int y = 0; y < height; y++) {
						for (int x = 0; x < width; x++) {
							if (matrix.get(x, y)) {
								// Set modules become opaque black and all others opaque white.
								pixels[y * width + x] = 0xff000000;
							} else {
								pixels[y * width + x] = 0xffffffff;
							}
						}
					}
					qrcodeBitmap = Bitmap.createBitmap(width, height,
							Bitmap.Config.ARGB_8888);
					qrcodeBitmap.setPixels(pixels, 0, width, 0, 0, width,
							height);
				} catch (WriterException e) {
					// On failure qrcodeBitmap stays null, so nothing is shown and the save button
					// reports failure.
					e.printStackTrace();
				}
			}
		}
		if (null != qrcodeBitmap) {
			imgqrcode.setImageBitmap(qrcodeBitmap);
		}
	}

	@Override
	public void bindListeners() {
		titlebar.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnsave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (qrcodeBitmap == null) {
					QrcodeActivity.this.showToast(R.string.save2album_fail);
					return;
				}
				final String albumDir = FileUtils.getAlbumDir();
				final SimpleDateFormat format = new SimpleDateFormat(
						"yyyyMMddHHmmss");
				// The name comes from the current time to the second, so two saves within the same
				// second use the same file name.
				final String fileName = format.format(new Date()) + ".jpg";
				BitmapUtils.saveBitmap(qrcodeBitmap,
						FileUtils.getAlbumDir(), fileName);
				// The media scan gets the same path that the success toast shows.
				BitmapUtils.scanMediaFile(albumDir + File.separator + fileName);
				final String content = StrHelper.appendTwo(StrHelper.newBuilder(
						albumDir), File.separator, fileName);
				// The full path fills the placeholder in save2album_succ.
				final String text = getString(R.string.save2album_succ, content);
				QrcodeActivity.this.showToast(text);
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrcode);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Recycling frees the pixel memory. The isRecycled check avoids recycling twice, and
		// nulling the field stops the save button from using a freed bitmap.
		if (null != qrcodeBitmap) {
			if (!qrcodeBitmap.isRecycled()) {
				qrcodeBitmap.recycle();
			}
			qrcodeBitmap = null;
		}
	}
}
