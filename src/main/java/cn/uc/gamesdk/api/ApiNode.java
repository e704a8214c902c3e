/*
 * Small mutable holder that links a client api name to a resource node number and a hash string.
 */
package cn.uc.gamesdk.api;

/**
 * 客户端api与入口资源节点的映射
 */
public class ApiNode {

	private String apiName;
	private String nodeNbr;
	/** 拼在入口地址后的哈希 */
	private String hash;

	public void setApiName(String apiName) {
		this.apiName = apiName;
	}

	public String getNodeNbr() {
		return nodeNbr;
	}

	public void setNodeNbr(String nodeNbr) {
		this.nodeNbr = nodeNbr;
	}

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}
}
