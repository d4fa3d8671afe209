/*
 * Downloads images over HTTP and caches them as files in one directory, either on external storage
 * or in app-internal files. setInstance must run before getInstance; it picks the storage location
 * and builds the single shared instance that holds the HTTP client and cache directory.
 * requestResources fetches a Uri and either decodes the body to a Bitmap or hands it to store,
 * which writes a temporary file and renames it to the key getKey derives from the Uri. exists,
 * getRealPath and getFile map that key to a path, and cleanupSimple trims the directory past a
 * fixed count.
 */
package com.dortefen.android.lib.commons;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.dortefen.android.lib.network.HttpClientUtils;
import com.dortefen.android.lib.network.NetworkProxy;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.UnknownHostException;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Provides utilities for requesting and storing resources from the server<br>
 */
public class ImageLoaderUtils
{
    /**
     * the download progress
     */
    public static final int UPDATE_DOWNLOAD_PROGRESS = 10;
    
    /**
     * the download sucessful
     */
    public static final int DOWNLOAD_SUCESSED = 11;
    
    /**
     * the download fail
     */
    public static final int DOWNLOAD_FAILED = 9;
    
    private final static String TAG = LogUtil.makeLogTag(ImageLoaderUtils.class);
    
    /**
     * Built by HttpClientUtils with TIMEOUT and used by both requestResources and
     * executeHttpRequest.
     */
    private DefaultHttpClient mHttpClient;
    
    private static ImageLoaderUtils mImageLoaderUtils;
    
    /**
     * 创建HttpClient时使用的超时参数
     */
    private static final int TIMEOUT = 10;
    
    private static final String DOWNSUFFIX = ".download";
    
    public DiskState diskState;
    
    private File mStorageDirectory;

    public enum DiskState
    {
        /**
         * 外部存储
         */
        ExternalDisk,
        
        /**
         * 内部存储
         */
        InternalDisk
    }
    
    /**
     * get the instance
     * @return
     */
    public static ImageLoaderUtils getInstance()
    {
        // Throws rather than creating the instance, because only setInstance has the Context
        // needed to build it.
        if(mImageLoaderUtils == null)
        {
            throw new RuntimeException("the ImageLoaderUtils is null");
        }
        return mImageLoaderUtils;
    }
    
    /**
     * 外部存储已挂载时使用外部存储；否则内部存储可用空间大于500MB时使用内部存储
     * @param context
     */
    public static void setInstance(Context context)
    {
        String status = Environment.MEDIA_REMOVED;
        boolean flag;
        
        try
        {
            status = Environment.getExternalStorageState();
            flag = Environment.MEDIA_MOUNTED.equals(status);
        }
        catch(Exception e)
        {
            flag = false;
        }
        if (flag)
        {
            mImageLoaderUtils = new ImageLoaderUtils(context, DiskState.ExternalDisk);
        }
        else
        {
            // getCapability reports megabytes, so internal storage is chosen only with more than
            // 500 MB free; otherwise the external directory is used even though its state is not
            // mounted.
            long available = FileUtils.getCapability(context.getFilesDir());
            if (available > 500L)
            {
                mImageLoaderUtils = new ImageLoaderUtils(context, DiskState.InternalDisk);
            }
            else
            {
                mImageLoaderUtils = new ImageLoaderUtils(context, DiskState.ExternalDisk);
            }
        }
    }
    
    /**
     * ImageLoaderUtils construction function
     * @param context
     */
    @SuppressWarnings("deprecation")
    private ImageLoaderUtils(Context context, DiskState diskStatus)
    {
        diskState = diskStatus;
        // The cache directory is LibConstant.FILE_DWONLOAD_CACHE under the files dir or the
        // external storage root, created if missing.
        File root = diskStatus == DiskState.InternalDisk ? context.getFilesDir() : Environment
            .getExternalStorageDirectory();
        mHttpClient = HttpClientUtils.createHttpClient(TIMEOUT);
        File sdcard = new File(root, LibConstant.FILE_DWONLOAD_CACHE);
        createDirectory(sdcard);
        mStorageDirectory = sdcard;
    }
    
    public void checkDirectory()
    {
        // Recreates the cache directory if it no longer exists after construction.
        if (!mStorageDirectory.exists())
            mStorageDirectory.mkdirs();
    }
    
    /**
     * 下载超过指定数目之后，清理掉一部分下载的
     */
    public void cleanupSimple()
    {
        // Trimming starts only past 100 entries; then the first 50 names (100 on internal storage)
        // are deleted in the order list() returns, which File.list does not define. For example,
        // 130 files on external storage leave 80.
        int threshold = 100;
        int deleteCount = 50;

        // 使用内部存储时多清理一些
        if (diskState == DiskState.InternalDisk)
        {
            deleteCount = 100;
        }

        String[] dirFileList = mStorageDirectory.list();
        
        if (dirFileList != null)
        {
            LOGGER.e(TAG, "Found disk cache length to be: " + dirFileList.length);
            
            if (dirFileList.length > threshold)
            {
                LOGGER.e(TAG, "Disk cache found to : " + dirFileList);
                int length = dirFileList.length;
                for (int i = 0; i < deleteCount && i < length; i++)
                {
                    File file = new File(mStorageDirectory, dirFileList[i]);
                    LOGGER.e(TAG, "  deleting: " + file.getName());
                    file.delete();
                }
            }
        }
    }
    
    /** 
     * 封装一个方法使得HttpClient执行请求更加的健壮
     * @param request
     * @return
     * @throws IOException
     */
    HttpResponse executeHttpRequest(HttpRequestBase request) throws IOException
    {
        try
        {
            // 关闭过期的连接
            mHttpClient.getConnectionManager().closeExpiredConnections();
            return mHttpClient.execute(request);
            
        }
        catch (UnknownHostException e)
        {
            // Rethrown with a user-facing message in place of the original one.
            throw new UnknownHostException("网络有问题，请重试");
        }
        catch (IOException e)
        {
            // Aborting releases the connection held by the failed request before the exception
            // propagates.
            request.abort();
            throw e;
        }
    }
    
    /**
     * Performs an HTTP request. If <code>shouldStore</code> is <code>true</code>,
     * stores the retrieved data into the cache and returns <code>null</code>,
     * otherwise returns the retrieved data decoded as a Bitmap.
     */
    public Bitmap requestResources(Uri uri, boolean shouldStore)
    {
        InputStream inputStream = null;
        Bitmap ret = null;
        try
        {
            LOGGER.d("58", "Requesting: " + uri);
            HttpGet get = new HttpGet(uri.toString());
            NetworkProxy.setHttpProxy(get);
            // Calls the client directly, so the expired-connection cleanup and abort in
            // executeHttpRequest do not apply on this path.
            final HttpResponse response = mHttpClient.execute(get);
            boolean isDefault = false;
            // A response whose isdefault header equals "1" is treated as a placeholder: its body
            // is neither stored nor decoded, and null is returned.
            if (response.containsHeader("isdefault"))
            {// 检测是否为默认图片
                final Header isDef = response.getFirstHeader("isdefault");
                LOGGER.d(TAG, "isDefault.getValue() : " + isDef.getValue());
                final String val = isDef.getValue();
                if (val != null)
                    if ("1".equals(val))
                    {// 默认图片
                        isDefault = true;
                    }
            }
            if (!isDefault)
            {// 如果不是默认图片继续执行
                // Only status 200 is used; any other status, and any exception caught below,
                // yields null with nothing stored.
                if (response.getStatusLine().getStatusCode() == 200)
                {
                    inputStream = response.getEntity().getContent();
                    // When storing, ret stays null, so a caller that wants a Bitmap must pass
                    // false or read the cached file afterwards.
                    if (shouldStore)
                        store(getKey(uri), inputStream);
                    else
                        ret = BitmapFactory.decodeStream(inputStream);
                    LOGGER.d("58", "Request successful: " + uri);
                }
            }
        }
        catch(IllegalArgumentException e)
        {
            LOGGER.d("network", "IllegalArgumentException", e);
        }
        catch(IOException e)
        {
            LOGGER.d("network", "IOException", e);
        }
        catch(Exception e)
        {
            LOGGER.d("network", "Exception=" + e);
        }
        finally
        {
            // The entity stream is closed in every case, including after store has wrapped and
            // read it.
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                }
                catch (IOException e)
                {
                }
            }
            LOGGER.d("58", "Request finished: " + uri);
        }
        return ret;
    }
    
    /**
     * @see #requestResources(Uri, boolean)
     */
    public void requestResources(Uri uri)
    {
        requestResources(uri, true);
    }
    
    /**
     * 将输入流的数据写入到文件<br>
     * 
     * @param key
     * @param inputStream
     */
    public void store(String key, InputStream inputStream)
    {
        LOGGER.d("58", "store: " + key);
        InputStream in = new BufferedInputStream(inputStream);
        OutputStream out = null;
        
        // Data goes first to key plus ".download" and is renamed to key only after a complete
        // write, so exists and getFile see a file under the final name only once it is finished.
        final File newFile1 = getFile(key + DOWNSUFFIX);
        
        byte buffer[] = new byte[2048];
        int read;
        int total = 0;
        try
        {
            out = new BufferedOutputStream(new FileOutputStream(newFile1));
            while ((read = in.read(buffer)) > 0)
            {
                // Checks the thread's interrupt flag once per 2048-byte chunk, so interrupting the
                // downloading thread cancels the write and the catch below deletes the partial
                // file.
                if (Thread.currentThread().isInterrupted())
                {
                    out.close();
                    throw new IOException("the download is canceled!");
                }
                out.write(buffer, 0, read);
                total += read;
            }
            out.close();
            newFile1.renameTo(getFile(key));
            LOGGER.d("network", "store complete: " + key);
        }
        catch(IOException e)
        {
            LOGGER.d("network", "store failed to store: " + key, e);
            if (out != null)
            {
                try
                {
                    out.close();
                }
                catch (IOException ex)
                {
                }
            }
            // Only the IOException path removes the temporary file; the generic catch below closes
            // the stream and leaves the file in place.
            if (newFile1.exists())
                newFile1.delete();
        }
        catch(Exception e)
        {
            LOGGER.d("network", "store failed to store: " + key, e);
            if (out != null)
            {
                try
                {
                    out.close();
                }
                catch (IOException e1)
                {
                }
            }
        }
    }
    
    /**
     * If the given HttpEntity is gzip-encoded, returns a stream that can be
     * used to read the entity uncompressed. Otherwise, returns direct access to
     * the stream.
     */
    public static InputStream getUngzippedContent(HttpEntity entity) throws IOException
    {
        InputStream responseStream = entity.getContent();
        if (responseStream == null)
        {
            return responseStream;
        }
        Header header = entity.getContentEncoding();
        if (header == null)
        {
            return responseStream;
        }
        String contentEncoding = header.getValue();
        if (contentEncoding == null)
        {
            return responseStream;
        }
        // Any Content-Encoding value containing "gzip" gets the stream wrapped in GZIPInputStream;
        // a missing stream, header or value returns the raw stream.
        if (contentEncoding.contains("gzip"))
        {
            responseStream = new GZIPInputStream(responseStream);
        }
        return responseStream;
    }
    
    public boolean exists(Uri remoteUri)
    {
        return getFile(getKey(remoteUri)).exists();
    }
    
    public String getRealPath(Uri remoteUri)
    {
        // Builds the same path as getFile(getKey(remoteUri)), whether or not the file exists.
        return mStorageDirectory.toString() + File.separator + getKey(remoteUri);
    }
    
    /**
     * Encode the external uri into a cache key
     */
    private String getKey(Uri remoteUri)
    {
        // Uri.encode escapes every character except letters, digits and a few unreserved marks, so
        // the slashes and colons in a URL become %2F and %3A and the whole URL forms a single file
        // name.
        return Uri.encode(remoteUri.toString());
    }
    
    @SuppressWarnings("deprecation")
    private static final void createDirectory(File path)
    {
        if (!path.exists())
        {
            path.mkdirs();
        }
    }
    
    public File getFile(String key)
    {
        return new File(mStorageDirectory.toString() + File.separator + key);
    }
}
