/*
 * Builds the text to be signed from a map of request parameters. The keys are sorted first, so the
 * same map always gives the same text whatever order the HashMap iterates in.
 */
package cn.uc.gamesdk.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * 请求参数的工具类
 */
public class ParamUtils {

    /**
     * 待签名串：参数按键名排序，以 key=value 的形式用 & 连接，例如 "a=1&b=2"；值为null时记为空串。
     */
    public static String buildSignData(HashMap<String, String> params) {
        ArrayList<String> keys = new ArrayList<String>(params.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            // A separator goes before every pair except the first, so an empty map gives "" and
            // the text never starts or ends with "&".
            if (sb.length() > 0) {
                sb.append("&");
            }
            String value = params.get(key);
            sb.append(key).append("=").append(value == null ? "" : value);
        }
        return sb.toString();
    }
}
