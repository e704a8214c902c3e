/*
 * Plain bean for a membership lookup result: status and grade as integers, and the validity period
 * as two strings stored exactly as set.
 */
package cn.uc.gamesdk.info;

/**
 * 会员信息（ucid.vip.info 的结果）：状态、等级和有效期
 */
public class VipInfo {
	private int status;
	private int grade;
	/**
	 * Kept as text; no date parsing or range check happens in this class.
	 */
	private String validFrom;
	private String validTo;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getGrade() {
		return grade;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public String getValidFrom() {
		return validFrom;
	}

	public void setValidFrom(String validFrom) {
		this.validFrom = validFrom;
	}

	public String getValidTo() {
		return validTo;
	}

	public void setValidTo(String validTo) {
		this.validTo = validTo;
	}
}
