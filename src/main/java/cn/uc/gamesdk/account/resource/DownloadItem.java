/*
 * Mutable record for one Rex resource node. It is used both for stored rows and for nodes the
 * server lists for download, and RexProject keeps a list of them.
 */
package cn.uc.gamesdk.account.resource;

/**
 * Rex资源节点（表rex_node），也是服务器返回的待下载节点
 */
public class DownloadItem {

	/**
	 * Boxed Long, so it reads as null until set, unlike the primitive rexProjId, which defaults to
	 * 0.
	 */
	private Long id;
	private long rexProjId;
	private String rexNodeNbr;
	private String entry;
	private String version;
	private boolean valid;
	private long lastModified;
	/** 节点更新包的文件名 */
	private String fileName;
	private String md5;
	/** 更新包的下载保存路径 */
	private String downPath;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public long getRexProjId() {
		return rexProjId;
	}

	public void setRexProjId(long rexProjId) {
		this.rexProjId = rexProjId;
	}

	public String getRexNodeNbr() {
		return rexNodeNbr;
	}

	public void setRexNodeNbr(String rexNodeNbr) {
		this.rexNodeNbr = rexNodeNbr;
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

	public long getLastModified() {
		return lastModified;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getMd5() {
		return md5;
	}

	public String getDownPath() {
		return downPath;
	}

	public void setDownPath(String downPath) {
		this.downPath = downPath;
	}
}
