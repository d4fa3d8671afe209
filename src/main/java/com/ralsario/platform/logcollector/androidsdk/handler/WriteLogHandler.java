/*
 * Runs as the single consumer of a queue of log lines, appending each line to the current text
 * file and obeying two sentinel strings, one to close and one to roll. Each file begins with the
 * common info header, and isASingleLog stays true until a real line follows it, so a roll on a
 * header-only file does nothing. A roll opens a fresh file, closes the old stream, and hands the
 * previous file to UploadHandler when the network allows. init sets the directory and opens the
 * first file.
 */
package com.ralsario.platform.logcollector.androidsdk.handler;

import com.ralsario.platform.logcollector.androidsdk.consts.GlobalConsts;
import com.ralsario.platform.logcollector.androidsdk.util.CheckNullUtil;
import com.ralsario.platform.logcollector.androidsdk.util.LCLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;

public class WriteLogHandler implements Runnable {
	
	private  static final String TAG = WriteLogHandler.class.getSimpleName();
	private LinkedBlockingQueue<String> logQueue = new LinkedBlockingQueue<String>();
	private String logfileDirPath = "";
	private String logNameSuffix = "";
	private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
	private File curFile = null;
	private File lastFile = null;
	private File tempFile = null;
	private FileOutputStream foutStream = null;
	
	private boolean isASingleLog = true;
	
	public WriteLogHandler(LinkedBlockingQueue<String> logQueue,String logNameSuffix) {
		this.logQueue = logQueue;
		this.logNameSuffix = logNameSuffix;
	}

	public boolean init(String dir) {
		if (CheckNullUtil.isEmpty(dir))
			return false;
		// The directory is joined to the suffix with no separator, so it needs a trailing one: dir
		// logs/ and suffix a_ give logs/a_<time>_<n>.txt.
		logfileDirPath = dir.trim();
		return createLogFile();
	}
	
	private boolean createLogFile() {
		try {

			File dirFile = new File(logfileDirPath);
			Boolean dirReady = false;
			if (!dirFile.exists()) {
				LCLog.d(TAG, "dirFile is not exists, so makedirs  logfileDirPath="+logfileDirPath);
				dirReady = dirFile.mkdirs();
			} else
				dirReady = true;

			if (dirReady) {
				Random r = new Random();
				// nextInt(900)+100 yields 100 to 999, so files created in the same second rarely
				// share a name.
				String logFileName = logfileDirPath + logNameSuffix + df.format(new Date()) + "_"+ (r.nextInt(900) + 100) + ".txt";
				LCLog.d(TAG,"create new logFileName="+logFileName);
				byte[] commonInfo=CommonLogManager.getInstance().getCommonInfoString().getBytes(GlobalConsts.CHARSET);
				tempFile = curFile;
				curFile = new File(logFileName);
				if (!curFile.exists()){
					if (curFile.createNewFile())
						lastFile = tempFile;
					isASingleLog = true;
					// The old stream is flushed and closed before switching, so the previous file
					// is complete before it is handed to upload.
					closeCurFile();
					    foutStream  = new FileOutputStream(logFileName, true);
					    foutStream.write(commonInfo);
					    foutStream.flush();
				}
			} else
				return false;
		}catch (Throwable e) {
			LCLog.e(TAG, "WriteLogHandler.createLogFile", e);
			return false;
		}
		return true;
	}

	private void closeCurFile()
	{
		if(foutStream!=null)
		{
		   try{
			   foutStream.flush();
			   foutStream.close();
		   }catch (IOException e) {
				 return;
	       }finally{
				 // The stream is dropped even if close throws, so the next write opens a file
				 // afresh.
				 foutStream = null;
			}
		}
	}
	
	public void close() 
	{
	    closeCurFile();
	}
	
	public void rollingAndUploadFile() {
		 if(!this.isASingleLog)
		 {
			createLogFile();
			if (lastFile != null && lastFile.exists() && !lastFile.equals(curFile)) 
			{
				// When offline, the closed file stays on disk for the alarm receiver's directory
				// scan.
				if(UploadHandler.getInstance().checkIsUpload())
	            {
					UploadHandler.getInstance().zipAndUpload(lastFile);
				}
			}
		}
	}

	public File getCurFile() {
		return curFile;
	}

	@Override
	public void run() {
		while (true) 
		{
			try {
				String line = logQueue.take();
				if ("58RALSARIO_APP_LOGCOLLECTOR_SDK_CLOSE".equals(line)) {
					close();
					return;
				}
				if ("58RALSARIO_APPLOGCOLLECTOR_SDK_ROLLFILE".equals(line)) {
					rollingAndUploadFile();
					continue;
				}
				if (CheckNullUtil.isNotEmpty(line)){
					byte[] lineByte=line.getBytes(GlobalConsts.CHARSET);
					try{
						// If the file was deleted, for example by the alarm receiver's trimming, a
						// new file is created for this line instead.
						if(foutStream!=null&&curFile.exists())
						{
							foutStream.write(lineByte);
							foutStream.flush();
							isASingleLog = false;
						}
						else
						{
							if(createLogFile())
							{
								foutStream.write(lineByte);
								foutStream.flush();
								isASingleLog = false;
							}
							else
								LCLog.e(TAG, "WriteLogHandler.run cannot create log file, line dropped", null);
						}
					 }catch(IOException e)
					 {
						 LCLog.e(TAG, "WriteLogHandler.run write failed, line dropped", e);
					 }
				}
			} 
			catch (InterruptedException e) {
				    LCLog.e(TAG, "WriteLogHandler InterruptedException",e);
			        // The loop keeps running after an interrupt; the next line opens a new file
			        // because the stream is now null.
			        close();
			 }
			catch (Throwable e) {
				      LCLog.e(TAG, "WriteLogHandler.run",e);		
			}
		}
	}
}
