/*
 * Checks the server for a newer app version and runs the upgrade flow that follows. Separately, it
 * clears an old image cache once after an upgrade. CheckUpdate posts the current version to the
 * version-check endpoint. Its callback parses the reply, prepares a per-version download folder
 * under APPConfig.APPPATH, and chooses between no update, an optional prompt and a forced prompt.
 * Accepting a prompt hands a BeanDownload to ShowDownDialog, which downloads the package and opens
 * the system installer. Results reach the caller through the CheckUpdateBack methods.
 */
package com.dortefen.jiazheng.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dortefen.android.lib.commons.ImageLoaderUtils;
import com.dortefen.android.lib.commons.ThreadPoolManager;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.asytask.CommanNewTask;
import com.dortefen.jiazheng.asytask.CommanTask;
import com.dortefen.jiazheng.bean.BeanDownload;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.download.DownByDialog;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.toolbox.DialogUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CheckUpdateUtils {

	// 更新的接口回调
	public interface CheckUpdateBack {
		/**
		 * Called when the server reports type 0, after the optional "no new version" alert.
		 */
		public void onNoUpdate();

		/**
		 * Called when the user declines the optional upgrade or cancels the download.
		 */
		public void onUserCancle();

		/**
		 * Called for a failed or unparseable check response, a rejected download path, or a failed
		 * download.
		 */
		public void onFail();
	}

	// 更新版本需要清空缓存
	public static void initNewVersionData(final Context mcontext) {
		// The flag is keyed by the current app version, so each version gets its own key. Only a
		// stored 0 runs the cleanup, and the 1 written at the end stops it from running again for
		// that version.
		long appversion = PreferenceUtil.getLong(mcontext, UserUtils
				.getInstance().getAppVerson()); // 当用户使用旧app升级新app后
		// ，如果是旧版本，则清空缓存
		if (appversion == 0) {
			// The file work runs on the shared thread pool so the caller's thread is not held up
			// by deleting the cache.
			ThreadPoolManager.getInstance().addExecuteTask(new Runnable() {
				@Override
				public void run() {
					// 如果是旧版本，则清空缓存
					try {
						File mStorageDirectory = new File(ImageLoaderUtils.getInstance()
								.getRealPath(Uri.parse("")));
						String[] children = mStorageDirectory.list();
						int len = children == null ? 0 : children.length;
						// Only direct children are removed; File.delete does not remove a
						// directory that still has entries, so nested folders may remain.
						for (int i = 0; i < len; i++) {
							File child = new File(mStorageDirectory, children[i]);
							child.delete();
						}

						// 创建.nomedia 文件
						File file = ImageLoaderUtils.getInstance().getFile(".nomedia");
						// The parent directory is created first because createNewFile fails when
						// the directory is missing.
						File parent = file.getParentFile();
						if (parent != null && !parent.exists())
							parent.mkdirs();
						if (!file.exists())
							file.createNewFile();
						// This line is reached only if everything above succeeds. Any exception
						// skips it and is swallowed, so the cleanup runs again on a later call.
						PreferenceUtil.WriteLong(mcontext, UserUtils
								.getInstance().getAppVerson(), 1);
					} catch (Exception e) {
					}
				}
			});
		}
	}

	// 版本更新接口
	public static void CheckUpdate(final Activity mActivity, String curever,
			final Boolean showhaveNew, final CheckUpdateBack mcallback) {
		Map<Object, Object> paraMap = new HashMap<Object, Object>();
		paraMap.put("curver", curever);

		// DialogUtil is a shared singleton, so its context must point at this activity before any
		// dialog here is created.
		DialogUtil.getInstance().setContext(mActivity);
		if (showhaveNew)
			DialogUtil.getInstance().createLoginWaitting("正在检测新版本…");
		
		CommanNewTask updateTask = new CommanNewTask(mActivity, paraMap,
				"api/guest/version/check", new CommanTask.ResultCallBack() {

					@Override
					public void ComTaskResult(CommonBean bean) {
						// The waiting dialog is dismissed on every response, whether or not it was
						// shown.
						DialogUtil.getInstance().dissmissLoginWaittingDialog();
						if (bean != null && bean.getCode() == 0) {
							try {
								// If the data value is not a JSON object, the cast fails. That
								// failure, like a missing type, url, title or content key, ends in
								// the catch and onFail.
								JSONObject tmpobject = (JSONObject) bean.getData().nextValue();
								int type = tmpobject.getInt("type");
								final String ulr = tmpobject.getString("url");
								final String title = tmpobject.getString("title");
								final String content = tmpobject.getString("content");
								// optString tolerates a missing newVer, unlike the getString calls
								// above.
								final String sVersion = tmpobject.optString("newVer"); // 更新版本号
								final BeanDownload downbean = new BeanDownload();
								downbean.url = ulr;
								downbean.name = "58daojia.apk";
								// Each version downloads into its own subfolder named after
								// newVer, so newVer becomes part of a file path.
								downbean.downsavepath = APPConfig.APPPATH + sVersion + File.separator;
								File mFile = new File(downbean.downsavepath);
								// Canonical paths resolve segments such as "..". A newVer that
								// would climb out of APPPATH is rejected here and reported through
								// onFail before any folder is created.
								if (!isInsideBase(new File(APPConfig.APPPATH), mFile)) {
									throw new IOException("invalid version: " + sVersion);
								}
								// The folder is created for every accepted response, including
								// type 0.
								if (!mFile.exists()) {
									mFile.mkdirs();
								}
								// Type 0 means up to date, 1 an optional upgrade and 2 a forced
								// upgrade; any other value shows nothing and calls no callback.
								switch (type) {
								case 0: // not up
									if (showhaveNew)
										MyHelp.showcustomAlert(mActivity,mActivity.getString(R.string.nonewversion));
									mcallback.onNoUpdate();
									break;
								case 1: // up
									DialogUtil.getInstance().createAlertUpdataDiaog(title, content, 0,"现在升级",
											new View.OnClickListener() {
												public void onClick(View v) {
													RalsarioLog.writeLogAction(mActivity,"updata", "click_updata", 0);
													DialogUtil.getInstance().dismissAlertDialog();
													// The optional path marks the download as not
													// mandatory; ShowDownDialog passes this flag on to
													// the download dialog.
													downbean.bMustUpdate = false;
													ShowDownDialog(mActivity, downbean, mcallback);
												}
											},"以后再说",new View.OnClickListener() {
												@Override
												public void onClick(View arg0) {
													RalsarioLog.writeLogAction(mActivity,"updata", "click_cancle_updata",0);
													DialogUtil.getInstance().dismissAlertDialog();
													mcallback.onUserCancle();
												}
											}).setCancelable(false);
														
									break;
								case 2: // 强制更新
									// The forced prompt has no second button, and
									// setCancelable(false) on the returned dialog keeps it from
									// being dismissed.
									DialogUtil.getInstance().createAlertUpdataDiaog(title, content, 0,"升级",new View.OnClickListener() {
												public void onClick(View v) {
													RalsarioLog.writeLogAction(mActivity,"updata", "click_mandatory_update",0);
													DialogUtil.getInstance().dismissAlertDialog();
													downbean.bMustUpdate = true;
													ShowDownDialog(mActivity, downbean, mcallback);
												}
										},null, null).setCancelable(false);
									break;
								}
							} catch (Exception e) {
								mcallback.onFail();
							}
						} else {
							// The failure alert appears only for a check that shows progress, but
							// onFail is called either way.
							if (showhaveNew) {
								String s;
								if(bean == null)
									s = mActivity.getString(R.string.net_work_fail);
								else
									s = "检测升级失败"+bean.getCodeMsg();
								MyHelp.showcustomAlert(mActivity,s);
							}
								mcallback.onFail();
						}
					}
				}); 			
		updateTask.execute();
	}

	/**
	 * Requires the target to equal the base or lie beneath it, comparing canonical paths. Example:
	 * base /a/b and target /a/b/../x canonicalize to /a/b and /a/x; /a/x neither equals /a/b nor
	 * starts with /a/b/, so the result is false.
	 */
	private static boolean isInsideBase(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		// The trailing separator stops a sibling such as /a/bc from passing as inside /a/b.
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.equals(basePath) || targetPath.startsWith(prefix);
	}

	/**
	 * Downloads the package described by beandownload through a DownByDialog and, on success,
	 * opens it with the system installer.
	 */
	public static void ShowDownDialog(final Activity mActivity,
			final BeanDownload beandownload, final CheckUpdateBack mcallback) {
		final DownByDialog downdialog = new DownByDialog(mActivity, beandownload);
		downdialog.setDownListener(new DownByDialog.DownLoadListerListener() {
			@Override
			public void OnDownSucess(String name, String endUrl) {
				RalsarioLog.writeLogAction(mActivity,"updata", "updata_s",0);
				downdialog.StopDownLoad();
				// The install path is built from the same downsavepath and name that were given to
				// DownByDialog.
				final File installFile = new File(beandownload.downsavepath
						+ File.separator + beandownload.name);
					final Uri uri = Uri.fromFile(installFile);
					final Intent installIntent = new Intent();
					installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					installIntent.setAction(Intent.ACTION_VIEW);
					// The package-archive MIME type on a file Uri lets the system hand the file to
					// the package installer.
					installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
					mActivity.startActivity(installIntent);
					// The current activity is finished right after the installer is launched.
					mActivity.finish();
			}

			@Override
			public void OnDownFail(String failError) {
				RalsarioLog.writeLogAction(mActivity,"updata", "updata_f", 0);
				downdialog.StopDownLoad();
				MyHelp.showcustomAlert(mActivity,"下载失败，请检查网络连接");
				mcallback.onFail();
			}

			@Override
			public void OnDownCancel() {
				downdialog.StopDownLoad();
				mcallback.onUserCancle();
			}
		});
		// The download starts before the dialog's buttons are set from bMustUpdate.
		downdialog.StartDownLoad();
		downdialog.SetDialogButtonShow(beandownload.bMustUpdate);
	}
}
