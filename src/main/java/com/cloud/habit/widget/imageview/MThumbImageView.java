/*
 * Thumbnail view that loads an image URL through the shared ImageLoader, showing a placeholder,
 * error or tap-to-load background while no image is there and recording progress in loadState.
 * setImageUrl decides whether a new load is needed; loadImage runs the full load, whose transform
 * step can crop to a circle or round the corners and writes the result into cacheFolder, and
 * decodeBitmap reads that folder back by the URL's hash key. Detaching resets the state and
 * attaching loads again, and with tap-to-load on a click retries a pending or failed load unless a
 * caller's listener takes the click.
 */
package com.cloud.habit.widget.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.cloud.habit.R;

import java.io.File;

import unnamed.BitmapReuseProvider;
import unnamed.BitmapUtils;
import unnamed.ImageLoader;
import unnamed.ImageLoader2;

public class MThumbImageView extends MRecycleImageView {
	public String imageUrl;
	// 0 未加载, 1 加载中, 2 已加载, 3 加载失败
	public int loadState;
	public String cacheFolder;
	public BitmapProcessor bitmapProcessor;
	//	缩略图默认资源
	public int placeholderRes;
	//	缩略图加载失败默认资源
	public int errorRes;
	//	点击加载图资源
	public int tapToLoadRes;
	public boolean tapToLoadEnabled;
	public OnClickListener clickListener;
	public boolean decrypt;
	public boolean circle;
	public boolean saveToFile;
	public DrawableListener drawableListener;
	public int roundCorner;

	/**
	 * When true, setImageUrl calls loadImageNoCache with the tap-to-load resource instead of
	 * calling loadImage.
	 */
	public boolean ready;

	public MThumbImageView(Context context) {
		super(context);
		new Handler();
		// Fields here have no initializers, so values set by readAttributes during the super
		// constructor survive; clearUrl then runs with them and shows the placeholder background.
		clearUrl();
	}

	public MThumbImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		new Handler();
		clearUrl();
	}

	public MThumbImageView(Context context, AttributeSet attrs, int defstyle) {
		super(context, attrs, defstyle);
		new Handler();
		clearUrl();
	}

	public void setDrawableListener(DrawableListener listener) {
		this.drawableListener = listener;
	}

	public void setCacheFolder(String folder) {
		this.cacheFolder = folder;
	}

	/**
	 * Skips the call only when the URL matches the current one (two nulls count as a match) and
	 * the state is loading or loaded; e.g. the same URL after a failure (state 3) is loaded again.
	 */
	public void setImageUrl(String url, boolean forceNoClick) {
		//判断为同一个url且已在加载或已加载时不重复处理
		if (loadState != 2 && loadState != 1
				|| !((url == null && imageUrl == null) || (url != null && url
				.equals(imageUrl)))) {
			this.imageUrl = url;
			loadState = 0;
			// forceNoClick uses the placeholder resource as the failure background; a ready view
			// uses the tap-to-load resource instead.
			if (forceNoClick) {
				loadImageNoCache(placeholderRes);
			} else if (isReady()) {
				loadImageNoCache(tapToLoadRes);
			} else {
				loadImage();
			}
		}
	}

	@Override
	public void readAttributes(AttributeSet attrs, int defstyle) {
		// Called only from the MImageView constructors that take attributes, so the one-argument
		// constructor leaves these fields at their defaults and installs no tap-to-load handler.
		super.readAttributes(attrs, defstyle);
		TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.MImageView, defstyle, 0);
		setCacheFolder(a
				.getString(R.styleable.MImageView_MImageView_cacheFolder));
		setTapToLoadRes(a.getResourceId(
				R.styleable.MImageView_MImageView_tapToLoad, 0));
		setPlaceholderRes(a.getResourceId(
				R.styleable.MImageView_MImageView_loading, 0));
		setErrorRes(a.getResourceId(R.styleable.MImageView_MImageView_loadErr, 0));
		circle = a.getBoolean(R.styleable.MImageView_MImageView_circle, false);
		roundCorner = (int) a.getDimension(R.styleable.MImageView_MImageView_roundcorner, 0);
		decrypt = a.getBoolean(R.styleable.MImageView_MImageView_decrpt, false);
		// Unlike circle and decrypt, saving to file is on unless the attribute turns it off.
		saveToFile = a.getBoolean(R.styleable.MImageView_MImageView_save2file,
				true);
		tapToLoadEnabled = a.getBoolean(
				R.styleable.MImageView_MImageView_enableTapToLoad,
				isTapToLoadEnabledByDefault());
		if (tapToLoadEnabled) {
			// Goes to super directly because the override below stores the listener instead once
			// tapToLoadEnabled is true.
			super.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (clickListener != null) {
						clickListener.onClick(v);
					} else {
						// Without a caller listener, a click starts loadImage only when nothing is
						// loaded or the last load failed.
						if (loadState == 0
								|| loadState == 3)
							loadImage();
					}
				}
			});
		}
		a.recycle();
	}

	public void loadImageNoCache(final int imageRes) {
		// An empty or null URL clears the image and shows the placeholder without asking the
		// loader.
		if (TextUtils.isEmpty(imageUrl)) {
			setImageDrawable(null);
			setBackgroundResource(placeholderRes);
			return;
		}
		loadState = 1;
		ImageLoader.getInstance().load(this, imageUrl, 0, 0, false, decrypt, saveToFile,
				new ImageLoader2.ImageCallback() {

					@Override
					public void onLoading(String url) {
						// The callbacks that change state first compare the URL with the current
						// imageUrl, so results for a URL that has since been replaced are ignored.
						if (url.equals(imageUrl)) {
							setBackgroundResource(placeholderRes);
							setImageDrawable(null);
						}
					}

					@Override
					public void onLoaded(String url, Drawable drawable) {
						if (url.equals(imageUrl)) {
							setBackgroundResource(0);
							loadState = 2;
						}
					}

					@Override
					public Bitmap decodeBitmap(String url) {
						if (!TextUtils.isEmpty(cacheFolder)) {
							// Same path the full load writes to: for folder /cache/thumbs the file
							// is /cache/thumbs/ plus the URL's hash key, with the separator added
							// only when missing.
							String path = cacheFolder
									+ (cacheFolder.endsWith(File.separator) ? ""
											: File.separator)
									+ BitmapReuseProvider.hashKey(url);
							return BitmapUtils.decodeFile(
									path,
									-1,-1);
						} else {
							return null;
						}
					}

					@Override
					public void onSet(String url, Drawable drawable) {
						if (url.equals(imageUrl)) {
							setBackgroundResource(0);
							loadState = 2;
						}
					}

					@Override
					public void onFailed(String url) {
						if (url.equals(imageUrl)) {
							// The failure background is the resource passed in, not errorRes.
							setBackgroundResource(imageRes);
							loadState = 3;
						}
					}
				});
	}

	public void setDecrypt(boolean value) {
		decrypt = value;
	}

	public void setPlaceholderRes(int resId) {
		placeholderRes = resId;
	}

	public void setSaveToFile(boolean value) {
		saveToFile = value;
	}

	public void setErrorRes(int res) {
		errorRes = res;
	}

	public boolean isTapToLoadEnabledByDefault() {
		return true;
	}

	@Override
	public void setOnClickListener(OnClickListener listener) {
		// With tap-to-load on, a caller's listener is kept and invoked from the internal click
		// handler rather than replacing it.
		if (tapToLoadEnabled) {
			clickListener = listener;
		} else {
			super.setOnClickListener(listener);
		}
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public boolean isReady() {
		return this.ready;
	}

	public void loadImage() {
		if (TextUtils.isEmpty(imageUrl)) {
			setImageDrawable(null);
			setBackgroundResource(placeholderRes);
			return;
		}
		loadState = 1;
		ImageLoader.getInstance().load(this, imageUrl, 0, 0, true, decrypt, saveToFile,
				new ImageLoader2.ImageCallback() {

					@Override
					public void onLoading(String url) {
						if (url.equals(imageUrl)) {
							setBackgroundResource(placeholderRes);
							if (drawableListener != null) {
								drawableListener.onLoadFailed();
							}
						}
					}

					@Override
					public void onLoaded(String url, Drawable drawable) {
						if (url.equals(imageUrl)) {
							setBackgroundResource(0);
							loadState = 2;
							if (drawableListener != null) {
								drawableListener.onLoaded(drawable);
							}
						}
					}

					@Override
					public void onFailed(String url) {
						// On failure the listener receives onLoaded with null rather than
						// onLoadFailed.
						if (url.equals(imageUrl)) {
							setBackgroundResource(errorRes);
							loadState = 3;

							if (drawableListener != null) {
								drawableListener.onLoaded(null);
							}
						}
					}

					@Override
					public void onSet(String url, Drawable drawable) {
						if (url.equals(imageUrl)) {
							setBackgroundResource(0);
							loadState = 2;
							if (drawableListener != null) {
								drawableListener.onLoaded(drawable);
							}
						}
					}

					@Override
					public Bitmap decodeBitmap(String url) {
						if (!TextUtils.isEmpty(cacheFolder)) {
							String path = cacheFolder
									+ (cacheFolder.endsWith(File.separator) ? ""
											: File.separator)
									+ BitmapReuseProvider.hashKey(url);
							return BitmapUtils.decodeFile(path,
									-1,-1);
						} else {
							return null;
						}
					}

					@Override
					public Bitmap transform(String url, Bitmap bitmap) {
						Bitmap temp = bitmap;
						if (bitmapProcessor != null) {
							temp = bitmapProcessor.process(url, bitmap);
						}
						Bitmap roundConer = null;
						if (circle) {
							if (temp != null) {
								try {
									// Crops a centered square of the shorter side, e.g. 300x200
									// gives l = 200 and source columns 50 to 250, then draws it
									// through an opaque circle with SRC_IN so only the disc
									// remains.
									int l = Math.min(temp.getWidth(),
											temp.getHeight());
									roundConer = Bitmap.createBitmap(l, l,
											Bitmap.Config.ARGB_8888);
									Canvas canvas = new Canvas(roundConer);
									Paint paint = new Paint();
									Rect rect1 = new Rect(0, 0, l, l);
									Rect rect2;
									if (temp.getWidth() >= temp.getHeight()) {
										rect2 = new Rect((temp.getWidth() - l) / 2,
												0, (temp.getWidth() - l) / 2 + l,
												temp.getHeight());
									} else {
										rect2 = new Rect(0,
												(temp.getHeight() - l) / 2,
												temp.getWidth(),
												(temp.getHeight() - l) / 2 + l);
									}
									paint.setAntiAlias(true);
									paint.setColor(0xff424242);
									canvas.drawARGB(0, 0, 0, 0);
									RectF rectF = new RectF(rect1);
									canvas.drawRoundRect(rectF, l / 2.0f, l / 2.0f, paint);
									paint.setXfermode(new PorterDuffXfermode(
											PorterDuff.Mode.SRC_IN));
									canvas.drawBitmap(temp, rect2, rect1, paint);
								} catch (OutOfMemoryError re) {
									System.gc();
									roundConer = null;
								} finally {
									// The input bitmap is recycled whether or not cropping
									// succeeded; with no processor that is the loader's own
									// bitmap.
									if (!temp.isRecycled()) {
										temp.recycle();
									}
								}
							}
						} else if (roundCorner > 0) {
							if (temp != null) {
								try {
									roundConer = Bitmap.createBitmap(
											temp.getWidth(), temp.getHeight(),
											Bitmap.Config.ARGB_8888);
									Canvas canvas = new Canvas(roundConer);
									Paint paint = new Paint();
									Rect rect1 = new Rect(0, 0, temp.getWidth(),
											temp.getHeight());
									RectF rectF = new RectF(rect1);

									paint.setAntiAlias(true);
									canvas.drawARGB(0, 0, 0, 0);
									paint.setColor(0xff424242);
									// Same masking as the circle case, with a corner radius of
									// roundCorner pixels and no crop.
									canvas.drawRoundRect(rectF, roundCorner,
											roundCorner, paint);

									paint.setXfermode(new PorterDuffXfermode(
											PorterDuff.Mode.SRC_IN));
									canvas.drawBitmap(temp, rect1, rect1, paint);
								} catch (OutOfMemoryError re) {
									System.gc();
									roundConer = null;
								}
							}

						} else {
							roundConer = temp;
						}
						// Written under the URL's hash key so decodeBitmap can read it back on a
						// later load.
						if (!TextUtils.isEmpty(cacheFolder)) {
							BitmapUtils.saveBitmap(roundConer,
									cacheFolder, BitmapReuseProvider.hashKey(url));
						}
						super.transform(url, roundConer);
						return roundConer;
					}
				});
	}

	public void setTapToLoadRes(int res) {
		tapToLoadRes = res;
	}

	public void clearUrl() {
		loadUrl(null);
	}

	public void loadUrl(String url) {
		setImageUrl(url, false);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Detaching set loadState to 0, so reattaching loads again even for the same URL.
		loadUrl(imageUrl);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		loadState = 0;
	}
}
