/*
 * Finds the target of a WML page's automatic forward. getWmlRedirectUrl accepts only a 200
 * response whose Content-Type contains text/vnd.wap.wml and passes the already-read body to
 * parseWmlRedirect, which extracts the go href of an onenterforward event.
 */
package cn.uc.gamesdk.http;

import cn.uc.gamesdk.log.SdkLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

public class WmlUtils {

    private static final String CONTENT_TYPE_HEADER = "Content-Type";
    private static final String WML_CONTENT_TYPE = "text/vnd.wap.wml";

    public static String getWmlRedirectUrl(final String content, HttpResponse response,
                                           String curUrl) {

        // A non-200 status, a missing Content-Type or a non-WML type all give an empty string
        // rather than null.
        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            Header headContentType = response.getFirstHeader(CONTENT_TYPE_HEADER);
            if (headContentType != null
                    && headContentType.getValue().indexOf(WML_CONTENT_TYPE) > -1) {
                // wml type
                SdkLog.debug("WmlUtil", "getWmlRedirectURL", "wml content type");
                String wmlRedirect = parseWmlRedirect(content);
                SdkLog.debug("WmlUtil", "getWmlRedirectURL", "wml redirect url:" + wmlRedirect);
                return wmlRedirect;
            }
        }

        return "";
    }

    public static String parseWmlRedirect(String content) {
        // 获取重定向路径
        String regexString = "<onevent\\stype=\\\"onenterforward\\\">\r\n"
                + "<go\\shref=\\\"(.*)\\\"><\\/go><\\/onevent>";
        Pattern p = Pattern.compile(regexString);
        Matcher m = p.matcher(content);
        if (m.find() && m.groupCount() >= 1) {
            String url = m.group(1);
            // Only &amp; is unescaped. Other entities stay in the URL.
            url = url.replace("&amp;", "&");
            if (url.startsWith("http://") || url.startsWith("https://")) {
                return url;
            } else {
                return "";
            }
        }
        return "";
    }

}
