/*
 * Handles the repeating check alarm by asking LogFileManger to roll the active file and trimming
 * the log directory to the configured file count, oldest first. When UploadHandler allows it,
 * every file other than the current one is then queued for zip and upload.
 */
package com.ralsario.platform.logcollector.androidsdk.schedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsario.platform.logcollector.androidsdk.consts.LogCollectorConfig;
import com.ralsario.platform.logcollector.androidsdk.consts.LogFileConsts;
import com.ralsario.platform.logcollector.androidsdk.handler.LogFileManger;
import com.ralsario.platform.logcollector.androidsdk.handler.UploadHandler;
import com.ralsario.platform.logcollector.androidsdk.util.FileUtil;
import com.ralsario.platform.logcollector.androidsdk.util.LCLog;

import java.io.File;
import java.util.List;

public class CheckAlarmReceiver extends BroadcastReceiver 
{
    private static final String TAG = CheckAlarmReceiver.class.getSimpleName();
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		rollAndUpload(LogCollectorConfig.LogDirectory);
	}
	
	private void rollAndUpload(String dir)
	{
		   LogFileManger.getInstance().rollingFile();
           deleteOldFiles(dir);
		   if(UploadHandler.getInstance().checkIsUpload()){
			   UploadHandler.getInstance().uploadAllFilesByDirectory(dir);
		   }
	}
	
	private void deleteOldFiles(String dir){
		int logCount = LogFileConsts.MAXLOGCOUNT;
		// A count below 1 is raised to 1, so at least one file is kept.
		if(logCount<1)
			logCount = 1;
		List<File> fileList = FileUtil.getAllFilesByDirectory(dir);
		if(fileList!=null&&fileList.size()>=logCount)
		{
			// Each pass removes the oldest remaining file by modification time; with a count of 5
			// and 8 files, three passes delete the three oldest.
			int deleteNum = fileList.size()-logCount;
			for(int i=0;i<deleteNum;i++)
			{
				   File deletingFile = null;
				   // A zero oldestTime means no candidate has been chosen yet in this pass.
				   long oldestTime = 0l;
			       for(File f:fileList)
			       {
			    	   // skip files already deleted in an earlier pass
			    	   if(f.exists() && (oldestTime>f.lastModified() || oldestTime==0l))
			    	   {
			    		   deletingFile =f;
			    		   oldestTime = f.lastModified();
			    	   }
			       }
			       if(deletingFile!=null)
			       {
				      LCLog.d(TAG, "deleteOldFiles "+deletingFile.getAbsolutePath());
			    	 FileUtil.deleteFile(deletingFile);
			       }
			}
		}
	}
}
