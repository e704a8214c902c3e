/*
 * Pairs a record with the side it came from (0 for internal, 1 for sd card) and with the insert or
 * update that the other side needs.
 */
package cn.uc.gamesdk.dao.sync;

/**
 * 一条需要同步到另一处的记录
 */
public class DifferSet<T> {

	/** "insert"或"update" */
	public String action;
	/** 记录所在的一处：0内部存储，1sd卡 */
	public int location;
	public T record;

	public DifferSet(String action, int location, T record) {
		this.action = action;
		this.location = location;
		this.record = record;
	}
}
