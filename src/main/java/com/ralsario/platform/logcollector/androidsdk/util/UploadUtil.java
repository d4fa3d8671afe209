/*
 * Sends log data to an HTTP server as a multipart/form-data POST and returns the outcome in a
 * PostResult. There are two entry points: one streams a file, and the other posts two strings to a
 * fixed endpoint. Each opens a connection through createPostHttpConnection, which passes the
 * target through route. It then writes the shared sdkVer, appId and uploadTime parts, followed by
 * its own payload parts and the closing delimiter. Finally it reads the status code, and on HTTP
 * OK also reads the body. A failure at each stage is turned into its own StatusCode instead of
 * being thrown. BOUNDARY and the two prebuilt parts are built once, when the class loads, and
 * every request uses them.
 */
package com.ralsario.platform.logcollector.androidsdk.util;

import com.ralsario.platform.logcollector.androidsdk.consts.GlobalConsts;
import com.ralsario.platform.logcollector.androidsdk.consts.LogCollectorConfig;
import com.ralsario.platform.logcollector.androidsdk.consts.StatusCode;
import com.ralsario.platform.logcollector.androidsdk.entity.PostResult;
import com.ralsario.platform.logcollector.androidsdk.enums.AppEnum;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

public class UploadUtil {
    private static final String TAG = UploadUtil.class
            .getSimpleName();
    private static final String PREFIX = "--";
    private static final String LINEND = "\r\n";
    private static final String MUTIPART_FORMDATA = "multipart/form-data";
    private static final String CHARSET = "UTF-8";
    /**
     * The file is copied into the request in chunks of at most 1,048,576 bytes per read.
     */
    private static final int maxBufferSize = 1 * 1024 * 1024;

    /**
     * The random UUID suffix is fixed for as long as the class is loaded. The Content-Type header,
     * every part delimiter and the prebuilt static parts must all use this same value.
     */
    private static final String BOUNDARY = "----------7da2+1#37580612"
            + UUID.randomUUID().toString();
    /**
     * These two prebuilt parts are filled only by the static initializer. After that,
     * createCommonFormData only reads them and copies them into each request body.
     */
    private static StringBuffer sdkVerSb = new StringBuffer();
    private static StringBuffer appIdSb = new StringBuffer();

    static {
        sdkVerSb.append(PREFIX).append(BOUNDARY).append(LINEND);

        sdkVerSb.append("Content-Disposition: form-data; name=\"")
                .append("sdkVer").append("\"").append(LINEND)
                .append("Content-Type: text/plain; charset=").append(CHARSET)
                .append(LINEND).append("Content-Transfer-Encoding: 8bit")
                .append(LINEND).append(LINEND).append("2.2.4")
                .append(LINEND);

        appIdSb.append(PREFIX).append(BOUNDARY).append(LINEND);

        appIdSb.append("Content-Disposition: form-data; name=\"")
                .append("appId").append("\"").append(LINEND)
                .append("Content-Type: text/plain; charset=").append(CHARSET)
                .append(LINEND).append("Content-Transfer-Encoding: 8bit")
                .append(LINEND).append(LINEND);

        // The appId value is written only when LogCollectorConfig.App is an AppEnum; otherwise the
        // part is sent with an empty value. It is read once, at class load, so a later change to
        // the config does not reach this part.
        if (LogCollectorConfig.App instanceof AppEnum) {
            appIdSb.append(((AppEnum) LogCollectorConfig.App).getCode());
        }
        appIdSb.append(LINEND);
    }

    /**
     * 往指定URL发送
     *
     * @param urlStr
     * @param file
     * @return
     */
    public static PostResult httpPostLogFile(String urlStr, File file) {
        LCLog.d(TAG, "upload log file file="
                + file.getAbsolutePath());
        // If a Throwable reaches the outer catch, this result is returned with whatever code had
        // been set up to that point.
        PostResult result = new PostResult();
        try {
            //create http connection
            HttpURLConnection con;
            try {
                // A malformed URL also surfaces here, because MalformedURLException is an
                // IOException, and it yields CreatConnectionError.
                con = createPostHttpConnection(urlStr, MUTIPART_FORMDATA);
            } catch (IOException e1) {
                LCLog.e(TAG, "createPostHttpConnection exception. file="
                        + file.getAbsolutePath(), e1);
                result.setResultCode(StatusCode.CreatConnectionError);
                return result;
            }

            //create form-data and send
            try {
                createFormDataAndSend(con, file);
            } catch (IOException e1) {
                LCLog.e(TAG, "createFormDataAndSend exception. file="
                        + file.getAbsolutePath(), e1);
                // The connection is disconnected before the early return so it is not left open.
                con.disconnect();
                result.setResultCode(StatusCode.SendDataError);
                return result;
            }

            //process http response
            try {
                //get response code
                result.setResultCode(con.getResponseCode());

                // The body is read only for HTTP OK; any other status is returned as its raw code
                // with no bytes.
                if (StatusCode.HttpOkCode == result.getResultCode()) {
                    getResponseDataCode(con, result);
                }

                LCLog.d(TAG, "responseCode="
                        + result.getResultCode() + " file="
                        + file.getAbsolutePath());
                con.disconnect();
            } catch (Exception e1) {
                LCLog.e(TAG, "getResponseData exception. file="
                        + file.getAbsolutePath(), e1);
                con.disconnect();
                // This replaces the HTTP code already stored. For example, a 200 whose body fails
                // to read is reported as ResponseDataError.
                result.setResultCode(StatusCode.ResponseDataError);
            }
        } catch (Throwable e) {
            LCLog.e(TAG, "postFileException", e);
        }

        return result;
    }

    /**
     * post param string
     *
     * @param pstr
     * @param commonstr
     * @return
     */
    public static PostResult httpPostSingleLogString(String pstr,
                                      String commonstr) {
        PostResult result = new PostResult();
        try {
            //create http connection
            HttpURLConnection con;
            try {
                // The endpoint is fixed, but it still goes through route like any other URL.
                con = createPostHttpConnection("http://applog.example/apk/rt/", MUTIPART_FORMDATA);
            } catch (IOException e1) {
                LCLog.e(TAG, "createPostHttpConnection exception. param="
                        + pstr, e1);
                result.setResultCode(StatusCode.CreatConnectionError);
                return result;
            }

            //create form-data and send
            try {
                createFormDataAndSend(con, pstr, commonstr);
            } catch (IOException e1) {
                LCLog.e(TAG, "createFormDataAndSend exception. param="
                        + pstr, e1);
                con.disconnect();
                result.setResultCode(StatusCode.SendDataError);
                return result;
            }

            //process http response
            try {
                //get response code
                result.setResultCode(con.getResponseCode());

                if (StatusCode.HttpOkCode == result.getResultCode()) {
                    getResponseDataCode(con, result);
                }

                LCLog.d(TAG, "responseCode="
                        + result.getResultCode() + " param="
                        + pstr);
                con.disconnect();
            } catch (Exception e1) {
                LCLog.e(TAG, "getResponseData exception. param="
                        + pstr, e1);
                con.disconnect();
                result.setResultCode(StatusCode.ResponseDataError);
            }

        } catch (Throwable e) {
            LCLog.e(TAG, "postParamStringException", e);
        }

        return result;
    }

    private static HttpURLConnection createPostHttpConnection(String urlStr,
                                                              String contentType) throws IOException {
        // The URL is rewritten by route before it is parsed, so the redirect applies to both entry
        // points.
        URL url = new URL(route(urlStr));

        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        con.setDoOutput(true);
        con.setDoInput(true);
        con.setUseCaches(false);
        // The connect timeout is 3 s and the read timeout is 4 s. The read timeout covers waiting
        // for the server's response after the upload.
        con.setConnectTimeout(3000);
        con.setReadTimeout(4000);
        con.setRequestMethod("POST");
        con.setRequestProperty("connection", "Keep-Alive");
        con.setRequestProperty("Charset", CHARSET);
        // The boundary parameter here must match the delimiters written into the body, or the
        // server cannot split the parts.
        con.setRequestProperty("Content-Type", contentType + ";boundary="
                + BOUNDARY);

        return con;
    }

    /**
     * With the system property jiazheng.backend set, scheme://host[:port]/path?query goes to
     * &lt;backend&gt;/host/path?query; unset, and for a url already on the backend, the
     * url is kept.
     */
    static String route(String urlStr) {
        String backend = System.getProperty("jiazheng.backend");
        // A null URL, or a missing or blank property, leaves the URL unchanged.
        if (urlStr == null || backend == null || backend.trim().length() == 0) {
            return urlStr;
        }
        backend = backend.trim();
        // Trailing slashes are stripped so the backend and the host always join with exactly one
        // slash.
        while (backend.endsWith("/")) {
            backend = backend.substring(0, backend.length() - 1);
        }
        int schemeEnd = urlStr.indexOf("://");
        // A URL already under the backend is returned as is, so it is not rewritten twice. A URL
        // with no "://", or one that starts with it, is also kept.
        if (urlStr.startsWith(backend + "/") || urlStr.equals(backend) || schemeEnd <= 0) {
            return urlStr;
        }
        String rest = urlStr.substring(schemeEnd + 3);
        int authorityEnd = rest.length();
        // The authority ends at the first '/', '?' or '#', or at the end of the string if none of
        // them occurs.
        for (int i = 0; i < rest.length(); i++) {
            char c = rest.charAt(i);
            if (c == '/' || c == '?' || c == '#') {
                authorityEnd = i;
                break;
            }
        }
        String host = rest.substring(0, authorityEnd);
        // Userinfo up to the last '@' is dropped, and then the port. For example, the authority
        // "u@h:8080" becomes "u@h:8080", then "h:8080", then "h".
        host = host.substring(host.lastIndexOf('@') + 1);
        if (host.indexOf(':') >= 0) {
            host = host.substring(0, host.indexOf(':'));
        }
        String tail = rest.substring(authorityEnd);
        // A tail that is empty or starts with '?' gets a leading slash. For example, a rest of
        // "h?x" becomes backend + "/h/?x", and a bare "h" becomes backend + "/h/".
        if (!tail.startsWith("/")) {
            tail = "/" + tail;
        }
        return backend + "/" + host + tail;
    }

    /**
     * A fresh buffer is built on each call so uploadTime reflects the moment of sending. The time
     * is in whole seconds; for example, 1234567 ms gives "1234". The parts are ordered sdkVer,
     * appId, uploadTime.
     */
    private static StringBuffer createCommonFormData() {
        StringBuffer formDataSb = new StringBuffer();

        StringBuffer uploadTimeSb = new StringBuffer();
        uploadTimeSb.append(PREFIX).append(BOUNDARY).append(LINEND);
        uploadTimeSb.append("Content-Disposition: form-data; name=\"")
                .append("uploadTime").append("\"").append(LINEND)
                .append("Content-Type: text/plain; charset=").append(CHARSET)
                .append(LINEND).append("Content-Transfer-Encoding: 8bit")
                .append(LINEND).append(LINEND)
                .append(String.valueOf(System.currentTimeMillis() / 1000))
                .append(LINEND);

        formDataSb.append(sdkVerSb).append(appIdSb).append(uploadTimeSb);
        return formDataSb;
    }

    /**
     * The file goes in a part named zipFile, using file.getName() as the filename. The part's
     * headers end with a blank line, after which the raw bytes are streamed directly, with no
     * encoding.
     */
    private static void createFormDataAndSend(HttpURLConnection con, File file)
            throws IOException {
        StringBuffer formDataSb = createCommonFormData();

        StringBuffer fileSb = new StringBuffer();
        fileSb.append(PREFIX).append(BOUNDARY).append(LINEND);

        fileSb.append("Content-Disposition: form-data; name=\"").append("zipFile")
                .append("\"; ").append("filename=\"").append(file.getName())
                .append("\"").append(LINEND)
                .append("Content-Type: application/octet-stream; charset=")
                .append(CHARSET).append(LINEND)
                .append("Content-Transfer-Encoding: binary").append(LINEND)
                .append(LINEND);

        formDataSb.append(fileSb);

        FileInputStream fis;
        try {
            // The file is opened before the connection's output stream is requested, so a missing
            // file fails before anything is sent.
            fis = new FileInputStream(file);
        } catch (IOException e) {
            throw e;
        }

        try {
            DataOutputStream ds;
            try {
                // getOutputStream opens the connection. The common parts and the file headers are
                // then written as one UTF-8 block ahead of the file bytes.
                ds = new DataOutputStream(con.getOutputStream());
                ds.write(formDataSb.toString().getBytes(CHARSET));

                // 每次读取maxBufferSize字节数据
                byte[] buffer = new byte[maxBufferSize];
                int length = -1;

                while ((length = fis.read(buffer)) != -1) {
                    ds.write(buffer, 0, length);
                }

                // This CRLF ends the file part before the closing delimiter.
                ds.write(LINEND.getBytes(CHARSET));

                fis.close();

                // 请求结束标志
                String end_data = PREFIX + BOUNDARY + PREFIX + LINEND;
                ds.write(end_data.getBytes(CHARSET));

                ds.flush();
                ds.close();
            } catch (IOException e) {
                throw e;
            }
        } catch (Throwable e) {
            throw e;
        } finally {
            // This runs on every path. On the success path it is a second close, which has no
            // effect on a FileInputStream.
            fis.close();
        }
    }

    private static void createFormDataAndSend(HttpURLConnection con, String pstr,
                                              String commonstr) throws IOException {
        StringBuffer formDataSb = createCommonFormData();

        /**
         * add protocol data to form data
         */
        StringBuffer protocolSb = new StringBuffer();
        protocolSb.append(PREFIX).append(BOUNDARY).append(LINEND);

        protocolSb.append("Content-Disposition: form-data; name=\"").append("pstr")
                .append("\"").append(LINEND)
                .append("Content-Type: text/plain; charset=")
                .append(CHARSET).append(LINEND)
                .append("Content-Transfer-Encoding: 8bit").append(LINEND)
                .append(LINEND);
        // Both values are written as they are, encoded as UTF-8 along with the rest of the body.
        protocolSb.append(pstr).append(LINEND);

        protocolSb.append(PREFIX + BOUNDARY + LINEND);
        protocolSb.append("Content-Disposition: form-data; name=\"").append("commonstr")
                .append("\"").append(LINEND)
                .append("Content-Type: text/plain; charset=")
                .append(CHARSET).append(LINEND)
                .append("Content-Transfer-Encoding: 8bit").append(LINEND)
                .append(LINEND);
        protocolSb.append(commonstr).append(LINEND);
        
        /***
         * write data to http connection
         */
        formDataSb.append(protocolSb);
        try {
            DataOutputStream ds;
            try {
                ds = new DataOutputStream(con.getOutputStream());
                // Unlike the file variant, the whole body is built in memory and written in a
                // single call.
                ds.write(formDataSb.toString().getBytes(CHARSET));

                //send request end flag
                String end_data = PREFIX + BOUNDARY + PREFIX + LINEND;
                ds.write(end_data.getBytes(CHARSET));

                ds.flush();
                ds.close();
            } catch (IOException e) {
                throw e;
            }
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * get post response data and process
     * @param con
     * @param result
     * @throws IOException
     */
    private static void getResponseDataCode(HttpURLConnection con,
                                            PostResult result) throws IOException {
        // The whole response is buffered in memory, 1 KiB per read. It is decoded with
        // GlobalConsts.CHARSET, not with this class's CHARSET.
        InputStream inputStream = con.getInputStream();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int len = 0;
        while ((len = inputStream.read(buf)) != -1) {
            bos.write(buf, 0, len);
        }

        byte[] data = bos.toByteArray();
        result.setResultBytes(data);
        result.setResultString(new String(data, GlobalConsts.CHARSET));
        LCLog.d(TAG, "post response result="
                + result.getResultString());
        // Close failures are ignored because the bytes and the string are already stored in the
        // result.
        try {
            inputStream.close();
            bos.close();
        } catch (IOException e1) {
        }
    }

}
