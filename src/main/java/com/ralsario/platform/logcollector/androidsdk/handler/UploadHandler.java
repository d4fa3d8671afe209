/*
 * Compresses finished log files and posts them to the log server on pool threads. A single file or
 * a whole directory, minus the file LogFileManger is writing, is queued as tasks. Each task holds
 * the handler's lock, zips a matching text log into a sibling .zip, records the time under the
 * preference key CheckAlarmService reads, deletes the text, and posts the zip. The zip is deleted
 * only on a success reply.
 */
package com.ralsario.platform.logcollector.androidsdk.handler;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralsario.platform.logcollector.androidsdk.consts.LogCollectorConfig;
import com.ralsario.platform.logcollector.androidsdk.consts.StatusCode;
import com.ralsario.platform.logcollector.androidsdk.entity.PostResult;
import com.ralsario.platform.logcollector.androidsdk.util.FileUtil;
import com.ralsario.platform.logcollector.androidsdk.util.LCLog;
import com.ralsario.platform.logcollector.androidsdk.util.NetUtil;
import com.ralsario.platform.logcollector.androidsdk.util.UploadUtil;
import com.ralsario.platform.logcollector.androidsdk.util.ZipUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class UploadHandler {

	private static final String TAG = UploadHandler.class.getSimpleName();
	
	private static class SingleInstance
	{
		private static UploadHandler instance = new UploadHandler();
	}
	/**
	 * The holder class is initialized once, on the first call, under the JVM's
	 * class-initialization lock, so every caller gets the same instance.
	 */
	public static UploadHandler getInstance()
	{
		return SingleInstance.instance;
	}
	
	/**
	 * 检查是否符合上传条件
	 * */
	public boolean checkIsUpload()
	{
		 return NetUtil.isConnect(LogCollectorConfig.LogCollectorContext);
	}
	
	public void uploadAllFilesByDirectory(String dir){
		List<File> fileList = FileUtil.getAllFilesByDirectory(dir);
		for(File file : fileList){
			File curWriteFile = LogFileManger.getInstance().getCurWriteFile();
			// When the writer has no current file, nothing in the directory is queued.
			if(!file.equals(curWriteFile)&&curWriteFile!=null){
				UploadHandler.getInstance().zipAndUpload(file);
			}	
		}
	}
	
	public void zipAndUpload(File file)
	{
		if(file==null||!file.exists())
		  return;
			
		ThreadPoolManager.getInstance().addExecuteTask(new ZipAndUploadRunnable(file));
	}
	/**
	 * 上传线程
	 *
	 */
	private class ZipAndUploadRunnable implements Runnable
	{
		 private File logFile = null;
		 private File zipFile = null;
		 
		 public ZipAndUploadRunnable(File logFile)
		 {
			 this.logFile = logFile;
			 // This stays the original file unless compression below swaps in the .zip path, so
			 // files already zipped are posted as they are.
			 this.zipFile = this.logFile;
		 }
		 @Override
		public void run() {

		// one task at a time: the alarm's upload of the older files and the writer's roll may queue the same file
		synchronized (UploadHandler.this) {
			if(logFile==null||!logFile.exists())
			    return;
			   
			if(!ZipUtil.isAZipFile(zipFile))
			{
				// Other non-zip files skip compression and are posted uncompressed.
				if(logFile.getName().endsWith(".txt")&&logFile.getName().startsWith("sdk_app_"))
				{
					  // For example, sdk_app_a.txt is compressed into sdk_app_a.txt.zip beside it.
					  zipFile = new File(logFile.getPath()+".zip");
		    		      LCLog.d(TAG, "zip file "+logFile.getAbsolutePath() +" to zip "+zipFile.getAbsolutePath());
		    			 try {
		    					if(ZipUtil.zipFile(logFile, zipFile, "58RALSARIO_APP_LOGCOLLECTOR_SDK_ZIP_COMMENT"))
		    					{
		    							SharedPreferences sp = LogCollectorConfig.LogCollectorContext.getSharedPreferences("logdata", Context.MODE_PRIVATE);
		    							// The text is deleted only after zipping reports success;
		    							// on a false result upload still gets the .zip path and
		    							// returns if that file is missing or empty.
		    							sp.edit().putLong("lastuploadtime", System.currentTimeMillis()).apply();
		    							FileUtil.deleteFile(logFile);
		    					}
		    				} catch (IOException e) {
		    					LCLog.e(TAG, "LogCollector.close exception",e);
		    					// On an I/O error nothing is posted and the text file remains for
		    					// a later scan.
		    					return;
		    				}
				}
			}
			upload(zipFile);
		}
		}
	}
	/**
	 * 上传函数
	 * @param uploadFile
	 */
	private void upload(File uploadFile){

		  if(uploadFile==null||!uploadFile.exists()||uploadFile.length()==0)
			  return;
		  LCLog.d(TAG, "post file="+uploadFile.getAbsolutePath()+" threadName="+Thread.currentThread().getName());
		  PostResult result = UploadUtil.httpPostLogFile("http://applog.example/apk/uplog/", uploadFile);
		  LCLog.d(TAG, "post file="+uploadFile.getAbsolutePath()+" "+result.toString());
		  if(StatusCode.HttpOkCode==result.getResultCode())
		  {
				LCLog.d(TAG, "last upload and delete file = "+uploadFile.getAbsolutePath()+" postResult="+result.getResultString());
				// The file is deleted only on HTTP OK with a body of exactly 1; any other reply
				// leaves it for the next directory scan.
				if("1".equals(result.getResultString()))
				{
						FileUtil.deleteFile(uploadFile);
				}
			}
        }
}
