/*
 * Renders a string map as log text. Each entry is preceded by CRLF, so the result starts with a
 * line break, and an empty map gives an empty string. Entries appear in HashMap iteration order.
 */
package cn.uc.gamesdk.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 把键值表格式化为日志文本，每项一行："key = value"
 */
public class MapFormatter {

    public static String format(HashMap<String, String> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            sb.append("\r\n").append(entry.getKey()).append(" = ").append(entry.getValue());
        }
        return sb.toString();
    }
}
