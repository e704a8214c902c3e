/*
 * Mutable record for one file under a Rex node. It holds a nullable Long id, the owning node's id
 * as a primitive long, a name, a path, a modification time and a validity flag, with no logic of
 * its own.
 */
package cn.uc.gamesdk.account.resource;

/**
 * Rex节点下的资源文件（表rex_file），valid对应表中state
 */
public class RexFile {

	private Long id;
	private long rexNodeId;
	private String rexFileName;
	private String path;
	private long lastModified;
	private boolean valid;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public long getRexNodeId() {
		return rexNodeId;
	}

	public void setRexNodeId(long rexNodeId) {
		this.rexNodeId = rexNodeId;
	}

	public String getRexFileName() {
		return rexFileName;
	}

	public void setRexFileName(String rexFileName) {
		this.rexFileName = rexFileName;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getLastModified() {
		return lastModified;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}
}
