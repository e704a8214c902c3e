/*
 * Carries the carrier phone-bill pay settings for one SIM, and several steps share it.
 * CmccPayUtil.queryKul fills it from the server, and loadSavedKul reads it back from
 * CmccAuthInfoDao by subscriber id. exchangeKul stamps the imsi on it and stores it, and
 * CmccAuthDownloader.download writes the pay key and phone number into it. Both loaders treat a
 * blank pay key as no usable info. HttpConnection is built with the ua string for both the key
 * download and the platform login.
 */
package cn.uc.gamesdk.account;

/**
 * 移动话费支付鉴权信息（表cmccauthinfo按imsi一行）
 */
public class GamePayInfo {

	/** 手机号（表中mobilenum） */
	private String phoneNumber;
	/**
	 * Lookup key for the saved row. exchangeKul sets it from DeviceUtils.getSubscriberId just
	 * before saving.
	 */
	private String imsi;
	/** 表中kvalue */
	private String payKey;
	private String referUrl;
	/**
	 * Address that CmccAuthDownloader.download fetches the pay key from. A blank value makes
	 * download return 1.
	 */
	private String downUrl;
	private int delayDown;
	/** 登录前的等待秒数（表中delaylogin） */
	private int loginDelay;
	/** 表中lvalue */
	private String loginUrl;
	/** 表中uvalue */
	private String ua;
	private String deviceId;
	/**
	 * queryKul fills contentId, channelId and cpId from the same-named fields of the server reply.
	 */
	private String contentId;
	private String channelId;
	private String cpId;
	/** 秒 */
	private int connectTimeout;
	/** 秒 */
	private int readTimeout;

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public String getPayKey() {
		return payKey;
	}

	public void setPayKey(String payKey) {
		this.payKey = payKey;
	}

	public String getReferUrl() {
		return referUrl;
	}

	public void setReferUrl(String referUrl) {
		this.referUrl = referUrl;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	public int getDelayDown() {
		return delayDown;
	}

	public void setDelayDown(int delayDown) {
		this.delayDown = delayDown;
	}

	public int getLoginDelay() {
		return loginDelay;
	}

	public void setLoginDelay(int loginDelay) {
		this.loginDelay = loginDelay;
	}

	public String getLoginUrl() {
		return loginUrl;
	}

	public void setLoginUrl(String loginUrl) {
		this.loginUrl = loginUrl;
	}

	public String getUa() {
		return ua;
	}

	public void setUa(String ua) {
		this.ua = ua;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getCpId() {
		return cpId;
	}

	public void setCpId(String cpId) {
		this.cpId = cpId;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}
}
