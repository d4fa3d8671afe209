/*
 * Lets the user crop a picked image and uploads the crop as the new avatar. onCreate decodes the
 * image named by the pass_path extra at reduced size, rotates it to match its EXIF orientation and
 * shows it in the ClipImageLayout; cancel just finishes. Tapping use clips the bitmap, writes it
 * to tempPath on a pool thread, and reports back through MyHandler with message 0 if the file
 * exists or 1 if it does not. On 0 the file is uploaded, and a successful upload returns RESULT_OK
 * with the remote URL and the local path.
 */
package com.dortefen.jiazheng.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ralsario.platform.logcollector.androidsdk.collector.LogCollector;
import com.dortefen.android.lib.commons.ThreadPoolManager;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.manager.ImageloadManager;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.APPConfig;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.ClipImageLayout;
import com.dortefen.jiazheng.views.JZTextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dortefen.photolib.util.ImageItem;

public class ClipImageActivity extends Activity {

	private ClipImageLayout clipLayout = null;

	private JZTextView cancelTv;

	private JZTextView useTv;

	private MyHandler handler;

	private static class MyHandler extends Handler {

		/**
		 * A weak reference, so a message still queued after the activity is gone does not keep it
		 * alive; such messages are dropped.
		 */
		private final WeakReference<ClipImageActivity> activityRef;

		public MyHandler(ClipImageActivity activity) {
			// The no-argument Handler binds to the looper of the thread that creates it, which is
			// the main thread from onCreate, so handleMessage may touch the UI.
			super();
			this.activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {

			ClipImageActivity activity = activityRef.get();
			if (activity != null) {
				// 0 means the clipped file was written; any other value means saving failed.
				if (msg.what == 0) {
					activity.uploadClippedImage();
				} else {
					DialogUtil.getInstance().setContext(activity);
					DialogUtil.getInstance().dismissLoading();
					MyHelp.showShortToast(activity, "更换头像失败");
				}
			}
		}

	}

	/**
	 * A fixed file on external storage that each clip overwrites; it is also returned as
	 * result_path.
	 */
	private String tempPath = Environment.getExternalStorageDirectory() + File.separator + "clip_temp.jpg";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clip_image);
		handler = new MyHandler(this);
		cancelTv = (JZTextView) findViewById(R.id.tv_cancel);
		useTv = (JZTextView) findViewById(R.id.tv_use);
		useTv.setOnClickListener(clickListener);
		cancelTv.setOnClickListener(clickListener);
		clipLayout = (ClipImageLayout) findViewById(R.id.clipImageLayout);
		Intent intent = getIntent();
		String path = intent.getStringExtra("pass_path");

		int degree = readExifRotation(path);
		Bitmap bitmap = loadBitmap(path);
		if (bitmap != null) {
			// Rotation is skipped when EXIF reports no turn, which avoids building a second
			// bitmap.
			if (degree == 0) {
				clipLayout.setImageBitmap(bitmap);
			} else {
				clipLayout.setImageBitmap(rotateBitmap(degree, bitmap));
			}
		} else {
			// Closes at once if the path is missing or cannot be decoded.
			finish();
		}
	}

	private void uploadClippedImage() {
		List<ImageItem> bl = new ArrayList<>();
		ImageItem item = new ImageItem();
		item.setImagePath(tempPath);
		bl.add(item);
		Map<String, Object> params = new HashMap<>();
		params.put("uid", UserUtils.getInstance().getUserId());
		params.put("type", "2");
		ImageloadManager.getInstance(ClipImageActivity.this).toUploadFile(APPConfig.URLS.getUploadImageUrl(), bl, params, new ImageloadManager.OnImageListUploadCallback() {
			@Override
			public void onImagesUploaded(boolean success, List<ImageItem> bl) {
				// The loading dialog opened by the use tap is closed on both outcomes.
				DialogUtil.getInstance().setContext(ClipImageActivity.this);
				DialogUtil.getInstance().dismissLoading();
				if (success) {
					Intent intent2 = new Intent();
					// Only one image is uploaded, so its URL is the first entry.
					intent2.putExtra("result_url", bl.get(0).getUrl());
					intent2.putExtra("result_path", tempPath);
					setResult(RESULT_OK, intent2);
					finish();
					MyHelp.showShortToast(ClipImageActivity.this, "更换头像成功");
				} else {
					MyHelp.showShortToast(ClipImageActivity.this, "更换头像失败");
				}
			}
		});
	}
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.tv_cancel:
				finish();
				break;
			case R.id.tv_use:
				DialogUtil.getInstance().setContext(ClipImageActivity.this);
				DialogUtil.getInstance().showLoadingWithMessage("正在处理图片...");
				// Clipping runs on the UI thread; only the file write moves to the pool.
				final Bitmap clipped = clipLayout.clip();
				ThreadPoolManager.getInstance().addExecuteTask(new Runnable() {
					@Override
					public void run() {
						saveBitmap(clipped, tempPath);
						// The clipped bitmap is recycled once saved, since nothing else refers to
						// it.
						clipped.recycle();
						// The file's existence is the success signal, because saveBitmap deletes
						// the file when an IOException occurs.
						handler.sendEmptyMessage(new File(tempPath).exists() ? 0 : 1);
					}
				});
				break;
			default:
				break;
			}
		}
	};

	private void saveBitmap(Bitmap bitmap, String path) {
		File file = new File(path);
		// The old file is deleted first so a stale clip cannot pass the existence check if this
		// write fails.
		if (file.exists()) {
			file.delete();
		}
		FileOutputStream out = null;
		try {
			file.createNewFile();
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
			file.delete();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private Bitmap loadBitmap(String path) {
		Bitmap bitmap = null;
		if (path != null) {
			BitmapFactory.Options bm_options = new BitmapFactory.Options();
			bm_options.inJustDecodeBounds = true;
			// The first pass reads only the dimensions, so the sample size can be chosen before
			// any pixels are allocated.
			BitmapFactory.decodeFile(path, bm_options);
			final int originW = bm_options.outWidth;
			bm_options.inSampleSize = calculateInSampleSize(bm_options, 720, 1000);
			bm_options.inJustDecodeBounds = false;
			bm_options.inPurgeable = true;
			bm_options.inInputShareable = true;
			bm_options.inDither = false;
			FileInputStream in = null;
			try {
				in = new FileInputStream(path);
				bitmap = BitmapFactory.decodeStream(in, null, bm_options);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return bitmap;
	}

	/**
	 * Returns a power of two that keeps both halved dimensions above the target, and returns 1 if
	 * neither side exceeds it. For 4000 wide by 3000 high against 720 by 1000, the halves are 2000
	 * and 1500: at 1 both exceed, giving 2, and at 2 the height 750 is not above 1000, so 2 is
	 * returned and the image decodes at 2000 by 1500.
	 */
	public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	/**
	 * Only the three rotation orientations map to degrees; normal or flipped orientations, and
	 * read failures, give 0.
	 */
	private int readExifRotation(String path) {
		int degree = 0;
		ExifInterface exif;
		try {
			exif = new ExifInterface(path);
			int o = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (o) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			default:
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	private Bitmap rotateBitmap(int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// Creates a new bitmap covering the whole source, turned by the matrix.
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
		return resizedBitmap;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes any loading dialog still showing so it does not outlive the activity.
		DialogUtil.getInstance().setContext(this);
		DialogUtil.getInstance().dismissLoading();
	}

	@Override
	protected void onResume() {
		// Reports resume and pause to LogCollector, keyed by this class's name.
		LogCollector.onResume(this, this.getClass().getName(), null);
		super.onResume();
	}

	@Override
	protected void onPause() {
		LogCollector.onPause(this, this.getClass().getName(), null);
		super.onPause();
	}

}
