/*
 * Mutable record for one pending node update task. It holds the project and node, the operation
 * letter, the entry, the target version, a validity flag and the path where the package was saved.
 */
package cn.uc.gamesdk.account.resource;

/**
 * Rex节点更新任务（表rex_node_task），oper为A增加、U更新、D删除
 */
public class RexOperation {

	private Long id;
	/**
	 * Boxed Long here, unlike DownloadItem's primitive rexProjId, so an unset project id reads as
	 * null rather than 0.
	 */
	private Long rexProjId;
	private String rexNodeNbr;
	private String oper;
	private String entry;
	/** 新版本号（表中new_ver） */
	private String version;
	private boolean valid;
	private String downPath;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getRexProjId() {
		return rexProjId;
	}

	public void setRexProjId(Long rexProjId) {
		this.rexProjId = rexProjId;
	}

	public String getRexNodeNbr() {
		return rexNodeNbr;
	}

	public void setRexNodeNbr(String rexNodeNbr) {
		this.rexNodeNbr = rexNodeNbr;
	}

	public String getOper() {
		return oper;
	}

	public void setOper(String oper) {
		this.oper = oper;
	}

	public String getEntry() {
		return entry;
	}

	public void setEntry(String entry) {
		this.entry = entry;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public String getDownPath() {
		return downPath;
	}

	public void setDownPath(String downPath) {
		this.downPath = downPath;
	}
}
