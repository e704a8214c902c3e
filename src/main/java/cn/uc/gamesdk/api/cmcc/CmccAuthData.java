/*
 * Immutable pair of phone number and pay key, built by CmccAuthDownloader from a successful
 * download reply.
 */
package cn.uc.gamesdk.api.cmcc;

/**
 * 下载鉴权得到的密令信息：认证的手机号与计费密钥
 */
public class CmccAuthData {

	private String phoneNumber;
	private String payKey;

	public CmccAuthData(String phoneNumber, String payKey) {
		this.phoneNumber = phoneNumber;
		this.payKey = payKey;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getPayKey() {
		return payKey;
	}
}
