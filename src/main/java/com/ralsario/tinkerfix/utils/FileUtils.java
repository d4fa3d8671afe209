/*
 * Manages where downloaded patches are stored, and renames patch files so they end in .apk.
 * getSavePath builds <storage root>/.daojiadownload/<version_id> through getFirstFolder and
 * getInternalStorage. deleteUselessPatch removes that folder with the recursive deleteDirs. The
 * two suffix helpers share one rewrite rule: a path that does not already end in .apk has its last
 * dot-separated segment replaced by apk. changeFileSuf also renames the file on disk.
 * checkInternalStorageCapacity compares free space in the external storage root against a required
 * length.
 */
package com.ralsario.tinkerfix.utils;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

/**
 * Describe: Android 文件操作类
 */

public class FileUtils {

    private static final String TAG = "FileUtils";
    private static final String FIRST_FOLDER=".daojiadownload";



    /**
     * Children are removed first because File.delete only removes empty directories. The result is
     * that of deleting the version folder itself. It is false when context is null, the folder is
     * absent or not a directory, a child could not be removed, or anything throws.
     */
    public static boolean deleteUselessPatch(Context context,String version_id) {

        boolean deleteResult=false;
        try {
            if(context!=null){
                String deletePath=getSavePath(context,version_id);
                File file=new File(deletePath);
                if (file != null && file.exists() && file.isDirectory()) {
                    File[] childs=file.listFiles();
                    if(childs!=null&&childs.length>0){
                        for(File child:childs){
                            deleteDirs(child);
                        }
                    }
                    deleteResult=file.delete();

                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return deleteResult;
    }

    /**
     * Deletes depth-first and stops at the first child that fails, returning false and leaving
     * later siblings and this directory in place. A plain file skips the loop and is deleted
     * directly.
     */
    private static boolean deleteDirs(File dir){
        boolean deleteResult=false;
        if(dir!=null){
            if (dir.isDirectory()) {
                String[] children = dir.list();
                for (int i = 0; i < children.length; i++) {
                    String name=children[i];
                    boolean success = deleteDirs(new File(dir, name));
                    if (!success) {
                        return deleteResult;
                    }
                }
            }
            deleteResult= dir.delete();
        }

        return deleteResult;
    }


    /**
     * Returns the app's files directory when external storage is not mounted, and "" when context
     * is not an Application. If getExternalFilesDir throws, including a NullPointerException from
     * a null result, the external storage root is used instead.
     */
    private static String getInternalStorage(Context context) {
        String rootPath = "";
        if (!FileUtils.sdCardValid()) {
            // a patch needs no shared storage: without it, the app's own files directory holds it
            rootPath = context.getFilesDir().getAbsolutePath();
        } else {
            try{
                if (context instanceof Application) {
                    rootPath= context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString();
                }
            }catch (Exception e){
                e.printStackTrace();
                rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            }

        }
        return rootPath;
    }


    private static String getFirstFolder(Context context) {
        if (context != null) {
            StringBuffer sb = new StringBuffer(getInternalStorage(context));

            sb.append("/")
                    .append(FIRST_FOLDER);

            return sb.toString();

        }
        return "";
    }


    public static String getSavePath(Context context, String version_id) {
        if (context != null) {
            StringBuffer sb = new StringBuffer(getFirstFolder(context));
            // For version_id "v2" and root /data/user/0/app/files this yields
            // /data/user/0/app/files/.daojiadownload/v2. A null version_id is appended as the text
            // null.
            sb.append("/").append(version_id);

            return sb.toString();

        }
        return "";
    }






    /**
     * 检查内部剩余空间是否足够
     *
     * @param uncompressLength
     */
    public static boolean checkInternalStorageCapacity(long uncompressLength) {
        File dataDir = Environment.getExternalStorageDirectory();
        Log.d(TAG, "dataPath=" + dataDir.getPath());
        StatFs stat = new StatFs(dataDir.getPath());
        long blockSize = stat.getBlockSize();
        // Free bytes are available blocks times block size, e.g. 1,000 × 4,096 = 4,096,000. The
        // cast to long makes the multiplication 64-bit, so large volumes do not overflow int.
        long realLength = ((long) stat.getAvailableBlocks()) * blockSize;
        Log.d(TAG, "realLength=" + realLength);
        // More than twice the given length must be free, and equality does not pass. With
        // 4,096,000 bytes free, 2,000,000 passes but 2,048,000 does not.
        return realLength > (2 * uncompressLength);
    }


    /**
     * 检查SD卡是否正确挂载
     */
    private static boolean sdCardValid() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }



    /**
     * 修改名字后缀
     * @param filePath 指定文件路径
     */
    public static String changeFileSuf(String filePath){
        if(TextUtils.isEmpty(filePath)){
            return "";
        }
        File originFile=new File(filePath);
        // Existence is tested on the path as given; trimming happens only afterwards.
        if(!originFile.exists()){
            return "";
        }
        filePath=filePath.trim();
        if(!filePath.toLowerCase().endsWith(".apk")){
            // E.g. "/sdcard/p/patch.zip" splits into "/sdcard/p/patch" and "zip". replaceFirst
            // then swaps .zip for .apk, giving "/sdcard/p/patch.apk".
            String[] apks = filePath.split("\\.");
            if(apks!=null&&apks[apks.length-1]!=null){
                filePath= filePath.replaceFirst("\\."+apks[apks.length - 1],".apk");
            }
        }

        if(!TextUtils.isEmpty(filePath)&&filePath.toLowerCase().endsWith(".apk")
        ){
            File rename=new File(filePath);
            // If the path already ended in .apk and so is unchanged, renameTo is skipped. A failed
            // rename makes the method return an empty string.
            if(rename.equals(originFile)||originFile.renameTo(rename)){
                // a file already named .apk is kept: renaming it to itself must not delete it
                if(originFile!=null&&!rename.equals(originFile)){
                    originFile.delete();
                }
            }else{
                filePath="";
            }
        }else{
            filePath="";
        }

        return filePath;
    }



    /**
     * 检查文件类型
     * @param filePath
     * @return 文件类型结果
     */
    public static String checkFileType(String filePath){
        String targetFilePath = "";
        if (TextUtils.isEmpty(filePath)){
            return targetFilePath;
        }
        filePath=filePath.trim();
        if(!filePath.toLowerCase().endsWith(".apk")){
            // This is the same rewrite as changeFileSuf, but only the string changes and nothing
            // on disk is touched. A path with no dot, such as "abc", stays unmatched and yields an
            // empty string.
            String[] apks = filePath.split("\\.");
            if(apks!=null&&apks[apks.length-1]!=null){
                filePath= filePath.replaceFirst("\\."+apks[apks.length - 1],".apk");
            }
        }

        if(!TextUtils.isEmpty(filePath)&&filePath.toLowerCase().endsWith(".apk")
                ){
            targetFilePath = filePath;
        }else{
            targetFilePath="";
        }
        return targetFilePath;
    }

}
