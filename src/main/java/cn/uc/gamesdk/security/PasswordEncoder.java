/*
 * Static helpers for request signing and reversible transforms, with no mutable state. sign
 * filters and sorts the parameters, prefixes appId, secret and requestId, and hex-encodes a digest
 * via md5. xorEncode and xorDecode turn text into four-digit decimal groups and back. encrypt and
 * decrypt turn a constant key array into ints through xorDecode, ByteStringCodec and bytesToInt,
 * then hand the bytes to EncryptionDetector.
 */
package cn.uc.gamesdk.security;

import cn.uc.gamesdk.log.SdkLog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 密码编码工具类
 */
public class PasswordEncoder {
    
    private static final String TAG = "SecurityUtil";
    private static final String EMPTY_STRING = "";
    private static final String ENCODED_KEYS[] = { "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "" };
    private static final String DECODE_KEYS[] = { "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "" };

    /**
     * Skips only the entry keyed exactly "sign", so an existing signature never feeds its own
     * input. Entries come out in map iteration order, so sign sorts them afterwards. A null value
     * is appended as the text "null".
     */
    private static List<String> buildSignParams(Map<String, String> requestParam) {
        List<String> params = new ArrayList<String>(requestParam.size());
        for (Map.Entry<String, String> entry : requestParam.entrySet()) {
            String value = entry.getValue();
            if(!entry.getKey().equals("sign")) {
                params.add(entry.getKey() + "=" + value);
            }
        }
        return params;
    }

    /**
     * Failure to obtain the MessageDigest is logged, and the method returns the initial
     * EMPTY_STRING result rather than throwing.
     */
    public static String md5(String s) {
        String result = EMPTY_STRING;
        try {
            MessageDigest sMd5MessageDigest = MessageDigest.getInstance(EMPTY_STRING);

            StringBuilder sStringBuilder = new StringBuilder();
            sMd5MessageDigest.reset();
            sMd5MessageDigest.update(s.getBytes());
            byte[] digest = sMd5MessageDigest.digest();
            sStringBuilder.setLength(0);
            for (byte aDigest : digest) {
                // Masking stops sign extension: byte -1 becomes 255, giving "ff". The padding
                // below keeps every byte at exactly two lowercase hex chars, so 0x0A gives "0a",
                // not "a".
                int b = 0xFF & aDigest;
                if (b < 0x10) {
                    sStringBuilder.append('0');
                }
                sStringBuilder.append(Integer.toHexString(b));
            }
            result = sStringBuilder.toString();
        } catch (NoSuchAlgorithmException e) {
            SdkLog.warn(TAG,"static",e.toString());
        }
        return result;
    }

    /**
     * The prefix is appended before sorting, so only the parameters are ordered. Sorting compares
     * the whole "key=value" strings, so "a=2" precedes "ab=1" because '=' (61) sorts before 'b'
     * (98). Nothing separates the parts, so the parameter order must match on every side that
     * checks the signature.
     */
    public static String sign(String appId, String secret, String requestId, HashMap<String, String> requestParam) {
        List<String> params = buildSignParams(requestParam);

        StringBuilder buffer = new StringBuilder();
        buffer.append(appId);
        buffer.append(secret);
        buffer.append(requestId);
        Collections.sort(params);

        for (String param : params) {
            buffer.append(param);
        }
        String sign = md5(buffer.toString());
        return  sign;
    }

    /**
     * 去掉最后一个字符，数字和大写字母在各自范围内按Ascii顺序循环前移3位
     * @param str 待处理的字符串
     * @return String 处理后的字符串
     */
    public static String shiftDigitsAndLetters(String str) {
        // Works on the default-charset bytes, so only ASCII digits and A–Z change. Lowercase and
        // every other byte pass through unchanged. An empty input throws
        // StringIndexOutOfBoundsException here.
        str = str.substring(0, str.length() - 1);
        byte[] bytes = str.getBytes();
        byte[] nbytes = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            byte b = bytes[i];
            // '0'–'2' (48–50) gain 7 and wrap to '7'–'9', while '3'–'9' lose 3. So '1' becomes '8'
            // and '5' becomes '2'. Letters work the same way: 'A'–'C' gain 23 and become 'X'–'Z',
            // while 'D' becomes 'A'.
            if (b >= 48 && b <= 57) {
                b = (byte) (b + (b <= 50 ? 7 : -3));

            } else if (b >= 65 && b <= 90) {
                b = (byte) (b + (b <= 67 ? 23 : -3));

            }
            nbytes[i] = b;
        }
        return new String(nbytes);
    }

    /**
     * 异或加密
     * @param str 待处理字符串
     * @param sn 密钥
     * @return String
     */
    public static String xorEncode(String str, String sn) {
        int[] snNum = new int[str.length()];
        String result = EMPTY_STRING;
        String temp = EMPTY_STRING;
        // j cycles through the key, so a key shorter than the text repeats.
        for (int i = 0, j = 0; i < str.length(); i++, j++) {
            if (j == sn.length()) {
                j = 0;
            }
            // & binds tighter than ^, so the key char is masked first; a char never exceeds
            // 0xFFFF, so the mask changes nothing. Example: 'A' (65) ^ 'B' (66) = 3.
            snNum[i] = (int) str.charAt(i) ^ (int) sn.charAt(j) & 0xFFFF; //字符与字符异或
        }

        for (int i = 0; i < str.length(); i++) {
            // Each XOR value is left-padded to four decimal digits, e.g. 3 becomes "0003" and 42
            // becomes "0042". This lets xorDecode split the result into fixed 4-char groups.
            if (snNum[i] < 10) {
                temp = "000" + snNum[i];
            } else if (snNum[i] < 100) {
                temp = "00" + snNum[i];
            } else if (snNum[i] < 1000) {
                temp = "0" + snNum[i];
            }
            result += temp;
        }
        return result;
    }

    /**
     * 异或解密
     * @param str 待处理字符串
     * @param sn 密钥
     * @return String
     */
    public static String xorDecode(String str, String sn) {
        // Reverses xorEncode with the same key. It reads 4-char decimal groups, so "0003" with key
        // "B" gives 3 ^ 66 = 65, which is 'A'. Trailing chars past a multiple of four are ignored,
        // and a non-numeric group throws NumberFormatException.
        char[] snNum = new char[str.length() / 4];
        String result = EMPTY_STRING;
        for (int i = 0, j = 0; i < str.length() / 4; i++, j++) {
            if (j == sn.length()) {
                j = 0;
            }
            int n = Integer.parseInt(str.substring(i * 4, i * 4 + 4));
            snNum[i] = (char) ((char) n ^ sn.charAt(j));
        }
        for (int i = 0; i < str.length() / 4; i++) {
            result += snNum[i];

        }
        return result;

    }

    /**
     * 解码密钥数组，每项解码后取前4个字节转为int
     */
    private static int[] decodeKeys(String[] encodedKeys) {
        int[] ret = new int[encodedKeys.length];
        for (int i = 0; i < encodedKeys.length; i++) {
            // Each key is run through xorDecode and given a "==" suffix before ByteStringCodec
            // decodes it. On DecodeException the failure is only logged, and tmp is still passed
            // on as null.
            String org = EMPTY_STRING + PasswordEncoder.xorDecode(EMPTY_STRING + encodedKeys[i], EMPTY_STRING) + "==";
            byte[] tmp = null;
            try {
                tmp = ByteStringCodec.decode(org);
            } catch (DecodeException e) {
                SdkLog.warn(TAG,"getDecodeKey",EMPTY_STRING,e);
            }
            int tmpint = bytesToInt(tmp);
            ret[i] = tmpint;
        }
        return ret;
    }

    /**
     * Big-endian: only the first four bytes count, so {0x01,0x02,0x03,0x04} gives 0x01020304. The
     * 0xFF mask stops a negative byte from filling the higher bits with ones. An array shorter
     * than four bytes throws ArrayIndexOutOfBoundsException.
     */
    private static int bytesToInt(byte[] bytes) {
        int res = 0;
        for (int i = 0; i < 4; i++) {
            res <<= 8;
            int sshort = bytes[i];

            int mask = 0xFF;
            sshort = sshort & mask;
            res |= sshort;
        }
        return res;
    }

    /**
     * 加密(默认加密模式5)
     */
    public static byte[] encrypt(String msg) {
        // Uses the platform default charset, with mode 5 and the DECODE_KEYS table. The keys are
        // decoded again on every call.
        byte[] msgBytes = msg.getBytes();
        int mode = 5;
        byte[] retBytes = EncryptionDetector.encrypt(mode, msgBytes, decodeKeys(DECODE_KEYS));
        return retBytes;
    }

    /**
     * 解密
     */
    public static String decrypt(byte[] msgBytes) {
        EncryptionDetector.decrypt(msgBytes, decodeKeys(DECODE_KEYS));
        byte[] paramBytes = msgBytes;
        // The string is read from msgBytes after EncryptionDetector.decrypt, dropping the first 8
        // and last 2 bytes. A 30-byte array yields 20 bytes from offset 8, and an array shorter
        // than 10 bytes throws.
        String retString = new String(paramBytes, 8, paramBytes.length - 10);
        return retString;
    }

    /**
     * 解密（使用默认密钥）
     */
    public static String decryptWithDefaultKeys(byte[] msgBytes) {
        // Same slicing as decrypt, but the keys come from ENCODED_KEYS instead of DECODE_KEYS.
        EncryptionDetector.decrypt(msgBytes, decodeKeys(ENCODED_KEYS));
        byte[] paramBytes = msgBytes;
        String retString = new String(paramBytes, 8, paramBytes.length - 10);
        return retString;
    }


}
