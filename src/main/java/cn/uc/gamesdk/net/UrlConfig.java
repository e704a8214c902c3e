/*
 * Chooses server base URLs: fixed SI and host addresses in release mode, and in debug mode either
 * a test domain or one set through setDomain. A shared scope-to-URL map, filled by putScopeUrl,
 * gives the server for a service's scope, which is the text before its first dot. A proxy entry in
 * that map takes precedence for every scope except update.
 */
package cn.uc.gamesdk.net;

import cn.uc.gamesdk.core.SdkContext;
import cn.uc.gamesdk.util.DateFormatter;

import java.net.URL;
import java.util.HashMap;

public class UrlConfig {

    public static final String SEPARATOR = ".";
    public static final String PROXY_SCOPE = "proxy";
    public static final String UPDATE_SCOPE = "update";

    private static final String DEFAULT_SI_URL = "http://server.example/cs/data/si/";
    private static final String DEFAULT_HOST_URL = "http://server.example/cs/data/host";

    private static final String HTTP_PREFIX = "http://";
    private static final String SI_PATH = "/cs/data/si/";
    private static final String HOST_PATH = "/cs/data/host/";

    private static final String TEST_DOMAIN = "staging.server.example";

    private static final String TEST_SI_URL = HTTP_PREFIX + TEST_DOMAIN + SI_PATH;
    private static final String TEST_HOST_URL = HTTP_PREFIX + TEST_DOMAIN + HOST_PATH;

    /**
     * Keyed by scope, plus the special key proxy; written through putScopeUrl and read by
     * getUrlForScope.
     */
    public static HashMap<String, String> urlsByScope = new HashMap<String, String>();

    /**
     * Set only by setDomain and read only in debug mode; null or blank means the test domain is
     * used.
     */
    private static String siUrlOverride = null;
    private static String hostUrlOverride = null;

    public static String getSiUrl() {
        // In release mode the override is ignored, so setDomain changes nothing there.
        return SdkContext.debugMode ? (DateFormatter.isBlank(siUrlOverride)?TEST_SI_URL: siUrlOverride) : DEFAULT_SI_URL;
    }

    public static String getHostUrl() {
        return  SdkContext.debugMode ? (DateFormatter.isBlank(hostUrlOverride)?TEST_HOST_URL: hostUrlOverride) : DEFAULT_HOST_URL;
    }

    public static void setDomain(String domain) {
        if (!DateFormatter.isBlank(domain)) {
            siUrlOverride = HTTP_PREFIX + domain + SI_PATH;
            hostUrlOverride = HTTP_PREFIX + domain + HOST_PATH;
        }
    }

    /**
     * 获取{@link UrlConfig#getUrlForService(String)}服务器地址的服务器域名
     * @param scope 协议service的scope
     */
    public static String getUrlForScope(String scope) {
        String urlForScope = null;
        // Example with map {proxy: P, pay: Q}: scope pay returns P, while update skips the proxy
        // and returns the update entry. Null is returned when the needed entry is absent.
        if (!UPDATE_SCOPE.equals(scope)) {
            urlForScope = urlsByScope.get(PROXY_SCOPE);
            if (urlForScope != null) {
                return urlForScope;
            }
        }
        urlForScope = urlsByScope.get(scope);
        return urlForScope;
    }

    public static synchronized void putScopeUrl(String k, String v) {
        urlsByScope.put(k, v);
    }

    /**
     * 获取该service协议的服务器域名
     * @param service 协议
     */
    public static String getUrlForService(String service) {
        String url = null;
        if (service != null && service.length() > 0) {
            // Example: ucid.user.login gives scope ucid. A non-empty service without a dot makes
            // substring throw StringIndexOutOfBoundsException, and null or empty input returns
            // null.
            String scope = service.substring(0, service.indexOf(SEPARATOR));
            url = getUrlForScope(scope);
        }
        return url;
    }
    
    public static String getHostRoot() {
    	String host = UrlConfig.getHostUrl();
    	String root;
    	try
    	{
    		URL url = new URL(host);
    		root = HTTP_PREFIX + url.getHost();
    	}catch (Exception e)
    	{
    		e.printStackTrace();
    		root = "";
    	}
    	return root;
    }

}
