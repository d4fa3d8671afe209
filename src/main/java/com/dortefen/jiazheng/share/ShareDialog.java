/*
 * Drives a share from a ShareInfoBean in one of two ways. showShare goes straight to the platform
 * that getShareto names; showDialog shows a grid of targets and starts the one tapped. Either path
 * checks that the app is installed and creates a ShareBase handler. When the platform has an image
 * URL, ShareDownImageTask fetches the image before doShare hands it to the handler and calls
 * share. Most failure paths finish the host Activity, and the host forwards platform results
 * through the onShare methods and calls release at the end.
 */
package com.dortefen.jiazheng.share;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.ShareInfoBean;
import com.dortefen.jiazheng.share.ShareBase.AppEntity;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.FileDownloadUtils;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.views.TransitionDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareDialog implements TransitionDialog.TransitionDialogListener {
	private Context context;
	private ShareInfoBean shareInfo;
	private TransitionDialog dialog;
	private List<AppEntity> appEntities;
	private Bitmap shareBitmap;
	private ShareDownImageTask downloadTask;
	private LinearLayout progressLayout;
	private View anchorView;
	/**
	 * Maps each platform key to its index in appEntities, e.g. SINA to 0 and QQ to 3.
	 */
	private Map<String, Integer> shareToIndex;
	private ShareBase shareHandler;
	private ArrayList<AppEntity> shownEntities;
	/**
	 * Set only by showShare. It gives the download task a cancellable loading dialog and stops
	 * doShare from dismissing the grid dialog.
	 */
	private boolean shareReady;

	public ShareDialog(Context context) {
		this.context = context;
		appEntities = ShareBase.getAppEntities();
		shareToIndex = new HashMap<String, Integer>();
		for (int i = 0; i < appEntities.size(); i++) {
			shareToIndex.put(appEntities.get(i).shareTo, i);
		}
		DialogUtil.getInstance().setContext(context);
	}

	/**
	 * A null key finds no entity, because HashMap allows a null lookup, so the activity finishes
	 * before any equals call on that key. A platform with no image URL shares at once; otherwise
	 * doShare runs from the task's onPostExecute.
	 */
	public void showShare(ShareInfoBean shareBean) {
		startTime = Calendar.getInstance().getTimeInMillis();
		this.shareInfo = shareBean;
		AppEntity entity = findAppEntity(shareInfo.getShareto());
		if (entity == null) {
			finishActivity();
			return;
		}
		else if (!isAppInstalled(context, entity.packageName)) {
			showNotInstalled(entity.appName);
			finishActivity();
			return;
		}
		shareReady = true;
		String url = "";
		if (shareInfo.getShareto().equals("QQ")) {
			url = shareInfo.getPicUrlqq();
		}
		else if (shareInfo.getShareto().equals("SINA")) {
			url = shareInfo.getPicUrlsina();
		}
		else if (shareInfo.getShareto().equals("WEIXIN")) {
			url = shareInfo.getPicUrlwx();
		}
		else if (shareInfo.getShareto().equals("FRIENDS")) {
			url = shareInfo.getPicUrlwxfriends();
		}

		shareHandler = ShareBase.create(entity.shareTo, (Activity) context, shareBean);

		if (StringUtils.isEmpty(url)) {
			doShare();
		}
		else {
			DialogUtil.getInstance().showLoading();
			downloadTask = new ShareDownImageTask(url);
			downloadTask.execute();
		}

	}

	/**
	 * Returns the catalog object itself, not a copy, so changes to installed stay on it.
	 */
	private AppEntity findAppEntity(String shareTo) {
		Integer idx = shareToIndex.get(shareTo);
		if (idx != null) {
			return appEntities.get(idx.intValue());
		}
		return null;
	}

	/**
	 * Builds the dialog only on the first call; later calls reuse it and only rebuild the grid. An
	 * empty grid has already finished the activity, so nothing is shown.
	 */
	public void showDialog(ShareInfoBean shareBean) {
		shareInfo = shareBean;
		if (dialog == null) {
			dialog = new TransitionDialog(context, R.style.Theme_Dialog_Generic);
			Animation animationIn = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
			Animation animationOut = AnimationUtils.loadAnimation(context, R.anim.slide_out_bottom);
			dialog.setAnimations(animationIn, animationOut);
			dialog.setTransitionDialogListener(this);
			dialog.setContentView(R.layout.share_main_view);
			dialog.findViewById(R.id.TransitionDialogBackground).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.startExitAnimation();
					finishActivity();
				}
			});
			initViews();
		}
		if (!StringUtils.isEmpty(shareInfo.getExtshareto())) {
			setupShareGrid(shareInfo.getExtshareto());
		}
		else {
			setupShareGrid("SINA,FRIENDS,WEIXIN,QQ");
		}
		if (shownEntities.isEmpty()) {
			return;
		}

		dialog.show();
	}

	private void initViews() {
		progressLayout = (LinearLayout) dialog.findViewById(R.id.share_layout_progress);
		// The empty listener makes the progress overlay clickable, so taps on it do not reach the
		// grid beneath.
		progressLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		final View cancelButton = dialog.findViewById(R.id.share_cancel_button);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setProgressVisibility(View.GONE);
				cancelDownload();
				// Posting runs the exit animation and the finish on a later pass of the message
				// queue, after this click handler returns.
				cancelButton.post(new Runnable() {
					@Override
					public void run() {
						dialog.startExitAnimation();
						finishActivity();
					}
				});
			}
		});
	}

	/**
	 * Reads keys in order and stops at the first unknown one, so "SINA, QQ" gives two targets but
	 * "SINA,XX,QQ" gives only SINA. Up to four targets use two columns and more use three; more
	 * than four happens only with repeated keys.
	 */
	private void setupShareGrid(String extShareToStr) {
		GridView gridview = (GridView) dialog.findViewById(R.id.share_gridview);
		shownEntities = new ArrayList<AppEntity>();

		String[] exts = extShareToStr.split(",");
		for (String extSt : exts) {
			AppEntity ext = findAppEntity(extSt.trim());
			if (ext != null) {
				ext.installed = isAppInstalled(context, ext.packageName);
				shownEntities.add(ext);
			}
			else {
				break;
			}
		}
		if (shownEntities.isEmpty()) {
			finishActivity();
			return;
		}
		if (shownEntities.size() <= 4) {
			gridview.setNumColumns(2);
		}
		else {
			gridview.setNumColumns(3);
		}
		gridview.setAdapter(new ShareGridAdapter(context, shownEntities));
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onItemClicked(shownEntities.get(position), view);
			}
		});

	}

	/**
	 * Cancels any download first, so onPostExecute cannot start a share after the dialog has gone.
	 * With a view, the exit animation is posted to that view's queue.
	 */
	public void dismissFrom(final View v) {
		cancelDownload();
		if (v != null) {
			v.post(new Runnable() {
				@Override
				public void run() {
					dialog.startExitAnimation();
				}
			});
		}
		else {
			dialog.startExitAnimation();
		}
	}

	private void cancelDownload() {
		if (downloadTask != null && !downloadTask.isCancelled()) {
			downloadTask.cancel(true);
		}
	}

	/**
	 * Tears everything down and always returns true.
	 */
	@Override
	public boolean interceptBackPressed() {
		return dismissAll();
	}

	private boolean dismissAll() {
		cancelDownload();
		setProgressVisibility(View.GONE);
		dialog.startExitAnimation();
		finishActivity();
		return true;
	}

	@Override
	public void onShowAnimationEnd() {

	}

	public boolean isDialogShowing() {
		return dialog != null && dialog.isShowing();
	}

	private void showNotInstalled(String appName) {
		MyHelp.showShortToast(context, "您尚未安装" + appName + "!");
	}

	/**
	 * Uses the same per-platform image choice as showShare, for the tapped entry, and keeps the
	 * tapped view so doShare can dismiss from it. Any exception in here, such as a failed Activity
	 * cast, is caught and dropped.
	 */
	private void onItemClicked(AppEntity entity, View view) {
		try{
		if (!entity.installed) {
			showNotInstalled(entity.appName);
			finishActivity();
		}
		else {
			shareInfo.getMustlogin();
			anchorView = view;
			shareHandler = ShareBase.create(entity.shareTo, (Activity) context, shareInfo);

			String url = "";
			if (entity.shareTo.equals("QQ")) {
				url = shareInfo.getPicUrlqq();
			}
			else if (entity.shareTo.equals("SINA")) {
				url = shareInfo.getPicUrlsina();
			}
			else if (entity.shareTo.equals("WEIXIN")) {
				url = shareInfo.getPicUrlwx();
			}
			else if (entity.shareTo.equals("FRIENDS")) {
				url = shareInfo.getPicUrlwxfriends();
			}
			if (StringUtils.isEmpty(url)) {
				doShare();
			}
			else {
				DialogUtil.getInstance().showLoading();
				downloadTask = new ShareDownImageTask(url);
				downloadTask.execute();
			}

		}
	} catch (Exception e) {
	}
	}

	/**
	 * If context is not an Activity, the failed cast is caught and nothing happens.
	 */
	private void finishActivity() {
		try {
			((Activity) context).finish();
		} catch (Exception e) {
		}
	}

	/**
	 * True only if the package manager knows the package; a null or empty name gives false.
	 */
	private boolean isAppInstalled(Context context, String packagename) {
		ApplicationInfo packageInfo;
		boolean flag = false;
		if (!StringUtils.isEmpty(packagename)) {
			try {
				packageInfo = context.getPackageManager().getApplicationInfo(packagename, 0);
			}
			catch (PackageManager.NameNotFoundException e) {
				packageInfo = null;
			}
			if (packageInfo != null) {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * Only showShare sets this. In the grid path it keeps its last value or 0, so the measured
	 * duration is large and waitMinDuration does not sleep.
	 */
	private long startTime = 0;

	public static String sinaShareTo = "SINA";

	/**
	 * progressLayout is set in initViews, so this needs showDialog to have built the dialog first.
	 */
	public void setProgressVisibility(int vi) {
		if (progressLayout.getVisibility() != vi) {
			progressLayout.setVisibility(vi);
		}
	}

	private boolean callbackPending;

	/**
	 * These three forward platform callbacks to the current handler and do nothing until one
	 * exists.
	 */
	public void onShareResponse(BaseResponse resp, ShareInfoBean shareBean) {
		if (shareHandler != null) {
			shareHandler.handleResponse(resp, shareBean);
		}
	}

	public void onShareIntent(Intent intent) {
		if (shareHandler != null) {
			shareHandler.handleIntent(intent);
		}
	}

	public void onShareActivityResult(int requestCode, int resultCode, Intent data) {
		if (shareHandler != null) {
			shareHandler.handleActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Recycles the cached bitmap, then on a new thread deletes the top-level files in
	 * filesDir/home/share and then the folder. If listFiles returns null, as for a missing folder,
	 * only the folder delete is tried.
	 */
	public void release() {
		DialogUtil.getInstance().dismissLoading();
		if (shareBitmap != null) {
			shareBitmap.recycle();
			shareBitmap = null;
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				File file = new File(context.getFilesDir() + "/home/share");
				File[] files = file.listFiles();
				if (files == null) {
					file.delete();
				}
				else {
					for (int i = 0; i < files.length; i++) {
						files[i].delete();
					}
					file.delete();
				}
			}
		}).start();
	}

	/**
	 * With no handler, the activity is finished. The handler gets a copy of the bitmap, so a later
	 * recycle of shareBitmap by release or a new task leaves the shared copy intact. A null bitmap
	 * from a failed download is skipped, and the share goes ahead without an image.
	 */
	protected void doShare() {
		if (shareHandler == null) {
			finishActivity();
			return;
		}
		if (shareBitmap != null) {
			shareHandler.handleBitmap(shareBitmap.copy(Bitmap.Config.ARGB_8888, false));
		}
		// This checks getPicUrl, not the per-platform URL. When it is empty, the SINA minimum wait
		// runs here on the calling thread.
		if (StringUtils.isEmpty(shareInfo.getPicUrl())) {
			waitMinDuration();
		}
		shareHandler.share();

		// Closes the grid dialog only while shareReady is false, that is when showShare has not
		// run.
		if (!shareReady) {
			this.dismissFrom(anchorView);
		}
		if (callbackPending) {
			callbackPending = false;
		}
		else {
			if (!StringUtils.isEmpty(shareInfo.getCallback())) {
			}
		}
	}

	public static long minShowMillis = 300;

	/**
	 * Example: doShare reached 120 ms after showShare sleeps 180 ms, while 300 ms or more sleeps
	 * not at all. An interrupt ends the sleep early without notice.
	 */
	private void waitMinDuration() {
		if (shareInfo != null && sinaShareTo.equals(shareInfo.getShareto())) {
			long end = Calendar.getInstance().getTimeInMillis();
			long duration = end - startTime;
			if (duration < minShowMillis) {
				long sleep = minShowMillis - duration;
				try {
					Thread.sleep(sleep);
				}
				catch (InterruptedException e) {

				}
			}
		}
	}

	/**
	 * Fetches the share image off the UI thread and hands it to doShare. Creating a task recycles
	 * and drops the previous bitmap at once.
	 */
	public class ShareDownImageTask extends AsyncTask<Void, Void, Bitmap> {
		private String imageUrl;

		public ShareDownImageTask(String url) {
			imageUrl = url;
			if (shareBitmap != null) {
				shareBitmap.recycle();
				shareBitmap = null;
			}
		}

		@Override
		protected void onPreExecute() {
			// Only the direct showShare path gets a loading dialog whose cancel stops the download
			// and finishes the activity.
			if (shareReady) {
				DialogUtil.getInstance().showLoading().setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						cancelDownload();
						finishActivity();
					}
				});
			}
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			Bitmap bitmap = null;
			// Downloads into home/share only if the file is not already there, then decodes it.
			// Any failure leaves bitmap null.
			FileDownloadUtils fdu = new FileDownloadUtils(context, FileDownloadUtils.DiskType.Internal, "home/share");
			if (StringUtils.isEmpty(imageUrl)) {
				waitMinDuration();
				return bitmap;
			}
			else {
				try {
					Uri uri = Uri.parse(imageUrl);
					if (!fdu.exists(uri)) {
						fdu.download(uri, true);
					}
					if (fdu.exists(uri)) {
						bitmap = MyHelp.decodeBitmapFile(fdu.getPath(uri));
					}
				}
				catch (Exception e) {
				}
				// This runs on the worker thread, so here the SINA minimum wait does not block the
				// UI.
				waitMinDuration();
				return bitmap;
			}
		}

		/**
		 * Not called for a cancelled task, because AsyncTask then calls onCancelled instead. A
		 * null result still shares, just without an image.
		 */
		@Override
		protected void onPostExecute(Bitmap result) {
			shareBitmap = result;
			DialogUtil.getInstance().dismissLoading();
			doShare();
		}
	}

}
