/*
 * Signs text with an RSA private key that is given as Base64 PKCS#8, and returns the SHA1-with-RSA
 * signature as Base64.
 */
package cn.uc.gamesdk.util.security;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * RSA签名
 */
public class RsaSigner {

	private static final String SIGN_ALGORITHM = "SHA1WithRSA";

	private static final String CHARSET = "UTF-8";

	/**
	 * 用私钥对数据签名
	 * 
	 * @param data 待签名的数据
	 * @param key Base64编码的PKCS#8私钥
	 * @return Base64编码的签名
	 */
	public String sign(String data, String key) throws Exception {
		PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(key, Base64.DEFAULT));
		PrivateKey privateKey = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
		Signature signature = Signature.getInstance(SIGN_ALGORITHM);
		signature.initSign(privateKey);
		// The data is hashed as its UTF-8 bytes, so a verifier must encode the same text the same
		// way.
		signature.update(data.getBytes(CHARSET));
		// NO_WRAP keeps the Base64 signature on one line, with no line breaks inside it.
		return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
	}
}
