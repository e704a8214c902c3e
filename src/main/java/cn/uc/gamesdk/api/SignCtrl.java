/*
 * Creates and verifies signatures over caller data with a per-domain key fetched from the server.
 * Keys are cached under domain + "_" + ver: the first request for a pair triggers a
 * PAY_GET_RSA_CERT call, and later requests reuse the stored key. Failed fetches are not cached,
 * so they are retried on the next request. createSign and verifySign pick MD5 or RSA from a
 * case-insensitive mode string, and MD5 verification recomputes the signature through
 * createMd5Sign and compares it. Results are SdkResponse objects whose data holds a "result"
 * field.
 */
package cn.uc.gamesdk.api;

import cn.uc.gamesdk.core.SdkContext;
import cn.uc.gamesdk.log.SdkLog;
import cn.uc.gamesdk.net.SdkResponse;
import cn.uc.gamesdk.net.SdkServerClient;
import cn.uc.gamesdk.protocol.data.GetRSACertData;
import cn.uc.gamesdk.util.DateFormatter;
import cn.uc.gamesdk.security.PasswordEncoder;
import cn.uc.gamesdk.util.security.RsaSigner;

import java.security.MessageDigest;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签名工具
 */
@SuppressWarnings("ucd")
public class SignCtrl {
    public static final String SIGN_MODE_MD5 = "md5";
    public static final String SIGN_MODE_RSA = "rsa";
    private static final String LOG_TAG = "SignCtrl";
    private static HashMap<String, String> certCache = null;

    /**
     * The map is created lazily; the method is synchronized so concurrent first calls create only
     * one instance.
     */
    private static synchronized HashMap<String, String> getCertCache() {
        if (certCache == null) {
            certCache = new HashMap<String, String>();
        }

        return certCache;
    }

    private static void cacheCertKey(String domain, String ver) {
        // The server is asked only when the pair is not cached yet. An empty result leaves the
        // cache unchanged, so a domain without a key is requested again on every call.
        if (!hasCertKey(domain, ver)) {
            String certKey = fetchRsaCert(domain, ver);
            if (certKey != null && 0 < certKey.length()) {
                getCertCache().put(domain + "_" + ver, certKey);
            }
        }
    }

    /**
     * 通过远程获取域名密钥
     */
    private static String fetchRsaCert(String domain, String ver) {
        GetRSACertData data = new GetRSACertData();
        data.setSid(SdkContext.sid);
        data.setDomain(domain);
        data.setVer(ver);
        SdkResponse response = SdkServerClient.postService(ApiNames.PAY_GET_RSA_CERT, data);
        if (response.isSuccess()) {
            JSONObject jsonObj = (JSONObject) response.getData();
            try {
                // 保存sid
                AccountApi.refreshSidFromResponse(response); 
                
                // 取密钥值
                String certContent = jsonObj.optString("certData", "");
                // 去除开头两个字符
                if (certContent != null && certContent.length() > 2) {
                    // The first two characters are dropped, so "ABkey" becomes "key"; a missing
                    // certData or a value of two characters or fewer gives the empty string.
                    return certContent.substring(2, certContent.length());
                }
            } catch (Exception e) {
            	e.printStackTrace();
            }
        }
        // Every failure path returns "" rather than null, which cacheCertKey treats as no key.
        return "";
    }

    private static boolean hasCertKey(String domain, String ver) {
        // Keys join domain and version with an underscore: domain "d" and ver "2" give "d_2".
        String mapKey = domain + "_" + ver;
        return getCertCache().containsKey(mapKey);
    }

    public static String getDomainKey(String domain, String ver) {
        // This may block on a network request when the pair is not cached yet; it returns "" when
        // no key could be obtained.
        cacheCertKey(domain, ver);
        String domainKey = ""; // 默认为空
        if (hasCertKey(domain, ver)) {
            SdkLog.debug(LOG_TAG, "getKey", "\u4ece\u7f13\u5b58\u83b7\u53d6\u57df\u540d\u5bc6\u94a5");
            String mapKey = domain + "_" + ver;
            domainKey = getCertCache().get(mapKey);
        }

        return domainKey;
    }

    /**
     * 验证签名
     */
    public static SdkResponse verifySign(String data, String sign, String mode, String domain,
            String ver) {
    	if (mode != null) {
    		// Lowercasing lets "MD5" and "Md5" take the MD5 path; a null mode or any other value
    		// gives a CODE_ERROR failure.
    		mode = mode.toLowerCase();
    		if (SIGN_MODE_MD5.equals(mode)) {
    			return verifyMd5Sign(data, sign, domain, ver);
    		} else if (SIGN_MODE_RSA.equals(mode)) { // RSA暂时先返回
    			return verifyRsaSign(data, sign, domain, ver);
    		}
    	}
        return SdkResponse.failure(SdkResponse.CODE_ERROR, "签名方式错误");
    }

    private static SdkResponse verifyRsaSign(String data, String sign, String domain, String ver) {
        return SdkResponse.unsuccessful("RSA签名没有数据");
    }

    private static SdkResponse verifyMd5Sign(String data, String sign, String domain, String ver) {
        // A key fetch failure comes back unchanged with CODE_DOMAIN_KEY_FAILED; the comparison
        // runs only when a signature could be generated.
        SdkResponse genMD5Reponse = createMd5Sign(data, domain, ver);

        // 对比签名值
        if (genMD5Reponse.isSuccess()) {
            String cmpSign = ((JSONObject) genMD5Reponse.getData()).optString("result");
            JSONObject resultJson = new JSONObject();

            // A mismatch or a null sign still gives a successful response whose result is false,
            // so callers must read result, not isSuccess. Both strings become bytes in the
            // platform default charset before MessageDigest.isEqual compares them.
            try {
                // 判断结果
                if (sign != null
                        && MessageDigest.isEqual(cmpSign.getBytes(), sign.getBytes())) {
                    resultJson.put("result", true);
                } else {
                    resultJson.put("result", false);
                }

                genMD5Reponse = SdkResponse.successWithData(resultJson, "验证签名调用成功");
            } catch (JSONException e) {
                SdkLog.warn(LOG_TAG, "verifySignMD5", "验证签名调用失败", e);
                genMD5Reponse = SdkResponse.unsuccessful("验证签名调用失败");
            }
        }

        return genMD5Reponse;
    }

    /**
     * 创建签名
     */
    public static SdkResponse createSign(String data, String domain, String ver, String mode) {
        // 转换成小写
    	if (mode != null) {
    		// Same mode rules as verifySign: case-insensitive, and a null or unknown mode fails
    		// with CODE_ERROR.
    		mode = mode.toLowerCase();
    		if (SIGN_MODE_MD5.equals(mode)) {
    			return createMd5Sign(data, domain, ver);
    		} else if (SIGN_MODE_RSA.equals(mode)) {
    			return createRsaSign(data, domain, ver);
    		}
    	}
        
        return SdkResponse.failure(SdkResponse.CODE_ERROR, "签名方式错误");
    }

    // 创建rsa签名
    private static SdkResponse createRsaSign(String data, String domain, String ver) {
    	String errorMsg = "生成RSA签名出错";
        // The key fetched for domain and ver serves as the private key for RsaSigner; a blank key,
        // as judged by DateFormatter.isBlank, stops here before any signing.
        String privateKey = getDomainKey(domain, ver);
       
        if (DateFormatter.isBlank(privateKey)) { // 域名私钥获取失败
            return SdkResponse.failure(SdkResponse.CODE_DOMAIN_KEY_FAILED, "域名私钥获取失败");
        }
        
        RsaSigner rsaSignature = new RsaSigner();
        JSONObject resultJson = new JSONObject();
        SdkResponse response;
        try {
            String signResult = rsaSignature.sign(data, privateKey);
            resultJson.put("result", signResult);
            response = SdkResponse.successWithData(resultJson, "生成RSA签名成功");
        } catch (Exception e) {
        	e.printStackTrace();
			SdkLog.warn(LOG_TAG, "signResult", errorMsg, e);
			response = SdkResponse.unsuccessful(errorMsg);
        }
     
        return response;
    }

    private static SdkResponse createMd5Sign(String data, String domain, String ver) {
        String key = getDomainKey(domain, ver);
        SdkResponse response;
        if (DateFormatter.isBlank(key)) {
            return SdkResponse.failure(SdkResponse.CODE_DOMAIN_KEY_FAILED, "域名密钥获取失败");
        } 
      
        // The signature is the uppercase MD5 of the data with the key appended directly, with no
        // separator: data "a=1" and key K hash "a=1K".
        String signResult = PasswordEncoder.md5(data + key).toUpperCase();
        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("result", signResult);
            response = SdkResponse.successWithData(resultJson, "生成MD5签名成功");
        } catch (Exception e) {
        	e.printStackTrace();
			SdkLog.warn(LOG_TAG, "signResult", "生成MD5签名失败", e);
			response = SdkResponse.unsuccessful("生成MD5签名失败");
		}

        return response;
    }

}
