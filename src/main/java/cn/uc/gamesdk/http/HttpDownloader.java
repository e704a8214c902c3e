/*
 * Downloads a URL to a file while reporting progress to an Android Handler, using the HTTP client
 * factory, context, user agent and statusCode field of the HttpConnection superclass. download is
 * the public entry and saves the response to a POST request into a directory and file name, while
 * downloadByGet fetches with GET into a full path. Both send a total-size message, then one
 * progress message per chunk read with the running byte count, and on most paths a final success
 * or failure code. GET puts the numbers in arg1, while POST puts them in obj as Integer or Long.
 * Each call builds its own client and shuts its connection manager down when done.
 */
package cn.uc.gamesdk.http;

import android.os.Handler;
import android.os.Message;

import cn.uc.gamesdk.core.AppContext;
import cn.uc.gamesdk.log.SdkLog;
import cn.uc.gamesdk.security.EncryptionDetector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpDownloader extends HttpConnection {

    /**
     * Values of Message.what sent to the handler; MSG_PROGRESS repeats once per chunk read and the
     * others mark a stage or an outcome.
     */
    public static final int MSG_TOTAL_SIZE = 0;
    public static final int MSG_FAILED_SIZE_MISMATCH = 1;
    public static final int MSG_PROGRESS = 2;
    public static final int MSG_SUCCESS = 3;
    public static final int MSG_CONNECT_ERROR = 4;
    public static final int MSG_DOWNLOAD_ERROR = 5;
    /**
     * MSG_DIR_ERROR and MSG_DIR_FAILURE share the value 7, so a handler cannot tell them apart;
     * only MSG_DIR_FAILURE is sent here.
     */
    public static final int MSG_DIR_ERROR = 7;
    public static final int MSG_IO_ERROR = 6;
    public static final int MSG_DIR_FAILURE = 7;
    private static final String LOG_TAG = "HttpDownload";

    /**
     * 下载文件到指定路径
     *
     * @param url              ：需要下载的文件的完整的URL地址
     * @param path             ：要保存的文件的完整路径，包括文件名和扩展名
     * @param downloadHandler: 接收下载进度消息的回调
     * @return true : 下载成功   false : 下载失败
     */
    public boolean downloadByGet(String url, String path, Handler downloadHandler) {

        boolean isDownloadSuccess = false;
        // A fresh client per call, shut down in finally, so no connection survives between
        // downloads.
        DefaultHttpClient client = createHttpClient(context, userAgent);
        HttpGet get = new HttpGet(url);
        get.setHeader("Accept-Encoding", "application/x-www-form-urlencoded");
        FileOutputStream fos = null;
        try {
            HttpResponse response = client.execute(get);
            HttpEntity entity = response.getEntity();
            Message resultMessage = new Message();
            resultMessage.what = MSG_TOTAL_SIZE;
            // arg1 is the declared length cast to int, -1 when the server sends no length, and 0
            // when the status is not 200.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
                resultMessage.arg1 = (int) entity.getContentLength();//获取文件大小
            else resultMessage.arg1 = 0;
            downloadHandler.sendMessage(resultMessage);//回调，报告文件大小

            // On a status other than 200 it returns false after sending only the MSG_TOTAL_SIZE
            // message with arg1 0.
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                return isDownloadSuccess;
            }
            InputStream input = entity.getContent();

            File myOutputFile = new File(path);
            // createNewFile only creates a missing file and throws when the parent directory is
            // missing, which lands in the catch below; an existing file is truncated by the stream
            // opened next.
            myOutputFile.createNewFile();

            fos = new FileOutputStream(myOutputFile);

            byte[] buffer = new byte[1024];
            int readLen = 0;
            int fileDownloadSize = 0;//文件下载的大小
            // A read returning 0 also ends the loop. Each chunk sends MSG_PROGRESS with the
            // running total in arg1, e.g. 1024, 2048, then 2500 for a 2500-byte body read in full
            // buffers.
            while ((readLen = input.read(buffer)) > 0) {
                fos.write(buffer, 0, readLen);
                fileDownloadSize = fileDownloadSize + readLen;
                downloadHandler.sendMessage(Message.obtain(downloadHandler,
                        MSG_PROGRESS, fileDownloadSize, 0));//回调，报告下载大小
            }
            fos.close();
            input.close();
            //判断： 下载的文件的大小，以及对下载得到的文件的状态码进行判断
            if (fileDownloadSize >= (int) entity.getContentLength() && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                downloadHandler.sendMessage(Message.obtain(downloadHandler,
                        MSG_SUCCESS, 0, 0));
                isDownloadSuccess = true;
            } else {
                // A short file is reported with arg1 0, while the exception path below sends arg1
                // -1.
                downloadHandler.sendMessage(Message.obtain(downloadHandler,
                        MSG_IO_ERROR, 0, 0));
            }
        } catch (Exception e) {
            SdkLog.error(LOG_TAG, "downloadByGet", "download file error", "下载文件：" + url
                    + "出错！", e);
            e.printStackTrace();
            downloadHandler.sendMessage(Message.obtain(downloadHandler,
                    MSG_IO_ERROR, -1, 0));
        } finally {
            // Shutting the client down also closes the response's input stream.
            AppContext.closeQuietly(fos);
            client.getConnectionManager().shutdown();
        }

        return isDownloadSuccess;
    }

    private boolean downloadByPost(String url, byte[] postBody, Handler downloadHandler, String installationDir, String fileName) {
        String logStr = "";
        // A null body is sent as an empty POST body.
        if (postBody == null) {
            postBody = new byte[0];
        }
        long revFileSize = 0;
        boolean isDownloadSuccess;
        // Without a connected network it sets statusCode and returns false before any request,
        // sending no handler message.
        if (!ApnUtils.isConnected(context)) {
            statusCode = ERROR_NO_NETWORK;
            isDownloadSuccess = false;
        } else {
            boolean hasResponse = false;
            HttpResponse response = null;
            DefaultHttpClient httpclient = null;
            FileOutputStream fos = null;
            try {
                httpclient = createHttpClient(context, userAgent);
                HttpPost post = new HttpPost(url);

                post.setHeader("Accept-Encoding", "application/x-www-form-urlencoded");

                logStr += "Http Request Post UrlAddr:" + url + "\n";
                post.setEntity(new ByteArrayEntity(postBody));
                response = httpclient.execute(post);
                // Set only once execute returns, so the finally block copies an HTTP status only
                // when a response exists.
                hasResponse = true;
                HttpEntity entity = response.getEntity();
                long contentLength = entity.getContentLength();
                // An unknown (-1) or zero length is rejected before any file is touched and
                // reported as MSG_CONNECT_ERROR; downloadByGet instead accepts an unknown length.
                if (contentLength <= 0) {

                    SdkLog.error("HttpDownload", "privateStartDownload", "download file error",
                            "download logger error, fileSize is:" + contentLength);

                    downloadHandler.sendMessage(Message.obtain(downloadHandler, MSG_CONNECT_ERROR,
                            Integer.valueOf(0)));

                    return false;
                }

                try {
                File folderFile = new File(installationDir);
                // A missing directory is created with its parents, and a plain file occupying the
                // path is deleted and replaced by a directory; an exception here yields
                // MSG_DIR_FAILURE.
                if (!folderFile.exists()) {
                    folderFile.mkdirs();
                } else if (folderFile.exists() && !folderFile.isDirectory()) {
                    folderFile.delete();
                    folderFile.mkdir();
                }
                } catch (Exception e) {
                    e.printStackTrace();
                    downloadHandler.sendMessage(Message.obtain(downloadHandler,
                            MSG_DIR_FAILURE, Integer.valueOf(0)));
                    return false;
                }
                File myOutputFile = new File(installationDir + File.separator + fileName);
                // A directory at the file's path is deleted and replaced by an empty file;
                // File.delete fails on a non-empty directory, and opening the stream then throws
                // into the generic catch.
                if (myOutputFile.exists() && myOutputFile.isDirectory()) {
                    myOutputFile.delete();
                    myOutputFile.createNewFile();
                }
                fos = new FileOutputStream(myOutputFile);

                InputStream content = entity.getContent();
                // A null content stream gives MSG_IO_ERROR, leaving behind the empty file just
                // opened.
                if (content != null) {
                } else {
                    SdkLog.error("HttpDownload", "privateStartDownload", "download file error",
                            "download logger error, getInputStream is null.");
                    downloadHandler.sendMessage(Message.obtain(downloadHandler,
                            MSG_IO_ERROR, Integer.valueOf(0)));

                    return false;
                }
                byte[] buffer = new byte[1024];
                int readLen = 0;
                int loop = 0;
                // The declared length goes out as a Long in obj before the first read.
                downloadHandler.sendMessage(Message.obtain(downloadHandler,
                        MSG_TOTAL_SIZE, Long.valueOf(contentLength)));
                while (true) {
                    readLen = content.read(buffer);
                    // Only the buffer from the first read goes to EncryptionDetector. When it
                    // reports encryption nothing has been written yet, so an empty file remains
                    // and false is returned with no handler message.
                    if (loop == 0 && EncryptionDetector.isEncrypted(buffer)) {
                        // 文件下载是m9加密，不予解决
                        SdkLog.debug("HttpDownload", "startDownload",
                                "文件下载是m9加密，不予解决");
                        fos.close();
                        content.close();
                        return false;
                    }

                    loop++;

                    // Because this test comes after the first-buffer check, the detector also sees
                    // the buffer when the very first read returns -1.
                    if (readLen < 0) {// 返回为-1,为流的结尾
                        break;
                    }
                    fos.write(buffer, 0, readLen);
                    revFileSize += readLen;
                    downloadHandler.sendMessage(Message.obtain(downloadHandler,
                            MSG_PROGRESS, Long.valueOf(revFileSize)));
                }
                fos.close();
                content.close();

                SdkLog.debug("HttpDownload", "privateStartDownload", "revSize:"
                        + revFileSize + "fileSize:" + contentLength);

                // An exact match is required: e.g. 2048 declared and 2000 received gives
                // MSG_FAILED_SIZE_MISMATCH and false, and more bytes than declared fails as well.
                if (revFileSize == contentLength) {
                    downloadHandler.sendMessage(Message.obtain(downloadHandler,
                            MSG_SUCCESS, Integer.valueOf(0)));
                    return true;
                } else {
                    SdkLog.error("HttpDownload", "privateStartDownload", "download file error",
                            "download logger failed. because revFileSize != fileSize!");
                    downloadHandler.sendMessage(Message.obtain(downloadHandler,
                            MSG_FAILED_SIZE_MISMATCH, Integer.valueOf(0)));
                    return false;
                }

            } catch (ConnectTimeoutException e) {
                e.printStackTrace();
                isDownloadSuccess = false;
                statusCode = ERROR_EXCEPTION;
                downloadHandler.sendMessage(Message.obtain(downloadHandler,
                        MSG_CONNECT_ERROR, Integer.valueOf(0)));
                SdkLog.error("HttpDownload", "privateStartDownload", "download file error", logStr
                        + e.toString().split("\n|\r")[0]);
            } catch (Exception e) {
                isDownloadSuccess = false;
                downloadHandler.sendMessage(Message.obtain(downloadHandler,
                        MSG_CONNECT_ERROR, Integer.valueOf(0)));

                SdkLog.error("HttpDownload", "privateStartDownload", "download file error",
                        "install" + logStr + e.toString().split("\n|\r")[0]);
            } finally {
                // The finally block also runs after the early returns above, so statusCode ends up
                // the response's status, -3 after a connect timeout or else -2, and the file and
                // the client (with the response's content stream) are always closed.
                if (hasResponse) {
                    statusCode = response.getStatusLine().getStatusCode();
                } else if (statusCode != ERROR_EXCEPTION) {
                    statusCode = ERROR_NO_RESPONSE;
                }

                AppContext.closeQuietly(fos);
                if (httpclient != null) {
                    httpclient.getConnectionManager().shutdown();
                }
            }
        }
        return isDownloadSuccess;
    }

    /**
     * 下载指定url文件到指定目录
     *
     * @param url                url to download
     * @param postBody           POST请求body
     * @param downloadHandler    接收下载进度消息的回调
     * @param installationDir    保存文件的目录
     * @param fileName           保存的文件名
     * @return download result: true as success, otherwise failed
     */
    public boolean download(final String url, final byte[] postBody,
                            final Handler downloadHandler, String installationDir, String fileName) {
        // The public entry always uses POST.
        return downloadByPost(url, postBody, downloadHandler, installationDir, fileName);
    }

}
