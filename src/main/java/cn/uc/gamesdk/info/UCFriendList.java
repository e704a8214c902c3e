/*
 * Plain bean for one page of friends, carrying the list of entries, a total count and a status,
 * each read and written through its own accessor pair.
 */
package cn.uc.gamesdk.info;

import java.util.ArrayList;

/**
 * 好友列表：一页好友、好友总数和状态
 */
public class UCFriendList {
	private ArrayList<UCFriendInfo> entityList;
	private int totalCount;
	private int status;

	public ArrayList<UCFriendInfo> getEntityList() {
		return entityList;
	}

	public void setEntityList(ArrayList<UCFriendInfo> entityList) {
		this.entityList = entityList;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
