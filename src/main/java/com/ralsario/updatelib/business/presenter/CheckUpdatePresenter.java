/*
 * Runs an app-update flow: doCheck clears an older downloaded APK, asks the data manager for
 * update info, and parses it with the builder's JSON parser. The result is stored on the builder,
 * then routed to hasUpdate, noUpdate or onCheckError. The view shows dialogs, and the user's
 * choices come back through doNetworkCheck, doDownload, installNewApk and the cancel methods. The
 * builder is the shared state holding the DownloadConfig, install path and DownloadProgress, so
 * doCheck must store a config before the download steps run. When retry is enabled, some failures
 * set the retry flag on UpdateConfig and register the broadcast receiver.
 */
package com.ralsario.updatelib.business.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ralsario.updatelib.UpdateBuilder;
import com.ralsario.updatelib.UpdateConfig;
import com.ralsario.updatelib.Updater;
import com.ralsario.updatelib.bean.CheckUpdateError;
import com.ralsario.updatelib.bean.DownloadConfig;
import com.ralsario.updatelib.bean.DownloadProgress;
import com.ralsario.updatelib.bean.UpdateType;
import com.ralsario.updatelib.business.UpdateContract;
import com.ralsario.updatelib.business.model.UpdateDataManager;
import com.ralsario.updatelib.business.model.UpdateDataManagerImpl;
import com.ralsario.updatelib.callback.CheckUpdateCB;
import com.ralsario.updatelib.callback.DownloadCB;
import com.ralsario.updatelib.utlis.BroadcastReceiveUtils;
import com.ralsario.updatelib.utlis.CommonUtils;
import com.ralsario.updatelib.utlis.FileUtils;
import com.ralsario.updatelib.utlis.NetUtils;
import com.ralsario.updatelib.utlis.ResourceRecycler;

import java.io.IOException;
import java.math.BigDecimal;

/**
 * 负责更新流程处理
 * 
 */
public class CheckUpdatePresenter  implements UpdateContract.Presenter,ResourceRecycler.IResourceRecycler{
	
	private UpdateContract.View view;
	private UpdateBuilder builder;
	private CheckUpdateCB checkUpdateCB;
	private DownloadCB downloadCB;
	private UpdateDataManager updateDataManager;
	/**
	 * Set to USER_CANCEL_DOWNLOAD_ERROR by onUserCancelDownload, so the download-failure callback
	 * can tell a user cancel from a real error.
	 */
	private int flag=0;
	/**
	 * A double divisor, so byte counts become fractional KB, e.g. 1536 bytes gives 1.5.
	 */
	private final static double kbSize=1024;
	public CheckUpdatePresenter(UpdateContract.View view, UpdateBuilder builder) {
		super();
		this.view = view;
		this.builder = builder;
		// The callbacks are read once here, and the data manager is built on the same builder.
		checkUpdateCB=builder.getCheckUpdateCB();
		downloadCB=builder.getDownloadCB();
		updateDataManager = new UpdateDataManagerImpl(builder);

	}

	/**
	 * 检查升级
	 * 1.删除上次下载但未安装的apk
	 */
	@Override
	public void doCheck() {
		try{
			FileUtils.deleteOldApk(builder.getApplicationContext(), builder.getCurrentVersion());
			// When retry is on and there is no network, the flag and receiver are set up before
			// the error is reported, and the HTTP request is skipped.
			if(builder.isRetry() && !CommonUtils.isNetworkConnected(builder.getApplicationContext())){
				UpdateConfig.getConfig().setRetryByReceive(true);
				BroadcastReceiveUtils.getInstance(builder.getApplicationContext()).registerReceiver();
				onCheckError(CheckUpdateError.HTTP_ERROR, "网络连接失败\n请检查您的网络连接");
				return;
			}

	updateDataManager.checkUpdate(new UpdateDataManager.CheckUpdateCallBack() {

		@Override
		public void onSuccess(String result) {
			DownloadConfig config = builder.getJsonParse().parse(result);
			// Only a parsed config with code 0 counts as a valid answer. It is stored on the
			// builder first because hasUpdate and the download steps read it from there.
			if(config != null && config.getCode() == 0){
				builder.setDownloadConfig(config);
				if(config.isUpdate()){
					hasUpdate();
				}else{
					noUpdate();
				}
			}else{
				// A parsed config with a nonzero code supplies its own codeMsg; a null parse falls
				// back to the generic network message.
				String msg=null;
				if(config != null){
					msg=config.getCodeMsg();			}else{
						msg="网络连接失败\n请检查您的网络连接";
					}
				onCheckError(CheckUpdateError.HTTP_ERROR, msg);
			}
		}

		@Override
		public void onFailure() {
			if(builder.isRetry()){
				UpdateConfig.getConfig().setRetryByReceive(true);
				BroadcastReceiveUtils.getInstance(builder.getApplicationContext()).registerReceiver();
			}
			onCheckError(CheckUpdateError.HTTP_ERROR, "网络连接失败\n请检查您的网络连接");
		}
	});
		}catch(IOException ioe){
			onCheckError(CheckUpdateError.HTTP_ERROR, "网络连接失败\n请检查您的网络连接");
		}catch(Exception e){
			onCheckError(CheckUpdateError.ERROR, "网络连接失败\n请检查您的网络连接");
		}
	}

	/**
	 * 有更新
	 */
	public void hasUpdate() {
		DownloadConfig config=builder.getDownloadConfig();
		// Without a config there is nothing to offer, so the view is just closed.
		if(config==null){
			view.finishCurrent();
			return;
		}
		// The APK name comes from the download URL and is kept on the config, so doDownload can
		// build the install path and onHasUpdate already sees it.
		String apkName = NetUtils.getAPKName(config.getDownloadUrl());
		config.setApkName(apkName);
		if (checkUpdateCB != null) {
			checkUpdateCB.onHasUpdate(config);
		}

		// Any type other than CHOOSE gets the force dialog.
		if (config.getUpdateType()== UpdateType.CHOOSE) {
			view.showChooseDialog();
		}else {
			view.showForceUpdateDialog();
		}
	}

	/**
	 * 确认升级，检查网络状态
	 */
	@Override
	public void doNetworkCheck() {
		try {
			// Wi-Fi downloads at once; a non-Wi-Fi connection asks first, and no connection shows
			// its own dialog. Exceptions are only printed, e.g. when the builder holds no config.
			if (CommonUtils.isNetworkConnected(builder.getApplicationContext())) {
				if (CommonUtils.isWifiNetWork(builder.getApplicationContext())) {
					doDownload();
				} else {
					if(builder.getDownloadConfig().getUpdateType()== UpdateType.CHOOSE ){
						view.showNetWorkRemindDialogChoose();
					}else{
						view.showNetWorkRemindDialogForce();
					}
				}
			}else{
				view.showNoNetworkDialog();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	

	/**更新软件
	 * 
	 */
	@Override
	public void installNewApk() {
		String installAPKPath = builder.getInstallAPKPath();
		// Without an install path the APK can't be installed, so the network-exception dialog is
		// shown instead.
		if (TextUtils.isEmpty(installAPKPath)) {
			view.showNetworkExceptionDialog();
			return;
		}
		finishLastActivity();
		CommonUtils.installAPK(builder.getApplicationContext(), installAPKPath);
	}
	
	/**
	 * Closes the builder's context only in retry mode and only when it is an Activity; a null
	 * context fails the instanceof test.
	 */
	private void finishLastActivity(){
		if(builder.isRetry()){
			Context context=builder.getContext();
			if(context!=null && context instanceof Activity){
				((Activity)context).finish();
			}
		}
	}

	@Override
	public void exitUpdate() {
		view.finishCurrent();
		try {
			// Blocks the calling thread for 500 ms after closing the view, before the force check
			// and any callbacks that follow.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		DownloadConfig config=builder.getDownloadConfig();
		// A forced update that is exited also closes the host activity, via finishLastActivity.
		if(config!=null && UpdateType.FORCE==config.getUpdateType()){
			finishLastActivity();
		}
		
	}

	/**
	 * The order is close view, notify the callback, then release, so the callback still gets a
	 * live presenter.
	 */
	public void noUpdate() {
		exitUpdate();
		if (checkUpdateCB != null) {
			checkUpdateCB.onNoUpdate();
		}
		releaseResource();
	}
	/**
	 *检查更新时异常 
	 * @param errorType
	 * @param content
	 */
	@Override
	public void onCheckError(int errorType, String content) {
		view.finishCurrent();
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (checkUpdateCB != null) {
			checkUpdateCB.onCheckError(errorType, content);
		}
		releaseResource();
	}

	/**
	 * SD卡空间不足
	 */
	@Override
	public void onSDCardNotEnough() {
		// Reports the error through downloadCB, but unlike the check paths it does not release
		// resources.
		exitUpdate();
		if(downloadCB!=null){
			downloadCB.onDownloadError();		
		}
	}

	/**
	 * 用户取消下载
	 */
	@Override
	public void onUserCancelDownload() {
		// The flag is set only after cancelDownload. The failure callback that follows reads it
		// and goes to onUserCancel instead of the error dialog.
		if(updateDataManager!=null){
			updateDataManager.cancelDownload();
			flag=CheckUpdateError.USER_CANCEL_DOWNLOAD_ERROR;
		}
	}

	/**
	 * 用户取消升级
	 */
	@Override
	public void onUserCancel() {
		exitUpdate();
		try {
			// CHOOSE clears the retry flag and notifies onUserCancel. A forced update in retry
			// mode registers the receiver instead, without a cancel callback. releaseResource runs
			// even if the config is null and the exception is caught.
			if(builder.getDownloadConfig().getUpdateType() == UpdateType.CHOOSE){
				UpdateConfig.getConfig().setRetryByReceive(false);
				if(checkUpdateCB!=null){
					checkUpdateCB.onUserCancel();				
				}
			}else if(builder.isRetry()){
				UpdateConfig.getConfig().setRetryByReceive(true);
				BroadcastReceiveUtils.getInstance(builder.getApplicationContext()).registerReceiver();
			}				
		} catch (Exception e) {
			e.printStackTrace();
		}
		releaseResource();
	}

	/**
	 * 下载升级APK出错
	 */
	@Override
	public void onDownloadError() {
		exitUpdate();
		// Only a forced update in retry mode waits for the receiver. Every other case clears the
		// flag and reports the error.
		if (builder.isRetry() && builder.getDownloadConfig().getUpdateType() == UpdateType.FORCE) {
			UpdateConfig.getConfig().setRetryByReceive(true);
			BroadcastReceiveUtils.getInstance(builder.getApplicationContext()).registerReceiver();
		} else {
			UpdateConfig.getConfig().setRetryByReceive(false);
			if(downloadCB!=null){
				downloadCB.onDownloadError();
			}
		}
	}
	
	@Override
	public void doDownload() {
		final DownloadConfig config=this.builder.getDownloadConfig();
		// With a checksum given, an already saved APK for this version that passes verification is
		// reused, and the download is skipped.
		if (!TextUtils.isEmpty(config.getFileVerify())) {
			String apkFilePath = FileUtils.isAvailableAPK(this.builder.getApplicationContext(), config.getVersion(), config.getFileVerify());
			if (!TextUtils.isEmpty(apkFilePath)) {
				builder.setInstallAPKPath(apkFilePath);
				if (UpdateType.FORCE==config.getUpdateType()) {
					view.showDirectInstallDialogForce();
				} else {
					view.showDirectInstallDialogChoose();
				}
				return;
			}
		}
		final String downloadUrl=this.builder.getDownloadConfig().getDownloadUrl();
		final String apkName=this.builder.getDownloadConfig().getApkName();	
		if(TextUtils.isEmpty(downloadUrl)){
			view.finishCurrent();
			return;
		}
		// Install path is the save directory for the version plus the APK name. An empty name
		// leaves any earlier path in place.
		if (!TextUtils.isEmpty(apkName)) {
			String apkFilePath=TextUtils.concat(FileUtils.getSavePath(this.builder.getApplicationContext(),this.builder.getDownloadConfig().getVersion()),apkName).toString();
			this.builder.setInstallAPKPath(apkFilePath);
		}
		// A fresh DownloadProgress resets the counters that calculateProgress compares against.
		this.builder.setDownloadProgress(new DownloadProgress());

		if (downloadCB!=null) {
			downloadCB.onDownloadStart();
		}
		this.updateDataManager.startDownload(downloadUrl,new UpdateDataManager.DownloadCallBack() {

			@Override
			public void onUpdateProgress(long downLoadSize) {
				try {
					// Any exception while computing progress shows the failure dialog; the
					// download itself is not cancelled here.
					calculateProgress(downLoadSize);					
				} catch (Exception e) {
					showDownloadError();
				}
			}

			@Override
			public void onDownloadStart(long totalSize) {
				DownloadProgress progress=builder.getDownloadProgress();

				if (progress!=null) {
					// The total is stored in KB. If it stays 0 or less, calculateProgress never
					// reports.
					progress.setTotalKB(totalSize/kbSize);
				}
				// Too little storage cancels the transfer and shows the storage dialog instead of
				// the progress bar.
				boolean isEnough=FileUtils.checkInternalStorageCapacity(totalSize);
				if (isEnough) {
					view.showProgressBar();
				} else {
					updateDataManager.cancelDownload();
					view.showSDcardRemindDialog();
				}
			}

			@Override
			public void onDownloadFailure() {
				if(flag==CheckUpdateError.USER_CANCEL_DOWNLOAD_ERROR){
					onUserCancel();
				}else{
					showDownloadError();
				}

			}

			@Override
			public void onDownloadCompleted() {
				view.dismissProgressDialog();
				// Without a checksum the APK is installed unverified. An MD5 mismatch shows the
				// network-exception dialog and skips onDownloadFinished.
				String correctMD5 = builder.getDownloadConfig().getFileVerify();
				if(TextUtils.isEmpty(correctMD5)){
					installNewApk();
					if (downloadCB != null) {
						downloadCB.onDownloadFinished();
					}
				}else{
					boolean fileRight = CommonUtils.verifyMD5(builder.getInstallAPKPath(), correctMD5);
					if (fileRight) {
						installNewApk();	
						if (downloadCB != null) {
							downloadCB.onDownloadFinished();
						}
					} else {
						view.showNetworkExceptionDialog();
					}

				}

			}
		},
		this.builder.getInstallAPKPath());
	}

	private void showDownloadError(){
		view.dismissProgressDialog();
		view.showDownloadFailureDialog();

	}

	/**
	 * 计算下载进度和速度
	 * @param currentBytes
	 */
	private void calculateProgress(long currentBytes){ 
		DownloadProgress progress=builder.getDownloadProgress();
		if (progress==null) {
			progress=new DownloadProgress();
			builder.setDownloadProgress(progress);
		}

		// The delta is measured from the last reported size, not the last callback, because
		// currentKB is only updated when an update is sent.
		double downLoadSize=currentBytes/kbSize;
		double tempCurrentSize=downLoadSize-progress.getCurrentKB();
		long currentTime=System.currentTimeMillis();

		long lastTime=progress.getLastTime();
		long offsetTime=0;//相邻两次时间差，精确到秒
		if (lastTime>0) {
			offsetTime=(currentTime-lastTime)/1000;
		}
		// An update is sent only after 500 KB more or 3 seconds. While lastTime is 0 or less,
		// offsetTime stays 0, so only the 500 KB rule applies.
		boolean isSend=tempCurrentSize>=500 || offsetTime>=3;//相邻的两个下载量大于500KB或时间大于3秒时，才在界面显示
		if(!isSend){
			return;
		}
		double totalSize=progress.getTotalKB();
		if (totalSize<=0) {
			return;
		}

		int speedKB=0;//计算下载速度,单位kb
		int remainTime=0;//计算剩余时间,单位s
		// Speed is the KB delta over elapsed seconds, e.g. 600 KB in 2 s gives 300. Remaining time
		// for 10240 KB total with 4096 done is 6144/300, so 20 s. With no earlier time both stay
		// 0.
		if(lastTime!=0){
			double t=((currentTime-lastTime)/1000.0);
			double v=(tempCurrentSize)/t;
			speedKB=(int) v;
			if(speedKB>0){
				remainTime=(int)((totalSize-downLoadSize)/speedKB);		
			}
		}

		double number=(downLoadSize/totalSize);
		String remainingTime="00:00:00";
		try {
			// Seconds split into hours, minutes and seconds, e.g. 3725 gives 01:02:05.
			int RemainH=Math.abs(remainTime/3600);
			int RemainM=Math.abs((remainTime%3600)/60);
			int RemainS=Math.abs((remainTime%3600)%60);
			remainingTime=TextUtils.concat(String.format("%02d",RemainH),":",String.format("%02d",RemainM),":", String.format("%02d",RemainS)).toString();
		} catch (Exception e1) {
		}
		// The ratio is rounded to two decimals, then scaled to a percent, e.g. 4096/10240 = 0.40
		// gives 40.
		BigDecimal b=new BigDecimal(String.valueOf(number));
		b=b.setScale(2, BigDecimal.ROUND_HALF_UP);
		progress.setProgress((int)(b.doubleValue()*100));
		progress.setCurrentKB(downLoadSize);
		// The stored time and size become the baseline for the next throttle and speed check.
		progress.setLastTime(currentTime);
		String downloadSpeed=TextUtils.concat("速度",String.valueOf(speedKB),"kb/s").toString();
		progress.setDownloadSpeed(downloadSpeed);
		progress.setRemainingTime(remainingTime);
		progress.setDownloadKB(tempCurrentSize);

		if (TextUtils.isEmpty(downloadSpeed)) {
			downloadSpeed="速度0kb/s";
		}
		if (TextUtils.isEmpty(remainingTime)) {
			remainingTime="00:00:00";
		}
		remainingTime=TextUtils.concat("剩余时间",remainingTime).toString();
		// The view gets the percent and labelled strings, while downloadCB gets the raw byte
		// count.
		view.updateProgress(progress.getProgress(),downloadSpeed,remainingTime);
		if(downloadCB!=null){
			downloadCB.onUpdateProgress(currentBytes);		
		}
	}

	@Override
	public void release() {
		// Drops the references to the view, the data manager and both callbacks.
		this.view=null;
		this.updateDataManager=null;
		this.checkUpdateCB=null;
		this.downloadCB=null;	
	}
	private void releaseResource(){
		// Passes this presenter, the view, UpdateBuilder.create() and Updater.getUpdater() to
		// ResourceRecycler.
		ResourceRecycler.relaese(this);
		ResourceRecycler.relaese(view);
		ResourceRecycler.relaese(UpdateBuilder.create());
		ResourceRecycler.relaese(Updater.getUpdater());
	}
}
