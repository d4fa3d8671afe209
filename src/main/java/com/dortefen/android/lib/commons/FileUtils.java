/*
 * Static helpers for files and storage: writing and reading text files, deleting files or whole
 * directory trees, copying files, loading asset text or asset lines into a SQLite table, guessing
 * image and MIME types from extensions, turning a content Uri into a path, and measuring free
 * space with StatFs. The methods stand alone except for delete, which dispatches to deleteFile or
 * deleteDirectory, and deleteDirectory, which recurses through itself and deleteFile. Several
 * methods log and return null, false or a default instead of throwing.
 */
package com.dortefen.android.lib.commons;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Locale;

import org.apache.http.util.EncodingUtils;

public final class FileUtils
{
    private static final String TAG = "FileUtils";

    /**
     * 保存文件，内容为字符串
     * @param strFileName
     * @param content
     * @return
     * @throws IOException
     */
    public static String saveContentToFile(String strFileName, String content) throws IOException
    {
        FileWriter fileWriter = null;
        StringBuffer sb = new StringBuffer();
        File file = new File(strFileName);
        if (!file.exists())
        {
            // Creates the file first so the append-mode writer below opens an existing file; a
            // missing parent directory makes this throw IOException out of the method.
            file.createNewFile();
        }
        try
        {
            // The true flag appends, so repeated calls add content to the end of the file instead
            // of replacing it.
            fileWriter = new FileWriter(file, true);
            fileWriter.write(content);
            fileWriter.flush();
            return sb.toString();
        }
        catch (Exception e)
        {
            LOGGER.e(TAG, e.getMessage(), e);
            return null;
        }
        finally
        {
            if (fileWriter != null)
            {
                fileWriter.close();
            }
            
        }
    }
    
    /** 
     * 得到文件内容，字符串返回
     * @param strFileName
     * @return
     * @throws IOException
     */
    public static String getFileContent(String strFileName) throws IOException
    {
        BufferedReader bis = null;
        StringBuffer sb = new StringBuffer();
        FileInputStream mis = new FileInputStream(strFileName);
        InputStreamReader reader = new InputStreamReader(mis, "utf-8");
        try
        {
            bis = new BufferedReader(reader);
            String str;
            // readLine drops line terminators, so lines are joined with no separator: a file
            // holding "a", a newline and "b" comes back as "ab".
            while ((str = bis.readLine()) != null)
            {

                sb.append(str);

            }
            
            return sb.toString();
        }
        catch (Exception e)
        {
            LOGGER.e(TAG, e.getMessage(), e);
            return null;
        }
        finally
        {
            if (bis != null)
            {
                bis.close();
            }
        }
    }
    
    /** 
     * 删除文件或目录
     * @param filePath
     * @return
     */
    public static boolean delete(String filePath)
    {
        File file = new File(filePath);
        if (!file.exists())
        {
            LOGGER.d(TAG, "删除文件失败：" + filePath + "文件不存在");
            return false;
        }
        else
        {
            // Anything that exists and is not a regular file is treated as a directory and removed
            // recursively.
            if (file.isFile())
            {
                return deleteFile(filePath);
            }
            else
            {
                return deleteDirectory(filePath);
            }
        }
    }
    
    /** 
     * 删除单个文件 
     * @param filePath 被删除文件的文件名 
     * @return 文件删除成功返回true，否则返回false 
     */
    public static boolean deleteFile(String filePath)
    {
        File file = new File(filePath);
        if (file.isFile() && file.exists())
        {
            // true reports that the regular file found here was removed.
            if (!file.delete())
            {
                LOGGER.d(TAG, "删除单个文件" + filePath + "失败！");
                return false;
            }
            LOGGER.d(TAG, "删除单个文件" + filePath + "成功！");
            return true;
        }
        else
        {
            LOGGER.d(TAG, "删除单个文件" + filePath + "失败！");
            return false;
        }
    }
    
    /** 
     * 删除目录及目录下的文件 
     * @param filePath 被删除目录的文件路径 
     * @return  目录删除成功返回true，否则返回false 
     */
    public static boolean deleteDirectory(String filePath)
    {
        boolean flag = false;
        
        // A trailing separator is added before the File is built, so "/a/b" becomes "/a/b/".
        if (!filePath.endsWith(File.separator))
        {
            filePath = filePath + File.separator;
        }
        File dirFile = new File(filePath);
        if (!dirFile.exists() || !dirFile.isDirectory())
        {
            LOGGER.d(TAG, "删除目录失败" + filePath + "目录不存在！");
            return false;
        }
        flag = true;
        File[] files = dirFile.listFiles();
        // 删除文件夹下的所有文件(包括子目录)  
        for (int i = 0; i < files.length; i++)
        {
            if (files[i].isFile())
            {
                // 删除子文件  
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag)
                {
                    break;
                }
            }
            else
            {
                // 删除子目录  
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag)
                {
                    break;
                }
            }
        }
        if (!flag)
        {
            LOGGER.d(TAG, "删除目录失败");
            return false;
        }
        // 删除当前目录  
        if (dirFile.delete())
        {
            LOGGER.d(TAG, "删除目录" + filePath + "成功！");
            return true;
        }
        else
        {
            LOGGER.d(TAG, "删除目录" + filePath + "失败！");
            return false;
        }
    }
    
    /** 
     * 保存文件
     * @param os
     * @param input
     * @throws Exception
     */
    public static void save(OutputStream os, String input) throws Exception {
        // Encodes with the platform default charset and closes the stream, so the caller cannot
        // write to it afterwards.
        os.write(input.getBytes());        
        os.close();
    }
    
    /**
     * 解析本地文件到数据库
     * @param context
     * @param tableName
     * @param columns
     * @param fileName
     * @param db
     * @return 始终返回0
     * @throws IOException
     */
    public static int readFileinsertDB(Context context, String tableName, String columns,
            String fileName, SQLiteDatabase db) throws IOException {
        InputStreamReader in = new InputStreamReader(context.getResources().getAssets().open(fileName), "utf-8");
        BufferedReader bin = new BufferedReader(in);
        String temp = null;
        try {
        // Each asset line, trimmed, becomes the single quoted value of one insert; a line whose
        // insert throws is skipped and the loop goes on with the next.
        while ((temp = bin.readLine()) != null) {
            try {
                db.execSQL("insert into " + tableName + " (" + columns + ") values('"
                        + temp.trim() + "')");
            } catch (Exception e) {
            }
        }
        } finally {
            bin.close();
        }
        return 0;
    }
    
    /** 
     * 判断是否是 图片<br>
     * <br>
     * @param path
     * @return  如果是图片返回true，否则返回false
     */
    public static boolean isImage(String path)
    {
        boolean flag = false;
        try
        {
            if (!StringUtils.isEmpty(path))
            {
                // Takes the text from the last dot onward, lower-cased; a path with no dot makes
                // lastIndexOf return -1, substring throws, and the catch returns false.
                String s = path.substring(path.lastIndexOf(".")).toLowerCase(Locale.getDefault());
                if (!".gif".equals(s) 
						&& !".jpg".equals(s) 
						&& !".jpeg".equals(s) 
						&& !".bmp".equals(s)
						&& !".png".equals(s))
                {
                    flag = false;
                }
                else
                {
                    flag = true;
                }
            }
            return flag;

        }
        catch (Exception e)
        {
            return flag;
        }
    }
    
    /**
     * 根据文件扩展名获取MIME类型
     * @param mediaFile
     * @return
     */
    public static String getMIMEType(File mediaFile) {  
        String type = "*";  
        String name = mediaFile.getName(); 
        String strMime = name.substring(name.lastIndexOf(".") + 1, name.length()).toLowerCase(Locale.getDefault());
        if (strMime.equals("m4a") 
        		|| strMime.equals("mp3") 
        		|| strMime.equals("mid") 
        		|| strMime.equals("xmf") 
        		|| strMime.equals("ogg") 
        		|| strMime.equals("wav")) {  
            type = "audio";  
        }
        else if (strMime.equals("3gp") || strMime.equals("mp4")) 
        {  
            type = "video";  
        }
        else if (strMime.equals("jpg") || strMime.equals("gif") 
        		|| strMime.equals("png") || strMime.equals("jpeg") 
        		|| strMime.equals("bmp")) 
        {  
            type = "image";  
        }  
        return type + "/*";  
    }

	/**
	 * 将Uri转换成路径字符串
	 * @param context
	 * @param contentUri
	 * @return
	 */
	public final static String getRealPathFromURI(Activity context, Uri contentUri) {
		String[] proj = {MediaStore.Images.Media.DATA};
		// managedQuery ties the cursor to the Activity's lifecycle, so it is not closed here.
		Cursor cursor = context.managedQuery(contentUri, proj, null, null, null);
		String scanPath = null;
		if (cursor != null) {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			// Reads the DATA column of the first row, the file path the media provider stores for
			// the item.
			cursor.moveToFirst();
			scanPath = cursor.getString(column_index);
		}
		else
		{
			// 查询不到时，从file://形式的Uri中截取路径
			String path = contentUri.toString();
			int i = path.lastIndexOf("file://");
			scanPath =  path.substring(i + "file://".length(), path.length());
		}
		return scanPath;
	}

    /**
     * 获取Assets文件夹下的内容
     * @param context
     * @param fileName
     * @return
     * @throws FileNotFoundException
     */
    public static String getFromAssets(Context context, String fileName) throws FileNotFoundException {
        String result = "";
        try {
            InputStream in = context.getResources().getAssets().open(fileName);
            try {
                // The buffer is sized from available() and filled with one read, then decoded as
                // UTF-8; a missing asset is rethrown to the caller, while other I/O errors are
                // logged and leave the empty result.
                int size = in.available();
                byte[] buffer = new byte[size];
                in.read(buffer);
                result = EncodingUtils.getString(buffer, "UTF-8");
            } finally {
                in.close();
            }
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
            LOGGER.e(TAG, "IOException", e);
        }
        return result;
    }

	/**
	 * 文件拷贝方法
	 * @param src
	 * @param dst
	 * @throws IOException
     */
	public static void copyFile(File src, File dst) throws IOException {
		// FileOutputStream truncates an existing dst, so the copy replaces its contents.
		if (!dst.exists()) {
			dst.createNewFile();
		}
		FileInputStream in = new FileInputStream(src);
		BufferedInputStream inbuff = new BufferedInputStream(in);
		FileOutputStream out = new FileOutputStream(dst);
		BufferedOutputStream outbuff = new BufferedOutputStream(out);

		try {
			// Copies in 4096-byte chunks until read returns -1.
			byte[] b = new byte[4096];
			int len = 0;
			while ((len = inbuff.read(b)) != -1) {
				outbuff.write(b, 0, len);
			}
			outbuff.flush();
		} finally {
			inbuff.close();
			outbuff.close();
			out.close();
			in.close();
		}
	}

    /**
     * 判断内存卡是否已满（< 10M)<br>
     */
    public static boolean isInnerStorageFull(String path) {
        boolean isFull = true;
        try {
            long blockSize;
            long blockCount;
            long availCount;
            File sdcardDir;
            // Falls back to the primary external storage directory when path is empty or names
            // nothing that exists.
            if(!TextUtils.isEmpty(path)) {
                sdcardDir = new File(path);
            }else{
                sdcardDir = Environment.getExternalStorageDirectory();
            }
            if (!sdcardDir.exists()) {
                sdcardDir = Environment.getExternalStorageDirectory();
            }
            StatFs sf = new StatFs(sdcardDir.getPath());
            blockSize = sf.getBlockSize();
            blockCount = sf.getBlockCount();
            availCount = sf.getAvailableBlocks();
            LOGGER.d(TAG, "block大小:" + blockSize + ",block数目:" + blockCount
                    + ",总大小:" + blockSize * blockCount / 1024 + "KB");
            LOGGER.d(TAG, "可用的block数目：:" + availCount + ",剩余空间:" + availCount
                    * blockSize / 1024 + "KB");
            // Free space in KB is compared with 10 * 1024 KB, i.e. 10 MB; 2000 available blocks of
            // 4096 bytes give 8000 KB, so the result is true. Any exception leaves the initial
            // true.
            isFull = blockSize * availCount / 1024 > (long) (10 * 1024) ? false : true;
        } catch (Exception e) {
            LOGGER.e(TAG, e.getMessage());
        }
        return isFull;
    }

	/**
	 * 获得存储为的剩余容量
	 * @return
     */
	public static long getCapability(File file) {
		long size = 0;
		if (null != file
				&& file.exists()) {
			StatFs sf = new StatFs(file.getPath());
			long blockSize = sf.getBlockSize();
			long blockCount = sf.getBlockCount();
			long availCount = sf.getAvailableBlocks();
			LOGGER.d(file + "", "block大小:" + blockSize + ",block数目:" + blockCount
					+ ",总大小:" + blockSize * blockCount / 1024 / 1024 + "MB");
			LOGGER.d(file + "", "可用的block数目：:" + availCount + ",可用大小:" + availCount
					* blockSize / 1024 / 1024 + "MB");
			// Reports free space in whole megabytes, rounded down: 262144 free blocks of 4096
			// bytes give 1024. A null or missing file returns 0.
			size = availCount * blockSize / 1024 / 1024;
		}


		return size;
	}
}
