/*
 * Wraps Apache HttpClient for GET, HEAD and raw-byte POST requests on Android, building a fresh
 * client for every request and shutting it down afterwards. createHttpClient sets timeouts that
 * depend on whether the network uses a proxy, applies the APN proxy, and adds interceptors that
 * request gzip and unwrap gzip replies. Each request method first checks connectivity, then stores
 * the HTTP status or a negative error code in statusCode. The two GET methods follow redirects by
 * calling themselves on the same instance, sharing redirectDepth to cap the chain. Because
 * statusCode, lastStatusCode and redirectUrl are instance fields, each call overwrites what the
 * previous call left there.
 */
package cn.uc.gamesdk.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.URLUtil;

import cn.uc.gamesdk.core.SdkContext;
import cn.uc.gamesdk.log.SdkLog;
import cn.uc.gamesdk.net.GzipEntity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class HttpConnection {

    /**
     * Stored in statusCode when ApnUtils reports no connection; the request is not attempted.
     */
    public static final int ERROR_NO_NETWORK = -1;

    /**
     * Stored in statusCode when no HttpResponse object survives the call, whether the request
     * threw before a reply or the GET body read failed.
     */
    public static final int ERROR_NO_RESPONSE = -2;

    public static final int ERROR_EXCEPTION = -3;

    /**
     * Milliseconds, used as both the connect timeout and the socket read timeout.
     */
    private final static int TIMEOUT_DEFAULT = 20000;

    /**
     * Replaces TIMEOUT_DEFAULT when ApnUtils.isProxyNetwork is true, giving proxied routes twice
     * as long.
     */
    private final static int TIMEOUT_PROXY = 40000;

    protected static final String ACCEPT_ENCODING_HEADER = "Accept-Encoding";

    protected static final String CONTENT_TYPE_HEADER = "content-type";

    protected static final String CONTENT_ENCODING_GZIP = "gzip";

    protected static final String CONTENT_TYPE_FORM = "application/x-www-form-urlencoded";

    /**
     * Holds either a real HTTP status or one of the negative ERROR_ codes, depending on how the
     * latest request ended.
     */
    protected int statusCode;

    /**
     * 获取超时间
     */
    public static int getTimeout(Context context) {
        // For example, on a proxy network the result is 40000, so connecting and each blocking
        // read may each wait up to 40 s.
        return ApnUtils.isProxyNetwork(context) ? TIMEOUT_PROXY : TIMEOUT_DEFAULT;
    }

    public int getStatusCode() {
        return statusCode;
    }

    // 最近有效的http 状态码，非错误类型
    private int lastStatusCode = -1;

    public int getLastStatusCode() {
        return lastStatusCode;
    }

    private static final String CHARSET_UTF8 = "UTF-8";

    private static final String LOCATION_HEADER = "location";

    private static final String LOG_TAG = "HttpConnection";

    /**
     * When left empty, no User-Agent parameter is set, and the client keeps its own default.
     */
    protected String userAgent = "";

    /**
     * Resolved once when the instance is built. The GET and HEAD methods set it as the route proxy
     * after createHttpClient, so a non-null value overrides the proxy chosen by applyProxy.
     */
    protected HttpHost proxy = null;

    protected Context context = null;
    
    /**
     * Assigned only in the 3xx branch of getBodyWithRedirect and never cleared by any method here,
     * so hasRedirect stays true for the rest of this instance's life once any such redirect has
     * been seen.
     */
    private String redirectUrl = null;//跳转时的URL地址

    private static final int MAX_REDIRECTS = 20;

    /**
     * Incremented before each recursive redirect call and decremented after it returns, so it is
     * back to 0 when the outermost call finishes. Both GET methods share this counter.
     */
    private int redirectDepth = 0;//已跟随的跳转次数

    public HttpConnection() {
        // Reads the SDK's global application context, so SdkContext.appContext must be set before
        // any HttpConnection is created.
        context = SdkContext.appContext;
        proxy = ApnUtils.getProxyHost(context);
    }

    public HttpConnection(String userAgent) {
        this();
        this.userAgent = userAgent;
    }

    public boolean hasRedirect() {
        return redirectUrl != null;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    /**
     * Builds the URL with its query string, sends one GET, and reads the whole body as text. If
     * the markup in the body names a redirect target, the method fetches that URL recursively and
     * returns its body instead.
     */
    public String getBodyByGet(String urlAddr, HashMap<String, String> queryParamsDict) {
        String returnBodyStr;
        String respMsg = "";
        Context context = this.context;

        // Returns without touching lastStatusCode, so that field still reflects the last real
        // reply.
        if (!ApnUtils.isConnected(context)) {
            statusCode = ERROR_NO_NETWORK;
            return "";
        }

        String wmlRedirectUrl = "";
        StringBuilder strBufBody = new StringBuilder();
        BufferedReader bufReader = null;
        HttpResponse response = null;
        HttpClient httpClient = null;

        String encodeUrlAddr = buildUrlWithParams(urlAddr, queryParamsDict);

        SdkLog.debug(LOG_TAG, "getBodyStrByGet", encodeUrlAddr);

        respMsg += "Http Request Get UrlAddr:" + encodeUrlAddr + "\n";

        try {
            httpClient = createHttpClient(context, userAgent);

            HttpParams httpParams = httpClient.getParams();
            if (proxy != null) {
                httpParams.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
                SdkLog.debug(LOG_TAG, "getBodyStrByGet", proxy.getHostName() + "," + proxy.getPort());
            } else {
                SdkLog.debug(LOG_TAG, "getBodyStrByGet", "proxy is null");
            }
            if (userAgent.length() > 0) {
                httpParams.setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
                SdkLog.debug(LOG_TAG, "getBodyStrByGet", "User-agent :" + userAgent);
            } else {
                SdkLog.debug(LOG_TAG, "getBodyStrByGet", "User-agent null");
            }

            HttpGet httpget = new HttpGet(encodeUrlAddr);
            httpget.addHeader("Accept", "*/*");
            // Because Accept-Encoding is already present, the request interceptor added in
            // createHttpClient does not add gzip to this request.
            httpget.setHeader(ACCEPT_ENCODING_HEADER, CONTENT_TYPE_FORM);

            response = httpClient.execute(httpget);

            HttpEntity entity = response.getEntity();

            // Uses the platform default charset. Each line loses its original terminator and gets
            // "\r\n" instead, including a final line that had none.
            bufReader = new BufferedReader(new InputStreamReader(entity.getContent()), 1024);

            while (true) {

                String line = bufReader.readLine();
                if (line == null) {
                    break;
                }
                strBufBody.append(line).append("\r\n");

            }

            // A non-empty result makes the code after the try block issue a follow-up GET to that
            // URL.
            wmlRedirectUrl = WmlUtils.getWmlRedirectUrl(strBufBody.toString(), response,
                    encodeUrlAddr);

        } catch (ClientProtocolException e) {
            e.printStackTrace();
            SdkLog.warn(LOG_TAG, "getBodyStrByGet", respMsg
                    + e.toString().split("\n|\r")[0]);
        } catch (IOException e) {
            SdkLog.warn(LOG_TAG, "getBodyStrByGet", respMsg
                    + e.toString().split("\n|\r")[0]);
            e.printStackTrace();
            // A body cut off while being read is dropped, and the request counts as unanswered.
            strBufBody.setLength(0);
            response = null;
        } catch (IllegalStateException e) {
            SdkLog.warn(LOG_TAG, "getBodyStrByGet", respMsg
                    + e.toString().split("\n|\r")[0]);
            e.printStackTrace();
        } catch (Exception e) {
            SdkLog.warn(LOG_TAG, "getBodyStrByGet", respMsg
                    + e.toString().split("\n|\r")[0]);
            e.printStackTrace();
        } finally {
            // The finally block always overwrites statusCode: the real HTTP status when a
            // response arrived and its body was read, or ERROR_NO_RESPONSE.
            // lastStatusCode changes only when such a response arrived.
            if (response != null) {
                statusCode = response.getStatusLine().getStatusCode();
                lastStatusCode = statusCode;
            } else {
                statusCode = ERROR_NO_RESPONSE;
            }
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (httpClient != null) {
                // Each call owns its client, so shutting down its manager here closes the
                // connection. The body must already be fully read by this point.
                httpClient.getConnectionManager().shutdown();
            }
        }
        returnBodyStr = strBufBody.toString();

        SdkLog.debug(LOG_TAG, "getBodyStrByGet", returnBodyStr);

        // The nested call replaces statusCode, so after a markup redirect the caller sees the
        // status of the final page only. At most MAX_REDIRECTS redirects are followed.
        if (wmlRedirectUrl != null && wmlRedirectUrl.length() > 0
                && redirectDepth < MAX_REDIRECTS) {
            redirectDepth++;
            // An empty map is passed so the original query parameters are not appended a second
            // time to the redirect URL.
            returnBodyStr = getBodyByGet(wmlRedirectUrl, new HashMap<String, String>());
            redirectDepth--;
        }
        return returnBodyStr;
    }

    /**
     * get 请求，如果出现302，307，303跳转则跳转到相应页面
     */
    public String getBodyWithRedirect(String urlAddr, HashMap<String, String> queryParamsDict) {
        String responseResult;
        String respMsg = "";
        Context context = this.context;

        if (!ApnUtils.isConnected(context)) {
            statusCode = ERROR_NO_NETWORK;
            return "";
        }

        StringBuilder strBufBody = new StringBuilder();
        BufferedReader bufReader = null;
        HttpResponse response = null;
        HttpClient httpClient = null;

        String encodeUrlAddr = buildUrlWithParams(urlAddr, queryParamsDict);
        String wmlRedirectUrl = "";

        SdkLog.debug(LOG_TAG, "getBodyStrWithRedirect", encodeUrlAddr);

        respMsg += "Http Request Get UrlAddr:" + encodeUrlAddr + "\n";

        try {
            httpClient = createHttpClient(context, userAgent);

            HttpParams httpParams = httpClient.getParams();
            // Without this, HttpClient would follow 3xx replies internally, and the switch below
            // would never see them.
            HttpClientParams.setRedirecting(httpParams, false);// 禁止自动跳转

            if (proxy != null) {
                httpParams.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
                SdkLog.debug(LOG_TAG, "getBodyStrWithRedirect",
                        proxy.getHostName() + "," + proxy.getPort());
            } else {
                SdkLog.debug(LOG_TAG, "getBodyStrWithRedirect", "proxy is null");
            }
            if (userAgent.length() > 0) {
                httpParams.setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
                SdkLog.debug(LOG_TAG, "getBodyStrWithRedirect", "User-agent :" + userAgent);
            } else {
                SdkLog.debug(LOG_TAG, "getBodyStrWithRedirect", "User-agent null");
            }

            HttpGet httpget = new HttpGet(encodeUrlAddr);
            httpget.addHeader("Accept", "*/*");
            httpget.setHeader(ACCEPT_ENCODING_HEADER, CONTENT_TYPE_FORM);

            response = httpClient.execute(httpget);

            SdkLog.debug(LOG_TAG, "getBodyStrWithRedirect",
                    "getStatusLine = " + response.getStatusLine().toString());

            HttpEntity entity = response.getEntity();

            bufReader = new BufferedReader(new InputStreamReader(entity.getContent()), 1024);

            while (true) {

                String line = bufReader.readLine();
                if (line == null) {
                    break;
                }
                strBufBody.append(line).append("\r\n");

            }

            wmlRedirectUrl = WmlUtils.getWmlRedirectUrl(strBufBody.toString(), response,
                    encodeUrlAddr);

        } catch (ClientProtocolException e) {
            e.printStackTrace();
            SdkLog.warn(LOG_TAG, "getBodyStrWithRedirect", respMsg
                    + e.toString().split("\n|\r")[0]);
        } catch (IOException e) {
            SdkLog.warn(LOG_TAG, "getBodyStrWithRedirect", respMsg
                    + e.toString().split("\n|\r")[0]);
            e.printStackTrace();
            // A body cut off while being read is dropped, and the request counts as unanswered.
            strBufBody.setLength(0);
            response = null;
        } catch (IllegalStateException e) {
            SdkLog.warn(LOG_TAG, "getBodyStrWithRedirect", respMsg
                    + e.toString().split("\n|\r")[0]);
            e.printStackTrace();
        } catch (Exception e) {
            SdkLog.warn(LOG_TAG, "getBodyStrWithRedirect", respMsg
                    + e.toString().split("\n|\r")[0]);
            e.printStackTrace();
        } finally {
            if (response != null) {
                statusCode = response.getStatusLine().getStatusCode();
                lastStatusCode = statusCode;
            } else {
                statusCode = ERROR_NO_RESPONSE;
            }

            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        responseResult = strBufBody.toString();

        SdkLog.debug(LOG_TAG, "getBodyStrWithRedirect", responseResult);

        // A failed request leaves statusCode at ERROR_NO_RESPONSE, which takes the default branch,
        // so no redirect is tried.
        switch (statusCode) {
            case HttpStatus.SC_MOVED_PERMANENTLY:// 永久更改
            case HttpStatus.SC_MOVED_TEMPORARILY:// 暂时更改
            case HttpStatus.SC_TEMPORARY_REDIRECT:// 暂时更改
            case HttpStatus.SC_SEE_OTHER:// 暂时更改
                // Every Location header overwrites redirectUrl, so only the last one is followed;
                // the recursive call reuses this instance, so statusCode and redirectUrl end up
                // describing the final hop. A relative value is resolved against this request's
                // URL.
                Header[] locationList = response.getHeaders(LOCATION_HEADER);
                int length = locationList.length;
                for (int index = 0; index < length; index++) {
                    redirectUrl = locationList[index].getValue();
                    try {
                        redirectUrl = new URL(new URL(encodeUrlAddr), redirectUrl).toString();
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                    SdkLog.debug(LOG_TAG, "getBodyStrWithRedirect", "redirectUrl = " + redirectUrl);
                }
                // The next hop builds its own client, so this one's manager is shut down first.
                if (httpClient != null) {
                    httpClient.getConnectionManager().shutdown();
                }
                // Each 301, 302, 303 or 307 recurses with an empty parameter map, so the query
                // parameters travel only inside the Location value. After MAX_REDIRECTS hops the
                // redirect response itself is returned, with its status.
                if (redirectDepth < MAX_REDIRECTS) {
                    redirectDepth++;
                    responseResult = getBodyWithRedirect(redirectUrl, new HashMap<String, String>());
                    redirectDepth--;
                }
                break;
            default:
                // On this branch the connection manager is shut down after the response has been
                // read.
                if (httpClient != null) {
                    httpClient.getConnectionManager().shutdown();
                }
                // A markup redirect is checked only on this branch, so a 3xx reply whose body also
                // contains one follows the Location header alone.
                if (wmlRedirectUrl != null && wmlRedirectUrl.length() > 0
                        && redirectDepth < MAX_REDIRECTS) {
                    redirectDepth++;
                    responseResult = getBodyWithRedirect(wmlRedirectUrl,
                            new HashMap<String, String>());
                    redirectDepth--;
                }
                break;
        }
        return responseResult;

    }

    /**
     * Sends a HEAD request to the normalized URL, without a query map, and returns the response
     * object, or null on any failure. The client's connection manager is shut down before the
     * response is returned.
     */
    public HttpResponse getHeadResponse(String urlAddr) {
        Context context = this.context;

        if (!ApnUtils.isConnected(context)) {
            statusCode = ERROR_NO_NETWORK;
        }

        if (urlAddr != null) {
            // Only the https default-port rewrite is applied; no parameters are added here.
            urlAddr = normalizeUrl(urlAddr);
        }

        StringBuilder strBufBody = new StringBuilder();
        HttpResponse response = null;
        HttpClient httpClient = null;
        SdkLog.debug(LOG_TAG, "getResponseByHead", urlAddr);
        try {
            httpClient = createHttpClient(context, userAgent);
            HttpParams httpParams = httpClient.getParams();
            if (proxy != null) {

                httpParams.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
                SdkLog.debug(LOG_TAG, "getResponseByHead", proxy.getHostName() + "," + proxy.getPort());
            } else {
                SdkLog.debug(LOG_TAG, "getResponseByHead", "proxy is null");
            }
            if (userAgent.length() > 0) {
                httpParams.setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
                SdkLog.debug(LOG_TAG, "getResponseByHead", "User-agent :" + userAgent);
            } else {
                SdkLog.debug(LOG_TAG, "getResponseByHead", "User-agent null");
            }

            HttpHead httpHead = new HttpHead(urlAddr);
            httpHead.setHeader(ACCEPT_ENCODING_HEADER, CONTENT_TYPE_FORM);

            response = httpClient.execute(httpHead);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            SdkLog.warn(LOG_TAG, "getResponseByHead",
                    e.toString().split("\n|\r")[0]);
        } catch (IOException e) {
            SdkLog.warn(LOG_TAG, "getResponseByHead",
                    e.toString().split("\n|\r")[0]);
            e.printStackTrace();
        } catch (IllegalStateException e) {
            SdkLog.warn(LOG_TAG, "getResponseByHead",
                    e.toString().split("\n|\r")[0]);
            e.printStackTrace();
        } catch (Exception e) {
            SdkLog.warn(LOG_TAG, "getResponseByHead",
                    e.toString().split("\n|\r")[0]);
            e.printStackTrace();
        } finally {
            if (response != null) {
                statusCode = response.getStatusLine().getStatusCode();
                lastStatusCode = statusCode;
            } else {
                statusCode = ERROR_NO_RESPONSE;
            }
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }

        SdkLog.debug(LOG_TAG, "getResponseByHead", strBufBody.toString());
        return response;
    }

    /**
     * Checks ConnectivityManager directly instead of going through ApnUtils. It returns false when
     * there is no active network at all.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService
            (Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null) {
            return ni.getState() == NetworkInfo.State.CONNECTED;
        }
        return false;
    }

    //使用post提交请求
    public byte[] postBody(String urlAddr, byte[] msg) throws ClientProtocolException, IOException {
        byte[] bodyBuffer = null;

        Context context = this.context;

        if (!ApnUtils.isConnected(context)) {
            statusCode = ERROR_NO_NETWORK;
            // Returns null rather than an empty array, so callers must tell this case apart by
            // statusCode.
            return null;
        }

        HttpResponse response = null;
        HttpClient httpClient = null;
        try {
            // No proxy is set after this call, so the only proxy used is the one applyProxy put
            // into the client.
            httpClient = createHttpClient(this.context, userAgent);
            HttpPost httppost = new HttpPost(urlAddr);
            httppost.setHeader(ACCEPT_ENCODING_HEADER, CONTENT_TYPE_FORM);
            ByteArrayEntity entity = new ByteArrayEntity(msg);
            httppost.setEntity(entity);
            response = httpClient.execute(httppost);
            HttpEntity entityResponse = response.getEntity();
            // Reads the entire body into memory before the finally block shuts the client down.
            bodyBuffer = EntityUtils.toByteArray(entityResponse);
        } finally {
            if (response != null) {
                statusCode = response.getStatusLine().getStatusCode();
                lastStatusCode = statusCode;
            } else {
                statusCode = ERROR_NO_RESPONSE;
            }
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }

        return bodyBuffer;
    }

    /**
     * Builds a client that supports plain http on port 80 and https on port 443 over a new
     * thread-safe connection manager. The User-Agent and both timeouts are placed on the same
     * params object the manager received. Every request method here calls this once per request.
     */
    protected static DefaultHttpClient createHttpClient(Context context, String userAgent) {

        SchemeRegistry supportedSchemes = new SchemeRegistry();

        supportedSchemes.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

        supportedSchemes.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        HttpParams httpParameters = new BasicHttpParams();

        ClientConnectionManager connectionManager = new ThreadSafeClientConnManager(httpParameters,
                supportedSchemes);

        if (userAgent.length() > 0) {
            httpParameters.setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
        }
        // getTimeout is called separately for each setting, so both ask ApnUtils about the
        // network.
        HttpConnectionParams.setConnectionTimeout(httpParameters, getTimeout(context));
        HttpConnectionParams.setSoTimeout(httpParameters, getTimeout(context));

        DefaultHttpClient httpClient = new DefaultHttpClient(connectionManager, httpParameters);
        applyProxy(httpClient, context);

        httpClient.addRequestInterceptor(new HttpRequestInterceptor() {

            public void process(final HttpRequest request, final HttpContext context)
                    throws HttpException, IOException {
                // Only fills in gzip when the caller has not already set Accept-Encoding.
                if (!request.containsHeader(ACCEPT_ENCODING_HEADER)) {
                    request.addHeader(ACCEPT_ENCODING_HEADER, CONTENT_ENCODING_GZIP);
                }
            }
        });

        httpClient.addResponseInterceptor(new HttpResponseInterceptor() {

            public void process(HttpResponse response, HttpContext context) throws HttpException,
                    IOException {
                final HttpEntity entity = response.getEntity();
                if (entity == null) {
                    return;
                }
                // If the Content-Encoding header lists gzip among its elements, compared
                // case-insensitively, the entity is wrapped in GzipEntity so readers get
                // decompressed bytes. The loop returns after the first match, so the entity is
                // wrapped at most once.
                final Header ceheader = entity.getContentEncoding();
                if (ceheader != null) {
                    HeaderElement[] codecs = ceheader.getElements();
                    for (int i = 0; i < codecs.length; i++) {
                        if (codecs[i].getName().equalsIgnoreCase(CONTENT_ENCODING_GZIP)) {
                            response.setEntity(new GzipEntity(response.getEntity()));
                            return;
                        }
                    }
                }
            }
        });

        return httpClient;
    }

    /**
     * Sets the client's route proxy only when ApnUtils reports a proxy network and returns a proxy
     * host. The port comes from queryPortNumber. In every other case the client's params are left
     * unchanged.
     */
    public static void applyProxy(DefaultHttpClient httpClient, Context context) {
        boolean proxyNetwork = ApnUtils.isProxyNetwork(context);
        if (proxyNetwork) {
            String proxyHost = ApnUtils.queryProxy(context);
            if (proxyHost != null) {
                HttpHost proxy = new HttpHost(proxyHost, ApnUtils.queryPortNumber(context));
                httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
            }
        }
    }

    // 拼接URL与请求参数
    public String buildUrlWithParams(String urlAddr, HashMap<String, String> queryParamsDict) {
        String encodeUrlAddr = normalizeUrl(urlAddr);

        StringBuilder paramStrBuilder = new StringBuilder("");
        if (queryParamsDict != null && queryParamsDict.size() > 0) {
            for (Map.Entry<String, String> entry : queryParamsDict.entrySet()) {
                try {
                    paramStrBuilder.append(entry.getKey()).append("=");
                    String value = entry.getValue();
                    if (entry.getValue() == null) {
                        value = "";
                    }
                    paramStrBuilder.append(URLEncoder.encode(value, CHARSET_UTF8)).append("&");
                } catch (UnsupportedEncodingException e) {
                    SdkLog.error(LOG_TAG, "encodeUrlWithParams", "", null, e);
                } catch (Exception e) {
                    SdkLog.error(LOG_TAG, "encodeUrlWithParams", "", null, e);
                }
            }
            String paramString = paramStrBuilder.toString();
            if (paramString.length() > 0) {
                // Drops the trailing '&'. For example, "a=1&b=2&" becomes "a=1&b=2".
                paramString = paramString.substring(0, paramStrBuilder.length() - 1);
            }
            // The '?' is added whenever the map is non-empty, whatever the URL already contains.
            encodeUrlAddr = encodeUrlAddr + "?" + paramString;
        }

        return encodeUrlAddr;
    }

    // https地址未指定端口时补上443
    public String normalizeUrl(String urlAddr) {
        // URLs that are not https, or that already name a port, are returned unchanged, as are
        // https strings that java.net.URL cannot parse.
        if (URLUtil.isHttpsUrl(urlAddr)) {
            try {
                URL url = new URL(urlAddr);

                if (url.getPort() == -1) {
                    urlAddr = url.getProtocol() + "://" + url.getHost() + ":443" + url.getPath();
                    if (url.getQuery() != null) {
                        urlAddr += "?" + url.getQuery();
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        return urlAddr;
    }

    /**
     * Returns a new client with its own connection manager on every call. The request methods here
     * shut down the managers they create in their finally blocks.
     */
    protected DefaultHttpClient getHttpClient() {
        return createHttpClient(context, userAgent);
    }

}
