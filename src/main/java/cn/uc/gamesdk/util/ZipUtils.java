/*
 * Gzips a string and turns the compressed bytes into a string through ByteStringCodec, and
 * decompress reverses both steps. Both directions convert text with the platform default charset,
 * so a round trip restores the text only when both sides share that charset.
 */
package cn.uc.gamesdk.util;

import cn.uc.gamesdk.log.SdkLog;
import cn.uc.gamesdk.security.ByteStringCodec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Description: 实现压缩解压的工具类
 */
public class ZipUtils {

    private static final String TAG = "ZipUtil";

    /**
     * 压缩字符串
     */
    public static String compress(String source) {
        // Null and empty input come back unchanged, so a null result for other input means an
        // IOException occurred.
        if (source == null || source.length() == 0) {
            return source;
        }

        String zipStr = null;
        GZIPOutputStream gzipStream = null;
        ByteArrayOutputStream byteOut = null;
        try {
            byteOut = new ByteArrayOutputStream();
            gzipStream = new GZIPOutputStream(byteOut);
            gzipStream.write(source.getBytes());
            // Closing the gzip stream writes the trailer; reading the bytes before that would give
            // incomplete data.
            gzipStream.close();
            zipStr = ByteStringCodec.encode(byteOut.toByteArray());
            byteOut.close();
        } catch (IOException e) {
            e.printStackTrace();
            SdkLog.error(TAG, "compress", "unknown error", e.getMessage(), e);
        }

        return zipStr;
    }

    /**
     * 对字符串解压
     */
    public static String decompress(String zipStr) throws IOException {
        if (zipStr == null || zipStr.length() == 0) {
            return zipStr;
        }

        String result = null;
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        // Any failure, such as a string the codec cannot decode or data that is not gzip, is
        // logged and gives null, so callers see null rather than an exception.
        try {
            ByteArrayInputStream byteIn = new ByteArrayInputStream(ByteStringCodec.decode(zipStr));
            GZIPInputStream gunzip = new GZIPInputStream(byteIn);

            byte[] buffer = new byte[256];
            int n;
            while ((n = gunzip.read(buffer)) >= 0) {
                byteOut.write(buffer, 0, n);
            }
            gunzip.close();
            // Decodes with the platform default charset, matching getBytes in compress.
            result = byteOut.toString();
        } catch (Exception e) {
            e.printStackTrace();
            SdkLog.error(TAG, "compress", "unknown error", e.getMessage(), e);
        }

        return result;
    }
}
