/*
 * Downloads a file over HTTP into one fixed directory and maps each URI to a file name there. The
 * constructor picks external storage or the app's files directory and creates the subdirectory.
 * download writes to a ".download" temp file and renames it once the body has been copied. exists,
 * getFile and getPath use the same name mapping, so callers check exists to learn whether a
 * download finished.
 */
package com.dortefen.jiazheng.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.dortefen.android.lib.network.EntityUtils;
import com.dortefen.android.lib.network.HttpClientUtils;
import com.dortefen.android.lib.network.NetworkProxy;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class FileDownloadUtils {

    public enum DiskType {
        External, Internal 
    }

    public FileDownloadUtils(Context context, DiskType type, String dirname) {
        File dir = null;
        switch (type) {
        case External:
            dir = Environment.getExternalStorageDirectory();
            break;
        case Internal:
            dir = context.getFilesDir();
            break;
        default:
            throw new RuntimeException("the type=" + type + " is not supoort");
        }

        dir = new File(dir, dirname);

        ensureDirectory(dir);

        this.dir = dir;
    }

    public void download(Uri uri, boolean hasRetry) {

        // A temp file left by an earlier run is removed before starting.
        String fileName = toFileName(uri) + ".download";
        File tmpFile = resolveFile(fileName);
        if (tmpFile.exists()) {
            // delete bad file
            tmpFile.delete();
        }

        HttpGet request = null;
        InputStream is = null;
        BufferedOutputStream os = null;
        try {
            DefaultHttpClient client = HttpClientUtils.createHttpClient();

            request = new HttpGet(uri.toString());
            request.setHeader("Accept-Encoding", "gzip,deflate");

            request.getParams().setParameter("com.dortefen.has-retry", hasRetry);

            NetworkProxy.setHttpProxy(request);

            // The first element of the returned array is the response. A null one raises
            // IOException, which the catch blocks below swallow like every other failure, so
            // download never reports errors to its caller.
            HttpResponse response = (HttpResponse) NetworkProxy.loopExecuteHttpRequest(client, request, true)[0];
            if (response == null) {
                throw new IOException("Apache HTTPClient encountered an error. No response, try again.");
            }
            // Any status other than 200 returns before the temp file is opened, so nothing is
            // written.
            if (HttpStatus.SC_OK != response.getStatusLine().getStatusCode()) {
                return;
            }
            is = EntityUtils.getUngzippedContent(response.getEntity());
            os = new BufferedOutputStream(new FileOutputStream(tmpFile));
            byte[] buf = new byte[1024];
            int read = 0;
            // Copies the body in 1 KB chunks until read stops returning data.
            while((read = is.read(buf)) > 0) {
                os.write(buf, 0, read);
            }

            // the download is ok, rename it.
            tmpFile.renameTo(resolveFile(toFileName(uri)));
        } catch (MalformedURLException e) {
        } catch (IOException e) {
        } catch (Exception e) {
        } finally {
            // Closes the output, then aborts the request to release the connection, and still
            // closes the input even if closing the output threw.
            try {
                if (os != null) {
                    os.flush();
                    os.close();
                }
                if (request != null) {
                    request.abort();
                }
            } catch (IOException e) {
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    public boolean exists(Uri file) {
        return getFile(file).exists();
    }

    public String getPath(Uri uri) {
        return dir.toString() + File.separator + toFileName(uri);
    }

    public File getFile(Uri uri) {
        return new File(dir.toString() + File.separator + toFileName(uri));
    }

    private File resolveFile(String fileName) {
        return new File(dir.toString() + File.separator + fileName);
    }

    /**
     * Drops the query, keeps the last path segment, and escapes it with Uri.encode:
     * "a/b/c.apk?v=2" gives "c.apk", while a trailing slash keeps the whole string, so "a/b/"
     * becomes "a%2Fb%2F".
     */
    private String toFileName(Uri uri) {
        String str = uri.toString();
        int test = str.indexOf("?");
        if (test != -1) {
            str = str.substring(0, test);
        }
        test = str.lastIndexOf("/");
        if (test > 0 && test < str.length() - 1) {
            str = str.substring(test + 1);
        }
        return Uri.encode(str);
    }

    private final static void ensureDirectory(File file) {
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Set once by the constructor; every file path is built under it.
     */
    File dir;
}
